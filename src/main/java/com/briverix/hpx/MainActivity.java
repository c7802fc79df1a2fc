/*
 * Launch screen that starts the push SDK, asks a remote endpoint whether a newer build exists, and
 * then routes to the welcome flow or the homepage before closing itself. The checkUpdate callbacks
 * store isUpdate and update_url, and each of their branches posts one empty message to handler, so
 * routing happens only after the request settles. handler compares the installed versionCode with
 * the one saved in shared preferences. A mismatch records the new code and opens WelcomeActivity;
 * a match opens HomepageActivity with the update flag and URL as extras.
 */
package com.briverix.hpx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.activity.WelcomeActivity;
import com.briverix.hpx.activity.homepage.HomepageActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.MyRequestCallBack;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private Context context;
	private int versionCode;
	private String update_url;
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.activity_main);
		//初始化个推推送
		PushManager.getInstance().initialize(this.getApplicationContext());
		PushManager.getInstance().getClientid(this.getApplicationContext());
		init();
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void init() {
		context = this;
	}

	/**
	 * 检查是否有新版本更新
	 */
	private void checkUpdate() {
		String url = getResources().getString(R.string.app_fir_update_url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(5000);//读取超时时间5s
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new MyRequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				System.out.println("checkUpdate----------------->>>>>" + responseInfo.statusCode);
				try {
					// A status of 0 is accepted as well as 200; any other status skips parsing and
					// routes with isUpdate left false.
					if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
						JSONObject jsono = new JSONObject("" + responseInfo.result);
						update_url = jsono.getString("update_url");
						int version = jsono.getInt("version");
						PackageManager manager = getPackageManager();
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
						int versionLocal = info.versionCode;
						// Example: server version 23 against installed versionCode 22 gives
						// isUpdate true, while 22 or lower gives false.
						isUpdate = (version > versionLocal) ? true : false;
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				handler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Built when the activity is constructed, so it is bound to the main thread's looper and
	 * navigation runs there even though the HTTP callback posts to it; the message's what value is
	 * never checked.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isNewVersion()) {
				// This must run after isNewVersion, because isNewVersion is what sets versionCode.
				addVersionCode();
				intentWelcome();
			} else {
				intentHome();
			}
			// Finishing after starting the next screen keeps this launch screen out of the back
			// stack.
			finish();
		}
	};

	//判断是否已经安装此版本
	private boolean isNewVersion() {
		boolean isNew = true;
		SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
		String verCode = sp.getString(getResources().getString(R.string.sharedpre_version_code), "");
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pi.versionCode;
			// On first launch the stored value defaults to the empty string, which never equals a
			// number, so the welcome path runs; a stored "21" against installed 22 also counts as
			// new.
			if (verCode.equals("" + versionCode)) {
				isNew = false;
			} else {
				isNew = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup throws, isNew stays true and the welcome path is taken.
		return isNew;

	}

	//跳转到欢迎页面
	private void intentWelcome() {
		Intent inte = new Intent(this, WelcomeActivity.class);
		startActivity(inte);
	}

	//已经安装过此版本
	private void intentHome() {
		System.out.println("intentHome------>>>>>>");
		Intent inte = new Intent(this, HomepageActivity.class);
		// Only this path forwards the update result; the welcome path starts its activity with no
		// extras.
		inte.putExtra("isUpdate", isUpdate);
		inte.putExtra("update_url", update_url);
		startActivity(inte);
	}

	//sp加入本次安装版本信息
	private void addVersionCode() {
		SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		// The version is stored as a string to match the string comparison in isNewVersion. commit()
		// writes synchronously before the activity finishes.
		edit.putString(getResources().getString(R.string.sharedpre_version_code), "" + versionCode);
		edit.commit();
	}

}
