/*
 * Shows a paged list of activities fetched from the server's HotAction endpoint and lets the user
 * narrow it with four drop-down filters (district, type, age, sort), a search screen and
 * swipe-to-refresh. A tap on a row opens a web detail page. The filter popups, the search result
 * and the refresh all write shared query fields and reset paging, either through clearnState or
 * directly, before requestList builds a GET request from those fields. Popup choices reach
 * requestList through the handler, which dismisses the popup and reloads only when isClearnList is
 * set. Each reply either replaces or extends the list, and its lastNumber flag decides whether
 * scrolling to the bottom loads another page.
 */
package com.briverix.hpx.activity.action;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.activity.dbManager.MenuTopManager;
import com.briverix.hpx.adapter.ActionAdapter;
import com.briverix.hpx.adapter.AgeOneParentAdapter;
import com.briverix.hpx.adapter.DistrictChildListAdapter;
import com.briverix.hpx.adapter.DistrictParentListAdapter;
import com.briverix.hpx.bean.ActionBean;
import com.briverix.hpx.bean.MenuTopListBean;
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
 * 指导活动页主页
 */
public class ActionFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Set in initView from getContext. The popups, the progress dialog, the adapters and the
     * toasts all use it, so they depend on initView having run first.
     */
    private Context context;
    /**
     * Shared by all four popups: the first show of each popup overwrites layout and rootList with
     * its own inflated views. The item listeners use their own local adapter and do not read these
     * fields back.
     */
    private LinearLayout layout;
    private ListView rootList;
    private ListView businessChildList;
    private ListView typeChildList;
    /**
     * The currently selected bean of each menu. Old and new beans get setIsSelect flipped so the
     * adapters can mark the choice. The click handlers compare the new pick against these beans to
     * decide whether paging must reset and the list reload.
     */
    private MenuTopListBean menuTopListBean_Business_Child;
    private MenuTopListBean menuTopListBean_Business_Parent;
    private MenuTopListBean menuTopListBean_Types_Child;
    private MenuTopListBean menuTopListBean_Types_Parent;
    private MenuTopListBean menuTopListBean_Ages_Child;
    private MenuTopListBean menuTopListBean_Order_Child;
    private ImageView action_back;
    private ImageView action_search;
    private LinearLayout action_condition_layout;
    private TextView action_business;
    private TextView action_classify;
    private TextView action_age;
    private TextView action_sort;
    private SwipeRefreshLayout action_swipe;
    private ListView action_listview;
    private PopupWindow mPopWin;
    private PopupWindow mPopWinTypes;
    private PopupWindow mPopWinAge;
    private PopupWindow mPopWinOrder;
    /**
     * Menu contents, built once on the first show of each popup. Index 0 of every list is an "all"
     * or "default" entry created in code, not read from the database.
     */
    private List<MenuTopListBean> businessList;
    private List<MenuTopListBean> typesList;
    private List<MenuTopListBean> ageList;
    private List<MenuTopListBean> orderList;
    private ListView ageRootList;
    private ListView orderRootList;
    private List<ActionBean> actionBeanList;
    private ActionAdapter actionAdapter;
    /**
     * Filter values sent by requestList. Clearing a filter puts back the empty string, which is
     * still sent as an empty parameter. district and govId are never both filled by the district
     * menu. A single district sets district and clears govId, a parent-wide choice sets govId and
     * clears district, and the top "all" clears both.
     */
    private String type = "";
    private String district = "";
    private String govId = "";
    private String age = "";
    private String order = "";
    private String name = "";//接收搜索页面传递的搜索内容

    /**
     * Set only in onActivityResult from the search screen's extras, and sent on every later
     * request, including filter and scroll loads.
     */
    private String timeStart = "";//参加活动开始时间
    private String timeEnd = "";
    private String priceMin = "";//价格范围
    private String priceMax = "";


    /**
     * userId is read in initView and used only in the detail URL. lat and lng come from the
     * "geoLat" and "geoLng" preferences in onActivityCreated and are empty when those keys are
     * missing.
     */
    private String userId = "";
    private String lng = "";
    private String lat = "";
    /**
     * pageNo is 1-based and goes up by one per scroll load. pageSize is fixed at 15 rows per
     * request.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    /**
     * When true, the next successful reply replaces the list instead of appending to it.
     * clearnState, refresh and search set it. It is cleared after a page is parsed and before a
     * scroll load. The handler also reads it to decide whether a popup pick needs a reload.
     */
    private boolean isClearnList = false;
    /**
     * Infinite scroll only loads a page while this is false. It is set to true before each page
     * request so that repeated idle events do not fire duplicate loads, and a failed page sets it
     * back with pageNo.
     */
    private boolean isLastNumber = true;//是否是最后一条

    public ActionFragment() {
    }

    /**
     * Inflated once and kept across onCreateView calls, so a returning fragment reuses the same
     * view tree and the views initView found.
     */
    private View contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before the preference reads because it sets context. The list is
        // requested only when none exists yet, so a fragment whose fields survived view recreation
        // keeps its rows without a new request.
        initView();
        SharedPreferences sharedPreferences = CommonUtil.getSharedPreferences(context);
        lat = sharedPreferences.getString("geoLat", "");
        lng = sharedPreferences.getString("geoLng", "");
        if (actionBeanList == null) requestList();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        if (contentView == null)
            contentView = inflater.inflate(R.layout.fragment_action, container, false);
        return contentView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Must come before the next line, which reads preferences through it. Views are looked up
        // through the hosting activity, so the fragment's view must already be attached, as it is
        // in onActivityCreated.
        context = getContext();
        userId = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_id), "");
        action_listview = (ListView) getActivity().findViewById(R.id.action_listview);
        action_listview.setOnItemClickListener(this);
        action_listview.setOnScrollListener(this);
        action_back = (ImageView) getActivity().findViewById(R.id.action_back);
        action_back.setOnClickListener(this);
        action_search = (ImageView) getActivity().findViewById(R.id.action_search);
        action_search.setOnClickListener(this);
        action_condition_layout = (LinearLayout) getActivity().findViewById(R.id.action_condition_layout);
        action_business = (TextView) getActivity().findViewById(R.id.action_business);
        action_business.setOnClickListener(this);
        action_classify = (TextView) getActivity().findViewById(R.id.action_classify);
        action_classify.setOnClickListener(this);
        action_age = (TextView) getActivity().findViewById(R.id.action_age);
        action_age.setOnClickListener(this);
        action_sort = (TextView) getActivity().findViewById(R.id.action_sort);
        action_sort.setOnClickListener(this);

        action_swipe = (SwipeRefreshLayout) getActivity().findViewById(R.id.action_swipe);
        action_swipe.setOnRefreshListener(this);
        action_swipe.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_purple,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    /**
     * 清空分页参数
     */
    private void clearnState() {
        // Resets to page 1 and marks the next reply as a replacement. It does not send a request
        // itself: the click handlers send a handler message, and the handler reloads after
        // dismissing the popup.
        pageNo = 1;
        isClearnList = true;
    }

    /**
     * 引入栏目并显示商圈
     */
    private void showPopupWindowOfBusiness(int width, int height) {
        // The popup is built on the first click only. Later clicks re-show the same window, so its
        // lists, adapters and selection marks persist between openings.
        if (mPopWin == null) {
            if (businessList == null || businessList.size() == 0) {
                // Top-level districts are queried with parent id "0", and an "all" bean with no id
                // is put at index 0. The list is queried again only if it is null or empty.
                businessList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryDistrict("0");
                MenuTopListBean menuTopBean = new MenuTopListBean();
                menuTopBean.setName("全部");
                businessList.add(0, menuTopBean);
            }
            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_category, null);

            rootList = (ListView) layout.findViewById(R.id.rootcategory);
            final DistrictParentListAdapter rootAdapter = new DistrictParentListAdapter(context, businessList);
            rootList.setAdapter(rootAdapter);

            businessChildList = (ListView) layout.findViewById(R.id.childcategory);
            // Example: a condition bar 1080 by 120 px gives a 1080 by 600 px focusable popup,
            // dropped 5 px right of and 1 px below the bar.
            mPopWin = new PopupWindow(layout, width, height * 5, true);
            mPopWin.setOutsideTouchable(true);
            // A non-null background together with setOutsideTouchable lets a tap outside the
            // window close it.
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            mPopWin.showAsDropDown(action_condition_layout, 5, 1);
            //父
            rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click on a real parent district (position above 0) only expands it. No
                    // filter field changes and no request is sent until a child is chosen.
                    if (position != 0) {
                        if (menuTopListBean_Business_Parent != null)
                            menuTopListBean_Business_Parent.setIsSelect(false);
                        menuTopListBean_Business_Parent = businessList.get(position);
                        menuTopListBean_Business_Parent.setIsSelect(true);

                        // Children are queried from the database the first time a parent is opened
                        // and cached on the parent bean, so later openings skip the query. An
                        // "all" child is put first with the parent id plus "_"; for example,
                        // parent "12" gives "12_".
                        List<MenuTopListBean> childitemList = menuTopListBean_Business_Parent.getMenuTopBeanList();
                        if (childitemList == null || childitemList.size() == 0) {
                            MenuTopListBean menuTopBean = new MenuTopListBean();
                            menuTopBean.setName("全部");
                            menuTopBean.setId(menuTopListBean_Business_Parent.getId() + "_");
                            List<MenuTopListBean> menuTopBeanList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryDistrict(menuTopListBean_Business_Parent.getId());
                            menuTopBeanList.add(0, menuTopBean);
                            menuTopListBean_Business_Parent.setMenuTopBeanList(menuTopBeanList);
                        }
                        businessChildList.setVisibility(View.VISIBLE);
                        businessChildList.setAdapter(new DistrictChildListAdapter(context, menuTopListBean_Business_Parent.getMenuTopBeanList()));
                    } else {
                        // Position 0 is the top-level "all". Paging resets and the old marks are
                        // cleared only when a different parent was selected before, compared by
                        // name. With no earlier parent nothing resets, which matches the
                        // unfiltered start state.
                        if (menuTopListBean_Business_Parent != null
                                && !menuTopListBean_Business_Parent.getName().equals(businessList.get(position).getName())) {
                            menuTopListBean_Business_Parent.setIsSelect(false);
                            if (menuTopListBean_Business_Child != null)
                                menuTopListBean_Business_Child.setIsSelect(false);
                            clearnState();
                        }
                        menuTopListBean_Business_Parent = businessList.get(position);
                        menuTopListBean_Business_Parent.setIsSelect(true);
                        // Dropping the child reference makes the next child pick take the branch
                        // for no previous child.
                        menuTopListBean_Business_Child = null;
                        businessChildList.setVisibility(View.INVISIBLE);
                        if (mPopWin != null)
                            mPopWin.dismiss();
                        district = "";
                        govId = "";
                        action_business.setText("商圈");
                        // Message 1 closes mPopWin and reloads only if isClearnList is true, so
                        // choosing "all" again without a change sends no request.
                        hander.sendEmptyMessage(1);
                    }
                    rootAdapter.notifyDataSetChanged();
                }
            });
            //子
            businessChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from the adapter, which holds the expanded parent's cached child
                    // list.
                    MenuTopListBean menuTopListBean = (MenuTopListBean) parent.getAdapter().getItem(position);
                    // Position above 0 is a single district. Paging resets and the list reloads
                    // only when its id differs from the current child's, so tapping the selected
                    // district again does nothing.
                    if (position != 0) {
                        if (menuTopListBean_Business_Child != null) {
                            if (!menuTopListBean.getId().equals(menuTopListBean_Business_Child.getId())) {
                                menuTopListBean_Business_Child.setIsSelect(false);
                                clearnState();
                                menuTopListBean_Business_Child = menuTopListBean;
                                menuTopListBean.setIsSelect(true);
                                // The district id goes into district and govId is emptied, so only
                                // one of the two area parameters carries a value.
                                district = menuTopListBean.getId();
                                govId = "";
                                action_business.setText(menuTopListBean.getName());
                                hander.sendEmptyMessage(1);
                            }
                        } else {
                            clearnState();
                            menuTopListBean_Business_Child = menuTopListBean;
                            menuTopListBean.setIsSelect(true);
                            district = menuTopListBean.getId();
                            govId = "";
                            action_business.setText(menuTopListBean.getName());
                            hander.sendEmptyMessage(1);
                        }
                    } else {
                        // Position 0 is the parent-wide "all" child. The label shows the parent
                        // name, govId takes the parent id and district is emptied. These fields
                        // are written before the check below, so they change even when no reload
                        // follows.
                        action_business.setText(menuTopListBean_Business_Parent.getName());
                        district = "";
                        govId = menuTopListBean_Business_Parent.getId();
                        if (menuTopListBean_Business_Child != null) {
                            if (menuTopListBean.getId() != menuTopListBean_Business_Child.getId()) {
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
            // A reopening only re-shows the window; the listeners and adapters from the first
            // build stay attached.
            mPopWin.setOutsideTouchable(true);
            mPopWin.setTouchable(true);
            mPopWin.showAsDropDown(action_condition_layout, 5, 1);
        }
    }

    /**
     * 引入栏目并显示类型
     */
    private void showPopupWindowOfTypes(int width, int height) {
        // Built like the district popup, but the categories come from queryActiveTypes, picks
        // write only the type field, and message 2 closes this popup.
        if (mPopWinTypes == null) {
            if (typesList == null || typesList.size() == 0) {
                typesList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryActiveTypes("0");
                MenuTopListBean menuTopBean = new MenuTopListBean();
                menuTopBean.setName("全部");
                typesList.add(0, menuTopBean);
            }

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_category, null);

            rootList = (ListView) layout.findViewById(R.id.rootcategory);
            final DistrictParentListAdapter rootAdapter = new DistrictParentListAdapter(context, typesList);
            rootList.setAdapter(rootAdapter);

            typeChildList = (ListView) layout.findViewById(R.id.childcategory);
            mPopWinTypes = new PopupWindow(layout, width, height * 5, true);
            mPopWinTypes.setOutsideTouchable(true);
            mPopWinTypes.setBackgroundDrawable(new BitmapDrawable());
            mPopWinTypes.showAsDropDown(action_condition_layout, 5, 1);
            //父
            rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        if (menuTopListBean_Types_Parent != null)
                            menuTopListBean_Types_Parent.setIsSelect(false);
                        menuTopListBean_Types_Parent = typesList.get(position);
                        menuTopListBean_Types_Parent.setIsSelect(true);

                        List<MenuTopListBean> childitemList = menuTopListBean_Types_Parent.getMenuTopBeanList();
                        if (childitemList == null || childitemList.size() == 0) {
                            MenuTopListBean menuTopBean = new MenuTopListBean();
                            menuTopBean.setName("全部");
                            menuTopBean.setId(menuTopListBean_Types_Parent.getId() + "_");
                            List<MenuTopListBean> menuTopBeanList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryActiveTypes(menuTopListBean_Types_Parent.getId());
                            menuTopBeanList.add(0, menuTopBean);
                            menuTopListBean_Types_Parent.setMenuTopBeanList(menuTopBeanList);
                        }
                        typeChildList.setVisibility(View.VISIBLE);
                        typeChildList.setAdapter(new DistrictChildListAdapter(context, menuTopListBean_Types_Parent.getMenuTopBeanList()));
                    } else {
                        // Position 0 clears the type filter. The reset happens only when a
                        // different parent was selected before, compared by name, as in the
                        // district menu.
                        if (menuTopListBean_Types_Parent != null
                                && !menuTopListBean_Types_Parent.getName().equals(typesList.get(position).getName())) {
                            menuTopListBean_Types_Parent.setIsSelect(false);
                            if (menuTopListBean_Types_Child != null)
                                menuTopListBean_Types_Child.setIsSelect(false);
                            clearnState();
                        }
                        menuTopListBean_Types_Parent = typesList.get(position);
                        menuTopListBean_Types_Parent.setIsSelect(true);
                        menuTopListBean_Types_Child = null;
                        typeChildList.setVisibility(View.INVISIBLE);
                        type = "";
                        action_classify.setText("分类");
                        hander.sendEmptyMessage(2);
                    }
                    rootAdapter.notifyDataSetChanged();
                }
            });
            //子
            typeChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuTopListBean menuTopListBean = (MenuTopListBean) parent.getAdapter().getItem(position);
                    // A single type sets type to its id. Paging resets and the list reloads only
                    // when the id differs from the current child's.
                    if (position != 0) {
                        if (menuTopListBean_Types_Child != null) {
                            if (!menuTopListBean.getId().equals(menuTopListBean_Types_Child.getId())) {
                                menuTopListBean_Types_Child.setIsSelect(false);
                                clearnState();
                                menuTopListBean_Types_Child = menuTopListBean;
                                menuTopListBean.setIsSelect(true);
                                type = menuTopListBean.getId();
                                action_classify.setText(menuTopListBean.getName());
                                hander.sendEmptyMessage(2);
                            }
                        } else {
                            clearnState();
                            menuTopListBean_Types_Child = menuTopListBean;
                            menuTopListBean.setIsSelect(true);
                            type = menuTopListBean.getId();
                            action_classify.setText(menuTopListBean.getName());
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        // For the parent-wide "all" child, type gets the parent's own id, not the
                        // child id with the trailing "_". Example: parent "7" sends type=7.
                        action_classify.setText(menuTopListBean_Types_Parent.getName());
                        type = menuTopListBean_Types_Parent.getId();
                        if (menuTopListBean_Types_Child != null) {
                            if (menuTopListBean.getId() != menuTopListBean_Types_Child.getId()) {
                                menuTopListBean_Types_Child.setIsSelect(false);
                                clearnState();
                                menuTopListBean.setIsSelect(true);
                                menuTopListBean_Types_Child = menuTopListBean;
                                hander.sendEmptyMessage(2);
                            }
                        } else {
                            clearnState();
                            menuTopListBean.setIsSelect(true);
                            menuTopListBean_Types_Child = menuTopListBean;
                            hander.sendEmptyMessage(2);
                        }
                    }
                }
            });
        } else {
            mPopWinTypes.setOutsideTouchable(true);
            mPopWinTypes.setTouchable(true);
            mPopWinTypes.showAsDropDown(action_condition_layout, 5, 1);
        }

    }

    /**
     * 引入栏目并显示年龄
     */
    private void showPopupWindowOfAge(int width, int height) {
        // The age menu is built in code with 20 entries. Index 0 is "all ages" with id "", then 1
        // to 18 years with ids "1" to "18", then "over 18" with id "0".
        if (mPopWinAge == null) {
            if (ageList == null || ageList.size() == 0) {
                ageList = new ArrayList<MenuTopListBean>();
                for (int i = 1; i <= 18; i++) {
                    MenuTopListBean menuTopBean = new MenuTopListBean();
                    menuTopBean.setName(i + "岁");
                    menuTopBean.setId(i + "");
                    ageList.add(menuTopBean);
                }
                MenuTopListBean menuTopBean = new MenuTopListBean();
                menuTopBean.setName("全部年龄");
                menuTopBean.setId("");
                ageList.add(0, menuTopBean);
                MenuTopListBean menuTopBean1 = new MenuTopListBean();
                menuTopBean1.setName("18岁以上");
                menuTopBean1.setId("0");
                ageList.add(menuTopBean1);
            }

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_course_age, null);

            ageRootList = (ListView) layout.findViewById(R.id.rootcategory);
            ageRootList.setAdapter(new AgeOneParentAdapter(context, ageList));

            mPopWinAge = new PopupWindow(layout, width, height * 5, true);
            mPopWinAge.setOutsideTouchable(true);
            mPopWinAge.setBackgroundDrawable(new BitmapDrawable());
            mPopWinAge.showAsDropDown(action_condition_layout, 5, 1);
            ageRootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuTopListBean menuTopListBean = (MenuTopListBean) parent.getAdapter().getItem(position);
                    // Age is a single-level menu. Paging resets only when the picked id differs
                    // from the current one, but age and the label are written on every click.
                    // Example: picking the 5-year entry sends age=5. Picking it again writes the
                    // same values, and message 3 closes the popup without a reload unless
                    // isClearnList is still set.
                    if (menuTopListBean_Ages_Child != null) {
                        if (!menuTopListBean.getId().equals(menuTopListBean_Ages_Child.getId())) {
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
                    age = menuTopListBean.getId();
                    action_age.setText(menuTopListBean.getName());
                    // Message 3 closes mPopWinAge and requests only if the pick reset paging.
                    hander.sendEmptyMessage(3);
                }
            });
        } else {
            mPopWinAge.setOutsideTouchable(true);
            mPopWinAge.setTouchable(true);
            mPopWinAge.showAsDropDown(action_condition_layout, 5, 1);
        }
    }

    /**
     * 引入栏目并显示排序
     */
    private void showPopupWindowOfOrder(int width, int height) {
        // The sort menu is built in code: default with id "", price with "1" and time with "2".
        // The id is sent as the order parameter.
        if (mPopWinOrder == null) {
            if (orderList == null || orderList.size() == 0) {
                orderList = new ArrayList<MenuTopListBean>();
                MenuTopListBean menuTopBean = new MenuTopListBean();
                menuTopBean.setName("默认排序");
                menuTopBean.setId("");
                orderList.add(menuTopBean);
                MenuTopListBean menuTopBean2 = new MenuTopListBean();
                menuTopBean2.setName("按价格排序");
                menuTopBean2.setId("1");
                orderList.add(menuTopBean2);
                MenuTopListBean menuTopBean1 = new MenuTopListBean();
                menuTopBean1.setName("按时间排序");
                menuTopBean1.setId("2");
                orderList.add(menuTopBean1);
            }

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_course_age, null);

            orderRootList = (ListView) layout.findViewById(R.id.rootcategory);
            orderRootList.setAdapter(new AgeOneParentAdapter(context, orderList));

            mPopWinOrder = new PopupWindow(layout, width, height * 5, true);
            mPopWinOrder.setOutsideTouchable(true);
            mPopWinOrder.setBackgroundDrawable(new BitmapDrawable());
            mPopWinOrder.showAsDropDown(action_condition_layout, 5, 1);
            orderRootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuTopListBean menuTopListBean = (MenuTopListBean) parent.getAdapter().getItem(position);
                    if (menuTopListBean_Order_Child != null) {
                        // The change test compares names here, not ids. The three names are
                        // distinct, so each pick maps to one id.
                        if (!menuTopListBean.getName().equals(menuTopListBean_Order_Child.getName())) {
                            menuTopListBean_Order_Child.setIsSelect(false);
                            menuTopListBean_Order_Child = menuTopListBean;
                            menuTopListBean_Order_Child.setIsSelect(true);
                            clearnState();
                        }
                    } else {
                        menuTopListBean_Order_Child = menuTopListBean;
                        menuTopListBean_Order_Child.setIsSelect(true);
                        clearnState();
                    }
                    // order and the label are written on each click. Message 4 reloads only after
                    // a change reset paging.
                    order = menuTopListBean.getId();
                    action_sort.setText(menuTopListBean.getName());
                    hander.sendEmptyMessage(4);
                }
            });
        } else {
            mPopWinOrder.setOutsideTouchable(true);
            mPopWinOrder.setTouchable(true);
            mPopWinOrder.showAsDropDown(action_condition_layout, 5, 1);
        }
    }

    /**
     * 展示列表
     */
    private void requestList() {
        // A modal dialog covers every load. Each callback closes it, except on a reply whose
        // status is neither 200 nor 0, where it is also closed before the status check.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载……");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Every filter is sent on each request, empty ones as empty strings. No parameter is left
        // out when unset.
        String url = getResources().getString(R.string.app_base_url) + "active/HotAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("district", district + "");//区
        myRequestParams.addQueryStringParameter("age", age + "");//年龄
        myRequestParams.addQueryStringParameter("govId", govId + "");//政府
        myRequestParams.addQueryStringParameter("lat", lat + "");//坐标
        myRequestParams.addQueryStringParameter("lng", lng + "");
        myRequestParams.addQueryStringParameter("order", order + "");//排序
        myRequestParams.addQueryStringParameter("pageNo", pageNo + "");//分页
        myRequestParams.addQueryStringParameter("pageSize", pageSize + "");
        myRequestParams.addQueryStringParameter("type", type + "");//分类
        myRequestParams.addQueryStringParameter("name", name);//搜名字
        myRequestParams.addQueryStringParameter("timeStart", timeStart);
        myRequestParams.addQueryStringParameter("timeEnd", timeEnd);
        myRequestParams.addQueryStringParameter("priceMin", priceMin);
        myRequestParams.addQueryStringParameter("priceMax", priceMax);


        // The current time in milliseconds makes each request URL differ even when every filter is
        // the same.
        myRequestParams.addQueryStringParameter("time", System.currentTimeMillis() + "");
        myRequestParams.addQueryStringParameter("v", "1.0");
        HttpUtils httpUtils = new HttpUtils();
        // Socket timeout of 15000 ms for this request only, since a new HttpUtils is made per
        // call.
        httpUtils.configSoTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                // Status 200 or 0 counts as a reply. For any other status only the dialog closes,
                // and pageNo and isLastNumber are left as they were.
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        // The body must be a JSON object whose "rep" equals the shared success
                        // code. "lastNumber" and "data" must be present, or the JSON error toast
                        // shows.
                        if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            // Stored before the list is touched. A true value stops scroll loads
                            // until a filter, search or refresh replies again.
                            isLastNumber = jsonObject.getBoolean("lastNumber");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (actionBeanList == null)
                                actionBeanList = new ArrayList<ActionBean>();
                            // Replace or append. Example: after a filter change, pageNo is 1 and
                            // isClearnList is true, so old rows are dropped and up to 15 new rows
                            // shown. A scroll load leaves the flag false and appends page 2 below
                            // them.
                            if (isClearnList) actionBeanList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ActionBean actionBean = new ActionBean();
                                JSONObject json = jsonArray.getJSONObject(i);
                                // Every field is read with getString. One missing key throws, and
                                // the rest of the page is dropped with the parse toast, but rows
                                // already added stay in the list and are shown.
                                actionBean.setOrgId(json.getString("orgId"));
                                actionBean.setCnt(json.getString("cnt"));
                                actionBean.setCnted(json.getString("cnted"));
                                actionBean.setId(json.getString("id"));
                                actionBean.setImage(json.getString("image"));
                                actionBean.setName(json.getString("name"));
                                actionBean.setPrice(json.getString("price"));
                                actionBean.setUuid(json.getString("uuid"));
                                actionBean.setType(json.getString("type"));
                                actionBean.setOrgName(json.getString("orgName"));
                                actionBeanList.add(actionBean);
                            }
                            // Cleared only after the loop completes. If parsing throws, the flag
                            // stays true and the next successful reply still replaces the list.
                            isClearnList = false;
                            // The adapter is created on the first success and holds this same list
                            // object, so later pages only need notifyDataSetChanged.
                            if (actionAdapter == null) {
                                actionAdapter = new ActionAdapter(context, actionBeanList);
                                action_listview.setAdapter(actionAdapter);
                            } else {
                                actionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A rejected page rolls back for a retry. Example: page 3 rejected
                            // leaves pageNo at 2 and isLastNumber false, so the next idle stop at
                            // the bottom asks for page 3 again. Page 1 is never decremented.
                            if (pageNo > 1) { pageNo--; isLastNumber = false; }
                            CommonUtil.showToast(context.getApplicationContext(), "请求错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Shows any rows appended before the exception, since the list was already
                        // changed in place.
                        if (actionAdapter != null) actionAdapter.notifyDataSetChanged();
                        CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // Same rollback as a rejected reply. isClearnList keeps its value, so a failed
                // filter reload still replaces the list on the next success.
                if (pageNo > 1) { pageNo--; isLastNumber = false; }
                CommonUtil.showToast(context.getApplicationContext(), "请求失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                getActivity().finish();
                break;
            case R.id.action_search:
                Intent intent = new Intent(context, ActionSearchActivity.class);
                // The result arrives in onActivityResult, which does not check request code 0 or
                // the result code.
                startActivityForResult(intent, 0);
                break;
            case R.id.action_business:
                showPopupWindowOfBusiness(action_condition_layout.getWidth(), action_condition_layout.getHeight());
                break;
            case R.id.action_classify:
                showPopupWindowOfTypes(action_condition_layout.getWidth(), action_condition_layout.getHeight());
                break;
            case R.id.action_age:
                showPopupWindowOfAge(action_condition_layout.getWidth(), action_condition_layout.getHeight());
                break;
            case R.id.action_sort:
                showPopupWindowOfOrder(action_condition_layout.getWidth(), action_condition_layout.getHeight());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With a null Intent, filters and list are left untouched. Otherwise the five search
        // fields are overwritten, with missing extras becoming null. The popup filters are kept.
        if (data != null) {
            name = data.getStringExtra("serachCont");//接收搜索页面传递的搜索内容

            timeStart = data.getStringExtra("timeStart");//参加活动开始时间
            timeEnd = data.getStringExtra("timeEnd");
            priceMin = data.getStringExtra("priceMin");//价格范围
            priceMax = data.getStringExtra("priceMax");

            // Resets paging directly and requests at once; no popup is involved, so the handler is
            // not used.
            isClearnList = true;
            pageNo = 1;
            requestList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of the activity adapter open details.
        if (parent.getAdapter() instanceof ActionAdapter) {
            ActionBean actionBean = (ActionBean) parent.getAdapter().getItem(position);
            String cid = actionBean.getId();
            // The detail URL is built from the row id and userId. The same id, plus uuid, type and
            // orgId, also go to WebViewActivity as extras.
            String url = getResources().getString(R.string.app_base_url)
                    + "active/HotAction.a?toDetails&id=" + cid + "&userId=" + userId + "&v=1.0&clientV=1.0";
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("id", cid);
            intent.putExtra("uuid", actionBean.getUuid());
            intent.putExtra("type", actionBean.getType());
            intent.putExtra("url", url);
            intent.putExtra("title", "活动详细");
            intent.putExtra("isShare", true);
            intent.putExtra("orgId", actionBean.getOrgId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; the progress dialog in requestList shows the load
        // instead.
        action_swipe.setRefreshing(false);
        isClearnList = true;
        pageNo = 1;
        requestList();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//空闲状态
            //判断滚动到底部                                         //数据从0开始
            if (action_listview.getLastVisiblePosition() == (action_listview.getCount() - 1) && !isLastNumber) {
                // Set before the request so further idle stops at the bottom do nothing until a
                // reply sets it from lastNumber or a failure rolls it back.
                isLastNumber = true;
                isClearnList = false;
                pageNo += 1;
                requestList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Tied to the looper of the thread that creates the fragment. Codes 1 to 4 match the district,
     * type, age and sort popups. Each case closes its popup and reloads only when the pick reset
     * paging through clearnState.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mPopWin != null) {
                        mPopWin.dismiss();
                        // When isClearnList is false the pick changed nothing that needs a reload,
                        // so only the dismissal happens.
                        if (isClearnList) requestList();
                    }
                    break;
                case 2:
                    if (mPopWinTypes != null) {
                        mPopWinTypes.dismiss();
                        if (isClearnList) requestList();
                    }
                    break;
                case 3:
                    if (mPopWinAge != null) {
                        mPopWinAge.dismiss();
                        if (isClearnList) requestList();
                    }
                    break;
                case 4:
                    if (mPopWinOrder != null) {
                        mPopWinOrder.dismiss();
                        if (isClearnList) requestList();
                    }
                    break;
            }
        }
    };
}
