/*
 * Shows a paged list of organizations loaded by GET from the server, narrowed by business area or
 * district, sorted by default or by distance, and searched by name. The filter popups, the search
 * screen's result, pull-to-refresh and scrolling to the bottom all change the shared query fields
 * and then call requestList, which reads those fields when it builds the request. pageNo and
 * isClearnList together decide whether a response replaces the list or is appended to it, and
 * orgLastNumber stops further page loads. initView must run before any request, because it sets
 * context and finds the list view that responses fill.
 */
package com.briverix.hpx.activity.organization;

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
import com.briverix.hpx.adapter.AgeOneParentAdapter;
import com.briverix.hpx.adapter.DistrictChildListAdapter;
import com.briverix.hpx.adapter.DistrictParentListAdapter;
import com.briverix.hpx.adapter.OrganizationAdapter;
import com.briverix.hpx.bean.MenuTopListBean;
import com.briverix.hpx.bean.OrganizationBean;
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
 *
 * 项目： HPX
 * 类名：OrganizationFragment.java
 * 描述：机构fragment
 */
public class OrganizationFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,SwipeRefreshLayout.OnRefreshListener{
    private TextView org_business,org_sort;
    private ImageView org_search,org_back;
    /**
     * Set in initView from getContext; requests, dialogs and adapters all use it, so nothing here
     * works before initView has run.
     */
    private Context context;
    private ListView org_listview,rootList,businessChildList,orderRootList;
    private LinearLayout layout,org_condition_layout;
    private PopupWindow mPopWin,mPopWinOrder;
    /**
     * businessList is loaded on the first opening of the area popup and gets a "全部" entry at index
     * 0. orderList always holds the two sort choices.
     */
    private List<MenuTopListBean> businessList,orderList;
    /**
     * The currently chosen beans. Each is un-flagged when another is chosen, so the adapters draw
     * at most one selected parent, one selected child and one selected sort entry.
     */
    private MenuTopListBean menuTopListBean_Business_Parent,menuTopListBean_Business_Child,menuTopListBean_Order_Child;
    private OrganizationAdapter organizationAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced; a new list would not reach the adapter.
     */
    private List<OrganizationBean> organizationBeanList;
    private String userId;
    /**
     * True once the server reports the last page, and also while a next page is loading; the
     * scroll handler loads more only while it is false.
     */
    private boolean orgLastNumber = false;
    /**
     * When true, the next successful response replaces the list instead of appending to it. The
     * handler also uses it to decide whether a filter tap needs a reload.
     */
    private boolean isClearnList = true;
    private SwipeRefreshLayout org_swipe;
    /**
     * Kept across onCreateView calls so the inflated layout, with its list and adapter, is reused.
     */
    private View contentView;

    private String type ="";//机构类型
    private String district ="";//商圈code
    private String govId ="";//机构所属区code
    private String name ="";//机构名称
    private String order ="";//排序，不传默认,1距离排序
    private String lng ="";//经度
    private String lat ="";//纬度

    /**
     * Page numbers start at 1. Scrolling to the end increments it, and a failed or rejected page
     * takes it back down.
     */
    private int pageNo = 1;//列表页码
    private int pageSize = 10;

    /**
     * Reads the stored coordinates, which are sent as lat and lng on every request. The list is
     * requested only while organizationBeanList is still null, so coming back to a fragment that
     * already holds data does not reload it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs first because it sets context, which the preferences lookup on the next line needs.
        initView();
        SharedPreferences sp = CommonUtil.getSharedPreferences(context);
        lat = sp.getString("geoLat", "");
        lng = sp.getString("geoLng", "");
        if (organizationBeanList == null) {
            requestList();
        }
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates once and returns the same view on later calls, so the list view and its adapter
        // outlive view re-creation.
        if(contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_organization, container, false);
        }
        return contentView;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        context = getContext();
        // An empty string when no user id is stored; it is then sent as-is in list requests and
        // detail URLs.
        userId = CommonUtil.getSharedPreferences(context.getApplicationContext())
                .getString(getResources().getString(R.string.sharedpre_user_id), "");
        org_listview = (ListView)getActivity().findViewById(R.id.org_listview);
        org_listview.setOnItemClickListener(this);
        org_listview.setOnScrollListener(this);
        org_back = (ImageView) getActivity().findViewById(R.id.org_back);
        org_back.setOnClickListener(this);
        org_search = (ImageView) getActivity().findViewById(R.id.org_search);
        org_search.setOnClickListener(this);
        org_condition_layout = (LinearLayout) getActivity().findViewById(R.id.org_condition_layout);
        org_business = (TextView) getActivity().findViewById(R.id.org_business);
        org_business.setOnClickListener(this);
        org_sort = (TextView) getActivity().findViewById(R.id.org_sort);
        org_sort.setOnClickListener(this);
        org_swipe = (SwipeRefreshLayout) getActivity().findViewById(R.id.org_swipe);
        org_swipe.setOnRefreshListener(this);
        org_swipe.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_purple,android.R.color.holo_orange_light,android.R.color.holo_red_light);
    }

    /**
     * 分类切换的时候清空当前的状态
     */
    private void clearnState() {
        pageNo = 1;
        isClearnList = true;
    }

