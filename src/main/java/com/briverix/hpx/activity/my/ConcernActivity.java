/*
 * Loads the signed-in user's followed organizations from the server and lists them; tapping a row
 * opens that organization's detail page in a web view. onCreate sets the layout and runs initView,
 * which also assigns context. It then reads userId from shared preferences and calls requestData,
 * so initView must come first. requestData shows a blocking progress dialog and sends one GET with
 * userId. Its callback fills concernBeanList and binds a new ConcernAdapter, and onItemClick later
 * reads rows back from that adapter.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.adapter.ConcernAdapter;
import com.briverix.hpx.bean.ConcernBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	//返回
	private ImageView concern_back;
	//listview
	private ListView concern_listview;
	//context
	private Context context;
	//适配器
	private ConcernAdapter concernAdapter;
	//用户id
	private String userId;
	//装关注机构的集合
	private List<ConcernBean> concernBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consern);
		initView();
		//获取userId
		userId = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString("userId", "");
		//请求数据
		requestData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row data is read back from the adapter attached to the list, which is the ConcernAdapter
		// bound after a successful load.
		ConcernBean concernBean = (ConcernBean) parent.getAdapter().getItem(position);
		// With orgId "7" and userId "u1" the URL ends in
		// "org/OrgAction.a?toDetails&id=7&userId=u1"; the values are concatenated as they are,
		// without encoding.
		String url = getResources().getString(R.string.app_base_url) + "org/OrgAction.a?toDetails&id=" + concernBean.getOrgId() + "&userId=" + userId;
		Intent intent = new Intent(context,WebViewActivity.class);
		// WebViewActivity receives as extras the org id, a fixed title, the org flag, a fixed
		// subId of "22" and the built URL.
		intent.putExtra("orgId", concernBean.getOrgId());
		intent.putExtra("title", "机构详细");
		intent.putExtra("isOrg", true);//是机构集合中的数据
		intent.putExtra("subId", "22");
		intent.putExtra("url", url);
		startActivity(intent);
	}
	/**
	 * 初始化控件，并设置监听器
	 */
	private void initView() {
		context = this;
		concern_back = (ImageView) findViewById(R.id.concern_back);
		concern_back.setOnClickListener(this);
		//listview
		concern_listview = (ListView) findViewById(R.id.concern_listview);
		concern_listview.setOnItemClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.concern_back:
			finish();
			break;

		default:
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
		String url  = getResources().getString(R.string.app_base_url) + "my/MySubAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("userId", userId);
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// Sets the socket read timeout to 15000 ms, i.e. 15 seconds.
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// Only status 200 or 0 leads on to parsing; any other code does nothing in this
				// callback.
				if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					System.out.println("responseInfo--我的关注->>>" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject((String)responseInfo.result);
						// The dialog is dismissed once the body parses as a JSON object; if
						// parsing throws, the catch block dismisses it instead.
						progressDialog.dismiss();
						if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// A fresh list replaces any earlier one on each successful response;
							// an empty "data" array gives an empty list and an empty ListView.
							concernBeanList = new ArrayList<ConcernBean>();
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								ConcernBean concernBean = new ConcernBean();
								JSONObject jsonObjSub = jsonArray.getJSONObject(i);
								// Each element must carry all four keys; a missing one throws
								// JSONException, so no row is shown and the parse-error toast
								// appears.
								concernBean.setImageName(jsonObjSub.getString("imageName"));
								concernBean.setOrgId(jsonObjSub.getString("orgId"));
								concernBean.setOrgName(jsonObjSub.getString("orgName"));
								concernBean.setSubId(jsonObjSub.getString("subId"));
								concernBeanList.add(concernBean);
							}
							//加载listview数据
							concernAdapter = new ConcernAdapter(context, concernBeanList);
							concern_listview.setAdapter(concernAdapter);
						}else {
							CommonUtil.showToast(getApplicationContext(), "服务器错误");
						}
					} catch (JSONException e) {
						CommonUtil.showToast(getApplicationContext(), "json解析错误");
						e.printStackTrace();
						progressDialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				CommonUtil.showToast(getApplicationContext(), "请求错误");
			}
		});
	}
}
