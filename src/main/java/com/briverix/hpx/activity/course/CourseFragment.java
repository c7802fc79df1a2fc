/*
 * Runs a course list screen whose content depends on course_type (Course_Free, Course_Pri or
 * Course_For), and each type pages through its own server action into its own ListView inside a
 * scroll view with pull-to-refresh. Filter popups for district, category, age and sort order write
 * shared query fields, reset paging through clearnState and post a message to the handler, which
 * closes the popup and calls getData for the current type. getData and the tab buttons fetch only
 * when that type's isRequesetCourse flag is true. A successful response clears the flag, so later
 * pages are appended instead of replacing the list. Scrolling pins the filter bar and, at the
 * bottom, asks for the next page; search screens return extra filters through onActivityResult,
 * and tapping a row opens a web detail page.
 */
package com.briverix.hpx.activity.course;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.MyView.MyScrollview;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.activity.dbManager.MenuTopManager;
import com.briverix.hpx.adapter.AgeOneParentAdapter;
import com.briverix.hpx.adapter.CourseFormalAdapter;
import com.briverix.hpx.adapter.CourseFreeAdapter;
import com.briverix.hpx.adapter.CoursePriAdapter;
import com.briverix.hpx.adapter.DistrictChildListAdapter;
import com.briverix.hpx.adapter.DistrictParentChildListAdapter;
import com.briverix.hpx.adapter.DistrictParentListAdapter;
import com.briverix.hpx.bean.CourseFormalBean;
import com.briverix.hpx.bean.CourseFreeBean;
import com.briverix.hpx.bean.CoursePriBean;
import com.briverix.hpx.bean.MenuTopListBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for button clicks, scroll positions from MyScrollview, row taps
 * on all three course lists and swipe refresh, so every callback below shares the same field
 * state.
 */
