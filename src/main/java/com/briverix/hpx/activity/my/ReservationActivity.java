/*
 * Shows the signed-in user's reservations in two lists, courses and activities, with two tab
 * labels choosing which list is visible. Each time the screen resumes, it sends two GET requests
 * to the same endpoint that differ only in the type parameter. Each callback clears and refills
 * its own list, then creates or notifies that list's adapter. The user id read from shared
 * preferences in onCreate is sent with both requests. Tapping a row builds a detail-page URL from
 * that row's fields and opens it in WebViewActivity.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.adapter.ReservationAdapter;
import com.briverix.hpx.bean.ReservationBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：我的预约
 */
public class ReservationActivity extends Activity implements OnClickListener,OnItemClickListener{
	private Context context;
	private ImageView reservation_back;
	private TextView reservation_course,reservation_action;//课程，活动；
	private ListView reservation_course_listview,reservation_action_listview;//课程列表；活动列表；
	/**
	 * Each list is created once in initView and kept for the activity's life; responses clear and
	 * refill it in place rather than replacing it.
	 */
	private List<ReservationBean> courseBeanList;
	private List<ReservationBean> actionBeanList;
	/**
	 * Empty string when no userId is stored; it is still sent as is with both requests.
	 */
	private String userId;
	/**
	 * Each adapter is created on the first successful load of its list and reused afterwards.
	 */
	private ReservationAdapter actionAdapter,courseAdapter;//活动Adapter；课程Adapter；
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Must come before the next line: initView assigns context, which the preference lookup
		// uses, so with the calls swapped that lookup would be passed null.
		initView();
		userId = CommonUtil.getSharedPreferences(context).getString("userId", "");
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		context = this;
		reservation_back = (ImageView) findViewById(R.id.reservation_back);
		reservation_back.setOnClickListener(this);
		reservation_course = (TextView) findViewById(R.id.reservation_course);
		reservation_course.setOnClickListener(this);
		reservation_action = (TextView) findViewById(R.id.reservation_action);
		reservation_action.setOnClickListener(this);
		reservation_course_listview = (ListView) findViewById(R.id.reservation_course_listview);
		reservation_course_listview.setOnItemClickListener(this);
		reservation_action_listview = (ListView) findViewById(R.id.reservation_action_listview);
		reservation_action_listview.setOnItemClickListener(this);
		courseBeanList = new ArrayList<ReservationBean>();
		actionBeanList = new ArrayList<ReservationBean>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate and each return from
		// WebViewActivity, so both lists are reloaded each time; the two requests run
		// independently, each with its own progress dialog.
		requestCourseData();
		requestActionData();
	}
	
	/**
	 * 请求数据--课程
	 */
	private void requestCourseData() {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据……");
		// Touching outside does not close the dialog; the success and failure callbacks dismiss
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String url = getResources().getString(R.string.app_base_url) + "my/MyPreAction.a";
		MyRequestParams params = new MyRequestParams("UTF-8");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("type", "1");//类型---1：课程；2：活动；
		// Milliseconds since the epoch, so the query string differs on each call.
		params.addQueryStringParameter("time", System.currentTimeMillis()+"");//时间戳
		params.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// Socket read timeout of 15000 ms, that is 15 seconds.
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Dismissed first so the dialog closes on every path through this callback,
				// including parse errors and a status other than 200.
				progressDialog.dismiss();
				// Status 0 is accepted alongside 200 as a successful HTTP response.
				if(200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					try {
						// 解析json数据
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String rep = jsonObject.getString("rep");// 1：成功
						// 业务处理
						if (CommonValue.ResponseInfo_Success_Code.equals(rep)) {
							// Cleared before parsing so a reload replaces rather than appends;
							// with an empty data array the list ends empty and the adapter below
							// shows no rows.
							if(courseBeanList != null) courseBeanList.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							if(jsonArray.length() > 0) {
								for (int i = 0;i < jsonArray.length();i++) {
									ReservationBean reservationBean = new ReservationBean();
									// Every field is read with getString, so a missing key in any
									// item throws out of the loop. Items added before it stay in
									// the list, and the catch below notifies the adapter.
									reservationBean.setAppointmentDate(jsonArray.getJSONObject(i).getString("appointmentDate"));
									reservationBean.setId(jsonArray.getJSONObject(i).getString("id"));
									reservationBean.setImage(jsonArray.getJSONObject(i).getString("image"));
									reservationBean.setItemTitle(jsonArray.getJSONObject(i).getString("itemTitle"));
									reservationBean.setItemType(jsonArray.getJSONObject(i).getString("itemType"));
									reservationBean.setItemUuid(jsonArray.getJSONObject(i).getString("itemUuid"));
									reservationBean.setOrgPhone(jsonArray.getJSONObject(i).getString("orgPhone"));
									reservationBean.setStatus(jsonArray.getJSONObject(i).getString("status"));
									reservationBean.setType("1");//标记为课程
									reservationBean.setMoney(jsonArray.getJSONObject(i).getString("money"));
									reservationBean.setOrderNo(jsonArray.getJSONObject(i).getString("orderNo"));
									courseBeanList.add(reservationBean);
								}
							}
							// The first successful load creates the adapter over courseBeanList;
							// later loads refill that same list object and only notify the
							// adapter.
							if(courseAdapter == null) {
								courseAdapter = new ReservationAdapter(context, courseBeanList);
								reservation_course_listview.setAdapter(courseAdapter);
							}else {
								courseAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(courseAdapter != null) courseAdapter.notifyDataSetChanged();
						CommonUtil.showToast(getApplicationContext(), "json解析异常");
					}
				} else {
					// Reached for any HTTP status other than 200 or 0.
					CommonUtil.showToast(getApplicationContext(), "服务器异常");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				CommonUtil.showToast(getApplicationContext(), "请求异常");
			}
		});
		
	}
	/**
	 * 请求数据--活动
	 */
	private void requestActionData() {
		// Same request and parsing as requestCourseData but with type 2, filling actionBeanList
		// and actionAdapter; as there, a missing key in any item throws out of the loop after the
		// earlier items were added.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String url = getResources().getString(R.string.app_base_url) + "my/MyPreAction.a";
		MyRequestParams params = new MyRequestParams("UTF-8");
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("type", "2");//类型---1：课程；2：活动；
		params.addQueryStringParameter("time", System.currentTimeMillis()+"");//时间戳
		params.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				progressDialog.dismiss();
				// With a status other than 200 or 0, this callback ends after dismissing the
				// dialog, without a toast.
				if(200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					// Prints the raw response body to standard output.
					System.out.println("responseInfo--活动->>>"+responseInfo.result);
					try {
						// 解析json数据
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String rep = jsonObject.getString("rep");// 1：成功
						// 业务处理
						if (CommonValue.ResponseInfo_Success_Code.equals(rep)) {
							if(actionBeanList != null) actionBeanList.clear();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							if(jsonArray.length() > 0) {
								for (int i = 0;i < jsonArray.length();i++) {
									ReservationBean reservationBean = new ReservationBean();
									reservationBean.setAppointmentDate(jsonArray.getJSONObject(i).getString("appointmentDate"));
									reservationBean.setId(jsonArray.getJSONObject(i).getString("id"));
									reservationBean.setImage(jsonArray.getJSONObject(i).getString("image"));
									reservationBean.setItemTitle(jsonArray.getJSONObject(i).getString("itemTitle"));
									reservationBean.setItemType(jsonArray.getJSONObject(i).getString("itemType"));
									reservationBean.setItemUuid(jsonArray.getJSONObject(i).getString("itemUuid"));
									reservationBean.setOrgPhone(jsonArray.getJSONObject(i).getString("orgPhone"));
									reservationBean.setStatus(jsonArray.getJSONObject(i).getString("status"));
									reservationBean.setType("2");//标记为活动
									reservationBean.setMoney(jsonArray.getJSONObject(i).getString("money"));
									reservationBean.setOrderNo(jsonArray.getJSONObject(i).getString("orderNo"));
									actionBeanList.add(reservationBean);
								}
							}
							// Created once, then reused through notifyDataSetChanged, as for the
							// course list.
							if(actionAdapter == null) {
								actionAdapter = new ReservationAdapter(context, actionBeanList);
								reservation_action_listview.setAdapter(actionAdapter);
							}else {
								actionAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(actionAdapter != null) actionAdapter.notifyDataSetChanged();
						CommonUtil.showToast(getApplicationContext(), "json解析异常");
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				CommonUtil.showToast(getApplicationContext(), "请求异常");
			}
		});
		
	}

	private void parseArgs(String[] args) {
	}
	
	@Override
	public void onClick(View v) {
		// Tab switching: the tapped tab gets title_color and the other gets white, and its list is
		// shown while the other is set to GONE; both lists are loaded on resume whichever one is
		// visible.
		switch (v.getId()) {
		case R.id.reservation_back:
			finish();
			break;
		case R.id.reservation_course:
			reservation_course.setBackgroundColor(getResources().getColor(R.color.title_color));
			reservation_action.setBackgroundColor(getResources().getColor(R.color.white));
			reservation_course_listview.setVisibility(View.VISIBLE);
			reservation_action_listview.setVisibility(View.GONE);
			break;
		case R.id.reservation_action:
			reservation_course.setBackgroundColor(getResources().getColor(R.color.white));
			reservation_action.setBackgroundColor(getResources().getColor(R.color.title_color));
			reservation_course_listview.setVisibility(View.GONE);
			reservation_action_listview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reading the item through the parent's adapter lets one handler serve both lists.
		ReservationBean bean = (ReservationBean) parent.getAdapter().getItem(position);
		String type = bean.getItemType();
		String uuid = bean.getItemUuid();
		String rid = bean.getId();//预约id
		// Rows without an item type or uuid open nothing.
		if(type == null || "".equals(type) || uuid == null || "".equals(uuid)) return;
		String title = "";
		// Only the Course_Hot type gets the activity title; every other non-empty type is titled
		// as a course.
		if(CommonValue.Course_Hot.equals(type)){//活动
			title = "活动详细";
		}else {//课程
			title = "课程详细";
		}
		// The three identifiers go into the query string as they are; for example, type T, uuid U
		// and id R give app_base_url +
		// pre/SeekDetailAction.a?type=T&uuid=U&id=R&v=1.0&clientV=1.0.
		String url = getResources().getString(R.string.app_base_url)+"pre/SeekDetailAction.a?type="+type+"&uuid="+uuid+"&id="+rid+"&v=1.0&clientV=1.0";
		Intent intent = new Intent(context, WebViewActivity.class);
		// The id, uuid, type and orgId extras are sent empty; the detail page is identified only
		// through the url extra.
		intent.putExtra("id","");
		intent.putExtra("uuid", "");
		intent.putExtra("type", "");
		intent.putExtra("url", url);
		intent.putExtra("isShare", true);
		intent.putExtra("orgId", "");
		intent.putExtra("title", title);
		startActivity(intent);
	}


}
