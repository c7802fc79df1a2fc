/*
 * Shows the result of a WeChat Pay or Alipay purchase after checking it with the server. onCreate
 * broadcasts a refresh action and hands the launching intent to the WeChat API. If the intent
 * names Alipay, it sends the Alipay sign and result for verification. A WeChat pay response with
 * code 0 or -1 queries the server with the order number held statically in AppPayActivity. Both
 * server replies are JSON whose "rep" field picks showSuccess or showFail, and those two rewrite
 * the same views that init looks up.
 */
package com.briverix.hpx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.MyHttpUtils.MyHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private String signAli;
	private String result;
	private Context context;
    private ImageView WXPay_back_activity;
    private TextView WXPay_title_activity;
    private TextView WXPay_ico;
    private TextView WXPay_s_or_f;
    private TextView WXPay_name;
    private TextView WXPay_con;
    private TextView WXPay_buy;
    /**
     * Starts empty, then is filled from the "subject" extra or AppPayActivity.subject. Only
     * showSuccess displays it.
     */
    private String subject="";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_weixin_entry);
         
        // Has to run before createWXAPI and the request callbacks, because it sets context, which
        // those use.
        init();
        
        //通知前端刷新
        Intent intnet = new Intent();
        // Sent before the null-intent check, so the refresh broadcast goes out even when onCreate
        // returns early.
        intnet.setAction(getResources().getString(R.string.com_briverix_hpx_PAY_Refresh));
		sendBroadcast(intnet);
		// With no intent, this returns before api is created and before either payment path
		// starts.
		if(getIntent()==null)return;
    	api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID", false);
    	// Delivers any WeChat request or response in the intent to onReq or onResp on this
    	// activity.
    	api.handleIntent(getIntent(), WXPayEntryActivity.this);
    	
    	//支付宝回调时向后台验证支付结果
    	signAli=getIntent().getStringExtra("sign");
    	result=getIntent().getStringExtra("result");
    	subject=getIntent().getStringExtra("subject");
    	// Falls back to the subject held statically in AppPayActivity when the intent carries
    	// none.
    	if(subject==null||subject.isEmpty())subject=AppPayActivity.subject;
    	
    	String payWay=getIntent().getStringExtra("PayWay");
    	// Only Alipay is verified from here. WeChat results arrive through onResp instead.
    	if(payWay!=null && !payWay.isEmpty() && CommonValue.AliPay.equals(payWay)){
    		sendRepToServerAli();
    	}
    	
	}
	
	private void init(){
    	context=WXPayEntryActivity.this;
    	WXPay_back_activity = (ImageView)findViewById(R.id.WXPay_back_activity);
    	WXPay_back_activity.setOnClickListener(this);
    	WXPay_title_activity = (TextView)findViewById(R.id.WXPay_title_activity);
    	WXPay_ico = (TextView)findViewById(R.id.WXPay_ico);
    	WXPay_s_or_f = (TextView)findViewById(R.id.WXPay_s_or_f);
    	WXPay_name = (TextView)findViewById(R.id.WXPay_name);
    	WXPay_con = (TextView)findViewById(R.id.WXPay_con);
    	WXPay_buy = (TextView)findViewById(R.id.WXPay_buy);
    	WXPay_buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.WXPay_back_activity:
    		finish();
			break;
    	case R.id.WXPay_buy:
    		finish();
			break;
    	default:
			break;
		}
	}
	
	//支付宝
	private void sendRepToServerAli(){
		String url=getResources().getString(R.string.app_base_url)+"pay/AlipayVerifyAction.a";
		
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		try {
			// A null sign or result is left out, and the request still goes out without that
			// parameter.
			if(signAli!=null)myRequestParams.addQueryStringParameter("sign",URLEncoder.encode(signAli,"UTF-8"));
			// The Alipay result string is sent under the parameter name "z".
			if(result!=null)myRequestParams.addQueryStringParameter("z",URLEncoder.encode(result,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		myRequestParams.addQueryStringParameter("v","1.0");
	
		MyHttpUtil myHttpUtil=new MyHttpUtil();
		
		myHttpUtil.send(HttpRequest.HttpMethod.GET,url, myRequestParams,new MyRequestCallBack<String>(){
				
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					super.onSuccess(responseInfo);
					System.out.println("responseInfo---查询后台支付状态,支付宝---"+responseInfo.result);
					// A status other than 200 changes no view and shows no toast.
					if(responseInfo.statusCode==200){
						try{
							// Concatenating with "" turns the result into a string, and an empty
							// reply shows the generic error toast.
							if(responseInfo.result!=null&&!"".equals(""+responseInfo.result)){
								JSONObject jsonObject=new JSONObject(""+responseInfo.result);
								// If "rep" is missing, getString throws and the catch below shows
								// the exception message.
								if(CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))){
									showSuccess();
								}
								else{
									// When "desc" is present, two toasts follow the fail view:
									// desc first, then the generic error.
									showFail();
									if(jsonObject.has("desc")){
										CommonUtil.showToast(context.getApplicationContext(),jsonObject.getString("desc"));
									}
									CommonUtil.showToast(context.getApplicationContext(),"返回错误");
								}
							}else{
								Toast.makeText(context, "返回错误",Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(context, "异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					e.printStackTrace();
					CommonUtil.showToast(context.getApplicationContext(),"请求异常");
				}

		});
    }
    
    
    //微信
    private void sendRepToServer(){
    	// Queries the order status by order number rather than trusting the SDK result code.
    	String url=getResources().getString(R.string.app_base_url)+"pay/WxOrderQueryAction.a";
		
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		// Reads the order number from a static field on AppPayActivity, so it must already be set
		// there before this response arrives.
		myRequestParams.addQueryStringParameter("orderNo",AppPayActivity.out_trade_no);
		myRequestParams.addQueryStringParameter("v","1.0");
	
		MyHttpUtil myHttpUtil=new MyHttpUtil();
		
		myHttpUtil.send(HttpRequest.HttpMethod.GET,url, myRequestParams,new MyRequestCallBack<String>(){
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					super.onSuccess(responseInfo);
					System.out.println("responseInfo---微信验证后台---"+responseInfo.result);
					if(responseInfo.statusCode==200){
						try{
							if(responseInfo.result!=null&&!"".equals(""+responseInfo.result)){
								JSONObject jsonObject=new JSONObject(""+responseInfo.result);
								// Same "rep" check as the Alipay path. A missing "rep" throws into
								// the catch below.
								if(CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))){
									showSuccess();
								}
								else{
									// As on the Alipay path, the fail view shows with or without
									// a desc.
									showFail();
									if(jsonObject.has("desc")){
										CommonUtil.showToast(context.getApplicationContext(),jsonObject.getString("desc"));
									}
									CommonUtil.showToast(context.getApplicationContext(),"返回错误");
								}
							}else{
								Toast.makeText(context, "返回错误",Toast.LENGTH_SHORT).show();
							}
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(context, "异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					e.printStackTrace();
					CommonUtil.showToast(context.getApplicationContext(),"请求异常");
				}
		});
    }
    

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the new one, then runs it
		// through the WeChat API again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0://成功
				// Success and error both query the server, so the server's answer, not errCode,
				// decides which view is shown.
				sendRepToServer();
				break;
			case -1://错误
				sendRepToServer();
				break;
			// A cancel or any unlisted code closes the screen without asking the server.
			case -2://用户取消
				finish();
				break;
			default:
				finish();
				break;
			}
		}
	}
	
	/**
	 * Fills the views found in init with the success text and the purchased subject.
	 */
	private void showSuccess(){
		WXPay_title_activity.setText("购买成功");
		WXPay_ico.setBackgroundResource(R.drawable.success_pay);
		WXPay_s_or_f.setText("购买成功");
		WXPay_name.setText(subject);
		WXPay_con.setText("短信验证码已发送到手机上，届时请出示验证码参加。");
	}
	
	private void showFail(){
		WXPay_title_activity.setText("购买失败");
		WXPay_ico.setBackgroundResource(R.drawable.fail_pay);
		WXPay_s_or_f.setText("购买失败");
		// Clears the subject name so a failed purchase shows no item.
		WXPay_name.setText("");
		WXPay_con.setText("请以我的-我的预约里的支付状态为准");
	}
}