    /**
     * 请求机构列表
     */
    private void requestList() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载……");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String url = getResources().getString(R.string.app_base_url)+"org/OrgAction.a";
        MyRequestParams params = new MyRequestParams("UTF-8");
        params.addQueryStringParameter("district", ""+district);
        params.addQueryStringParameter("govId", ""+govId);
        params.addQueryStringParameter("userId", userId);
        params.addQueryStringParameter("lat", ""+lat);
        params.addQueryStringParameter("lng", ""+lng);
        params.addQueryStringParameter("order", ""+order);
        params.addQueryStringParameter("pageNo", ""+pageNo);
        params.addQueryStringParameter("pageSize", ""+pageSize);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("type", ""+type);
        params.addQueryStringParameter("v", "1.0");

        HttpUtils http = new HttpUtils();
        // A socket timeout of 15000 ms, so a stalled response ends in onFailure after 15 seconds.
        http.configSoTimeout(15000);
        http.send(HttpRequest.HttpMethod.GET,url,params,new MyRequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                // Status 200 or 0 counts as a response to parse. Any other status closes the
                // dialog and leaves the list and pageNo as they were, with no toast.
                if(200 == responseInfo.statusCode||responseInfo.statusCode == 0){
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        // A "rep" other than "1" leaves the list unchanged. A next page is
                        // taken back, so the next scroll asks for it again.
                        if(CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            // getBoolean and getString throw JSONException if a key is missing,
                            // which aborts the whole page. Items already added before the failing
                            // one stay in the list, and the catch below shows them.
                            orgLastNumber = jsonObject.getBoolean("lastNumber");
                            JSONArray orgArray = jsonObject.getJSONArray("data");

                            // Created on the first successful response, which is also what makes
                            // onActivityCreated skip its initial request later.
                            if(organizationBeanList==null){
                                organizationBeanList = new ArrayList<OrganizationBean>();
                            }
                            // Cleared in place on page 1 loads, so the adapter's reference stays
                            // valid.
                            if(isClearnList){
                                organizationBeanList.clear();
                            }
                            for (int i=0;i<orgArray.length();i++) {
                                OrganizationBean organizationBean = new OrganizationBean();
                                organizationBean.setOrgName(orgArray.getJSONObject(i).getString("orgName"));
                                organizationBean.setDistance(orgArray.getJSONObject(i).getString("distance"));
                                // The server returns an image path that is appended to the image
                                // base URL from resources.
                                organizationBean.setImage(context.getResources().getString(R.string.app_7xn_img_url)+orgArray.getJSONObject(i).getString("image"));
                                organizationBean.setOneWord(orgArray.getJSONObject(i).getString("oneWord"));
                                organizationBean.setOrgAdress(orgArray.getJSONObject(i).getString("orgAdress"));
                                organizationBean.setOrgId(orgArray.getJSONObject(i).getString("orgId"));
                                organizationBean.setOrgType(orgArray.getJSONObject(i).getString("orgType"));
                                organizationBean.setSubId(orgArray.getJSONObject(i).getString("subId"));
                                organizationBeanList.add(organizationBean);
                            }
                            // Cleared after the page is applied, so later pages append and the
                            // handler skips reloads for filter taps that changed nothing.
                            isClearnList = false;
                            // The adapter is made once, on the first successful load, around the
                            // shared list; later loads only notify it.
                            if(organizationAdapter==null){
                                organizationAdapter = new OrganizationAdapter(context,organizationBeanList);
                                org_listview.setAdapter(organizationAdapter);
                            }else{
                                organizationAdapter.notifyDataSetChanged();
                            }

                        }else{
                            if(pageNo > 1){ pageNo --; orgLastNumber = false; }
                            CommonUtil.showToast(context.getApplicationContext(),"数据加载失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(organizationAdapter!=null) organizationAdapter.notifyDataSetChanged();
                        CommonUtil.showToast(context.getApplicationContext(),"json解析异常");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // Example: if page 3 fails, pageNo returns to 2 and orgLastNumber to false, so the
                // next stop at the end of the list asks for page 3 again. A failed page 1 keeps
                // pageNo at 1.
                if(pageNo > 1){ pageNo --; orgLastNumber = false; }
                CommonUtil.showToast(context.getApplicationContext(),"请求失败");
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_back: //返回
                getActivity().finish();
                break;
            case R.id.org_search:
                Intent intent = new Intent(context,OrganizationSearchActivity.class);
                // Request code 0; onActivityResult does not check it and reacts to any returned
                // data.
                startActivityForResult(intent, 0);
                break;
            case R.id.org_business: //商圈筛选
                // Both popups take the condition bar's width and five times its height, and drop
                // down just below it.
                showPopupWindowOfBusiness(org_condition_layout.getWidth(),org_condition_layout.getHeight());
                break;
            case R.id.org_sort: //排序
                showPopupWindowOfOrder(org_condition_layout.getWidth(),org_condition_layout.getHeight());
                break;

        }
    }

    /**
     * 显示商圈选择的popWindow
     */
    private void showPopupWindowOfBusiness(int layoutWidth, int layoutHeight){
        // The popup and its listeners are built once. Later openings reuse the same window, lists
        // and selection flags, so earlier choices stay highlighted.
        if(mPopWin == null) {
            if(businessList == null || businessList.size()==0){
                // The areas under id "0" are queried once, and a "全部" entry is put at index 0, so
                // position 0 in the root list always means every area.
                businessList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryDistrict("0");
                MenuTopListBean childitemList = new MenuTopListBean();
                childitemList.setName("全部");
                businessList.add(0,childitemList);
            }

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_category, null);
            rootList = (ListView) layout.findViewById(R.id.rootcategory);
            final DistrictParentListAdapter rootAdapter = new DistrictParentListAdapter(context,businessList);
            rootList.setAdapter(rootAdapter);
            businessChildList = (ListView) layout.findViewById(R.id.childcategory);
            // Focusable, so the window takes touches and key events while it is shown.
            mPopWin = new PopupWindow(layout, layoutWidth, layoutHeight*5, true);
            mPopWin.setOutsideTouchable(true);
            // 这里是位置显示方式,在线条的下方
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
            mPopWin.showAsDropDown(org_condition_layout,5,1);
            rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A specific parent only highlights itself and shows its children; no request
                    // is made until a child is chosen.
                    if(position != 0){
                        if(menuTopListBean_Business_Parent !=null){
                            menuTopListBean_Business_Parent.setIsSelect(false);
                        }
                        menuTopListBean_Business_Parent = businessList.get(position);
                        menuTopListBean_Business_Parent.setIsSelect(true);

                        List<MenuTopListBean> childitemList = menuTopListBean_Business_Parent.getMenuTopBeanList();
                        // Children are queried once per parent and cached on the parent bean, so
                        // reopening that parent reuses the list and its selection flags.
                        if (childitemList==null||childitemList.size()==0){
                            MenuTopListBean childitem = new MenuTopListBean();
                            childitem.setName("全部");
                            childitem.setId(menuTopListBean_Business_Parent.getId()+"_");//二级类别传递的ID,父ID+"_"
                            childitemList = MenuTopManager.getMenuTopManager(context.getApplicationContext()).queryDistrict(menuTopListBean_Business_Parent.getId());
                            childitemList.add(0,childitem);
                            menuTopListBean_Business_Parent.setMenuTopBeanList(childitemList);
                        }
                        businessChildList.setVisibility(View.VISIBLE);
                        businessChildList.setAdapter(new DistrictChildListAdapter(context,menuTopListBean_Business_Parent.getMenuTopBeanList()));
                    }else{
                        // clearnState runs only when moving away from another parent. Choosing
                        // "全部" with nothing chosen before, or when it is already chosen, leaves
                        // isClearnList alone, so the handler reloads only if a page 1 load has not
                        // yet succeeded.
                        if(menuTopListBean_Business_Parent != null && !menuTopListBean_Business_Parent.getName().equals(businessList.get(position).getName())){
                            menuTopListBean_Business_Parent.setIsSelect(false);
                            if(menuTopListBean_Business_Child!=null){
                                menuTopListBean_Business_Child.setIsSelect(false);
                            }
                            clearnState();
                        }

                        menuTopListBean_Business_Parent = businessList.get(position);
                        menuTopListBean_Business_Parent.setIsSelect(true);
                        menuTopListBean_Business_Child = null;
                        businessChildList.setVisibility(View.INVISIBLE);
                        if(mPopWin!=null){
                            mPopWin.dismiss();
                        }
                        // Empty district and govId send no area filter at all.
                        district = "";
                        govId = "";
                        org_business.setText("商圈");
                        // Message 1 makes the handler dismiss the popup and request the list if
                        // isClearnList is set.
                        hander.sendEmptyMessage(1);
                    }
                    rootAdapter.notifyDataSetChanged();
                }
            });
            businessChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    MenuTopListBean menuTopBeanSecond = (MenuTopListBean) parent.getAdapter().getItem(position);
                    // Tapping the child that is already selected does nothing: no state change, no
                    // message, and the popup stays open.
                    if (position != 0) {//不是全部
                        if (menuTopListBean_Business_Child != null) {//已经选择了商圈
                            if(!menuTopBeanSecond.getId().equals(menuTopListBean_Business_Child.getId())){
                                menuTopListBean_Business_Child.setIsSelect(false);
                                clearnState();
                                menuTopListBean_Business_Child = menuTopBeanSecond;
                                menuTopBeanSecond.setIsSelect(true);
                                // Only one area filter is sent non-empty: a specific child sets
                                // district and clears govId.
                                district = menuTopBeanSecond.getId();
                                govId = "";
                                org_business.setText(menuTopBeanSecond.getName());
                                hander.sendEmptyMessage(1);
                            }
                        } else {//直接选择了此分类
                            clearnState();
                            menuTopListBean_Business_Child = menuTopBeanSecond;
                            menuTopBeanSecond.setIsSelect(true);
                            district = menuTopBeanSecond.getId();
                            govId = "";
                            org_business.setText(menuTopBeanSecond.getName());
                            hander.sendEmptyMessage(1);
                        }
                    }else{//选择了全部，属于1级list中的项
                        // The child "全部" means the whole parent: govId takes the parent's id and
                        // district is cleared. The label and these fields change even when no
                        // message follows, and they take effect on the next request.
                        org_business.setText(menuTopListBean_Business_Parent.getName());
                        district = "";
                        govId = menuTopListBean_Business_Parent.getId();

                        if (menuTopListBean_Business_Child!=null){
                            if(menuTopBeanSecond.getId() != menuTopListBean_Business_Child.getId()){
                                menuTopListBean_Business_Child.setIsSelect(false);
                                clearnState();
                                menuTopBeanSecond.setIsSelect(true);
                                menuTopListBean_Business_Child = menuTopBeanSecond;
                                hander.sendEmptyMessage(1);
                            }
                        }else {
                            clearnState();
                            menuTopBeanSecond.setIsSelect(true);
                            menuTopListBean_Business_Child = menuTopBeanSecond;
                            hander.sendEmptyMessage(1);
                        }
                    }
                }
            });
        }else{
            // Reopening only shows the existing window again; the lists and listeners from the
            // first build stay in place.
            mPopWin.setOutsideTouchable(true);
            mPopWin.setTouchable(true);
            mPopWin.showAsDropDown(org_condition_layout,5,1);
        }

    }

    /**
     * 显示排序选择的popWindow
     */
    private void showPopupWindowOfOrder(int layoutWidth, int layoutHeight){
        // Built once, with two choices: id "" for the default order and id "1" for distance order,
        // which goes straight into the order parameter.
        if(mPopWinOrder == null) {
            if(orderList == null || orderList.size()==0){
                orderList = new ArrayList<MenuTopListBean>();
                MenuTopListBean menuTopBean = new MenuTopListBean();
                menuTopBean.setName("默认排序");
                menuTopBean.setId("");
                orderList.add(0,menuTopBean);

            MenuTopListBean menuTopBean1 = new MenuTopListBean();
            menuTopBean1.setName("按距离排序");
            menuTopBean1.setId("1");
            orderList.add(menuTopBean1);
            }

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_course_age, null);
            orderRootList = (ListView) layout.findViewById(R.id.rootcategory);
            orderRootList.setAdapter(new AgeOneParentAdapter(context,orderList));
            mPopWinOrder = new PopupWindow(layout, layoutWidth, layoutHeight*5, true);
            mPopWinOrder.setOutsideTouchable(true);
            // 这里是位置显示方式,在线条的下方
            mPopWinOrder.setBackgroundDrawable(new BitmapDrawable());
            mPopWinOrder.showAsDropDown(org_condition_layout,5,1);
            orderRootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuTopListBean menuTopBeanSecond = (MenuTopListBean) parent.getAdapter().getItem(position);
                    // clearnState runs only when the tapped entry differs from the current one, so
                    // picking the same sort again does not reload after a successful load.
                    if(menuTopListBean_Order_Child!=null){
                        if(!menuTopBeanSecond.getId().equals(menuTopListBean_Order_Child.getId())){
                            menuTopListBean_Order_Child.setIsSelect(false);
                            menuTopListBean_Order_Child = menuTopBeanSecond;
                            menuTopListBean_Order_Child.setIsSelect(true);
                            clearnState();
                        }
                    }else{
                        menuTopListBean_Order_Child = menuTopBeanSecond;
                        menuTopListBean_Order_Child.setIsSelect(true);
                        clearnState();
                    }

                    // order, the label and message 2 are updated on every tap; the handler decides
                    // whether a reload is needed.
                    order = menuTopBeanSecond.getId();
                    org_sort.setText(menuTopBeanSecond.getName());
                    hander.sendEmptyMessage(2);
                }
            });
        }else{
            mPopWinOrder.setOutsideTouchable(true);
            mPopWinOrder.setTouchable(true);
            mPopWinOrder.showAsDropDown(org_condition_layout,5,1);
        }
    }

    /**
     * Message 1 comes from the area popup and message 2 from the sort popup. Both dismiss their
     * window and call requestList only when isClearnList is true. Example: after a successful load
     * isClearnList is false, so re-tapping the current sort closes the popup with no request.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //商圈筛选后刷新列表
                    if(mPopWin !=null){
                        mPopWin.dismiss();
                        if(isClearnList){
                            requestList();
                        }
                    }
                    break;
                case 2: //排序后刷新列表
                    if(mPopWinOrder !=null){
                        mPopWinOrder.dismiss();
                        if(isClearnList){
                            requestList();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * The instanceof check limits this to the organization list; the popups' lists use their own
     * listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getAdapter() instanceof OrganizationAdapter){
            OrganizationBean organizationBean = (OrganizationBean)parent.getAdapter().getItem(position);
            String orgId = organizationBean.getOrgId();
            // The detail page is opened by URL, built from the base URL, the tapped orgId and
            // userId. The extras below tell the web view screen it shows a shareable organization.
            String url = getResources().getString(R.string.app_base_url)+"org/OrgAction.a?toDetails&id="+orgId+"&userId="+userId+"&v=1.0&clientV=1.0";
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("id", orgId);
            intent.putExtra("uuid", "");
            intent.putExtra("title", "机构详细");
            intent.putExtra("type", "");
            intent.putExtra("isOrg", true);
            intent.putExtra("isShare", true);
            intent.putExtra("url", url);
            intent.putExtra("subId", organizationBean.getSubId());
            intent.putExtra("orgId", organizationBean.getOrgId());
            startActivity(intent);
        }
    }

    /**
     * Any non-null data counts as a search, whatever the request and result codes. Only the name
     * filter changes; area and sort stay as chosen, and the list reloads from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            // Becomes null when the extra is absent, and is then sent as the name parameter as-is.
            name = data.getStringExtra("serachCont");
            isClearnList = true;
            pageNo = 1;
            requestList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops on the last row and the server has not
        // reported the last page. orgLastNumber is set to true before the request so repeated idle
        // events cannot queue a second request for the same page. The response then overwrites it
        // with the server's lastNumber value; a failed page takes pageNo and the flag back.
        if (scrollState == SCROLL_STATE_IDLE && org_listview.getLastVisiblePosition() == org_listview.getCount() - 1 && orgLastNumber==false) {
            orgLastNumber = true;
            isClearnList = false;
            pageNo ++;
            requestList();
        }
    }

    /**
     * Required by the interface; paging relies only on the idle state in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * The swipe spinner is stopped at once, since requestList shows its own progress dialog. All
     * filters are kept, and the list reloads from page 1 and is replaced.
     */
    @Override
    public void onRefresh() {
        org_swipe.setRefreshing(false);
        isClearnList = true;
        pageNo = 1;
        requestList();
    }
}
