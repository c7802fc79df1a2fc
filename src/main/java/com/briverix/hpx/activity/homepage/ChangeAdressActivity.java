/*
 * Lets the user choose an address and hands it, with its latitude and longitude, back to the
 * calling activity through setResult. There are three sources: a history list of up to five names
 * kept in SharedPreferences, a popup of AMap input tips refreshed as the user types, and a
 * location fix. History picks and typed text are geocoded asynchronously. The geocode callback
 * stores the point in latLonPoint and posts to handler, which then builds a Tip from searchName
 * and calls backUp. backUp saves the history, sets the result and finishes, so every successful
 * path ends the activity.
 */
package com.briverix.hpx.activity.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.briverix.hpx.R;
import com.briverix.hpx.adapter.ChangeAdressAdapter;
import com.briverix.hpx.adapter.ChangeAdressPopupAdapter;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChangeAdressActivity extends Activity implements
		AMapLocationListener, View.OnClickListener, TextWatcher {

	private Context context;
	private EditText change_input;
	private ImageView change_location, change_address_back;
	private TextView change_address_confirm;
	private ListView change_list;
	private Set<String> stringSet;
	private List<String> stringList;
	private ChangeAdressAdapter changeAdressAdapter;
	private Inputtips inputtips;
	private String city;
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	private ListView listView;
	private List<Tip> tipList;
	private ChangeAdressPopupAdapter changeAdressPopupAdapter;
	private GeocodeSearch geocoderSearch;
	private String searchName;
	private LatLonPoint latLonPoint;
	private GeocodeQuery query;

	/**
	 * Reads searchName and latLonPoint, so both must be set before the message is sent. Callers of
	 * geocodeSearched set the name, and the geocode callback sets the point just before it sends
	 * the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Tip tip = new Tip();
			tip.setName(searchName);
			tip.setPostion(latLonPoint);
			backUp(tip);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_adress);
		init();
		// Runs after init(), so the intent's "city" replaces the default set there. A missing
		// extra leaves city null for later tip and geocode requests.
		city = getIntent().getStringExtra("city");
	}

	private void init() {
		context = this;
		layoutInflater = LayoutInflater.from(context);
		// The stored set is copied into a new LinkedHashSet instead of being used directly,
		// because Android does not allow a set returned by getStringSet to be modified.
		stringSet = new LinkedHashSet<String>(CommonUtil.getSharedPreferences(
				context).getStringSet(
				getResources().getString(R.string.sharedpre_change_address_history),
				new LinkedHashSet<String>()));
		// The adapter and the later history edits share this same list, so items inserted into it
		// show up in change_list.
		stringList = new ArrayList<String>(stringSet);
		// Default city for input tips and geocoding until onCreate reads the intent extra.
		city = "北京";
		change_address_back = (ImageView) findViewById(R.id.change_address_back);
		change_address_back.setOnClickListener(this);
		change_address_confirm = (TextView) findViewById(R.id.change_address_confirm);
		change_address_confirm.setOnClickListener(this);
		change_location = (ImageView) findViewById(R.id.change_location);
		change_location.setOnClickListener(this);
		change_input = (EditText) findViewById(R.id.change_input);
		change_input.addTextChangedListener(this);
		inputtips = new Inputtips(this, new InputtipsListener());
		change_list = (ListView) findViewById(R.id.change_list);
		change_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchName = (String) parent.getAdapter().getItem(position);
				// A history pick is neither moved nor re-added, so backUp writes the history back
				// in the same order.
				geocodeSearched(searchName);
			}
		});
		changeAdressAdapter = new ChangeAdressAdapter(context, stringList);
		change_list.setAdapter(changeAdressAdapter);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// An error code of 0 is the success case; any other code, or a null location, only shows a
		// toast.
		if (aMapLocation != null
				&& aMapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();

			LatLonPoint latLonPoint = new LatLonPoint(geoLat, geoLng);
			SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(this);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// The coordinates are saved as strings under geoLat and geoLng, separately from the
			// address history.
			edit.putString("geoLat", geoLat + "");
			edit.putString("geoLng", geoLng + "");
			edit.commit();
			System.out.println("getPoiName---->>" + aMapLocation.getPoiName());
			change_input.setText(aMapLocation.getRoad()
					+ aMapLocation.getPoiName());
			Tip tip = new Tip();
			tip.setName(aMapLocation.getRoad() + aMapLocation.getPoiName());
			tip.setPostion(latLonPoint);
			// The new name goes in at index 1, so the current first entry stays on top; an empty
			// list takes it at index 0. For example, [A, B] becomes [A, X, B], and a sixth entry
			// pushes the last one out.
			stringList.add(Math.min(1, stringList.size()), tip.getName());
			if (stringList.size() > 5) {
				stringList.remove(stringList.size() - 1);
			}
			// The fix's own coordinates are returned directly, without a geocode round trip.
			backUp(tip);
		} else {
			CommonUtil.showToast(context, "定位失败");
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void initLocation() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Registers this activity as the listener for location updates; GPS is then switched off,
		// so only the "lbs" provider named here is asked.
		mAMapLocationManager.requestLocationData("lbs", -1, 15,
				this);
		mAMapLocationManager.setGpsEnable(false);
	}

	/**
	 * Assigned each time change_location is tapped, and each tap sends a new location request.
	 */
	private LocationManagerProxy mAMapLocationManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_address_back:
			finish();
			break;
		case R.id.change_address_confirm:// 确认
			String cont = change_input.getText().toString();
			if (cont != null && !"".equals(cont)) {
				// The typed text is geocoded like a history entry, so backUp() returns it with
				// its coordinates.
				searchName = cont;
				geocodeSearched(cont);
			} else {
				CommonUtil.showToast(context, "请输入地址");
			}
			break;
		case R.id.change_location:
			initLocation();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		System.out.println("onTextChanged---->>" + editable.toString());
		// Each non-empty change sends a tip request for the current city. Clearing the text sends
		// nothing and leaves any open popup in place.
		if (editable != null && !"".equals(editable.toString())) {
			sendMessagetoGaode(editable.toString(), city);
		}
	}

	// 高德辅助输入工具
	private void sendMessagetoGaode(String name, String city) {
		try {
			inputtips.requestInputtips(name, city);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	private class InputtipsListener implements Inputtips.InputtipsListener {

		@Override
		public void onGetInputtips(List<Tip> list, int rCode) {
			// A non-empty result replaces tipList and rebuilds the popup. A null or empty result
			// clears the old tips and closes the popup. rCode is not checked on either path.
			if (list != null && list.size() > 0) {
				tipList = list;
				showPopupWindows();
			} else {
				if (tipList != null) {
					tipList.clear();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
		}

	}

	// 地址解析
	private void geocodeSearched(String name) {
		// A new GeocodeSearch is created for each lookup, and its result arrives in
		// OnGeocodeSearchListene.
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListene());
		query = new GeocodeQuery(name, city);
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	// 地址解析监听
	private class OnGeocodeSearchListene implements GeocodeSearch.OnGeocodeSearchListener {
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode) {
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			List<GeocodeAddress> geocodeAddressList = geocodeResult != null
					? geocodeResult.getGeocodeAddressList() : null;
			if (geocodeResult != null
					&& geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				// Only the first candidate address is used, even when several match.
				latLonPoint = geocodeAddressList.get(0).getLatLonPoint();
				System.out.println("坐标---getLatitude-》》》》"
						+ geocodeAddressList.get(0).getLatLonPoint()
								.getLatitude());
				System.out.println("坐标---getLongitude-》》》》"
						+ geocodeAddressList.get(0).getLatLonPoint()
								.getLongitude());
				// Hands off to handler, which returns searchName with this point.
				handler.sendEmptyMessage(0);
			} else {
				// On no match the activity stays open, so the user can choose again.
				CommonUtil.showToast(context, "未查到坐标");
				if (geocodeResult != null) {
					System.out.println("getLocationName--->>"
							+ geocodeResult.getGeocodeQuery().getLocationName());
				}
				System.out.println("onGeocodeSearched--->>" + rCode);
			}
		}
	}

	// 搜索结果
	private void showPopupWindows() {
		// The previous response's popup is closed before the new one is shown in its place.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.change_address_popup, null);
		// The popup matches the input's width and is five input-heights tall, directly under the
		// field.
		popupWindow = new PopupWindow(linearLayout, change_input.getWidth(),
				change_input.getHeight() * 5);
		listView = (ListView) linearLayout.findViewById(R.id.change_popup_list);
		changeAdressPopupAdapter = new ChangeAdressPopupAdapter(context,
				tipList);
		listView.setAdapter(changeAdressPopupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("onItemClick------>>>>>>");
				// Tips from this popup carry their own position, so they skip geocoding and go
				// straight to backUp.
				if (parent.getAdapter() instanceof ChangeAdressPopupAdapter) {
					Tip tip = (Tip) parent.getAdapter().getItem(position);
					// The picked tip is added at the top of the history, and the list is then
					// trimmed to 5 entries by dropping the last one.
					stringList.add(0, tip.getName());
					if (stringList.size() > 5) {
						stringList.remove(stringList.size() - 1);
					}
					backUp(tip);
				}
			}
		});
		// Outside touches close the popup only because a background drawable is also set.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(change_input, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup from staying attached to a window that is being
		// destroyed.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	// 返回上一级
	private void backUp(Tip tip) {
		// Turning the list into a LinkedHashSet drops repeated names but keeps the first position
		// of each; for example, [A, B, A] is saved as {A, B}.
		stringSet = new LinkedHashSet<String>(stringList);
		CommonUtil.getSharedPreferences(context).edit().putStringSet(
				getResources().getString(R.string.sharedpre_change_address_history),
				stringSet).commit();
		Intent intent = new Intent();
		intent.putExtra("address", tip.getName());
		intent.putExtra("geoLat", tip.getPoint().getLatitude());
		intent.putExtra("geoLng", tip.getPoint().getLongitude());
		// The caller receives "address" as a string and "geoLat" and "geoLng" as doubles under
		// this result code.
		ChangeAdressActivity.this.setResult(CommonValue.Result_Code_Change_Address, intent);
		finish();
	}

}
