/*
 * Runs the home screen: it finds the user's position, asks the server for three course counts and
 * a list of banner images near that position, and shows them in three tiles and an auto-scrolling
 * pager. Positions come from the AMap callback, from an address picked on the change-address
 * screen, or from saved coordinates on later resumes, and every one of these ends in
 * getCountCourse. The count answer also carries the minimum app version, which is checked for a
 * blocking update dialog, plus version strings for three dictionaries. Stale dictionaries are
 * marked as bits in sum, and the Handler fetches them one at a time; each fetch clears its bit and
 * sends the mask again until it reaches 0. Tile taps open the tab screen or the login screen, and
 * banner taps open a web page.
 */
package com.briverix.hpx.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.activity.dbManager.MenuTopManager;
import com.briverix.hpx.adapter.BasePagerAdapter;
import com.briverix.hpx.bean.MenuTopBean;
import com.briverix.hpx.bean.ViewPagerBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.mapUtil.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomepageActivity extends Activity implements OnClickListener,OnPageChangeListener,AMapLocationListener {

	/**
	 * Read from the launching intent in onCreate; when true, the optional update dialog opens and
	 * its download button goes to update_url.
	 */
	private boolean isUpdate;
	private String update_url;
	/**
	 * Lets the first onResume skip its request, because onCreate has already started one through
	 * openGPS or the location callback.
	 */
	private boolean isFirst = true;
	private ImageView home_loger;
	private TextView home_place;
	private RelativeLayout home_rela_free,home_rela_pri,home_rela_hot;
	private Context context;
	private TextView freeText,priText,hotText,locationText;
	private LocationUtil locationUtil;
	private LocationManagerProxy mAMapLocationManager;
	private ViewPager vp;
	private ArrayList<View> views;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators;
	private PagerAdapter pagerAdapter;
	/**
	 * Page that the auto-scroll runnable moves from; onPageSelected keeps it in step when the user
	 * swipes, so scrolling carries on from the page being shown.
	 */
	private int mCurrentItem;
	private Runnable mPagerAction;
	/**
	 * City from the last successful location fix, passed to the change-address screen; it stays
	 * null until a fix arrives.
	 */
	private String city;
	/**
	 * Dictionary versions from the latest count answer; each fetch writes its own value to
	 * preferences after saving the data, so the next comparison sees it as current.
	 */
	private String activeType;
	private String courseType;
	private String businessType;
	/**
	 * Bitmask of stale dictionaries: 1 means activity types, 2 course types, 4 business districts.
	 * getCountCourse sets the bits and each successful fetch clears its own bit.
	 */
	private int sum = 0;
	private ArrayList<ViewPagerBean> viewPagerBeanArrayList;
	private AlertDialog compelUpdateDialog;
	
	/**
	 * Dispatches on the mask value, always fetching the lowest set bit first: activity types when
	 * bit 1 is set, otherwise course types when bit 2 is set, otherwise districts. Example: 6 runs
	 * the course fetch, which clears bit 2 and sends 4; that runs the district fetch, which clears
	 * bit 4 and sends 0.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A value of 0 matches no case, so the chain of fetches ends there.
			switch (msg.what) {
			case 1:
				//获取活动字典
				getActiveTypes();
				break;
			case 2:
				//获取课程字典
				getCourseTypes();
				break;
			case 3:
				//获取活动字典
				getActiveTypes();
				break;
			case 4:
				//获取商圈字典
				getBusinessType();
				break;
			case 5:
				//获取活动字典
				getActiveTypes();
				break;
			case 6:
				//获取课程字典
				getCourseTypes();
				break;
			case 7:
				//获取活动字典
				getActiveTypes();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homepage);
		// Views and locationUtil have to be created here, before openGPS reads locationUtil and
		// before any callback writes to the text views.
		init();
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		update_url = getIntent().getStringExtra("update_url");
		System.out.println("isUpdate----------------->>>>>>>>>"+isUpdate);
		// The optional update dialog opens before the GPS check, so both dialogs can be on screen
		// at the same time.
		if(isUpdate){
			showUpdate();
		}
		openGPS();
		// Location is requested whether or not GPS is on; the fix arrives later through
		// onLocationChanged.
		initLocation();
	}
	
	/**
	 * 强制更新
	 */
	private void showCompelUpdate() {
		// Every count answer checks the version; one open dialog is enough.
		if (compelUpdateDialog != null && compelUpdateDialog.isShowing()) {
			return;
		}
		// The dialog has no cancel button and cannot be dismissed, so the only way out is the
		// download button, which also finishes this screen.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("您的版本过低,已无法使用,请下载更新");
		alert.setCancelable(false);
		alert.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到下载页
				Uri uri = Uri.parse(HomepageActivity.this.getResources().getString(R.string.app_tencent_update_url));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				HomepageActivity.this.startActivity(it);
				// 退出APP
				HomepageActivity.this.finish();
			}
		});
		compelUpdateDialog = alert.show();
	}
	
	/**
	 * Optional update: cancel only closes the dialog, while download opens update_url in a viewer
	 * and finishes this screen.
	 */
	private void showUpdate() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("有更新,是否下载");
		alert.setCancelable(false);
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到下载页
				Uri uri = Uri.parse(update_url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				HomepageActivity.this.startActivity(it);
				// 退出APP
				HomepageActivity.this.finish();
			}
		});
		alert.show();
	}
	
	/**
	 * When GPS is off, no count request is made here; the counts wait for the location callback.
	 * When GPS is on, counts are requested at once with empty coordinates, before any fix.
	 */
	private void openGPS(){
		if (locationUtil.isOpenGPS() ==false) {
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
		       builder.setMessage("GPS未开启,是否开启?");
		       builder.setNegativeButton("开启",new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		         Intent GPSIntent = new Intent();
		         // Sends a broadcast to the settings app's widget provider instead of opening the
		         // settings screen; a CanceledException from send is only printed.
		         GPSIntent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
		         GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		         GPSIntent.setData(Uri.parse("custom:3"));
		         try {
		          PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		         } catch (CanceledException e) {
		          e.printStackTrace();
		         }
				
		        }
		       });
		       builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		         dialog.dismiss();
		         // With neither GPS nor a network, the location label shows that no position was
		         // found.
		         if(!CommonUtil.isNetwork(context)){
		        	 locationText.setText("未定位");
		         }
		        }
		       });
		       builder.show();
		}else{
			getCountCourse("", "");
		}
	}
	
	
	@Override
	protected void onResume() {
		//是否是第一次进入
		if(isFirst){
			isFirst = false;
		}else{
			// Later resumes reuse the last saved coordinates, which are empty strings if no fix or
			// picked address has been stored yet; note the argument order is longitude, then
			// latitude.
			SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(context.getApplicationContext());
			getCountCourse(sharedPreferences.getString("geoLng", ""), sharedPreferences.getString("geoLat", ""));
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The banner auto-scroll reposts itself, so it is stopped with the screen.
		vp.removeCallbacks(mPagerAction);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each tile opens the tab screen with a different courseType extra; the avatar opens login
		// when no user id is stored and the personal center page otherwise.
		switch (v.getId()) {
		case R.id.home_loger:
			//判断当前用户是否已经登录
			String userId = CommonUtil.getSharedPreferences(context).getString("userId", "");
			// An empty stored user id counts as logged out; a missing key gives the same empty
			// default.
			if("".equals(userId)){
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivityForResult(intent3, CommonValue.Request_Code);
			}else{
				//已登录显示个人中心页
				Intent intent4 = new Intent(context, BottomTabActivity.class);
				intent4.putExtra("courseType", CommonValue.My);
				startActivity(intent4);
			}
			
			break;
		case R.id.home_place:
			//跳转切换地址
			Intent intent5 = new Intent(context, ChangeAdressActivity.class);
			// The city from the last fix lets the address screen start from that city.
			intent5.putExtra("city", city);
			startActivityForResult(intent5, CommonValue.Result_Code_Change_Address);
			break;
		case R.id.home_rela_free:
			Intent intent = new Intent(context, BottomTabActivity.class);
			intent.putExtra("courseType", CommonValue.Course_Free);
			startActivity(intent);
			break;
		case R.id.home_rela_pri:
			Intent intent1 = new Intent(context, BottomTabActivity.class);
			intent1.putExtra("courseType", CommonValue.Course_Pri);
			startActivity(intent1);
			break;
		case R.id.home_rela_hot:
			Intent intent2 = new Intent(context, BottomTabActivity.class);
			intent2.putExtra("courseType", CommonValue.Course_Hot);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init(){
		// context is set first because the LocationUtil built below, and every dialog and request
		// in this class, use it.
		context = this;
		home_rela_free = (RelativeLayout) findViewById(R.id.home_rela_free);
		home_rela_free.setOnClickListener(this);
		home_rela_pri = (RelativeLayout) findViewById(R.id.home_rela_pri);
		home_rela_pri.setOnClickListener(this);
		home_rela_hot = (RelativeLayout) findViewById(R.id.home_rela_hot);
		home_rela_hot.setOnClickListener(this);
		
		home_loger = (ImageView) findViewById(R.id.home_loger);
		home_loger.setOnClickListener(this);
		home_place = (TextView) findViewById(R.id.home_place);
		home_place.setOnClickListener(this);
		
		freeText = (TextView) findViewById(R.id.home_text_free);
		priText = (TextView) findViewById(R.id.home_text_pri);
		hotText = (TextView) findViewById(R.id.home_text_hot);
        
        locationText = (TextView) findViewById(R.id.home_location);
        
        locationUtil = new LocationUtil(context);
        
        vp = (ViewPager) findViewById(R.id.home_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.home_indicator);//点的容器
        // The page list is created once here and refilled by dateViewpager on each count answer.
        views = new ArrayList<View>();
        
	}
	
	/**
	 * Rebuilds the banner pages and indicator dots from viewPagerBeanArrayList. The caller must
	 * fill indicators with the same length as the list first, because dots are written by index.
	 */
	private void dateViewpager(){
		// Clearing both containers first stops pages and dots from piling up when a later count
		// answer rebuilds the banner.
		views.clear();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < viewPagerBeanArrayList.size(); i ++) {
			//imageview的初始化
			ImageView imageView = new ImageView(context);
			//存储点击跳转的url	
			imageView.setTag(viewPagerBeanArrayList.get(i).getDirectUrl());
			//imageview显示图片的设置
			imageView.setScaleType(ScaleType.FIT_XY);
			//点击某个图片的事件
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					//获得当前点击图片的url
					String directUrl = view.getTag()+"";
					// Pages with an empty url, such as the placeholder added when the request
					// fails, do nothing on click.
					if(!(directUrl == null || "".equals(directUrl))){
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("id", "");
						intent.putExtra("uuid", "");
						intent.putExtra("type", "");
						// Appends the stored user id and two fixed version parameters to the tag
						// url with '&' separators, so they follow any query the server url already
						// carries.
						intent.putExtra("url", view.getTag()+"&userId="+CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_id), "")+"&v=1.0&clientV=1.0");
						intent.putExtra("orgId", "");
						intent.putExtra("isShare", true);
						intent.putExtra("title", "课程详细");
						startActivity(intent);
					}
				}
			});
			//图片展示缓存
			ImageLoader.getInstance().displayImage(getResources().getString(R.string.app_7xn_img_url) + viewPagerBeanArrayList.get(i).getImgUrl() + CommonValue.QiNiu_Img_Postfix, imageView);
			LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//设置布局参数
			// Each dot after the first is spaced 20 pixels from the one before it; the first dot
			// starts out as the current one.
			pl.setMargins(20, 0, 0, 0);
			views.add(imageView);
			indicators[i] = new ImageView(context);//小圆点图标设置
			indicators[i].setBackgroundResource(R.drawable.indicators_default);
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.indicators_now);
			}
			indicatorLayout.addView(indicators[i], pl);
		}
		//Viewpager适配器的设置
		pagerAdapter = new BasePagerAdapter(views);
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);
		
		// The runnable is created and posted only once; because it posts itself again, later
		// rebuilds reuse the running loop instead of starting a second one.
		if(mPagerAction == null){
			mPagerAction = new Runnable() {
				
				@Override
				public void run() {
					// Wraps to the first page after the last one; with three pages the order is 0,
					// 1, 2, 0, and so on, one step every 2500 ms.
					if(mCurrentItem == indicators.length-1){
						mCurrentItem = 0;
					}
					else{
						mCurrentItem++;
					}
					vp.setCurrentItem(mCurrentItem);
					vp.postDelayed(mPagerAction, 2500);
				}
			};
			// The first step runs 100 ms after the banner is first built.
			vp.postDelayed(mPagerAction, 100);
		}
	}
	
	
	/**
	 * 获取商圈
	 */
	private void getBusinessType(){
		// Fetches the district tree, replaces the stored copy with it, stores businessType as the
		// district version, and clears bit 4 of sum.
		String url = getResources().getString(R.string.app_base_url)+"common/DistHelperAction.a?obtainAllDistrict" + "&v=1.0";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15 * 1000);
		httpUtils.send(HttpMethod.GET, url, new MyRequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// A status of 0 is accepted along with 200; any other status leaves bit 4 set and
				// sends nothing, so the chain stops here.
				if(200 == responseInfo.statusCode||responseInfo.statusCode == 0){
					
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
						String rep = jsonObject.getString("rep");
						if(CommonValue.ResponseInfo_Success_Code.equals(rep)){
							// Flattens two levels into one list: each top-level district is
							// followed by its children from "list", and the parentID of each entry
							// keeps the tree shape.
							List<MenuTopBean> menuTopBeanList = new ArrayList<MenuTopBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int count = jsonArray.length();
							for(int i=0;i<count;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								MenuTopBean menuTopBean = new MenuTopBean();
								menuTopBean.setParentID(jsonObject1.getString("parentID"));
								menuTopBean.setName(jsonObject1.getString("name"));
								menuTopBean.setId(jsonObject1.getString("id"));
								menuTopBeanList.add(menuTopBean);
								
								JSONArray jsonArray1 = jsonObject1.getJSONArray("list");
								int count1 =jsonArray1.length();
								for(int j=0;j<count1;j++){
									JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
									MenuTopBean menuTopBean1 = new MenuTopBean();
									menuTopBean1.setParentID(jsonObject2.getString("parentID"));
									menuTopBean1.setName(jsonObject2.getString("name"));
									menuTopBean1.setId(jsonObject2.getString("id"));
									menuTopBeanList.add(menuTopBean1);
								}
							}
							
							//数据库操作
							//1，先删除
							MenuTopManager.getMenuTopManager(getApplicationContext()).deleteDistrict();
							//2，入库
							MenuTopManager.getMenuTopManager(getApplicationContext()).saveDistrict(menuTopBeanList);
							
							//商圈版本存储
							SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
							Editor edit = sp.edit();
							// businessType is read from the latest count answer, so it must have
							// been set by getCountCourse before this fetch was started.
							edit.putString(getResources().getString(R.string.sharedpre_menue_business_version), businessType);
							edit.commit();
							// Clears only bit 4 and sends what remains; as the last of the three
							// bits in dispatch order, it normally leaves 0, which ends the chain.
							sum = sum & ~4;
							mHandler.sendEmptyMessage(sum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// A failed request leaves the bit set and sends no message, so no further dictionary
			// fetch runs until the next count answer starts a new chain.
			@Override
			public void onFailure(HttpException e, String s) {
				
			}
		});
	}
	
	/**
	 * 获取课程分类
	 */
	private void getCourseTypes(){
		// Same endpoint as the activity types fetch; the type parameter "1" selects course types,
		// and the answer is a flat list stored with its parentID values.
		String url = getResources().getString(R.string.app_base_url)+"common/DistHelperAction.a?obtainAllTypes";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("type", "1");
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15 * 1000);
		httpUtils.send(HttpMethod.GET, url,myRequestParams, new MyRequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				if(200 == responseInfo.statusCode||responseInfo.statusCode == 0){
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
						String rep = jsonObject.getString("rep");
						if(CommonValue.ResponseInfo_Success_Code.equals(rep)){
							List<MenuTopBean> menuTopBeanList = new ArrayList<MenuTopBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int count = jsonArray.length();
							for(int i=0;i<count;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								MenuTopBean menuTopBean = new MenuTopBean();
								menuTopBean.setParentID(jsonObject1.getString("parentID"));
								menuTopBean.setName(jsonObject1.getString("name"));
								menuTopBean.setId(jsonObject1.getString("id"));
								menuTopBeanList.add(menuTopBean);
							}
							
							//数据库操作
							//1，先删除
							MenuTopManager.getMenuTopManager(getApplicationContext()).deleteCourseTypes();
							//2，入库
							MenuTopManager.getMenuTopManager(getApplicationContext()).saveCourseTypes(menuTopBeanList);
							//课程版本存储
							SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
							Editor edit = sp.edit();
							edit.putString(getResources().getString(R.string.sharedpre_menue_course_types_version), courseType);
							edit.commit();
							// Clearing bit 2 and sending the rest starts the district fetch if bit
							// 4 is still set; otherwise 0 ends the chain.
							sum = sum & ~2;
							mHandler.sendEmptyMessage(sum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				
			}
		});
	}
	
	
	/**
	 * 活动状态
	 */
	private void getActiveTypes(){
		String url = getResources().getString(R.string.app_base_url)+"common/DistHelperAction.a?obtainAllTypes";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		// Type "2" selects activity types on the shared endpoint; this fetch runs first whenever
		// bit 1 is set.
		myRequestParams.addQueryStringParameter("type", "2");
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15 * 1000);
		httpUtils.send(HttpMethod.GET, url,myRequestParams, new MyRequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				if(200 == responseInfo.statusCode||responseInfo.statusCode == 0){
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
						String rep = jsonObject.getString("rep");
						if(CommonValue.ResponseInfo_Success_Code.equals(rep)){
							List<MenuTopBean> menuTopBeanList = new ArrayList<MenuTopBean>();
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int count = jsonArray.length();
							for(int i=0;i<count;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								MenuTopBean menuTopBean = new MenuTopBean();
								menuTopBean.setParentID(jsonObject1.getString("parentID"));
								menuTopBean.setName(jsonObject1.getString("name"));
								menuTopBean.setId(jsonObject1.getString("id"));
								menuTopBeanList.add(menuTopBean);
							}
							
							//数据库操作
							//1，先删除
							MenuTopManager.getMenuTopManager(getApplicationContext()).deleteActiveTypes();
							//2，入库
							MenuTopManager.getMenuTopManager(getApplicationContext()).saveActiveTypes(menuTopBeanList);

							//活动版本存储
							SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
							Editor edit = sp.edit();
							edit.putString(getResources().getString(R.string.sharedpre_menue_active_types_version), activeType);
							edit.commit();
							// Clears bit 1; the rest of the mask, for example 6 from 7, goes to
							// the Handler, which runs the course fetch next.
							sum = sum & ~1;
							mHandler.sendEmptyMessage(sum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				
			}
		});
	}
	
	
	/**
	 * 获取当前定位地点免费、精品、热门数量
	 * @param lng 经度
	 * @param lat 纬度
	 */
	private void getCountCourse(String lng,String lat){
		// Fetches counts, banners, the minimum app version and the dictionary versions for a
		// position; empty lng and lat are sent when no position is known.
		String url = getResources().getString(R.string.app_base_url)+"index/IndexQueryAction.a"; 
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("lng", lng);
		myRequestParams.addQueryStringParameter("lat", lat);
		// The current time in milliseconds makes every query string different from the one before.
		myRequestParams.addQueryStringParameter("time",System.currentTimeMillis()+"");
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15*1000);
		httpUtils.send(HttpMethod.GET, url, myRequestParams, new MyRequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				if(200==responseInfo.statusCode||responseInfo.statusCode==0){
					try {
						// A missing key throws JSONException, which is caught below with a toast;
						// all views and fields set before the failing key keep their new values.
						JSONObject jsonObject = new JSONObject((String)responseInfo.result);
						String rep = jsonObject.getString("rep");
						if(CommonValue.ResponseInfo_Success_Code.equals(rep)){
							//线上获取的版本号
							String version_name = jsonObject.getString("version_android");
							//强制更新
							checkMinVersion(version_name);
							
							// Each count gets a slash and a unit character; the spans below cover
							// everything but that last character.
							String freeString = jsonObject.getString("try")+"/堂";
							String priString = jsonObject.getString("cheap")+"/个";
							String hotString = jsonObject.getString("hot")+"/个";
							//设置"/"前面的数字大小、字体粗细
							SpannableString msp = new SpannableString(freeString);  
					        // Span end is length-1; for "12/堂" (length 4) it covers indices 0 to
					        // 2, so "12/" is enlarged threefold and the unit character keeps the
					        // normal size.
					        msp.setSpan(new RelativeSizeSpan(3.0f), 0, freeString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        //粗斜体显示
					        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, freeString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        freeText.setText(msp);
					        
					        //设置"/"前面的数字大小、字体粗细
							SpannableString msp1 = new SpannableString(priString);  
					        msp1.setSpan(new RelativeSizeSpan(3.0f), 0, priString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        //粗斜体显示
					        msp1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, priString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        priText.setText(msp1);
					        
					        //设置"/"前面的数字大小、字体粗细
							SpannableString msp2 = new SpannableString(hotString);  
					        msp2.setSpan(new RelativeSizeSpan(3.0f), 0, hotString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        //粗斜体显示
					        msp2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, hotString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					        hotText.setText(msp2);
					        
					      //查询课程分类字典
					       activeType = jsonObject.getString("maxActive");
					       courseType = jsonObject.getString("maxCourse");
					       businessType = jsonObject.getString("maxBusiness");
						   // Banner entries each give a click url and an image path; the indicator
						   // array is sized to the same count so dateViewpager can fill it by
						   // index.
						   JSONArray jsonArray = jsonObject.getJSONArray("img");
						
							int count = jsonArray.length();
							indicators = new ImageView[count];
							viewPagerBeanArrayList = new ArrayList<ViewPagerBean>();
							
							
							for (int i = 0;i < count; i ++) {
								JSONObject jsonObject1 = (JSONObject)jsonArray.get(i);
								ViewPagerBean viewPagerBean =new ViewPagerBean();
								viewPagerBean.setDirectUrl(jsonObject1.getString("directUrl"));
								viewPagerBean.setImgUrl(jsonObject1.getString("imagePath"));
								
								viewPagerBeanArrayList.add(viewPagerBean);
							}
							// The banner is rebuilt before the dictionary checks, so a missing
							// version key in preferences never stops the images from showing.
							dateViewpager();
							
							SharedPreferences sp = CommonUtil.getSharedPreferences(getApplicationContext());
							//判断活动版本
							String activeType_old = sp.getString(getResources().getString(R.string.sharedpre_menue_active_types_version), "");
							// Any difference from the stored version, including the empty default
							// when none is saved yet, marks that dictionary as stale.
							if(!activeType_old.equals(activeType)){
								sum = sum | 1;
							}
							//判断课程版本
							String courseType_old = sp.getString(getResources().getString(R.string.sharedpre_menue_course_types_version), "");
							if(!courseType_old.equals(courseType)){
								sum = sum | 2;
							}
							//判断商圈版本
							String businessType_old = sp.getString(getResources().getString(R.string.sharedpre_menue_business_version), "");
							if(!businessType_old.equals(businessType)){
								sum = sum | 4;
							}
							
							// The bits add up to 0 to 7 and select the first fetch in the handler.
							// Each call sets its bits in sum, so bits left from an earlier chain
							// that stopped, or a second answer, keep sum within 0 to 7.
							mHandler.sendEmptyMessage(sum);
						}else{
							// A response code other than success leaves the counts, banner and
							// mask as they were.
							CommonUtil.showToast(context, "服务器返回错误");
						}
					} catch (JSONException e) {
						CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				CommonUtil.showToast(context.getApplicationContext(), "请求异常");
				// On a failed request the tiles show zero counts in the same styled form as real
				// answers.
				String freeString = "0/堂";
				String priString = "0/个";
				String hotString = "0/个";
				//设置"/"前面的数字大小、字体粗细
				SpannableString msp = new SpannableString(freeString);  
		        msp.setSpan(new RelativeSizeSpan(3.0f), 0, freeString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        //粗斜体显示
		        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, freeString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        freeText.setText(msp);
		        
		        //设置"/"前面的数字大小、字体粗细
				SpannableString msp1 = new SpannableString(priString);  
		        msp1.setSpan(new RelativeSizeSpan(3.0f), 0, priString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        //粗斜体显示
		        msp1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, priString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        priText.setText(msp1);
		        
		        //设置"/"前面的数字大小、字体粗细
				SpannableString msp2 = new SpannableString(hotString);  
		        msp2.setSpan(new RelativeSizeSpan(3.0f), 0, hotString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        //粗斜体显示
		        msp2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 0, hotString.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		        hotText.setText(msp2);
		        
		        
		        // A single placeholder page with an empty url and image path keeps the pager and
		        // its one dot non-empty; its click is ignored by the empty-url check.
		        viewPagerBeanArrayList = new ArrayList<ViewPagerBean>();
				indicators = new ImageView[1];
				ViewPagerBean viewPagerBean = new ViewPagerBean();
				viewPagerBean.setDirectUrl("");
				viewPagerBean.setImgUrl("");
				viewPagerBeanArrayList.add(viewPagerBean);
		        dateViewpager();
			}
		});
	}
	
	
	/**
	 * 强制更新方法
	 * @param minVersionName 线上最低登录版本号
	 */
	private void checkMinVersion(String minVersionName) {
		PackageManager manager = getPackageManager();
		try {
			// 获取packageinfo
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			//当前版本号
			String versionName = info.versionName;
			// Both version strings are split on dots, and the first three parts are read as
			// integers.
			String[] versionNameArr = versionName.split("\\.");
			String[] minVersionNameArr = minVersionName.split("\\.");
			// Each part is compared in order, a later part only when the earlier ones are equal,
			// and a lower version than the server's opens the blocking update dialog.
			if (Integer.valueOf(versionNameArr[0]) < Integer.valueOf(minVersionNameArr[0])){
				showCompelUpdate();
			}else if (Integer.valueOf(versionNameArr[0]).equals(Integer.valueOf(minVersionNameArr[0]))){
				if (Integer.valueOf(versionNameArr[1]) < Integer.valueOf(minVersionNameArr[1])){
					showCompelUpdate();
				}else if (Integer.valueOf(versionNameArr[1]).equals(Integer.valueOf(minVersionNameArr[1]))){
					if (Integer.valueOf(versionNameArr[2]) < Integer.valueOf(minVersionNameArr[2])){
						showCompelUpdate();
					}
				}
			}
		} catch (Exception e) {
			// A part that is not a number, or a string with too few parts for the comparison
			// reached, throws; the exception is printed and no dialog is shown.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int currentPosition) {
		// Syncs the auto-scroll position with a page the user picked, so the next automatic step
		// moves on from there.
		mCurrentItem = currentPosition % indicators.length;
		indicators[currentPosition].setBackgroundResource(R.drawable.indicators_now);
		  
		// Every dot except the selected one is reset, leaving exactly one dot marked as current.
		for (int i = 0; i < indicators.length; i++) {
			
			if (currentPosition != i) {
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only when it is non-null and its error code is 0; anything else takes the
		// failure branch.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = amapLocation.getLatitude();// 获取纬度 
			Double geoLng = amapLocation.getLongitude();// 获取经度
			SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(context);
			Editor edit = sharedPreferences.edit();
			// Coordinates are saved as strings so later resumes can send them unchanged to
			// getCountCourse.
			edit.putString("geoLat", geoLat+"");
			edit.putString("geoLng", geoLng+"");
			edit.commit();
			
			String provider = amapLocation.getProvider();// 定位方式
			// The city is kept for the change-address screen, and the address text replaces the
			// location label.
			city = amapLocation.getCity();
			//按真实定位显示
			home_place.setText(amapLocation.getAddress());
			//获取周围课程数量
			getCountCourse(geoLng+"", geoLat+"");
		}else{
			// A failed fix still requests counts, with empty coordinates, so the tiles and banner
			// are filled anyway.
			getCountCourse("", "");
			home_place.setText("定位失败");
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
		// The listener is this activity; results arrive through onLocationChanged(AMapLocation),
		// and the other listener methods are left empty.
		mAMapLocationManager.requestLocationData("lbs", -1, 15, this);
		// GPS use in the location library is switched off after the request, so the fix comes from
		// the "lbs" provider given above.
		mAMapLocationManager.setGpsEnable(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no intent are ignored; only the change-address request code is
		// handled.
		if(data!=null){
			switch (requestCode) {
			case CommonValue.Result_Code_Change_Address:
				//地址返回信息
				home_place.setText(data.getStringExtra("address"));
				SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(context);
				Editor edit = sharedPreferences.edit();
				// Missing coordinate extras default to 0, and the same values are both saved and
				// sent, so later resumes use the picked place.
				edit.putString("geoLat", data.getDoubleExtra("geoLat", 0)+"");
				edit.putString("geoLng", data.getDoubleExtra("geoLng", 0)+"");
				edit.commit();
				//更改地址信息后影响广告、课程信息
				getCountCourse(data.getDoubleExtra("geoLng", 0)+"", data.getDoubleExtra("geoLat", 0)+"");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
