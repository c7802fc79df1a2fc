/*
 * Stateless static helpers over an Android Context. They check connectivity, open the app's
 * private "config" preferences, read the screen metrics, mask a phone number, show a short toast,
 * and build an array of timestamps one day apart starting now.
 */
package com.briverix.hpx.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * <p>
 * 标题: 通用工具方法
 * </p>
 * 
 */
public class CommonUtil {

	/** 网络联网检测 */
	public static boolean isNetwork(Context context) {
		boolean isnetwork;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false; an active one counts even while it is still connecting.
		if (activeNetInfo == null) {
			isnetwork = false;
		} else if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			isnetwork = true;
		} else {
			isnetwork = false;
		}
		return isnetwork;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		// Every caller gets the same private file named config, so all keys share one namespace.
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * 获取设备的屏幕分辨率
	 */
	public static DisplayMetrics getDeviceResolution(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics;
	}

	/**
	 * 隐藏电话号码倒数第5到第8位
	 */
	public static String telNoGone(String str) {
		String telNo;
		if (str == null || "".equals(str)) {
			telNo = str;
		} else {
			int lenth = str.length();
			// For "13800138000" (11 chars) this keeps substring(0,3)="138", adds "****", then
			// keeps substring(7,11)="8000", giving "138****8000". Inputs shorter than 8 characters
			// throw StringIndexOutOfBoundsException.
			telNo = str.substring(0, lenth - 8) + "****" + str.substring(lenth - 4, lenth);
		}
		return telNo;
	}

	/**
	 * 短吐司
	 * 
	 * @param msg
	 *            消息
	 */
	public static void showToast(final Context ctx, final String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取从当前时间算的时间毫秒数
	 * */
	public static long[] getDayBetween(Integer otherDay) {
		// The argument sets the array length. Zero makes the store into index 0 throw, and null
		// throws when unboxed.
		long[] datesArr=new long[otherDay];
		Date da = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(da);
		long today = c.getTimeInMillis();
		datesArr[0]=today;
		for (int i = 1; i < otherDay; i++) {
			// Adding calendar days keeps the local time of day, so for 3 the result is now, +1
			// day, +2 days, and a step across a daylight-saving change is not exactly 86,400,000
			// ms.
			c.add(Calendar.DAY_OF_YEAR, 1);
			datesArr[i]=c.getTimeInMillis();
		}
		return datesArr;
	}
}
