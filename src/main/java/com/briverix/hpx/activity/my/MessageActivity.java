/*
 * Lists the user's messages from the server. onCreate binds views, reads the stored user id, then
 * calls requestData. That sends a GET to my/MyMsgsSubAction.a with a 15-second socket timeout and
 * fills the list from the "data" array when the body's "rep" field equals the shared success code.
 * It uses a plain HttpUtils and reads the id under the literal key "userId". A progress dialog
 * covers the request, and each callback branch dismisses it.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.adapter.MyMessageAdapter;
import com.briverix.hpx.bean.MessageBean;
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
 * 我的消息页面
 */
public class MessageActivity extends Activity implements View.OnClickListener {

    private ImageView message_back;
    private Context context;
    private ListView message_listview;
    /**
     * Replaced wholesale on each successful response rather than updated in place.
     */
    private MyMessageAdapter myMessageAdapter;
    private List<MessageBean> messageBeanList;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // Must follow initView, which assigns context; the key here is the literal "userId", not
        // the R.string.sharedpre_user_id lookup used on the other pages.
        userId = CommonUtil.getSharedPreferences(context).getString("userId", "");
        requestData();
    }

    private void initView() {
        context = this;
        message_back = (ImageView) findViewById(R.id.message_back);
        message_back.setOnClickListener(this);
        message_listview = (ListView) findViewById(R.id.message_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_back:
                finish();
                break;
        }
    }

    /**
     * 请求获取数据
     */
    private void requestData() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载数据……");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = getResources().getString(R.string.app_base_url) + "my/MyMsgsSubAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        HttpUtils httpUtils = new HttpUtils();
        // 15000 ms socket timeout applies to this request only.
        httpUtils.configSoTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                // Any status other than 200 or 0 dismisses the dialog with a server error toast.
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("responseInfo--我的消息->>>" + responseInfo.result);
                    try {
                        // The result is cast to String; a body that is not valid JSON lands in the
                        // catch, which both toasts and dismisses.
                        JSONObject jsonObject = new JSONObject((String) responseInfo.result);
                        // Dismissed as soon as the body parses and before the "rep" check, so both
                        // the list branch and the server-error branch below leave it closed.
                        progressDialog.dismiss();
                        // A 200 response whose "rep" differs from
                        // CommonValue.ResponseInfo_Success_Code is treated the same as a bad HTTP
                        // status.
                        if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            // Each element needs all six string fields; one missing field throws
                            // to the catch and no list is shown.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            messageBeanList = new ArrayList<MessageBean>();
                            int count = jsonArray.length();
                            for (int i = 0; i < count; i++) {
                                MessageBean messageBean = new MessageBean();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                messageBean.setContent(jsonObject1.getString("content"));
                                messageBean.setTime(jsonObject1.getString("time"));
                                messageBean.setTitle(jsonObject1.getString("title"));
                                messageBean.setGroupId(jsonObject1.getString("groupId"));
                                messageBean.setId(jsonObject1.getString("id"));
                                messageBean.setType(jsonObject1.getString("type"));
                                messageBeanList.add(messageBean);
                            }
                            // The adapter is created only after every element parses, so the list
                            // never shows a partial result.
                            myMessageAdapter = new MyMessageAdapter(context, messageBeanList);
                            message_listview.setAdapter(myMessageAdapter);
                        } else {
                            CommonUtil.showToast(context.getApplicationContext(), "服务器错误");
                        }
                    } catch (JSONException e) {
                        CommonUtil.showToast(context.getApplicationContext(), "json解析异常");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtil.showToast(context.getApplicationContext(), "服务器错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures get a different toast from HTTP or "rep" errors, so the two
                // cases can be told apart.
                CommonUtil.showToast(context.getApplicationContext(), "请求异常");
                progressDialog.dismiss();
            }
        });
    }
}
