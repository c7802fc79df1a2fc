/*
 * Runs a phone-number login screen that uses an SMS code. Tapping send asks the server for a code
 * and starts a 60-second countdown that stands in for the send button. Tapping login checks the
 * inputs, collects device details and sends them with the phone and code. On a success code it
 * saves the user id and phone in shared preferences, returns them as the activity result and
 * closes. The countdown field is shared by sendAuth, its callbacks and onDestroy, and getPhoneInfo
 * must fill the device fields before login reads them.
 */
package com.briverix.hpx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Context context;
	private TextView login_login;
	private EditText login_tel;
	private EditText login_auth_code;
	private TextView login_send_auth;
	private CheckBox login_checkbox;
	private ImageView login_back;
	private TextView login_resend;
	private TextView login_protocol;

	/**
	 * These stay null until getPhoneInfo runs, which onClick calls just before login.
	 */
	private String versionName;
	private String deviceId;
	private String deviceInfo;

	/**
	 * A new timer is made on each send, and the field is null until the first send.
	 */
	private CountDownTimer countDownTimer;//重发计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The dialog and the toasts inside the request callbacks use this context.
		context = this;
		login_login = (TextView) findViewById(R.id.login_login);
		login_login.setOnClickListener(this);
		login_tel = (EditText) findViewById(R.id.login_tel);
		login_auth_code = (EditText) findViewById(R.id.login_auth_code);
		login_send_auth = (TextView) findViewById(R.id.login_send_auth);
		login_send_auth.setOnClickListener(this);
		login_checkbox = (CheckBox) findViewById(R.id.login_checkbox);
		login_back = (ImageView) findViewById(R.id.login_back);
		login_back.setOnClickListener(this);
		login_resend = (TextView) findViewById(R.id.login_resend);
		login_protocol = (TextView) findViewById(R.id.login_protocol);
		login_protocol.setOnClickListener(this);
		

	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			// Back uses the same result code as a successful login but passes no intent, so the
			// result data is null.
			setResult(CommonValue.Result_Code, null);
			finish();
			break;
		case R.id.login_send_auth:// 发送验证码
			// The phone field is made unclickable here, and only the countdown's onFinish makes it
			// clickable again.
			login_tel.setClickable(false);
			String tel = login_tel.getText().toString().trim();
			// Only the length is checked, so a 10-character entry is rejected while any entry of
			// 11 or more characters passes, digits or not.
			if ("".equals(tel) || tel.length() < 11) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			sendAuth();
			break;
		case R.id.login_login:// 登录
			String telN = login_tel.getText().toString().trim();
			String code = login_auth_code.getText().toString().trim();
			if ("".equals(telN) || telN.length() < 11) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Codes shorter than 3 characters are rejected before any request is made.
			if ("".equals(code) || code.length() < 3) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!login_checkbox.isChecked()){
				Toast.makeText(context, "请输阅读并同意用户协议", Toast.LENGTH_SHORT).show();
				return;
			}
			// This must come before login, because login reads deviceId, versionName and
			// deviceInfo from the fields it sets.
			getPhoneInfo();
			login();
			break;
		case R.id.login_protocol://用户协议
			// The agreement page URL and title go to WebViewActivity as the "url" and "title"
			// extras.
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("url", getResources().getString(R.string.app_user_protocol));
			intent.putExtra("title", "用户协议");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 发送登录请求
	 */
	private void login() {
		//加载进度框
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在加载……");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// All parameters are sent as a GET query string on the base URL resource plus this path.
		String url = getString(R.string.app_base_url) + "common/LoginAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("device_no", deviceId);// 手机标识
		myRequestParams.addQueryStringParameter("soft_version", versionName);// APP版本
		myRequestParams.addQueryStringParameter("device_info", deviceInfo);// 手机信息
		myRequestParams.addQueryStringParameter("validateCode", login_auth_code.getText().toString().trim());// 验证码
		myRequestParams.addQueryStringParameter("telNo", login_tel.getText().toString().trim());// 手机号
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// A read that stalls for more than 15000 ms fails and ends up in onFailure.
		httpUtils.configSoTimeout(15*1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// The body is parsed only for status 200 or 0; any other status reported as
				// success closes the dialog and shows a failed login.
				if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					pd.dismiss();
					try {
						// A body that is not a JSON object, or that lacks "rep", or on success
						// lacks "userId", throws JSONException and lands in the catch below.
						JSONObject jsonObject = new JSONObject((String) responseInfo.result);
						String rep = jsonObject.getString("rep");//服务器返回码
						if(CommonValue.ResponseInfo_Success_Code.equals(rep)){
							String uId = jsonObject.getString("userId");
							Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
							//保存用户信息
							SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(context);
							SharedPreferences.Editor edit =  sharedPreferences.edit();
							edit.putString(getResources().getString(R.string.sharedpre_user_id), uId);
							edit.putString(getResources().getString(R.string.sharedpre_user_tel), login_tel.getText().toString().trim());
							// commit writes the preferences at once, before finish. The keys are
							// string resources, so readers must use the same resources.
							edit.commit();
							// The result intent uses the same keys as the saved preferences, so
							// the caller gets the id and phone without reading preferences.
							Intent intent = new Intent();
							intent.putExtra(getResources().getString(R.string.sharedpre_user_id), uId);
							intent.putExtra(getResources().getString(R.string.sharedpre_user_tel), login_tel.getText().toString().trim());
							LoginActivity.this.setResult(CommonValue.Result_Code,intent);
							LoginActivity.this.finish();
						}else{
							// A non-"1" rep code is shown through a string resource named after
							// it, so rep "3" shows R.string.code_3. A code without a matching
							// code_ resource shows a failed login.
							int key = getResources().getIdentifier("code_"+jsonObject.getString("rep"), "string",getPackageName());
							Toast.makeText(context, key != 0 ? getResources().getString(key) : "登录失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// The dialog was already dismissed above, so a malformed body only shows
						// the failure toast.
						Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}else{
					pd.dismiss();
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Network errors and timeouts close the dialog and show the same failure as a
				// rejected login.
				pd.dismiss();
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendAuth() {
		// The send button is hidden and the countdown label shown until onFinish or a failed
		// request swaps them back.
		login_send_auth.setVisibility(View.GONE);
		login_resend.setVisibility(View.VISIBLE);
		// The timer runs 60000 ms with a tick every 1000 ms, and integer division shows whole
		// seconds, so 59400 ms left reads "59s".
		countDownTimer = new CountDownTimer(1*60*1000, 1000) {//60s倒计时
			@Override
			public void onTick(long millisUntilFinished) {
				login_resend.setText("重新获取("+millisUntilFinished/1000 + "s)");
			}
			@Override
			public void onFinish() {
				login_send_auth.setVisibility(View.VISIBLE);
				login_resend.setVisibility(View.GONE);
				login_tel.setClickable(true);
			}
		};
		// The countdown starts before the request is sent, so it shows while the request is
		// pending.
		countDownTimer.start();//开始倒计时
		String url = getString(R.string.app_base_url) + "common/SendRegCodeAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("telNo", login_tel.getText().toString().trim());
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15*1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// A normal reply needs no handling, since the user just waits for the SMS.
				if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					//正常请求后不做处理，用户只要在60s内收到短信并输入正确即可
				}else{
					Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
					// cancel stops the timer without calling onFinish, so the views are reset here
					// by hand.
					countDownTimer.cancel();		
					login_send_auth.setVisibility(View.VISIBLE);
					login_resend.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
				countDownTimer.cancel();
				login_send_auth.setVisibility(View.VISIBLE);
				login_resend.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is null if no code was requested. Cancelling stops any ticks that would touch
		// the views after the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 收集手机信息
	 */
	private void getPhoneInfo() {
		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();// 手机设备号
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;// 软件版本
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, an empty version is sent instead of null.
			versionName = "";
		}
		// A release of "9" on model "X1" gives "Android-9-X1".
		deviceInfo = "Android-"+Build.VERSION.RELEASE+"-"+Build.MODEL;// 手机信息
	}

}