public class CourseFragment extends Fragment implements View.OnClickListener,
		MyScrollview.OnScrollListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Kept after the first inflate so onCreateView hands back the same view each time the
	 * fragment's view is recreated.
	 */
	private View contentView;
	private Context context;
	/**
	 * Each adapter is created on its list's first successful response and bound then; later
	 * responses only notify it.
	 */
	private CourseFreeAdapter courseFreeAdapter;
	private CoursePriAdapter coursePriAdapter;
	private CourseFormalAdapter courseFormalAdapter;
	/**
	 * Each list stays null until its first successful response creates it, and it is cleared only
	 * when the matching isRequesetCourse flag is true.
	 */
	private List<CourseFreeBean> dataFree;
	private List<CoursePriBean> dataPri;
	private List<CourseFormalBean> dataFormal;
	private MyScrollview course_scroll;
	private SwipeRefreshLayout course_swipe;
	private LinearLayout course_head;
	/**
	 * course_condition_layout moves between these two containers: search02 holds it inside the
	 * scrolling content, search01 holds it pinned once the header has scrolled past.
	 */
	private LinearLayout search02;
	private LinearLayout search01;
	private TextView course_mian_btn;
	private TextView course_hui_btn;
	private TextView course_ke_btn;
	private ImageView course_back;
	private TextView course_title;
	private ListView course_free_listview;
	private ListView course_pri_listview;
	private ListView course_for_listview;
	private TextView course_business;
	private TextView course_classify;
	private TextView course_age;
	private TextView course_sort;
	private LinearLayout course_condition_layout;
	private ImageView course_search;
	/**
	 * Each popup is built and wired on its first open and shown again on later opens, so its lists
	 * and listeners are created once.
	 */
	private PopupWindow mPopWin;
	/**
	 * layout and rootList are reassigned by every popup builder and so only point to the last one
	 * built; the listeners rely on their own final adapters and the per-popup list fields instead.
	 */
	private LinearLayout layout;
	private ListView rootList;
	private ListView businessChildList;

	private PopupWindow mPopWinTypes;
	private ListView childList;
	private ListView childList2;

	private PopupWindow mPopWinAge;
	private ListView ageRootList;

	private PopupWindow mPopWinFree;
	private ListView orderFreeRootList;

	/**
	 * True means the next response for that type replaces its list and that getData or a tab
	 * button should fetch; clearnState, refresh and search results set it, a parsed response
	 * clears it.
	 */
	private boolean isRequesetCourse_Free = true;
	private boolean isRequesetCourse_Formal = true;
	private boolean isRequesetCourse_Pri = true;
	private String course_type;
	private List<MenuTopListBean> businessList; // 商圈
	/**
	 * Current district popup selection: a parent from businessList and a child from that parent's
	 * sub-list; their isSelect flags are toggled as the selection moves.
	 */
	private MenuTopListBean menuTopListBean_Business_Parent;
	private MenuTopListBean menuTopListBean_Business_Child;

	private List<MenuTopListBean> typesList; // 分类
	/**
	 * The category popup has three levels: Parent is the root row, Parent_Child the middle row,
	 * Child the deepest row.
	 */
	private MenuTopListBean menuTopListBean_Types_Parent;
	private MenuTopListBean menuTopListBean_Types_Child;
	private MenuTopListBean menuTopListBean_Types_Parent_Child;

	private List<MenuTopListBean> ageList;
	/**
	 * Last age row picked; its id is compared to skip a paging reset when the same age is picked
	 * again.
	 */
	private MenuTopListBean menuTopListBean_Ages_Child;

	// 体验课程排序
	private List<MenuTopListBean> orderListFree;
	/**
	 * Last sort row picked; compared by name in its listener.
	 */
	private MenuTopListBean menuTopListBean_Order_Free_Child;

	// 优惠课程 正式课程排序
	private MenuTopListBean menuTopListBean_Order_PriFormal_Child;

	/**
	 * Each flag is also set to true before a next-page request starts, so more bottom hits while
	 * it loads send nothing; the response or a rollback then sets the real value.
	 */
	private boolean formalLastNumber = false; // 正式课程数据是否全部加载完毕
	private boolean free_LastNumber = false; // 免费课程数据是否全部加载完毕
	private boolean pri_LastNumber = false; // 优惠课程数据是否全部加载完毕

	/**
	 * Messages 1 to 4 belong to the district, category, age and sort popups. Each one closes its
	 * popup and reloads the current type through getData, which fetches only if a filter change
	 * ran clearnState first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing popup means that filter was never opened, so nothing is closed or
			// reloaded.
			switch (msg.what) {
			case 1:
				if (mPopWin != null) {
					mPopWin.dismiss();
					getData(course_type);
				}
				break;
			case 2:
				if (mPopWinTypes != null) {
					mPopWinTypes.dismiss();
					getData(course_type);
				}
				break;
			case 3:
				if (mPopWinAge != null) {
					mPopWinAge.dismiss();
					getData(course_type);
				}
				break;
			case 4:
				if (mPopWinFree != null) {
					mPopWinFree.dismiss();
					getData(course_type);
				}
				break;
			default:
				break;
			}
			;

		};
	};

	/**
	 * Discounted-course search filters, filled from the search screen's result in onActivityResult
	 * and sent with every requestPri.
	 */
	private String namePri = "";
	private String durationPri = "";
	private String cminPri = "";
	private String cmaxPri = "";
	private String priceMinPri = "";
	private String priceMaxPri = "";

	/**
	 * Formal-course search filters, filled in onActivityResult and sent with every requestFormal.
	 */
	private String nameFormal = "";
	private String durationFormal = "";
	private String cminFormal = "";
	private String cmaxFormal = "";
	private String priceMinFormal = "";
	private String priceMaxFormal = "";

	/**
	 * Free-course search filters; dayFree comes from the "date" extra and only requestFree sends
	 * it.
	 */
	private String dayFree = "";
	private String nameFree = "";
	private String durationFree = "";
	private String cminFree = "";
	private String cmaxFree = "";

	/**
	 * Category id chosen in the types popup, sent by all three requests; "" means no category
	 * filter.
	 */
	private String type = "";
	private String userId = "";

	/**
	 * The district popup sets one of these and clears the other: a child row sets district, the
	 * child list's first row sets govId to the parent id, and the root's first row clears both.
	 */
	private String district = "";
	private String govId = "";
	/**
	 * Age filter from the age popup: "" for all ages, "1" to "18" for single years, "0" for the
	 * over-18 row.
	 */
	private String age = "";
	/**
	 * Sort id from the sort popup; requestFree, requestPri and requestFormal all send this one
	 * value as "order".
	 */
	private String orderFree = "";
	private String orderPriAndFormal = "";

	/**
	 * Read from the shared preference keys geoLat and geoLng in onActivityCreated and sent with
	 * every list request.
	 */
	private String lng = "";
	private String lat = "";

	/**
	 * Page numbers are 1-based and kept per type; the bottom of the scroll raises them, a failure
	 * or rejected reply lowers them again, and filter changes reset them to 1.
	 */
	private int pageNoFormal = 1;
	private int pageNoFree = 1;
	private int pageNoPri = 1;

	/**
	 * Rows asked for per page, sent with every list request.
	 */
	private int pageSize = 10;

	/**
	 * Set by the thread started in onResume; until then it is 0, so onScroll treats any position
	 * as past the header.
	 */
	private int searchLayoutTop; // 搜索布局与顶部的距离

	/**
	 * When false, a filter button scrolls to searchLayoutTop before its popup opens.
	 */
	private boolean conditionLayoutState = false; // 搜索布局状态 true--悬浮 false--悬浮以外

	/**
	 * init runs first because it finds the views and sets context, which the preference read and
	 * getData need. The first load happens only while course_type is unset, so a later call on the
	 * same instance does not reload.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		init();
		SharedPreferences sharedPreferences = CommonUtil
				.getSharedPreferences(context);
		lat = sharedPreferences.getString("geoLat", "");
		lng = sharedPreferences.getString("geoLng", "");
		// The starting type comes from the "tab_type" argument; getData falls back to Course_Free
		// for any value it does not know.
		if (course_type == null || "".equals(course_type)) {
			course_type = getArguments().getString("tab_type");
			getData(course_type);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only once keeps the same view tree, and the state held in its lists, for the
		// fragment's whole life.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_course, container,
					false);
		}
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	/**
	 * Restarts paging for all three types and marks each for a full reload. The lastNumber flags
	 * are left alone; the next response sets them.
	 */
	private void clearnState(){
		pageNoFormal = 1;
		pageNoFree = 1;
		pageNoPri = 1;
		isRequesetCourse_Free = true;
		isRequesetCourse_Formal = true;
		isRequesetCourse_Pri = true;
	}

	/**
	 * Every view is looked up through the host activity's hierarchy, so it must run after the
	 * fragment view is attached, as onActivityCreated ensures.
	 */
	private void init() {
		this.context = getContext();
		course_search = (ImageView) getActivity().findViewById(
				R.id.course_search);
		course_search.setOnClickListener(this);
		// The stored user id is read once here and used only in the detail page URLs built in
		// onItemClick.
		userId = CommonUtil
				.getSharedPreferences(context)
				.getString(
						getResources().getString(
								R.string.sharedpre_user_id), "");
		course_title = (TextView) getActivity()
				.findViewById(R.id.course_title);
		course_mian_btn = (TextView) getActivity().findViewById(
				R.id.course_mian_btn);
		course_mian_btn.setOnClickListener(this);
		course_free_listview = (ListView) getActivity().findViewById(
				R.id.course_free_listview);
		course_free_listview.setOnItemClickListener(this);
		course_hui_btn = (TextView) getActivity().findViewById(
				R.id.course_hui_btn);
		course_hui_btn.setOnClickListener(this);

		course_pri_listview = (ListView) getActivity().findViewById(
				R.id.course_pri_listview);
		course_pri_listview.setOnItemClickListener(this);
		course_ke_btn = (TextView) getActivity().findViewById(
				R.id.course_ke_btn);
		course_ke_btn.setOnClickListener(this);

		course_for_listview = (ListView) getActivity().findViewById(
				R.id.course_for_listview);
		course_for_listview.setOnItemClickListener(this);

		course_condition_layout = (LinearLayout) getActivity().findViewById(
				R.id.course_condition_layout);
		course_back = (ImageView) getActivity().findViewById(R.id.course_back);
		course_back.setOnClickListener(this);

		course_business = (TextView) getActivity().findViewById(
				R.id.course_business);
		course_business.setOnClickListener(this);
		course_classify = (TextView) getActivity().findViewById(
				R.id.course_classify);
		course_classify.setOnClickListener(this);
		course_age = (TextView) getActivity().findViewById(R.id.course_age);
		course_age.setOnClickListener(this);
		course_sort = (TextView) getActivity().findViewById(R.id.course_sort);
		course_sort.setOnClickListener(this);
		search02 = (LinearLayout) getActivity().findViewById(R.id.search02);
		search01 = (LinearLayout) getActivity().findViewById(R.id.search01);
		course_head = (LinearLayout) getActivity().findViewById(
				R.id.course_head);

		course_scroll = (MyScrollview) getActivity().findViewById(
				R.id.course_scroll);
		// Scroll positions drive both the pinned filter bar and next-page loading in onScroll.
		course_scroll.setOnScrollListener(this);

		course_swipe = (SwipeRefreshLayout) getActivity().findViewById(
				R.id.course_swipe);
		course_swipe.setOnRefreshListener(this);
		// The four colors are cycled by the refresh spinner.
		course_swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_purple, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	/**
	 * Routes back, search, the three type buttons and the four filter buttons; the filter buttons
	 * share one pattern of positioning the bar and opening their popup.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_back:
			getActivity().finish();
			break;

		// The search screen opened depends on the current type, and its request code is not read
		// back later: onActivityResult uses course_type instead.
		case R.id.course_search:
			switch (course_type) {
			case CommonValue.Course_For:
				Intent searchFormal = new Intent(context,
						FormalCourseSearchActivity.class);
				startActivityForResult(searchFormal, CommonValue.Result_Formal_Course_Search_Code);
				break;
			case CommonValue.Course_Pri:
				Intent searchPri = new Intent(context,
						PriCourseSearchActivity.class);
				startActivityForResult(searchPri, CommonValue.Result_Pri_Course_Search_Code);
				break;
			case CommonValue.Course_Free:
				Intent searchFree = new Intent(context,
						FreeCourseSearchActivity.class);
				startActivityForResult(searchFree, CommonValue.Result_Free_Course_Search_Code);
				break;
			default:
				break;
			}
			break;
		case R.id.course_mian_btn: // 免费体验
			// Unlike getData, the type buttons reset all three backgrounds so only the chosen one
			// shows as selected.
			course_mian_btn.setBackgroundResource(R.drawable.mian_btn_selected);
			course_hui_btn.setBackgroundResource(R.drawable.hui_btn);
			course_ke_btn.setBackgroundResource(R.drawable.ke_btn);

			course_free_listview.setVisibility(View.VISIBLE);
			course_pri_listview.setVisibility(View.GONE);
			course_for_listview.setVisibility(View.GONE);
			course_type = CommonValue.Course_Free;
			course_title.setText("免费体验");
			// A type already loaded keeps its list and page when switched back to; only an
			// unloaded or reset type fetches.
			if (isRequesetCourse_Free) {
				requestFree();
			}
			break;
		case R.id.course_hui_btn: // 优惠课程
			course_mian_btn.setBackgroundResource(R.drawable.mian_btn);
			course_hui_btn
					.setBackgroundResource(R.drawable.hui_btn_selected);
			course_ke_btn.setBackgroundResource(R.drawable.ke_btn);

			course_free_listview.setVisibility(View.GONE);
			course_pri_listview.setVisibility(View.VISIBLE);
			course_for_listview.setVisibility(View.GONE);
			course_type = CommonValue.Course_Pri;
			course_title.setText("优惠课程");
			if (isRequesetCourse_Pri) {
				requestPri();
			}
			;
			break;
		case R.id.course_ke_btn: // 正式课程
			course_mian_btn.setBackgroundResource(R.drawable.mian_btn);
			course_hui_btn.setBackgroundResource(R.drawable.hui_btn);
			course_ke_btn.setBackgroundResource(R.drawable.ke_btn_selected);

			course_free_listview.setVisibility(View.GONE);
			course_pri_listview.setVisibility(View.GONE);
			course_for_listview.setVisibility(View.VISIBLE);
			course_type = CommonValue.Course_For;
			course_title.setText("正式课程");
			if (isRequesetCourse_Formal) {
				requestFormal();
			}
			break;

		case R.id.course_business: // 商圈
			// The scroll position puts the bar at the top before the popup drops down; once the
			// bar is pinned no scroll is needed.
			if (!conditionLayoutState)
				course_scroll.scrollTo(0, searchLayoutTop); // 第一次定位到条件搜索位置
			// The bar's size sets the popup size: same width, five times its height, for example a
			// 90 px bar gives a 450 px popup.
			showPopupWindowOfBusiness(course_condition_layout.getWidth(),
					course_condition_layout.getHeight());
			break;
		case R.id.course_classify: // 分类
			if (!conditionLayoutState)
				course_scroll.scrollTo(0, searchLayoutTop);
			showPopupWindowOfTypes(course_condition_layout.getWidth(),
					course_condition_layout.getHeight());
			break;
		case R.id.course_age: // 年龄
			if (!conditionLayoutState)
				course_scroll.scrollTo(0, searchLayoutTop);
			showPopupWindowOfAge(course_condition_layout.getWidth(),
					course_condition_layout.getHeight());
			break;
		case R.id.course_sort: // 排序
			if (!conditionLayoutState)
				course_scroll.scrollTo(0, searchLayoutTop);
			showPopupWindowOfFree(course_condition_layout.getWidth(),
					course_condition_layout.getHeight());
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the list and title for the given type and fetches only when that type's
	 * isRequesetCourse flag is true; the handler, onRefresh and onActivityCreated all call it.
	 */
	private void getData(String type) {
		switch (type) {
		case CommonValue.Course_Free: // 免费体验
			// Only the chosen button gets its selected background here; the others keep whatever
			// they had.
			course_mian_btn.setBackgroundResource(R.drawable.mian_btn_selected);
			course_free_listview.setVisibility(View.VISIBLE);
			course_pri_listview.setVisibility(View.GONE);
			course_for_listview.setVisibility(View.GONE);
			course_title.setText("免费体验");
			if (isRequesetCourse_Free) {
				requestFree();
			}
			;
			break;
		case CommonValue.Course_Pri: // 优惠课程
			course_hui_btn.setBackgroundResource(R.drawable.hui_btn_selected);

			course_free_listview.setVisibility(View.GONE);
			course_pri_listview.setVisibility(View.VISIBLE);
			course_for_listview.setVisibility(View.GONE);
			course_title.setText("优惠课程");
			if (isRequesetCourse_Pri) {
				requestPri();
			}
			;
			break;
		case CommonValue.Course_For: // 正式课程
			course_ke_btn.setBackgroundResource(R.drawable.ke_btn_selected);
			course_free_listview.setVisibility(View.GONE);
			course_pri_listview.setVisibility(View.GONE);
			course_for_listview.setVisibility(View.VISIBLE);
			course_title.setText("正式课程");
			if (isRequesetCourse_Formal) {
				requestFormal();
			}
			break;

		// An unknown or empty type falls back to the free type and fetches at once. The flag is
		// cleared before the request, so the response appends to dataFree instead of clearing it.
		default:
			course_mian_btn.setBackgroundResource(R.drawable.mian_btn_selected);
			course_title.setText("免费体验");
			course_type = CommonValue.Course_Free;
			isRequesetCourse_Free = false;
			requestFree();
			break;
		}
	}

	/**
	 * 联网请求免费课程数据
	 */
	private void requestFree() {
		// A blocking dialog covers the screen until the request ends; only a tap outside cannot
		// dismiss it, and both callbacks close it.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The base URL comes from the string resources; each type has its own action path.
		String url = getResources().getString(R.string.app_base_url)
				+ "course/TryAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("district", "" + district);
		myRequestParams.addQueryStringParameter("govId", "" + govId);
		myRequestParams.addQueryStringParameter("age", "" + age);
		myRequestParams.addQueryStringParameter("lat", "" + lat);
		myRequestParams.addQueryStringParameter("lng", "" + lng);
		myRequestParams.addQueryStringParameter("order", orderFree);
		myRequestParams.addQueryStringParameter("pageNo", "" + pageNoFree);
		myRequestParams.addQueryStringParameter("pageSize", "" + pageSize);
		// type starts as "" and every writer in this class assigns a menu id to it.
		myRequestParams.addQueryStringParameter("type", type.toString());
		myRequestParams.addQueryStringParameter("day", dayFree);
		myRequestParams.addQueryStringParameter("name", nameFree);
		myRequestParams.addQueryStringParameter("duration", durationFree);
		myRequestParams.addQueryStringParameter("cmax", cmaxFree);
		myRequestParams.addQueryStringParameter("cmin", cminFree);
		// The current time in milliseconds makes each request's query string differ from the last.
		myRequestParams.addQueryStringParameter("time", ""
				+ System.currentTimeMillis());
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		// The socket read timeout is 15000 ms; a timeout comes back through onFailure.
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams,
				new MyRequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.dismiss();
						// A status of 0 is accepted along with 200; any other status skips
						// parsing, and this callback then shows no message.
						if (200 == responseInfo.statusCode
								|| 0 == responseInfo.statusCode) {
							System.out.println("responseInfo----->>>>"
									+ responseInfo.result);
							// The list is created here, on the first success, before the adapter
							// that shows it exists.
							if (dataFree == null) {
								dataFree = new ArrayList<>();
							}
							try {
								JSONObject jsonObject = null;

								jsonObject = new JSONObject(
										(String) responseInfo.result);
								// rep "1" marks a usable response, and only then is lastNumber
								// read. Any other value shows a toast and leaves the list
								// untouched; a next page is taken back.
								if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
									free_LastNumber = jsonObject
											.getBoolean("lastNumber");
								} else {
									if (pageNoFree > 1) { pageNoFree--; free_LastNumber = false; }
									Toast.makeText(context, "数据加载异常",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Only a first page or reset request replaces the list; a next
								// page, for which the flag is already false, is appended.
								if (isRequesetCourse_Free) {
									dataFree.clear();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");

								// Every row must hold every key read below; a missing key throws
								// and ends the loop in the catch, leaving rows added so far in the
								// list.
								int count = jsonArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									CourseFreeBean courseFreeBean = new CourseFreeBean();
									courseFreeBean.setAgeDurationStr(jsonObject2
											.getString("ageDurationStr"));
									courseFreeBean.setDistance(jsonObject2
											.getString("distance"));
									courseFreeBean.setId(jsonObject2
											.getString("id"));
									courseFreeBean.setImage(jsonObject2
											.getString("image"));
									courseFreeBean.setName(jsonObject2
											.getString("name"));
									courseFreeBean.setOrgId(jsonObject2
											.getString("orgId"));
									courseFreeBean.setOrgName(jsonObject2
											.getString("orgName"));
									// The count is stored with a fixed text prefix, so the bean
									// holds display text, not a number.
									courseFreeBean.setSurplus("剩余 "
											+ jsonObject2.getString("surplus"));
									courseFreeBean.setType(jsonObject2
											.getString("type"));
									courseFreeBean.setUuid(jsonObject2
											.getString("uuid"));
									dataFree.add(courseFreeBean);
								}
								// Cleared only after a full parse, so later scroll pages append
								// and getData does not reload this type.
								isRequesetCourse_Free = false;
								// The adapter is built and bound on the first success only; later
								// responses just notify it.
								if (courseFreeAdapter != null) {
									courseFreeAdapter.notifyDataSetChanged();

								} else {
									courseFreeAdapter = new CourseFreeAdapter(
											context, dataFree);
									course_free_listview
											.setAdapter(courseFreeAdapter);
								}
							} catch (Exception e) {
								// On a parse failure the flag stays true, so the next request for
								// this type clears the list first; the page number is not rolled
								// back here.
								e.printStackTrace();
								if (courseFreeAdapter != null)
									courseFreeAdapter.notifyDataSetChanged();
								Toast.makeText(context, "数据解析异常",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						// A failed next page is taken back: for example page 3 fails, pageNoFree
						// returns to 2 and the flag to false, so the next bottom hit asks for page
						// 3 again.
						if (pageNoFree > 1) { pageNoFree--; free_LastNumber = false; }
						Toast.makeText(context, "请求错误", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * 联网请求优惠课程数据
	 */
	private void requestPri() {
		// Same flow as requestFree but with no progress dialog and with the price range filters
		// added.
		String url = getResources().getString(R.string.app_base_url)
				+ "course/PrivilegeAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("district", "" + district);
		myRequestParams.addQueryStringParameter("govId", "" + govId);
		myRequestParams.addQueryStringParameter("age", "" + age);
		myRequestParams.addQueryStringParameter("lat", "" + lat);
		myRequestParams.addQueryStringParameter("lng", "" + lng);
		// The sort sent is orderFree, the one value written by the sort popup.
		myRequestParams.addQueryStringParameter("order", orderFree);
		myRequestParams.addQueryStringParameter("pageNo", "" + pageNoPri);
		myRequestParams.addQueryStringParameter("pageSize", "" + pageSize);
		myRequestParams.addQueryStringParameter("type", "" + type);
		myRequestParams.addQueryStringParameter("name", namePri);
		myRequestParams
				.addQueryStringParameter("duration", durationPri);
		myRequestParams.addQueryStringParameter("cmin", cminPri);
		myRequestParams.addQueryStringParameter("cmax", cmaxPri);
		myRequestParams.addQueryStringParameter("priceMin", priceMinPri);
		myRequestParams.addQueryStringParameter("priceMax", priceMaxPri);
		myRequestParams.addQueryStringParameter("time", ""
				+ System.currentTimeMillis());
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams,
				new MyRequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						super.onSuccess(responseInfo);
						// Any status other than 200 or 0 is passed over without a message.
						if (200 == responseInfo.statusCode
								|| 0 == responseInfo.statusCode) {
							if (dataPri == null) {
								dataPri = new ArrayList<CoursePriBean>();
							}
							try {
								JSONObject jsonObject = null;

								jsonObject = new JSONObject(
										(String) responseInfo.result);
								// Only a reply whose rep matches the success code updates
								// pri_LastNumber; other replies roll back a next page and keep the
								// list as it was.
								if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
									pri_LastNumber = jsonObject
											.getBoolean("lastNumber");
								} else {
									if (pageNoPri > 1) { pageNoPri--; pri_LastNumber = false; }
									Toast.makeText(context, "数据加载异常",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// A first or reset page replaces the list; later pages append.
								if (isRequesetCourse_Pri) {
									dataPri.clear();
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");

								int count = jsonArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									CoursePriBean coursePriBean = new CoursePriBean();
									coursePriBean.setId(jsonObject2
											.getString("id"));
									coursePriBean.setImage(jsonObject2
											.getString("image"));
									coursePriBean.setName(jsonObject2
											.getString("name"));
									coursePriBean.setOrgName(jsonObject2
											.getString("orgName"));
									coursePriBean.setPrice(jsonObject2
											.getString("price"));
									coursePriBean.setOrdered(jsonObject2
											.getString("ordered"));
									coursePriBean.setType(jsonObject2
											.getString("type"));
									coursePriBean.setUuid(jsonObject2
											.getString("uuid"));
									coursePriBean.setOldPrice(jsonObject2
											.getString("oldPrice"));
									coursePriBean.setOrgId(jsonObject2
											.getString("orgId"));
									dataPri.add(coursePriBean);
								}
								// The first success binds a new adapter; later ones signal the old
								// one to rebuild and then to refresh.
								if (coursePriAdapter == null) {
									coursePriAdapter = new CoursePriAdapter(
											context, dataPri);
									course_pri_listview
											.setAdapter(coursePriAdapter);
								} else {
									coursePriAdapter
											.notifyDataSetInvalidated();
									coursePriAdapter.notifyDataSetChanged();
								}
								// Cleared after the list and adapter are updated, so a parse
								// failure above leaves it true and the next request replaces the
								// list.
								isRequesetCourse_Pri = false;
							} catch (Exception e) {
								// The toast shows the exception message after a fixed text prefix.
								e.printStackTrace();
								if (coursePriAdapter != null)
									coursePriAdapter.notifyDataSetChanged();
								Toast.makeText(context,
										"数据解析异常-->>>" + e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						// Same rollback as the other failure handlers: a page above 1 is lowered
						// and the flag freed so the page can be asked for again.
						if (pageNoPri > 1) { pageNoPri--; pri_LastNumber = false; }
						Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * 联网请求正式课程数据
	 */
	private void requestFormal() {
		// Shows a blocking dialog like requestFree; every path in both callbacks closes it.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String url = getResources().getString(R.string.app_base_url)
				+ "course/FormalAction.a";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		myRequestParams.addQueryStringParameter("district", "" + district);
		myRequestParams.addQueryStringParameter("govId", "" + govId);
		myRequestParams.addQueryStringParameter("age", "" + age);
		myRequestParams.addQueryStringParameter("lat", "" + lat);
		myRequestParams.addQueryStringParameter("lng", "" + lng);
		// Sends orderFree as the sort, as the other two requests do.
		myRequestParams.addQueryStringParameter("order", orderFree);
		myRequestParams.addQueryStringParameter("pageNo", "" + pageNoFormal);
		myRequestParams.addQueryStringParameter("pageSize", "" + pageSize);
		myRequestParams.addQueryStringParameter("type", "" + type);
		myRequestParams.addQueryStringParameter("name", nameFormal);
		myRequestParams.addQueryStringParameter("duration",
				durationFormal);
		myRequestParams.addQueryStringParameter("cmin", cminFormal);
		myRequestParams.addQueryStringParameter("cmax", cmaxFormal);
		myRequestParams.addQueryStringParameter("priceMin", priceMinFormal);
		myRequestParams.addQueryStringParameter("priceMax", priceMaxFormal);
		myRequestParams.addQueryStringParameter("time", ""
				+ System.currentTimeMillis());
		myRequestParams.addQueryStringParameter("v", "1.0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(15000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams,
				new MyRequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						super.onSuccess(responseInfo);
						progressDialog.dismiss();
						if (200 == responseInfo.statusCode
								|| 0 == responseInfo.statusCode) {
							System.out.println("responseInfo---正式课-->>>>"
									+ responseInfo.result);
							if (dataFormal == null) {
								dataFormal = new ArrayList<CourseFormalBean>();
							}
							try {
								// The result is turned into text with toString before parsing.
								JSONObject jsonObject = new JSONObject(
										responseInfo.result.toString());
								// formalLastNumber is updated only on rep "1". A rejected next
								// page is taken back, so the next scroll asks for it again.
								if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
									formalLastNumber = jsonObject
											.getBoolean("lastNumber");
								} else {
									if (pageNoFormal > 1) { pageNoFormal--; formalLastNumber = false; }
									CommonUtil.showToast(context, "请求异常");
									return;
								}
								// Cleared on the first or a reset page only, so scroll pages are
								// appended.
								if (isRequesetCourse_Formal) {
									dataFormal.clear();
								}

								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								int count = jsonArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									CourseFormalBean courseFormalBean = new CourseFormalBean();
									courseFormalBean.setAgeDurationStr(jsonObject2
											.getString("ageDurationStr"));
									courseFormalBean.setDistance(jsonObject2
											.getString("distance"));
									courseFormalBean.setId(jsonObject2
											.getString("id"));
									courseFormalBean.setImage(jsonObject2
											.getString("image"));
									courseFormalBean.setName(jsonObject2
											.getString("name"));
									courseFormalBean.setOrgId(jsonObject2
											.getString("orgId"));
									courseFormalBean.setOrgName(jsonObject2
											.getString("orgName"));
									courseFormalBean.setOrgId(jsonObject2
											.getString("orgId"));
									courseFormalBean.setPrice(jsonObject2
											.getString("price"));
									courseFormalBean.setType(jsonObject2
											.getString("type"));
									courseFormalBean.setUuid(jsonObject2
											.getString("uuid"));
									dataFormal.add(courseFormalBean);
								}

								// An existing adapter is told to rebuild and refresh; otherwise
								// one is created and bound.
								if (courseFormalAdapter != null) {
									courseFormalAdapter
											.notifyDataSetInvalidated();
									courseFormalAdapter.notifyDataSetChanged();
								} else {
									courseFormalAdapter = new CourseFormalAdapter(
											context, dataFormal);
									course_for_listview
											.setAdapter(courseFormalAdapter);
								}
								// Marks the formal list as loaded, so switching back to this type
								// does not fetch again.
								isRequesetCourse_Formal = false;
							} catch (Exception e) {
								// The list keeps any rows added before the failure, and the
								// still-true flag makes the next request clear them.
								e.printStackTrace();
								if (courseFormalAdapter != null)
									courseFormalAdapter.notifyDataSetChanged();
								CommonUtil.showToast(context, "json解析异常");
							}
						} else {
							// Unlike the other two types, a bad status here also rolls back the
							// page number and frees the flag.
							if (pageNoFormal > 1) { pageNoFormal--; formalLastNumber = false; }
							CommonUtil.showToast(context, "加载失败");
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						progressDialog.dismiss();
						// The page number falls only above page 1, so a failed first page stays at
						// 1.
						if (pageNoFormal > 1) { pageNoFormal--; formalLastNumber = false; }
						CommonUtil.showToast(context, "请求失败");
					}
				});

	}

	/**
	 * 商圈菜单
	 * 
	 * @param width
	 * @param height
	 */
	private void showPopupWindowOfBusiness(int width, int height) {
		// Built once: the root list is loaded, the popup made and shown, and both list listeners
		// attached; later calls only show it again.
		if (mPopWin == null) {
			// Root districts are queried with the parent id "0" and a "全部" row is placed first, so
			// every real district sits at position 1 or later.
			if (businessList == null || businessList.size() == 0) {
				businessList = MenuTopManager.getMenuTopManager(
						context.getApplicationContext()).queryDistrict("0");
				MenuTopListBean childitemList = new MenuTopListBean();
				childitemList.setName("全部");
				businessList.add(0, childitemList);
			}
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popup_category, null);
			rootList = (ListView) layout.findViewById(R.id.rootcategory);
			final DistrictParentListAdapter rootAdapter = new DistrictParentListAdapter(
					context, businessList);
			rootList.setAdapter(rootAdapter);
			businessChildList = (ListView) layout
					.findViewById(R.id.childcategory);

			// The third PopupWindow argument makes it focusable, and the empty background drawable
			// together with outside touch lets a tap outside close it.
			mPopWin = new PopupWindow(layout, width, height * 5, true);
			mPopWin.setOutsideTouchable(true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.showAsDropDown(course_condition_layout, 5, 1);
			// Picking a real district loads and shows its children without changing the filter;
			// picking the first row clears the district filter and reloads.
			rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the "全部" row added above; any other position is a real
					// district.
					if (position != 0) {
						if (menuTopListBean_Business_Parent != null) {
							menuTopListBean_Business_Parent.setIsSelect(false);
						}
						menuTopListBean_Business_Parent = businessList
								.get(position);
						menuTopListBean_Business_Parent.setIsSelect(true);
						List<MenuTopListBean> childitemList = menuTopListBean_Business_Parent
								.getMenuTopBeanList();
						// Children are loaded the first time a parent is picked and kept on the
						// parent bean, so later picks reuse them.
						if (childitemList == null || childitemList.size() == 0) {
							MenuTopListBean menuTopListBean = new MenuTopListBean();
							menuTopListBean.setName("全部");
							// The added "全部" child takes the parent's id plus "_", for example
							// "12_" for parent "12", so it differs from the parent's own id.
							menuTopListBean
									.setId(menuTopListBean_Business_Parent.getId()
											+ "_");
							List<MenuTopListBean> menuTopListBean2 = MenuTopManager
									.getMenuTopManager(
											context.getApplicationContext())
									.queryDistrict(
											menuTopListBean_Business_Parent
													.getId());
							menuTopListBean2.add(0, menuTopListBean);
							menuTopListBean_Business_Parent
									.setMenuTopBeanList(menuTopListBean2);
						}
						businessChildList.setVisibility(View.VISIBLE);
						businessChildList.setAdapter(new DistrictChildListAdapter(
								context,
								menuTopListBean_Business_Parent
										.getMenuTopBeanList()));
					} else {
						// A reset happens only when switching away from another parent; picking
						// the first row again keeps paging as is but still reloads through the
						// handler.
						if (menuTopListBean_Business_Parent != null) {
							if (!menuTopListBean_Business_Parent.getName()
									.equals(businessList.get(position)
											.getName())) {
								menuTopListBean_Business_Parent.setIsSelect(false);
								if (menuTopListBean_Business_Child != null) {
									menuTopListBean_Business_Child
											.setIsSelect(false);
								}
								clearnState();
							}
						}
						menuTopListBean_Business_Parent = businessList
								.get(position);
						menuTopListBean_Business_Parent.setIsSelect(true);
						// The child selection is dropped and the child list hidden, because no
						// district is active any more.
						menuTopListBean_Business_Child = null;
						businessChildList.setVisibility(View.INVISIBLE);
						if (mPopWin != null) {
							mPopWin.dismiss();
						}
						// Clearing both ids removes the district filter from every request.
						district = "";
						govId = "";
						course_business.setText("商圈");
						// Message 1 closes the popup and calls getData, which fetches only if
						// clearnState ran above.
						hander.sendEmptyMessage(1);
					}
					// The root adapter is refreshed so changed isSelect flags show.
					rootAdapter.notifyDataSetChanged();
				}
			});
			businessChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows are read from the adapter bound to this list, which holds the children
					// of the current parent.
					MenuTopListBean menuTopListBean = (MenuTopListBean) parent
							.getAdapter().getItem(position);
					// A real child sets district to its id and clears govId; this happens only
					// when it differs from the last child, so picking the same child again does
					// nothing.
					if (position != 0) {
						if (menuTopListBean_Business_Child != null) {
							if (!menuTopListBean.getId().equals(
									menuTopListBean_Business_Child.getId())) {
								menuTopListBean_Business_Child
										.setIsSelect(false);
								clearnState();
								menuTopListBean_Business_Child = menuTopListBean;
								menuTopListBean.setIsSelect(true);
								district = menuTopListBean.getId();
								govId = "";
								course_business.setText(menuTopListBean
										.getName());
								hander.sendEmptyMessage(1);
							}
						} else {
							// The first child pick ever always resets paging and reloads.
							clearnState();
							menuTopListBean_Business_Child = menuTopListBean;
							menuTopListBean.setIsSelect(true);
							district = menuTopListBean.getId();
							govId = "";
							course_business.setText(menuTopListBean.getName());
							hander.sendEmptyMessage(1);
						}
					} else {
						// The child list's first row filters by the whole parent: govId takes the
						// parent id and district is cleared, and the label shows the parent name.
						course_business.setText(menuTopListBean_Business_Parent
								.getName());
						govId = menuTopListBean_Business_Parent.getId();
						district = "";
						// Paging is reset and a reload posted only when this row is not the child
						// already selected.
						if (menuTopListBean_Business_Child != null) {
							if (menuTopListBean.getId() != menuTopListBean_Business_Child
									.getId()) {
								menuTopListBean_Business_Child.setIsSelect(false);
								clearnState();
								menuTopListBean.setIsSelect(true);
								menuTopListBean_Business_Child = menuTopListBean;
								hander.sendEmptyMessage(1);
							}
						} else {
							clearnState();
							menuTopListBean.setIsSelect(true);
							menuTopListBean_Business_Child = menuTopListBean;
							hander.sendEmptyMessage(1);
						}

					}

				}
			});
		} else {
			// A reopened popup keeps its last selections and child list as they were.
			mPopWin.setOutsideTouchable(true);
			mPopWin.setTouchable(true);
			mPopWin.showAsDropDown(course_condition_layout, 5, 1);
		}
	}

	/**
	 * 课程分类菜单
	 * 
	 * @param width
	 * @param height
	 */
	private void showPopupWindowOfTypes(int width, int height) {
		// The category popup is built once; its root rows come from queryCourseTypes("0") with a
		// "全部" row with id "" placed first.
		if (mPopWinTypes == null) {
			typesList = MenuTopManager.getMenuTopManager(
					context.getApplicationContext()).queryCourseTypes("0");
			MenuTopListBean childitemList = new MenuTopListBean();
			childitemList.setName("全部");
			childitemList.setId("");
			typesList.add(0, childitemList);
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popup_course_types, null);
			rootList = (ListView) layout.findViewById(R.id.rootcategory);
			final DistrictParentListAdapter rootAdapter = new DistrictParentListAdapter(
					context, typesList);
			rootList.setAdapter(rootAdapter);
			childList = (ListView) layout.findViewById(R.id.childcategory1);
			childList2 = (ListView) layout.findViewById(R.id.childcategory2);

			// Same sizing as the district popup: bar width and five times the bar height, dropped
			// below the bar.
			mPopWinTypes = new PopupWindow(layout, width, height * 5, true);
			mPopWinTypes.setTouchable(true);
			mPopWinTypes.setBackgroundDrawable(new BitmapDrawable());
			mPopWinTypes.showAsDropDown(course_condition_layout, 5, 1);
			// A real root row only opens its middle level; the first row clears the category
			// filter.
			rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 首先判断是否是全部类别
					if (position != 0) {
						if (menuTopListBean_Types_Parent != null) {
							menuTopListBean_Types_Parent.setIsSelect(false);
							if (!menuTopListBean_Types_Parent.getId().equals(
									typesList.get(position).getId())) { //如果不等，则子分类需要隐藏
								childList2.setVisibility(View.INVISIBLE);
							}
						}
						menuTopListBean_Types_Parent = typesList
								.get(position);
						menuTopListBean_Types_Parent.setIsSelect(true);
						List<MenuTopListBean> childitemList = menuTopListBean_Types_Parent
								.getMenuTopBeanList();
						// Middle rows are loaded once per root and kept on the root bean, with a
						// leading "全部" row whose id is the root id plus "_".
						if (childitemList == null || childitemList.size() == 0) {
							MenuTopListBean menuTopListBean = new MenuTopListBean();
							menuTopListBean.setName("全部");
							menuTopListBean
									.setId(menuTopListBean_Types_Parent.getId()
											+ "_");
							List<MenuTopListBean> menuTopListBean2 = MenuTopManager
									.getMenuTopManager(
											context.getApplicationContext())
									.queryCourseTypes(
											menuTopListBean_Types_Parent.getId());
							menuTopListBean2.add(0, menuTopListBean);
							menuTopListBean_Types_Parent
									.setMenuTopBeanList(menuTopListBean2);
						}
						// The middle list is shown for the picked root; the deepest list stays as
						// it was unless the root changed above.
						childList.setVisibility(View.VISIBLE);
						childList.setAdapter(new DistrictParentChildListAdapter(
								context,
								menuTopListBean_Types_Parent
										.getMenuTopBeanList()));
					} else { //全部
						// Switching from another root to the first row resets paging and clears
						// the flags on all remembered levels before they are dropped.
						if (menuTopListBean_Types_Parent != null) {
							if (!menuTopListBean_Types_Parent.getName()
									.equals(typesList.get(position).getName())) { 
								clearnState();
								menuTopListBean_Types_Parent.setIsSelect(false);
								if (menuTopListBean_Types_Parent_Child != null) {
									menuTopListBean_Types_Parent_Child
											.setIsSelect(false);
								}
								if (menuTopListBean_Types_Child != null) {
									menuTopListBean_Types_Child
											.setIsSelect(false);
								}
							}
						}
						menuTopListBean_Types_Parent = typesList
								.get(position);
						menuTopListBean_Types_Parent.setIsSelect(true);
						// All lower selections are forgotten and both lower lists hidden, so the
						// next root pick starts clean.
						menuTopListBean_Types_Parent_Child = null;
						menuTopListBean_Types_Child = null;
						childList.setVisibility(View.INVISIBLE);
						childList2.setVisibility(View.INVISIBLE);
						// An empty type sends no category filter, and message 2 closes the popup
						// and reloads.
						type = "";
						course_classify.setText("分类");
						hander.sendEmptyMessage(2);
					}
					rootAdapter.notifyDataSetInvalidated();
				}
			});
			// A real middle row opens the deepest level; the middle list's first row filters by
			// the root category.
			childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MenuTopListBean menuTopListBean = (MenuTopListBean) parent
							.getAdapter().getItem(position);
					// Picking a real middle row only changes the selection and shows its children;
					// type is set only from the deepest list.
					if (position != 0) {
						if (menuTopListBean_Types_Parent_Child != null) {
							menuTopListBean_Types_Parent_Child
									.setIsSelect(false);
						}
						menuTopListBean_Types_Parent_Child = menuTopListBean;
						menuTopListBean_Types_Parent_Child.setIsSelect(true);
						List<MenuTopListBean> childitemList = menuTopListBean_Types_Parent_Child
								.getMenuTopBeanList();
						// Deepest rows are loaded once per middle row and kept on it, with a
						// leading "全部" row whose id is the middle id plus "_".
						if (childitemList == null || childitemList.size() == 0) {
							MenuTopListBean menuTopListBean2 = new MenuTopListBean();
							menuTopListBean2.setName("全部");
							menuTopListBean2
									.setId(menuTopListBean_Types_Parent_Child
											.getId() + "_");
							List<MenuTopListBean> menuTopListBean3 = MenuTopManager
									.getMenuTopManager(
											context.getApplicationContext())
									.queryCourseTypes(
											menuTopListBean_Types_Parent_Child
													.getId());
							menuTopListBean3.add(0, menuTopListBean2);
							menuTopListBean_Types_Parent_Child
									.setMenuTopBeanList(menuTopListBean3);
						}
						childList2.setVisibility(View.VISIBLE);
						childList2.setAdapter(new DistrictChildListAdapter(
								context,
								menuTopListBean_Types_Parent_Child
										.getMenuTopBeanList()));
					} else { // 点击了全部
						// The first row is applied only if it is not already the selected middle
						// row; then type becomes the root id and the deepest level is cleared.
						if (menuTopListBean_Types_Parent_Child != null) {
							if (!menuTopListBean_Types_Parent_Child.getId()
									.equals(menuTopListBean.getId())) { // 换了选项，右边需要隐藏起来
								menuTopListBean_Types_Parent_Child
										.setIsSelect(false);
								clearnState();
								
								menuTopListBean_Types_Parent_Child = menuTopListBean;
								menuTopListBean.setIsSelect(true);
								
								if (menuTopListBean_Types_Child != null) {
									menuTopListBean_Types_Child
											.setIsSelect(false);
									menuTopListBean_Types_Child = null; // 此时右边没有选中
								}
								
								childList2.setVisibility(View.INVISIBLE);
								// Type takes the root id, so the request filters by the whole root
								// category.
								type = menuTopListBean_Types_Parent.getId();
								course_classify.setText(menuTopListBean_Types_Parent.getName());
								hander.sendEmptyMessage(2);
							}
						} else {
							// With no middle row chosen yet, the first row always resets paging
							// and applies the root filter.
							clearnState();
							menuTopListBean_Types_Parent_Child = menuTopListBean;
							menuTopListBean_Types_Parent_Child.setIsSelect(true);
							childList2.setVisibility(View.INVISIBLE);
							type = menuTopListBean_Types_Parent.getId();
							course_classify.setText(menuTopListBean_Types_Parent.getName());
							hander.sendEmptyMessage(2);
						}
					}

					((DistrictParentChildListAdapter) parent.getAdapter())
							.notifyDataSetInvalidated();
				}
			});

			// The deepest list sets type directly: a real row uses its own id, the first row uses
			// the middle row's id.
			childList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					MenuTopListBean menu = (MenuTopListBean) adapterView
							.getAdapter().getItem(position);
					// A real row is applied only when it differs from the last deepest pick; the
					// first pick always applies.
					if (position != 0) {
						if (menuTopListBean_Types_Child != null) {
							if (!menuTopListBean_Types_Child.getId().equals(
									menu.getId())) {
								menuTopListBean_Types_Child.setIsSelect(false);
								menuTopListBean_Types_Child = menu;
								clearnState();
								menu.setIsSelect(true);
								// The request then filters by this exact category, and the label
								// shows its name.
								type = menu.getId();
								course_classify.setText(menu.getName());
								hander.sendEmptyMessage(2);
							}
						} else {
							menuTopListBean_Types_Child = menu;
							clearnState();
							menu.setIsSelect(true);
							type = menu.getId();
							course_classify.setText(menu.getName());
							hander.sendEmptyMessage(2);
						}
					} else {
						// The first row here stands for the whole middle category, so type and the
						// label take the middle row's id and name.
						if (menuTopListBean_Types_Child != null) {
							if (!menuTopListBean_Types_Child.getId().equals(
									menu.getId())) {
								menuTopListBean_Types_Child.setIsSelect(false);
								course_classify
										.setText(menuTopListBean_Types_Parent_Child
												.getName());
								menuTopListBean_Types_Child = menu;
								clearnState();
								// For example middle id "5" makes type "5", not the "5_" id of the
								// row that was tapped.
								type = menuTopListBean_Types_Parent_Child.getId();
								menu.setIsSelect(true);
								hander.sendEmptyMessage(2);
							}
						} else {
							course_classify
									.setText(menuTopListBean_Types_Parent_Child
											.getName());
							menuTopListBean_Types_Child = menu;
							clearnState();
							type = menuTopListBean_Types_Parent_Child.getId();
							menu.setIsSelect(true);
							hander.sendEmptyMessage(2);
						}
					}

				}
			});
		} else {
			mPopWinTypes.setOutsideTouchable(true);
			mPopWinTypes.setTouchable(true);
			mPopWinTypes.showAsDropDown(course_condition_layout, 5, 1);
		}
	}

	/**
	 * 年龄底部菜单
	 * 
	 * @param width
	 * @param height
	 */
	private void showPopupWindowOfAge(int width, int height) {
		// Built once: twenty rows are made and shown, "全部年龄" first, then one row per year from 1
		// to 18, then "18岁以上".
		if (mPopWinAge == null) {
			if (ageList == null || ageList.size() == 0) {
				ageList = new ArrayList<>();
				// Ids "1" to "18" match the year shown in each row's name.
				for (int i = 1; i <= 18; i++) {
					MenuTopListBean menuTopBean = new MenuTopListBean();
					menuTopBean.setName(i + "岁");
					menuTopBean.setId("" + i);
					ageList.add(menuTopBean);
				}
				// The first row's id "" sends no age filter.
				MenuTopListBean menuTopBean = new MenuTopListBean();
				menuTopBean.setName("全部年龄");
				menuTopBean.setId("");
				ageList.add(0, menuTopBean);
				// The last row gets id "0" for every age above 18.
				MenuTopListBean menuTopBean2 = new MenuTopListBean();
				menuTopBean2.setName("18岁以上");
				menuTopBean2.setId("0");
				ageList.add(menuTopBean2);
			}
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popup_course_age, null);
			ageRootList = (ListView) layout.findViewById(R.id.rootcategory);
			ageRootList.setAdapter(new AgeOneParentAdapter(context,
					ageList));

			// Same sizing and placement as the other filter popups.
			mPopWinAge = new PopupWindow(layout, width, height * 5, true);
			mPopWinAge.setOutsideTouchable(true);
			mPopWinAge.setBackgroundDrawable(new BitmapDrawable());
			mPopWinAge.showAsDropDown(course_condition_layout, 5, 1);
			ageRootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MenuTopListBean menuTopListBean = (MenuTopListBean) parent
							.getAdapter().getItem(position);
					// Paging is reset only when the age changes; picking the same age again still
					// posts message 3, which closes the popup but fetches nothing.
					if (menuTopListBean_Ages_Child != null) {
						if (!menuTopListBean.getId().equals(
								menuTopListBean_Ages_Child.getId())) {
							menuTopListBean_Ages_Child.setIsSelect(false);
							menuTopListBean_Ages_Child = menuTopListBean;
							menuTopListBean_Ages_Child.setIsSelect(true);
							clearnState();
						}
					} else {
						menuTopListBean_Ages_Child = menuTopListBean;
						menuTopListBean_Ages_Child.setIsSelect(true);
						clearnState();
					}
					// The id and label are written on every pick, so the query always matches the
					// last row tapped.
					age = menuTopListBean.getId();
					course_age.setText(menuTopListBean.getName());
					hander.sendEmptyMessage(3);

				}
			});
		} else {
			mPopWinAge.setOutsideTouchable(true);
			mPopWinAge.setTouchable(true);
			mPopWinAge.showAsDropDown(course_condition_layout, 5, 1);
		}
	}

	/**
	 * 排序底部菜单
	 * 
	 * @param width
	 * @param height
	 */
	private void showPopupWindowOfFree(int width, int height) {
		// Built once with four rows; ids are "" for the default, "2" for distance, and "1" for
		// both the time and the price row.
		if (mPopWinFree == null) {
			if (orderListFree == null || orderListFree.size() == 0) {
				orderListFree = new ArrayList<>();
				// The default row's id "" sends an empty order.
				MenuTopListBean menuTopBean = new MenuTopListBean();
				menuTopBean.setName("默认排序");
				menuTopBean.setId("");
				orderListFree.add(menuTopBean);
				MenuTopListBean menuTopBean2 = new MenuTopListBean();
				menuTopBean2.setName("按距离排序");
				menuTopBean2.setId("2");
				orderListFree.add(menuTopBean2);
				menuTopBean2 = new MenuTopListBean();
				menuTopBean2.setName("按时间排序");
				menuTopBean2.setId("1");
				orderListFree.add(menuTopBean2);
				menuTopBean2 = new MenuTopListBean();
				menuTopBean2.setName("按价格排序");
				menuTopBean2.setId("1");
				orderListFree.add(menuTopBean2);
			}
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.popup_course_age, null);
			orderFreeRootList = (ListView) layout
					.findViewById(R.id.rootcategory);
			orderFreeRootList.setAdapter(new AgeOneParentAdapter(context,
					orderListFree));

			mPopWinFree = new PopupWindow(layout, width, height * 5, true);
			mPopWinFree.setOutsideTouchable(true);
			mPopWinFree.setBackgroundDrawable(new BitmapDrawable());
			mPopWinFree.showAsDropDown(course_condition_layout, 5, 1);
			// Same pattern as the age popup: reset paging on a change, then always write the value
			// and post message 4.
			orderFreeRootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MenuTopListBean menuTopListBean = (MenuTopListBean) parent
							.getAdapter().getItem(position);
					// Names are compared here because the time and price rows share the id "1"; an
					// id check would treat a switch between them as no change.
					if (menuTopListBean_Order_Free_Child != null) {
						if (!menuTopListBean.getName().equals(
								menuTopListBean_Order_Free_Child.getName())) {
							menuTopListBean_Order_Free_Child.setIsSelect(false);
							menuTopListBean_Order_Free_Child = menuTopListBean;
							menuTopListBean_Order_Free_Child.setIsSelect(true);
							clearnState();
						}
					} else {
						menuTopListBean_Order_Free_Child = menuTopListBean;
						menuTopListBean_Order_Free_Child.setIsSelect(true);
						clearnState();
					}
					// The picked id becomes orderFree, which all three requests send as "order".
					orderFree = menuTopListBean.getId();
					course_sort.setText(menuTopListBean.getName());
					hander.sendEmptyMessage(4);

				}
			});
		} else {
			mPopWinFree.setOutsideTouchable(true);
			mPopWinFree.setTouchable(true);
			mPopWinFree.showAsDropDown(course_condition_layout, 5, 1);
		}
	}

	/**
	 * Pending popup messages are removed so none reaches getData after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		hander.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// A background thread waits 500 ms and then reads the header's bottom edge as the point
		// where the filter bar gets pinned.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The header is null only before init has run; in that case the old value is kept.
				if (course_head != null) {
					searchLayoutTop = course_head.getBottom();
				}
			}
		}).start();

		super.onResume();
	}

	/**
	 * 滚动时触发的事件：条件栏悬浮切换，滑到底部时加载下一页
	 */
	@Override
	public void onScroll(int scrollY) {
		// Switches the bar between pinned and inline as scrollY crosses searchLayoutTop, and loads
		// the next page of the current type once the content is scrolled fully to the bottom.
		if (scrollY >= searchLayoutTop) {
			// The bar is moved only when it is in the other container, so repeated scroll events
			// past the header do no extra view changes.
			if (course_condition_layout.getParent() != search01) { // 第一次滑过或在滑过
				conditionLayoutState = true;
				// The view must be taken out of search02 before search01 can add it, since a view
				// has one parent at a time.
				search02.removeView(course_condition_layout);
				search01.addView(course_condition_layout);
			} else { // 当前是滑过状态
				// The bottom is reached when scrollY equals the content height minus the viewport
				// height, for example 2000 − 800 = 1200; paging is only checked while the bar is
				// already pinned.
				if (scrollY == course_scroll.getChildAt(0).getHeight()
						- course_scroll.getHeight()) { // 这里是滑动到底部后的状态
					// Each type pages separately: its own flag blocks a second request and its own
					// counter picks the page.
					switch (course_type) {
					case CommonValue.Course_For:
						System.out
								.println("formalLastNumber-------->>>>"
										+ formalLastNumber
										+ "-----pageNoFormal----"
										+ pageNoFormal);
						// The flag is set to true before the request so that repeated bottom hits
						// during loading do not send the same page twice. The response then
						// replaces it with the server's lastNumber. If the request fails, it is
						// set back to false and the page counter taken back.
						if (!formalLastNumber) {
							formalLastNumber = true;
							pageNoFormal++;
							requestFormal();
						}
						break;
					case CommonValue.Course_Pri:
						if (!pri_LastNumber) {
							pri_LastNumber = true;
							pageNoPri++;
							requestPri();
						}
						break;
					case CommonValue.Course_Free:
						if (!free_LastNumber) {
							free_LastNumber = true;
							pageNoFree++;
							requestFree();
						}
						break;
					}
				}

			}
		} else {
			// Above the header the bar goes back into the scrolling content, so later filter taps
			// scroll it to the top again.
			if (course_condition_layout.getParent() != search02) {
				conditionLayoutState = false;
				search01.removeView(course_condition_layout);
				search02.addView(course_condition_layout);
			}
		}
	};

	/**
	 * 从其它界面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data intent are ignored. The request and result codes are not checked:
		// the current course_type decides which filter set the extras fill.
		if (data != null) {
			// Extras use the keys serachCont, timeFrame, countMin, countMax, priceMin and
			// priceMax, and the free type also reads date.
			switch (course_type) {
			case CommonValue.Course_For:
				nameFormal = data.getStringExtra("serachCont");
				durationFormal = data.getStringExtra("timeFrame");
				cminFormal = data.getStringExtra("countMin");
				cmaxFormal = data.getStringExtra("countMax");
				priceMinFormal = data.getStringExtra("priceMin");
				priceMaxFormal = data.getStringExtra("priceMax");
				// The filtered search starts at page 1 and replaces the list, calling the request
				// directly instead of going through getData.
				isRequesetCourse_Formal = true;
				pageNoFormal = 1;
				requestFormal();
				break;
			case CommonValue.Course_Pri:
				namePri = data.getStringExtra("serachCont");
				durationPri = data.getStringExtra("timeFrame");
				cminPri = data.getStringExtra("countMin");
				cmaxPri = data.getStringExtra("countMax");
				priceMinPri = data.getStringExtra("priceMin");
				priceMaxPri = data.getStringExtra("priceMax");
				isRequesetCourse_Pri = true;
				pageNoPri = 1;
				requestPri();
				break;
			case CommonValue.Course_Free:
				dayFree = data.getStringExtra("date");
				nameFree = data.getStringExtra("serachCont");
				durationFree = data.getStringExtra("timeFrame");
				cminFree = data.getStringExtra("countMin");
				cmaxFree = data.getStringExtra("countMax");
				isRequesetCourse_Free = true;
				pageNoFree = 1;
				requestFree();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens a course detail page for a tapped row in any of the three lists, picking the bean type
	 * from the list's adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every value starts as "", so a list with another adapter type still opens the page with
		// empty extras.
		String cid = "";
		String uuid = "";
		String type = "";
		String url = "";
		String orgId = "";
		String title = "";
		// The adapter's class shows which list was tapped, since all three lists share this
		// listener.
		if (parent.getAdapter() instanceof CourseFreeAdapter) {
			CourseFreeBean courseFreeBean = (CourseFreeBean) parent
					.getAdapter().getItem(position);
			cid = courseFreeBean.getId();
			uuid = courseFreeBean.getUuid();
			type = courseFreeBean.getType();
			orgId = courseFreeBean.getOrgId();
			title = "课程详细";
			// Detail URL: base URL + the type's action path + "?toDetails&id=" + course id +
			// "&userId=" + userId + fixed version parameters.
			url = getResources().getString(R.string.app_base_url)
					+ "course/TryAction.a?toDetails&id=" + cid + "&userId="
					+ userId + "&v=1.0&clientV=1.0";
		} else if (parent.getAdapter() instanceof CoursePriAdapter) {
			CoursePriBean coursePriBean = (CoursePriBean) parent.getAdapter()
					.getItem(position);
			cid = coursePriBean.getId();
			uuid = coursePriBean.getUuid();
			type = coursePriBean.getType();
			orgId = coursePriBean.getOrgId();
			title = "课程详细";
			url = getResources().getString(R.string.app_base_url)
					+ "course/PrivilegeAction.a?toDetails&id=" + cid
					+ "&userId=" + userId + "&v=1.0&clientV=1.0";
		} else if (parent.getAdapter() instanceof CourseFormalAdapter) {
			System.out.println("CourseFormalAdapter--->>");
			CourseFormalBean courseFormalBean = (CourseFormalBean) parent
					.getAdapter().getItem(position);
			cid = courseFormalBean.getId();
			uuid = courseFormalBean.getUuid();
			type = courseFormalBean.getType();
			orgId = courseFormalBean.getOrgId();
			title = "课程详细";
			url = getResources().getString(R.string.app_base_url)
					+ "course/FormalAction.a?toDetails&id=" + cid + "&userId="
					+ userId + "&v=1.0&clientV=1.0";
		}
		// The web page gets the course ids, type, organisation id and title as extras and is
		// allowed to share.
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("id", cid);
		intent.putExtra("uuid", uuid);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("orgId", orgId);
		intent.putExtra("isShare", true);
		intent.putExtra("title", title);
		startActivity(intent);

	}

	/**
	 * 下拉刷新时触发的事件
	 */
	public void onRefresh() {
		// The spinner is stopped at once; the load below shows its own dialog or none.
		course_swipe.setRefreshing(false);
		// Only the current type is reset to page 1 and marked for a full reload; the other types
		// keep their lists and pages.
		switch (course_type) {
		case CommonValue.Course_For:
			isRequesetCourse_Formal = true;
			pageNoFormal = 1;
			break;
		case CommonValue.Course_Pri:
			isRequesetCourse_Pri = true;
			pageNoPri = 1;
			break;
		case CommonValue.Course_Free:
			isRequesetCourse_Free = true;
			pageNoFree = 1;
			break;

		default:
			break;
		}
		// getData now fetches because the flag was just set to true, and the response replaces the
		// list.
		getData(course_type);
	}
}
