/*
 * Loads the user's coupons once when the screen is created and lists them, with a back image that
 * closes the screen. getData sends a GET request with the stored user id. On success, it builds
 * one bean per element of the response's data array from the quanCode, buyTime and useTime fields.
 * A progress dialog covers the request and is dismissed by either callback.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.adapter.YouHuiAdapter;
import com.briverix.hpx.bean.YouHuiBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.MyHttpUtils.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的--优惠券
 * 
 */
public class YouHuiActivity extends Activity implements OnClickListener{
	
	private Context context;
	private String userId;
	private ImageView jifen_back;
	private List<YouHuiBean> dataList;
	private ListView youhui_listview;
	private YouHuiAdapter youHuiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui);
		initView();
		// Called only here, so the list is not refreshed when the activity resumes.
		getData();
	}
	
	private void initView() {
		context = this;
		// The preference key comes from a string resource; a missing entry yields an empty user
		// id, which is still sent.
		userId = CommonUtil.getSharedPreferences(context).getString(getResources().getString(R.string.sharedpre_user_id), "");
		youhui_listview = (ListView) findViewById(R.id.youhui_listview);
		jifen_back = (ImageView) findViewById(R.id.jifen_back);
		jifen_back.setOnClickListener(this);
	}
	
	private void getData() {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在加载……");
		progressDialog.show();
		String url = getResources().getString(R.string.app_base_url)+"my/MyVoucherAction.a";
		MyRequestParams params = new MyRequestParams("UTF-8");
		params.addQueryStringParameter("userId",userId);
		params.addQueryStringParameter("v","1.0");
		MyHttpUtil httpUtils = new MyHttpUtil();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				progressDialog.dismiss();
				// Status 0 counts as success as well as 200; any other status shows the
				// load-failed toast.
				if(200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					System.out.println("优惠券------>>>>>>>>"+responseInfo.result);
					try {
						// Each successful response sets a new list, filled from "data", and a new adapter.
						JSONArray jsonArray = new JSONObject(responseInfo.result).getJSONArray("data");
						dataList = new ArrayList<YouHuiBean>();
						// A missing key in any item throws before the adapter is set, so none of
						// that response's items are shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							YouHuiBean youHuiBean = new YouHuiBean();
							youHuiBean.setYouhui_quancode(json.getString("quanCode"));
							youHuiBean.setYouhui_buytime(json.getString("buyTime"));
							youHuiBean.setYouhui_usetime(json.getString("useTime"));
							dataList.add(youHuiBean);
						}
						youHuiAdapter = new YouHuiAdapter(context, dataList);
						youhui_listview.setAdapter(youHuiAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
						CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
					}
				} else {
					CommonUtil.showToast(context.getApplicationContext(), "加载失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				CommonUtil.showToast(context.getApplicationContext(), "加载失败");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jifen_back:
			finish();
			break;

		default:
			break;
		}
	}

}
