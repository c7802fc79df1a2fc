/*
 * Edits one user field (name, age, gender or child name), chosen by the "type" int extra. The
 * editor is prefilled from the "old" extra and titled by "title". On commit, trimmed input is
 * refused if it is empty or unchanged. Otherwise a progress dialog opens and the matching modify
 * method sends a GET to a MySelfAction.a endpoint with the value, userId and v. On an accepted
 * status the method toasts, hands the new value back through setResult using type as the result
 * code, and finishes.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.MyHttpUtils.MyHttpUtil;

/**
 * 修改用户信息页面
 * 1为修改名字，2为修改年龄，3为修改性别，4为修改孩子名字。
 */
public class ModifyUserInfoActivity extends Activity implements View.OnClickListener {


    private ImageView modify_back;
    private TextView modify_commit;
    private EditText modify_value;
    private Context context;
    /**
     * Defaults to 0 when the extra is absent; besides choosing the update, it is also returned as
     * the result code and as the "type" extra.
     */
    private int type = 0;
    /**
     * The original value; it is used both to prefill the editor and to refuse an unchanged
     * submission.
     */
    private String old;
    private String title;
    private TextView modify_title;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        old = getIntent().getStringExtra("old");
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        initView();
        // Read after initView because context is assigned there.
        userId = CommonUtil.getSharedPreferences(context).getString(getResources().getString(R.string.sharedpre_user_id), "");
    }

    private void initView() {
        context = this;
        modify_back = (ImageView) findViewById(R.id.modify_back);
        modify_back.setOnClickListener(this);
        modify_commit = (TextView) findViewById(R.id.modify_commit);
        modify_commit.setOnClickListener(this);
        modify_value = (EditText) findViewById(R.id.modify_value);
        modify_value.setText(old);  // 把原来的信息填进去
        modify_title = (TextView) findViewById(R.id.modify_title);
        modify_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_back: // 返回
                finish();
                break;
            case R.id.modify_commit: // 提交
                // Trimming happens before both checks, so whitespace-only input counts as empty,
                // and " Tom " is refused when old is "Tom".
                String modifyValue = modify_value.getText().toString().trim();
                if ("".equals(modifyValue)) {
                    CommonUtil.showToast(context, "不能为空");
                    return;
                }
                // Without an "old" extra, old is null and equals returns false, so any non-empty
                // value passes.
                if (modifyValue.equals(old)) {
                    CommonUtil.showToast(context, "不能和原来的值一样");
                    return;
                }
                // Created here so one instance can be passed to whichever request method runs and
                // be dismissed from its callbacks.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("正在修改……");
                progressDialog.show();
                switch (type) { // type值表判断修改那种参数
                    case CommonValue.Modify_UserInfo_Name_Code: // 修改名字
                        modifyName(modifyValue, progressDialog);
                        break;
                    case CommonValue.Modify_UserInfo_Age_Code: // 修改年龄
                        modifyAge(modifyValue, progressDialog);
                        break;
                    case CommonValue.Modify_UserInfo_Gender_Code: // 修改性别
                        modifyGender(modifyValue, progressDialog);
                        break;
                    case CommonValue.Modify_UserInfo_Child_Name_Code: // 修改儿童名字
                        modifyChildName(modifyValue, progressDialog);
                        break;
                    // An unmatched type sends no request; dismissing here stops the dialog from
                    // staying up with no callback to close it.
                    default:
                        progressDialog.dismiss();
                        break;
                }

                break;
        }
    }

    private void modifyChildName(final String childName, final ProgressDialog progressDialog) {
        // Differs from the other three methods only in the action token appended to the URL, the
        // value's parameter name and the result extra key.
        String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?updateMyChildName";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("name", childName);
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.configSoTimeout(15000);
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                // Only the HTTP status is checked; the body is printed but not parsed, so any 200
                // or 0 counts as saved.
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("修改--名字-》》》》" + responseInfo.result);
                    CommonUtil.showToast(context, "保存成功");
                    Intent intent = new Intent();
                    // The result code is type itself, and the value goes under "child_name", so
                    // the caller tells updates apart by that code or by the "type" extra.
                    intent.putExtra("type", type);
                    intent.putExtra("child_name", childName);
                    setResult(type, intent);
                    finish();
                } else {
                    // On a rejected status the page stays open with the typed value and the dialog
                    // already closed, so the user can submit again.
                    CommonUtil.showToast(context, "保存失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // The activity also stays open on transport failure, keeping the typed value for a
                // retry.
                CommonUtil.showToast(context, "请求失败");
            }
        });
    }

    /**
     * Same flow as modifyChildName, but it targets updateMyName and returns the value under the
     * "name" extra.
     */
    private void modifyName(final String modifyValue, final ProgressDialog progressDialog) { // 修改名字
        String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?updateMyName";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("name", modifyValue);
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.configSoTimeout(15000);
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("修改--名字-》》》》" + responseInfo.result);
                    CommonUtil.showToast(context, "保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("name", modifyValue);
                    setResult(type, intent);
                    finish();
                } else {
                    CommonUtil.showToast(context, "保存失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                CommonUtil.showToast(context, "请求失败");
            }
        });
    }

    private void modifyAge(final String age, final ProgressDialog progressDialog) { // 修改年龄
        String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?updateMyAge";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        // Age is sent as the raw trimmed text; no numeric check happens before the request.
        myRequestParams.addQueryStringParameter("age", age);
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.configSoTimeout(15000);
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("修改--年龄-》》》》" + responseInfo.result);
                    CommonUtil.showToast(context, "保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("age", age);
                    // If type holds the age code, the caller receives that code as resultCode and
                    // "age" set to the entered text, for example "30".
                    setResult(type, intent);
                    finish();
                } else {
                    CommonUtil.showToast(context, "保存失败");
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
     * Gender is sent as free text exactly as typed and trimmed, since this page offers the same
     * plain EditText for every field.
     */
    private void modifyGender(final String gender, final ProgressDialog progressDialog) { // 修改性别
        String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?updateMyGender";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("gender", gender);
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("v", "1.0");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.configSoTimeout(15000);
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                progressDialog.dismiss();
                if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
                    System.out.println("修改--性别-》》》》" + responseInfo.result);
                    CommonUtil.showToast(context, "保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    // The returned "gender" extra is the submitted text, not a value read back
                    // from the server response.
                    intent.putExtra("gender", gender);
                    setResult(type, intent);
                    finish();
                } else {
                    CommonUtil.showToast(context, "保存失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                CommonUtil.showToast(context, "请求失败");
            }
        });
    }
}
