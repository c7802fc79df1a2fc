/*
 * Drives the user's personal page: it shows points, coupons, savings, unread counts and profile
 * details for the stored user, and opens the related screens when rows are tapped. Each onResume
 * reads the user ID from shared preferences; if it is empty, noDataUI shows the logged-out layout,
 * otherwise requestBaseList fetches the profile over HTTP. On success the callback fills the
 * views, keeps saveMoney and a profile Bundle for later clicks, caches a few fields in
 * preferences, then calls DataUI. Views are looked up once in init, which must run before onResume
 * and any click or callback that touches them.
 */
package com.briverix.hpx.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.my.ConcernActivity;
import com.briverix.hpx.activity.my.ConsumeRecordActivity;
import com.briverix.hpx.activity.my.InfoActivity;
import com.briverix.hpx.activity.my.JiFenActivity;
import com.briverix.hpx.activity.my.MessageActivity;
import com.briverix.hpx.activity.my.ReservationActivity;
import com.briverix.hpx.activity.my.SettingActivity;
import com.briverix.hpx.activity.my.YouHuiActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every tappable view itself; init registers this fragment as the click listener of each
 * one.
 */
public class MyFragment extends Fragment implements View.OnClickListener{

	private ImageView my_head_img,my_back;
	private TextView my_youhui_count,my_jifen_count,my_concern_count,my_name,my_tel;
	private RelativeLayout my_info,my_yuyue,my_consume,my_concern,my_msg,my_setting;
	private LinearLayout my_youhui_layout,my_jifen,my_click_login,my_name_tel_layout;
	private Context context;
	private TextView my_consume_total,my_info_explain;
	/**
	 * Profile fields from the last successful response, passed whole to InfoActivity; it stays
	 * null until a request succeeds.
	 */
	private Bundle bundle;
	/**
	 * Raw saveMoney string from the server, forwarded to ConsumeRecordActivity; it is null before
	 * the first success.
	 */
	private String saveMoney;
	/**
	 * An empty string stands for logged out; onClick and onResume both branch on that value.
	 */
	private String userId = "";//登录后返回的用户ID
	private View rootView;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super and after onCreateView, so the fragment's layout is already part of
		// the activity's view tree when init searches it.
		init();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflates only once and returns the same view on later calls, so the view survives the
		// fragment's view being recreated.
		if (rootView == null) {  
			rootView = inflater.inflate(R.layout.fragment_my, container,false);  
		}        
   
