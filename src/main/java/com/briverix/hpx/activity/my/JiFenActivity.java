/*
 * Shows the user's points page. The total comes from the "score" intent extra and is shown as
 * given, while the list of point entries is fetched from the server. onCreate reads the extra,
 * then initView binds the views and loads the stored user id. getData then sends a GET to
 * my/MyScoreAction.a with userId and v behind a progress dialog, and on success turns the "data"
 * array into JiFenBean rows for a JiFenAdapter. Tapping the back image finishes the activity.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.adapter.JiFenAdapter;
import com.briverix.hpx.bean.JiFenBean;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.MyHttpUtils.MyHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情页面
 */
public class JiFenActivity extends Activity implements View.OnClickListener {

    private ImageView jifen_back;
    private Context context;
    private TextView jifen_count;
    private ListView jifen_listview;
    /**
     * Rebuilt from scratch on each successful response; it stays null until one parses.
     */
    private List<JiFenBean> dataList;
    private String userId;
    private JiFenAdapter jiFenAdapter;
    /**
     * The total passed in by the caller; it is displayed verbatim and never recomputed from the
     * list entries.
     */
    private String score;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen);
        // getExtras() must be non-null here, so callers have to start this page with a "score"
        // extra.
        score = getIntent().getExtras().getString("score");
        // initView must run before getData, because it assigns context and userId, and getData
        // uses both.
        initView();
        getData();
    }

    private void initView() {
        context = this;
        // A missing stored id falls back to an empty string, which is still sent as the userId
        // parameter.
        userId = CommonUtil.getSharedPreferences(context).getString(getResources().getString(R.string.sharedpre_user_id), "");
        jifen_count = (TextView) findViewById(R.id.jifen_count);
        jifen_count.setText(score);
        jifen_listview = (ListView) findViewById(R.id.jifen_listview);
        jifen_back = (ImageView) findViewById(R.id.jifen_back);
        jifen_back.setOnClickListener(this);
    }

    private void getData() {
        // Touching outside does not cancel the dialog, so the user waits; both callbacks below
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载……");
        progressDialog.show();
        String url = getResources().getString(R.string.app_base_url) + "my/MyScoreAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                // Status 0 is accepted alongside 200; any other code shows a failure toast and
                // leaves the list empty.
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("积分------>>>>>>>>" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                        // A fresh list per response, so a repeated load replaces rows instead of
                        // appending them.
                        dataList = new ArrayList<JiFenBean>();
                        // getJSONArray and getString throw if "data" or any of the four fields is
                        // missing; the catch then toasts, and rows parsed so far are never shown
                        // because the adapter is set only after the loop.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JiFenBean jiFenBean = new JiFenBean();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            jiFenBean.setImage(jsonObject1.getString("image"));
                            jiFenBean.setRemark(jsonObject1.getString("remark"));
                            jiFenBean.setScore(jsonObject1.getString("score"));
                            jiFenBean.setTime(jsonObject1.getString("time"));
                            dataList.add(jiFenBean);
                        }
                        // For example, a "data" array of three objects yields three rows in the
                        // order the server sent them.
                        jiFenAdapter = new JiFenAdapter(context, dataList);
                        jifen_listview.setAdapter(jiFenAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(context, "json解析异常");
                    }
                } else {
                    CommonUtil.showToast(context, "加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                CommonUtil.showToast(context, "加载失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jifen_back:
                finish();
                break;
        }
    }
}
