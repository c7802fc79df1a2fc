/*
 * Shows the user's consumption records, under a header with the total discount passed in by the
 * calling screen. onCreate reads the "saveMoney" extra before initView, because initView writes it
 * into the header text. It then reads userId and calls requestData. requestData sends one GET to
 * the cost endpoint and, when "rep" holds the success code, builds consumeBeanList and binds a new
 * ConsumeAdapter. Row clicks are registered, but onItemClick does nothing.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.adapter.ConsumeAdapter;
import com.briverix.hpx.bean.ConsumeBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRecordActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    //消费记录返回
    private ImageView consume_back;
    //总的优惠金额
    private TextView jifen_count;
    //消费记录listview
    private ListView consume_listview;
    //context
    private Context context;
    //适配器
    private ConsumeAdapter consumeAdapter;
    //userId
    private String userId;
    //上个页面传递过来的总的优惠金额
    private String saveMoney;
    //装消费记录的集合
    private List<ConsumeBean> consumeBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_record);
		// If the extra is absent this is null, and the header reads "共优惠null元", since string
		// concatenation prints null as "null".
		saveMoney = getIntent().getStringExtra("saveMoney");
		initView();
		// Runs after initView because context is null until initView assigns it.
		userId = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString("userId", "");
		requestData();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		context = this;
		jifen_count = (TextView) findViewById(R.id.jifen_count);
		jifen_count.setText("共优惠" + saveMoney + "元");
		consume_back = (ImageView) findViewById(R.id.consume_back);
		consume_back.setOnClickListener(this);
		consume_listview = (ListView) findViewById(R.id.consume_listview);
		consume_listview.setOnItemClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so there is no default branch.
		switch(v.getId()){
		case R.id.consume_back:
			finish();
			break;
		}
		
	}
	/**
	 * 请求数据
	 */
	private void requestData() {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String url = getResources().getString(R.string.app_base_url) + "my/MyCostAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("userId", userId);
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// Only HTTP 200 or 0 leads on to parsing; other status codes are ignored in this
				// callback.
				if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					System.out.println("responseInfo-消费记录-->>>" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject((String)responseInfo.result);
						// The dialog is dismissed once the body parses as a JSON object; a parse
						// failure dismisses it in the catch block instead.
						progressDialog.dismiss();
						// When "rep" is not the success code, no message is shown and the list
						// keeps whatever adapter it had before.
						if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
							// The list is rebuilt from scratch on each successful response; an
							// empty "data" array gives an empty list.
							consumeBeanList = new ArrayList<ConsumeBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								ConsumeBean consumeBean = new ConsumeBean();
								JSONObject jsonObjData = jsonArray.getJSONObject(i);
								// Each record needs all seven keys. One missing key throws and
								// drops every record, with the parse-error toast.
								consumeBean.setDealDate(jsonObjData.getString("dealDate"));
								consumeBean.setImage(jsonObjData.getString("image"));
								consumeBean.setPoints(jsonObjData.getString("points"));
								consumeBean.setTitle(jsonObjData.getString("title"));
								consumeBean.setPrice(jsonObjData.getString("price"));
								consumeBean.setVouchersNo(jsonObjData.getString("vouchersNo"));
								consumeBean.setVouchersValue(jsonObjData.getString("vouchersValue"));
								consumeBeanList.add(consumeBean);
							}
							// A new adapter is created for each load rather than updating the
							// previous one.
							consumeAdapter = new ConsumeAdapter(context, consumeBeanList);
							consume_listview.setAdapter(consumeAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
					}
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
			}
		});
		
	}
	/**
	 * Row taps reach this method, which has an empty body, so they have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
}
