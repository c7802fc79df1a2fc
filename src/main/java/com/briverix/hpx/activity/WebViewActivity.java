/*
 * Hosts a web page inside the app and links it to native features: following an organisation,
 * sharing, phone calls, payment and reservation screens. Intent extras give the URL and title and
 * decide which header buttons show. onCreate turns JavaScript on, turns caching off and exposes
 * JavaScriptInterface to the page as "javaScriptInterface". Share data from the page goes through
 * MyHandler on the main looper to showShareDialog, while the other bridge calls start activities.
 * Results come back through onActivityResult: a login result leads to concernBtn's HTTP request, a
 * reservation result reloads the page or fills in the user id, and anything else goes to the share
 * SDK.
 */
package com.briverix.hpx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the back, follow and share buttons, and onClick
 * tells them apart by view id.
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private ImageView web_view_back;
	private Context context;
	private TextView course_title;

	/**
	 * id is passed unchanged to screens started from the page. A non-empty subId means the
	 * organisation is already followed.
	 */
	private String id;
	private String subId;
	private String orgId;
	private boolean isOrg;
	private String url;
	private String title;
	private boolean isShare;//是否分享

	private MyReceiver myReceiver;
	private IntentFilter intentFilter;

	private ImageView course_share;
	private ProgressBar web_view_progress;

	private String getJsCallBackStr;
	private ImageView course_concern;
	
	private MyHandler handler = null;//与js交互时用到
	/**
	 * Set once in init from the stored user id, then set to true in onActivityResult after a
	 * reservation. It decides whether a reservation result only reloads the page or rewrites its
	 * URL.
	 */
	private boolean isLogin;
	
	private MyUMShareListener myUMShareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		id = getIntent().getStringExtra("id");
		isOrg = getIntent().getBooleanExtra("isOrg", false);
		isShare = getIntent().getBooleanExtra("isShare", false);
		url = getIntent().getStringExtra("url");
		orgId = getIntent().getStringExtra("orgId");
		title = getIntent().getStringExtra("title");
		subId = getIntent().getStringExtra("subId");
		// init assigns webView and the other views, so it has to run before the settings below
		// touch webView.
		init();

		// 加载js
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(url);
		webView.setWebViewClient(new MyWebViewClient());
		// Page scripts reach the bridge as window.javaScriptInterface, the name that onClick's
		// share script uses. WebView calls bridge methods on a background thread, not the main
		// thread.
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"javaScriptInterface");

		webView.setWebChromeClient(new MyWebChromeClient());

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		context = this;

		// The null check in onDestroy pairs with this branch: the receiver is unregistered only
		// when it was registered here.
		if (!isOrg) {// 只有文章详细和相关推荐才注册广播接收者，返回此页面时刷新
			myReceiver = new MyReceiver();
			intentFilter = new IntentFilter(getResources().getString(
					R.string.com_briverix_hpx_PAY_Refresh));
			registerReceiver(myReceiver, intentFilter);
		}

		// 加载进度条
		web_view_progress = (ProgressBar) findViewById(R.id.web_view_progress);
		// handler初始化
		handler = new MyHandler(getMainLooper());
		webView = (WebView) findViewById(R.id.web_view);

		// 返回按钮
		web_view_back = (ImageView) findViewById(R.id.web_view_back);
		web_view_back.setOnClickListener(this);

		// 标题
		course_title = (TextView) findViewById(R.id.course_title);
		course_title.setText(title);

		// 关注按钮（机构）
		course_concern = (ImageView) findViewById(R.id.course_concern);

		SharedPreferences sharedPreferences = CommonUtil
				.getSharedPreferences(getApplicationContext());
		String userId = sharedPreferences.getString(
				getResources().getString(R.string.sharedpre_user_id), "");
		// An empty stored id means no one is logged in. onClick, goHref and goHrefForOrg read the
		// same key again, so they pick up logins made later.
		if ("".equals(userId)) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		if (isOrg) {
			course_concern.setVisibility(View.VISIBLE);
			// A non-empty subId marks an organisation that is already followed. Because no click
			// listener is set, the button ignores taps.
			if (subId != null && !"".equals(subId)) {
				// 关注后，图片变化，且不可点击
				course_concern.setImageResource(R.drawable.concerned_btn);
				course_concern.setClickable(false);
			} else {
				// 未关注时，图片可点击
				course_concern.setImageResource(R.drawable.concern_btn);
				course_concern.setOnClickListener(this);
			}
		} else {
			course_concern.setVisibility(View.INVISIBLE);
		}

		// 分享按钮
		course_share = (ImageView) findViewById(R.id.course_share);
		if (isShare) {
			course_share.setVisibility(View.VISIBLE);
			course_share.setOnClickListener(this);
		} else {
			course_share.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds one bottom sheet with five share targets. Each tap shares the same title, text, image
	 * and link to a different platform, then closes the dialog. It is called from MyHandler, so it
	 * runs on the main thread.
	 */
	private void showShareDialog(final String title, String imageUrl,
			final String text, String hidUrl, String hidId) {

		// Created once and reused by later dialogs, so every share result reports through the same
		// listener.
		if (myUMShareListener == null) {
			myUMShareListener = new MyUMShareListener();
		}
		final UMImage umImage = new UMImage(context,imageUrl);

		View view = LayoutInflater.from(context).inflate(R.layout.share_menu,
				null);
		// Example: hidUrl "x/Detail.a?k=1" and hidId "7 " give base +
		// "x/Detail.a?k=1&share=true&id=7". The trim removes the space that getJsCallBack appends,
		// and hidUrl must already carry a query string for the "&" to fit.
		final String url = getResources().getString(R.string.app_base_url)
				+ hidUrl + "&share=true&id=" + hidId.trim();
		System.out.println("showShareDialog------url-----------" + url);

		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setContentView(view);
		dialog.show();
		// One listener serves all five rows; the view id picks the SHARE_MEDIA platform, and every
		// case ends with the dialog dismissed.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.view_share_weixin:
						new ShareAction(WebViewActivity.this).
								setPlatform(SHARE_MEDIA.WEIXIN).
								setCallback(myUMShareListener).
								withTargetUrl(url).
								withTitle(title).
								withText(text).
								withMedia(umImage).
								share();
						break;
					case R.id.view_share_pengyou:
						new ShareAction(WebViewActivity.this).
								setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
								setCallback(myUMShareListener).
								withTargetUrl(url).
								withTitle(title).
								withText(text).
								withMedia(umImage).
								share();
						break;
					case R.id.view_share_weibo:
						new ShareAction(WebViewActivity.this).
								setPlatform(SHARE_MEDIA.SINA).
								setCallback(myUMShareListener).
								withTargetUrl(url).
								withTitle(title).
								withText(text).
								withMedia(umImage).
								share();
						break;
					case R.id.view_share_qq:
						new ShareAction(WebViewActivity.this).
								setPlatform(SHARE_MEDIA.QQ).
								setCallback(myUMShareListener).
								withTargetUrl(url).
								withTitle(title).
								withText(text).
								withMedia(umImage).
								share();
						break;
					case R.id.view_share_qzone:
						new ShareAction(WebViewActivity.this).
								setPlatform(SHARE_MEDIA.QZONE).
								setCallback(myUMShareListener).
								withTargetUrl(url).
								withTitle(title).
								withText(text).
								withMedia(umImage).
								share();
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		};
		RelativeLayout mViewWeixin = (RelativeLayout) view
				.findViewById(R.id.view_share_weixin);
		RelativeLayout mViewPengyou = (RelativeLayout) view
				.findViewById(R.id.view_share_pengyou);
		RelativeLayout mViewWeibo = (RelativeLayout) view
				.findViewById(R.id.view_share_weibo);
		RelativeLayout mViewqq = (RelativeLayout) view
				.findViewById(R.id.view_share_qq);
		RelativeLayout mViewqzone = (RelativeLayout) view
				.findViewById(R.id.view_share_qzone);

		mViewWeixin.setOnClickListener(listener);
		mViewPengyou.setOnClickListener(listener);
		mViewWeibo.setOnClickListener(listener);
		mViewqq.setOnClickListener(listener);
		mViewqzone.setOnClickListener(listener);

		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		// -1 is MATCH_PARENT. With the decor padding cleared and bottom gravity, the sheet spans
		// the full screen width along the bottom edge.
		params.width = -1;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_view_back:
			finish();
			break;
		// With no stored user id, tapping follow opens login and returns. onActivityResult then
		// resumes the follow under Request_Code, using the id the login screen sends back.
		case R.id.course_concern:// 关注，机构
			// 验证登录
			SharedPreferences sharedPreferences = CommonUtil
					.getSharedPreferences(context.getApplicationContext());
			String usId = sharedPreferences.getString(
					getResources().getString(R.string.sharedpre_user_id), "");
			if ("".equals(usId)) {// 未获取到userId
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, CommonValue.Request_Code);
				overridePendingTransition(R.anim.in_from_bottom,
						R.anim.out_to_former);
				return;
			} else {
				concernBtn(usId);
			}
			break;
		case R.id.course_share:// 分享
			String s = webView.getUrl() + "&share=true";
			// Reads the five hidden inputs hidName, hidImgSrc, hidDesc, hidUrl and hidId, joins
			// them with "<->" and passes the string to getJsCallBack. If any of these elements is
			// missing, reading its value throws in the script and the bridge is never called.
			webView.loadUrl("javascript:window.javaScriptInterface.getJsCallBack(" +
					"document.getElementById(\"hidName\").value+'<->'+" +
					"document.getElementById(\"hidImgSrc\").value+'<->'+" +
					"document.getElementById(\"hidDesc\").value+'<->'+" +
					"document.getElementById(\"hidUrl\").value+'<->'+" +
					"document.getElementById(\"hidId\").value)");
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	}

	/**
	 * Reloads the current page when a broadcast with the action named by the PAY_Refresh string
	 * arrives, so the page shows fresh server state.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (webView != null) {
				System.out.println("MyReceiver------reload->>>>>>>>>>");
				webView.reload();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The reservation screen must both match the request code and return
		// Result_Reservation_Code; any other result code with that request code falls through to
		// the share SDK branch.
		if (requestCode == CommonValue.Request_Reservation_Code && resultCode == CommonValue.Result_Reservation_Code) {
			// 从预约活动界面返回时做检查
			if (isLogin) {
				webView.reload();
			} else {
				isLogin = true;// 此次登录后，更新登录状态
				// 必须加载到用户id，确保已登录
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(webView.getUrl().replace("userId=", "userId="
								+ CommonUtil.getSharedPreferences(
										getApplicationContext()).getString(
										getResources().getString(
												R.string.sharedpre_user_id),
										"")));
					}
				});

			}

		} else if (requestCode == CommonValue.Request_Code) {
			// 关注跳转至登陆界面,这里在登录成功后，重新请求服务器
			if (data != null) {
				// The login screen returns the new user id under the same key used in shared
				// preferences. Null data means the user left login, and nothing happens.
				final String userId = data
						.getStringExtra(getResources().getString(
								R.string.sharedpre_user_id));
				subId = "44";
				concernBtn(userId);
			}
		} else {
			// 分享回调
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 关注
	 *
	 * @param userId
	 */
	private void concernBtn(String userId) {
		// The progress dialog blocks the screen until the request ends; both onSuccess and
		// onFailure dismiss it.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The GET request also carries userId, orgId and v=1.0 as query parameters, and orgId
		// comes from the intent extra.
		String url = getResources().getString(R.string.app_base_url)
				+ "my/MySubAction.a?doSub";

		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("userId", userId);
		myRequestParams.addQueryStringParameter("orgId", orgId);
		myRequestParams.addQueryStringParameter("v", "1.0");

		HttpUtils httpUtils = new HttpUtils();
		// 15000 ms socket read timeout.
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams,
				new MyRequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.dismiss();
						// Status 0 is accepted alongside 200. Any other status only dismisses the
						// dialog and shows no message.
						if (200 == responseInfo.statusCode
								|| responseInfo.statusCode == 0) {
							System.out
									.println("responseInfo---机构-关注->>>>"
											+ responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result.toString());
								String rep = jsonObject.getString("rep");
								// Only a "rep" value equal to the success code switches the
								// button. If the "rep" key is missing, getString throws
								// JSONException and the parse-error toast is shown.
								if (CommonValue.ResponseInfo_Success_Code.equals(rep)) {// 关注成功：图片变化，且不可点击
									course_concern
											.setImageResource(R.drawable.concerned_btn);
									course_concern.setClickable(false);
									CommonUtil.showToast(
											context.getApplicationContext(),
											"关注成功");
								} else {
									CommonUtil.showToast(
											context.getApplicationContext(),
											"数据加载失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								CommonUtil.showToast(
										context.getApplicationContext(),
										"json解析异常");
							}

						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						CommonUtil.showToast(context, "请求失败");
					}

				});
	}

	/**
	 * 网页客户端，拦截js的alert、系统的alert等
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Shows page alerts in a native dialog built on the activity context.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			builder.create().show();
			// Confirming at once lets the page's script continue while the native dialog is still
			// open. Returning true stops WebView from showing its own alert.
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Mirrors the 0 to 100 load progress; MyWebViewClient shows the bar when a page starts
			// and hides it when the page finishes.
			web_view_progress.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	}

	public class MyUMShareListener implements UMShareListener{

		@Override
		public void onResult(SHARE_MEDIA share_media) {

			Toast.makeText(WebViewActivity.this," 分享成功",Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}

	}

	/**
	 * 拦截js与本地代码
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the app's own pages load here, where javaScriptInterface is reachable; any
			// other page opens in the browser. Returning true keeps the WebView from loading
			// the link a second time.
			if (url.startsWith(getResources().getString(R.string.app_base_url))
					|| url.startsWith(getResources().getString(R.string.app_base_web_url))) {
				view.loadUrl(url);// 让网页加载
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted-----url---->>" + url);
			web_view_progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After every finished load, including reloads, the page's own title replaces the
			// title from the intent extras.
			title = view.getTitle();
			course_title.setText(title);
			web_view_progress.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {

			// One toast for each reported error. This overload also runs for failed subresources,
			// not only the main page.
			CommonUtil.showToast(context.getApplicationContext(), "加载错误");
			super.onReceivedError(view, request, error);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	// 用来交互——js与原生代码
	public class JavaScriptInterface {

		/**
		 * 前往更多,gotomore(id,typename)
		 * 
		 * @param id
		 * @param typename
		 */
		@JavascriptInterface
		public void getMore(String id, String typename) {
		}

		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public void callPhone(String telNo) {

			// A null or empty number shows a toast. Otherwise each comma-separated part becomes
			// one dialog item: "123,456" offers two entries, and the chosen one is dialled
			// straight away with ACTION_CALL.
			if (telNo == null || telNo.equals("")) {
				Toast.makeText(context, "电话为空", Toast.LENGTH_SHORT).show();
				return;
			}
			final String[] telArr = telNo.split(",");
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					WebViewActivity.this.context);
			alertDialog.setTitle("电话");
			alertDialog.setItems(telArr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					// 调用系统打电话
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + telArr[i]));
					startActivity(intent);
				}
			});

			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			alertDialog.show();
		}

		@JavascriptInterface
		public void gotoDirectPayment(String out_trade_no, String money,
				String subject) {
			// Forwards the page's order number, amount and subject to the payment screen as
			// unchanged string extras.
			Intent intent = new Intent(context, AppPayActivity.class);
			intent.putExtra("out_trade_no", out_trade_no);
			intent.putExtra("money", money);
			intent.putExtra("subject", subject);
			startActivity(intent);
		}

		/**
		 * 前往预约
		 * 
		 * @param type
		 * @param uuid
		 * @param organId
		 * @param payType
		 * @param money
		 * @param con
		 */
		@JavascriptInterface
		public void gotoReservation(String type, String uuid,
				String organId, String payType, String money, String con) {

			// A null or empty money becomes "0", so ReservationActivity always receives a value.
			final String m = (money == null || money.length() <= 0) ? "0"
					: money;
			final Intent intent = new Intent(context,
					ReservationActivity.class);
			// id is this page's own id; the organisation goes separately under orgId.
			intent.putExtra("id", id);
			intent.putExtra("uuid", uuid);
			intent.putExtra("type", type);

			intent.putExtra("money", m);
			intent.putExtra("title", con);

			// isPay is true only when payType exactly equals the online_payment string.
			intent.putExtra("isPay", getResources().getString(R.string.online_payment).equals(payType));
			
			intent.putExtra("orgId", organId);
			
			// Started for result with Request_Reservation_Code, which onActivityResult matches in
			// order to reload the page or fill in the user id.
			startActivityForResult(intent, CommonValue.Request_Reservation_Code);
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_former);
		}

		/**
		 * 前往定位
		 * 
		 * @param lng
		 * @param lat
		 */
		@JavascriptInterface
		public void goToLocation(String lng, String lat) {
		}

		@JavascriptInterface
		public void getJsCallBack(String str) {
			// split drops trailing empty strings, so the added space keeps an empty last field.
			// For example, "T<->I<->D<->U<->" gives five parts ending in " " instead of four.
			// showShareDialog trims the space off the id.
			String s = str + " ";
			if (s != null && s.length() > 0) {
				String[] strArr = s.split("<->");
				// Bridge calls arrive off the main thread, so the parts go through MyHandler, and
				// arg1 = 1 marks a share request.
				Message message = new Message();
				message.arg1 = 1;
				message.obj = strArr;
				handler.sendMessage(message);
			}
		}

		@JavascriptInterface
		public void goHref(String url) {
			Intent intent = new Intent(WebViewActivity.this.context,
					WebViewActivity.class);
			intent.putExtra("id", "");
			intent.putExtra("uuid", "");
			intent.putExtra("title", "");
			intent.putExtra("type", "");
			intent.putExtra("isOrg", false);
			intent.putExtra("isShare", true);

			// 从sharePreferences中获取userId
			String userId = CommonUtil.getSharedPreferences(
					getApplicationContext())
					.getString(
							getResources().getString(
									R.string.sharedpre_user_id), "");
			// Example: url "a.html?x=1" with user id 12 gives web base +
			// "a.html?x=1&v=1.0&clientV=1.0&userId=12". When logged out the URL ends in "userId=",
			// which the reservation branch of onActivityResult can fill in later.
			intent.putExtra("url", getResources().getString(
					R.string.app_base_web_url)
					+ url
					+ "&v=1.0&clientV=1.0&userId=" + userId);

			intent.putExtra("subId", "");
			intent.putExtra("orgId", "");

			WebViewActivity.this.startActivity(intent);

		}

		@JavascriptInterface
		public void goHrefForOrg(String url, String subId, String orgId) {
			// 关注机构
			String orgDetailUrl = getResources().getString(R.string.app_base_url)
					+ "org/OrgAction.a?toDetails&"
					+ "id="
					+ orgId
					+ "&v=1.0&clientV=1.0"
					+ "&userId="
					+ CommonUtil.getSharedPreferences(getApplicationContext())
							.getString(
									getResources().getString(
											R.string.sharedpre_user_id), "");

			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("uuid", "");
			intent.putExtra("title", "机构详细");
			intent.putExtra("type", "");
			// isOrg true makes the new screen show the follow button and skip the refresh
			// receiver. subId from the page decides whether the button starts out as followed.
			intent.putExtra("isOrg", true);
			intent.putExtra("isShare", true);
			intent.putExtra("url", orgDetailUrl);
			intent.putExtra("subId", subId);
			intent.putExtra("orgId", orgId);
			startActivity(intent);

		}

	}

	/**
	 * Bound to the main looper in init, so handleMessage runs on the UI thread even when the
	 * message comes from the JavaScript bridge.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.arg1) {
				// 显示分享dialog
				final String[] strArr = (String[]) msg.obj;

				// Needs at least five parts; fewer makes the indexing throw. The image URL is part
				// 1 with QiNiu_Img_Postfix appended.
				showShareDialog(strArr[0], strArr[1] + CommonValue.QiNiu_Img_Postfix, strArr[2],
						strArr[3], strArr[4]);
			}

		}

	}

}