		return rootView; 
	}
	
	/**
	 * 根据id初始化实例
	 */
	private void init(){
		// The context is kept for intents and preference access in onResume, onClick and the
		// request callback, so none of them may run before init.
		context = getContext();
		// Lookups go through the activity rather than rootView, so each id must exist in the
		// attached hierarchy; a missing id gives null and the setOnClickListener call that follows
		// throws.
		my_back = (ImageView) getActivity().findViewById(R.id.my_back);
		my_back.setOnClickListener(this);

		my_jifen_count = (TextView) getActivity().findViewById(R.id.my_jifen_count);//积分数量
		my_jifen = (LinearLayout) getActivity().findViewById(R.id.my_jifen);//积分
		my_jifen.setOnClickListener(this);

		my_youhui_count = (TextView) getActivity().findViewById(R.id.my_youhui_count);//优惠数量
		my_youhui_layout = (LinearLayout) getActivity().findViewById(R.id.my_youhui_layout);//优惠
		my_youhui_layout.setOnClickListener(this);

		my_info = (RelativeLayout) getActivity().findViewById(R.id.my_info);//个人资料
		my_info.setOnClickListener(this);

		my_yuyue = (RelativeLayout) getActivity().findViewById(R.id.my_yuyue);//预约
		my_yuyue.setOnClickListener(this);

		my_consume = (RelativeLayout) getActivity().findViewById(R.id.my_consume);//消费
		my_consume.setOnClickListener(this);
		my_consume_total = (TextView) getActivity().findViewById(R.id.my_consume_total);//已优惠总额

		my_concern = (RelativeLayout) getActivity().findViewById(R.id.my_concern);//关注
		my_concern.setOnClickListener(this);
		my_msg = (RelativeLayout) getActivity().findViewById(R.id.my_msg);//消息
		my_msg.setOnClickListener(this);
		my_concern_count = (TextView) getActivity().findViewById(R.id.my_concern_count);//消息和关注数量

		my_setting = (RelativeLayout) getActivity().findViewById(R.id.my_setting);//设置
		my_setting.setOnClickListener(this);

		my_head_img = (ImageView) getActivity().findViewById(R.id.my_head_img);//点击头像
		my_head_img.setOnClickListener(this);
		my_name_tel_layout = (LinearLayout) getActivity().findViewById(R.id.my_name_tel_layout);
		my_click_login = (LinearLayout) getActivity().findViewById(R.id.my_click_login);//点击登录
		my_click_login.setOnClickListener(this);
		my_name = (TextView) getActivity().findViewById(R.id.my_name);//名字
		my_tel = (TextView) getActivity().findViewById(R.id.my_tel);//电话
		my_info_explain = (TextView) getActivity().findViewById(R.id.my_info_explain);//显示个人资料是否完善


	}

	@Override
	public void onResume() {
		// Reread on every resume, so a login finished in LoginActivity takes effect when this
		// fragment becomes visible again.
		userId = CommonUtil.getSharedPreferences(context).getString("userId","");
		//没有userid，UI是noDataUI包括隐藏相关控件
		if ("".equals(userId)) {
			noDataUI();

		}else{//userId存在，重新请求数据
			requestBaseList();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// While logged out, every tap except back opens the login screen with a slide-up
		// animation, whichever row was touched.
		if ("".equals(userId)&&v.getId()!=R.id.my_back) {
			Intent login_intent = new Intent(context,LoginActivity.class);
			startActivityForResult(login_intent,CommonValue.Request_Code);
			getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_former);//从下到上出现的动画
		}else{
			switch (v.getId()) {
			case R.id.my_back:
				getActivity().finish();
				break;
			// Only reached when a user ID exists, since the logged-out case is handled above; this
			// path starts login without the animation.
			case R.id.my_click_login:
				Intent login_intent = new Intent(context,LoginActivity.class);
				startActivityForResult(login_intent,CommonValue.Request_Code);
				break;
			case R.id.my_jifen://点击
				Intent jifen_intent = new Intent(context,JiFenActivity.class);
				// Forwards the score text as displayed, not a fresh value from the server.
				jifen_intent.putExtra("score",my_jifen_count.getText().toString());
				startActivity(jifen_intent);
				break;
			case R.id.my_youhui_layout://点击
				Intent youhui_intent = new Intent(context,YouHuiActivity.class);
				startActivity(youhui_intent);
				break;
			case R.id.my_info://点击
				Intent info_intent = new Intent(context,InfoActivity.class);
				info_intent.putExtra("info", bundle);
				startActivity(info_intent);
				break;
			case R.id.my_yuyue://点击
				Intent yuyue_intent = new Intent(context,ReservationActivity.class);
				startActivity(yuyue_intent);
				break;
			case R.id.my_consume://点击
				Intent consume_intent = new Intent(context,ConsumeRecordActivity.class);
				consume_intent.putExtra("saveMoney",saveMoney);
				startActivity(consume_intent);
				break;
			case R.id.my_concern://点击
				Intent concern_intent = new Intent(context,ConcernActivity.class);
				startActivity(concern_intent);
				break;
			case R.id.my_msg://点击
				Intent msg_intent = new Intent(context,MessageActivity.class);
				startActivity(msg_intent);
				break;
			case R.id.my_setting://点击
				Intent setting_intent = new Intent(context,SettingActivity.class);
				startActivity(setting_intent);
				break;
			}
		}
	}

	/**
	 * 请求数据方法
	 */
	private void requestBaseList(){
		// A GET request with the user ID, the current time in milliseconds and a fixed version
		// string as query parameters; the time makes each request URL different.
		String url = getResources().getString(R.string.app_base_url)+"my/MySelfAction.a";
		MyRequestParams params = new MyRequestParams("UTF-8");
		params.addQueryStringParameter("userId",userId);
		params.addQueryStringParameter("time", System.currentTimeMillis()+"");
		params.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// Sets a socket timeout of 15000 ms (15 s); a timeout or network error ends in onFailure.
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyRequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// Once the user has left (fragment detached) getContext() is null: nothing to show.
				if (!isAdded()) return;
				// Only status 200 or 0 is parsed; any other code leaves the screen as it was, with
				// no toast.
				if(200==responseInfo.statusCode||0==responseInfo.statusCode){
					try {
						// Any missing key makes getString throw JSONException, which the catch
						// below turns into the logged-out layout and a toast.
						JSONObject object = new JSONObject((String) responseInfo.result);
						if(CommonValue.ResponseInfo_Success_Code.equals(object.getString("rep"))){
							JSONObject data = object.getJSONObject("data");
							my_jifen_count.setText(data.getString("score"));
							my_youhui_count.setText(data.getString("preferentialNums"));
							saveMoney = data.getString("saveMoney");
							// Hides a zero or empty saving; for example "12.5" is shown as
							// 共优惠12.5元.
							if("".equals(data.getString("saveMoney"))||"0".equals(data.getString("saveMoney"))){
								my_consume_total.setText("");
							}else{
								my_consume_total.setText("共优惠"+data.getString("saveMoney")+"元");
							}
							my_concern_count.setText(data.getString("unReadMsg"));
							// my_info_explain shows while the server reports "0" (profile
							// incomplete), also after noDataUI has hidden it.
							if(!data.getString("isInfoCompleted").equals("0")){
								my_info_explain.setVisibility(View.GONE);
							}else{
								my_info_explain.setVisibility(View.VISIBLE);
							}

							// The phone number passes through CommonUtil.telNoGone before display,
							// while the bundle below keeps the raw value.
							my_tel.setText(CommonUtil.telNoGone(data.getString("telNo")));
							my_name.setText(data.getString("name"));
							// A new Bundle on each success, so InfoActivity always gets the latest
							// profile.
							bundle = new Bundle();
							bundle.putString("age", data.getString("age"));
							bundle.putString("name", data.getString("name"));
							bundle.putString("telNo", data.getString("telNo"));
							bundle.putString("gender", data.getString("gender"));
							bundle.putString("headImg", data.getString("headImg"));
							bundle.putString("childName", data.getString("childName"));

							// Failures while caching are swallowed, so DataUI still runs even if
							// the preferences cannot be written.
							try {//缓存数据
								SharedPreferences.Editor editor = CommonUtil.getSharedPreferences(context.getApplicationContext()).edit();
								editor.putString(getResources().getString(R.string.sharedpre_user_name), data.getString("name"));
								editor.putString(getResources().getString(R.string.sharedpre_user_child_name), data.getString("childName"));
								editor.putString(getResources().getString(R.string.sharedpre_user_child_age), data.getString("age"));
								editor.commit();
							}catch (Exception e){

							}

							// Called last, after all texts are set, so the counters appear with
							// their new values.
							DataUI();
						}else {
							noDataUI();
							Toast.makeText(getContext(),"获取信息失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						noDataUI();
						Toast.makeText(getContext(),"获取信息失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Same detach guard as onSuccess, since the fragment may be gone when the request
				// fails.
				if (!isAdded()) return;
				noDataUI();
				Toast.makeText(getContext(),"获取信息失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 没有数据时的UI处理
	 */
	private void noDataUI(){
		my_youhui_count.setVisibility(View.GONE);
		my_jifen_count.setVisibility(View.GONE);
		my_consume_total.setVisibility(View.GONE);
		my_concern_count.setVisibility(View.GONE);
		my_name_tel_layout.setVisibility(View.GONE);
		my_click_login.setVisibility(View.VISIBLE);
		my_info_explain.setVisibility(View.GONE);
		my_head_img.setImageResource(R.drawable.profle);
	}
	/**
	 * 有数据时的UI处理
	 */
	private void DataUI(){
		my_youhui_count.setVisibility(View.VISIBLE);
		my_jifen_count.setVisibility(View.VISIBLE);
		my_consume_total.setVisibility(View.VISIBLE);
		my_concern_count.setVisibility(View.VISIBLE);
		my_name_tel_layout.setVisibility(View.VISIBLE);
		my_click_login.setVisibility(View.GONE);
	}
	/**
	 * 返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the result; the new user ID is picked up in onResume, which runs after this on
		// return.
		System.out.println("requestCode---->>>"+requestCode);
		if(data!=null){
			System.out.println("requestCode---->>>"+requestCode+"---userId-->>"+data.getStringExtra("userId"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
