/*
 * Shows the user's profile (nickname, child age, child name, masked phone number and gender) from
 * a Bundle that the calling screen passes under "info", and lets the user edit it. Name, age and
 * child name are edited on ModifyUserInfoActivity, which is started for a result. onActivityResult
 * then updates the matching view and, for those three fields, the value stored in shared
 * preferences. Gender is picked here in a two-item dialog and sent straight to the server by
 * modifyGender. initView must run before getData, because getData writes into the views that
 * initView looks up.
 */
package com.briverix.hpx.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 我的资料页面
 *
 */
public class InfoActivity extends Activity implements View.OnClickListener{
    //头像
    private ImageView info_head_img;
    //我的呢称
    private TextView info_name;
    //修改呢称点击区域
    private RelativeLayout info_name_layout;
    //我的孩子的年龄
    private TextView info_age;
    //修改年龄点击区域
    private RelativeLayout info_age_layout;
    //用户的手机号
    private TextView info_tel;
    //手机号区域
    private RelativeLayout info_tel_layout;
    //context
    private Context context;
    //用户信息，储存在bundle中，从个人中心传递过来
    private Bundle bundle;
    //返回
    private ImageView info_back;
    //性别点击区域
    private RelativeLayout info_gender_layout;
    //修改孩子的姓名点击区域
    private RelativeLayout info_child_layout;
    //孩子的姓名
    private TextView info_child_name;
    //性别
    private TextView info_gender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		bundle = getIntent().getBundleExtra("info");
		initView();
		// Without the "info" bundle the views keep their layout defaults.
		if (bundle != null) {
			getData();
		}
	}
	/**
	 * 初始化控件和事件监听器
	 */
	private void initView() {
		context = this;
		//头像
		info_head_img = (ImageView) findViewById(R.id.info_head_img);
		info_head_img.setOnClickListener(this);
		//呢称
		info_name = (TextView) findViewById(R.id.info_name);
		info_name_layout = (RelativeLayout) findViewById(R.id.info_name_layout);
		info_name_layout.setOnClickListener(this);
		//孩子的年龄
		info_age = (TextView) findViewById(R.id.info_age);
		info_age_layout = (RelativeLayout) findViewById(R.id.info_age_layout);
		info_age_layout.setOnClickListener(this);
		//父母的手机号，不可修改
		info_tel = (TextView) findViewById(R.id.info_tel);
		// The phone row gets no click listener, so it stays read-only.
		info_tel_layout = (RelativeLayout) findViewById(R.id.info_tel_layout);
		//返回
		info_back = (ImageView) findViewById(R.id.info_back);
		info_back.setOnClickListener(this);
		//性别
		info_gender_layout = (RelativeLayout) findViewById(R.id.info_gender_layout);
		info_gender_layout.setOnClickListener(this);
		info_gender = (TextView) findViewById(R.id.info_gender);
		
		info_child_layout = (RelativeLayout) findViewById(R.id.info_child_layout);
		info_child_layout.setOnClickListener(this);
		//子孩的姓名
		info_child_name = (TextView) findViewById(R.id.info_child_name);
		
		
	}
	
	/**
	 * 从上一个页面传过来的data中获取个人信息
	 */
	private void getData() {
		//孩子的年龄
		info_age.setText(bundle.getString("age"));
		//呢称
		info_name.setText(bundle.getString("name"));
		//孩子的姓名
		info_child_name.setText(bundle.getString("childName"));
		//手机号
		info_tel.setText(CommonUtil.telNoGone(bundle.getString("telNo")));
		//性别
		switch(bundle.getString("gender", "")){
			// The "" default in the switch avoids the NullPointerException that switching on a
			// null String throws; an absent or unmatched gender leaves the text empty. String case
			// labels must be compile-time constants, so both codes are constant fields.
			case CommonValue.UserInfo_Gender_Man_Code:
				info_gender.setText("男");
				break;
			case CommonValue.Modify_Gender_Woman_Code:
				info_gender.setText("女");
				break;
				default:
					info_gender.setText("");
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.info_back:
			finish();
			break;
		case R.id.info_name_layout:
			// Each edit screen gets the field type, a title and the current text as "old"; the
			// same type value is used as the request code.
			intent = new Intent(context, ModifyUserInfoActivity.class);
			intent.putExtra("type", CommonValue.Modify_UserInfo_Name_Code);//修改的是名字
			intent.putExtra("title", "修改名字");
			intent.putExtra("old", info_name.getText().toString());
			startActivityForResult(intent, CommonValue.Modify_UserInfo_Name_Code);
			break;
		case R.id.info_age_layout:
			intent = new Intent(context, ModifyUserInfoActivity.class);
			intent.putExtra("type", CommonValue.Modify_UserInfo_Age_Code);//修改的是孩子的年龄
			intent.putExtra("title", "修改年龄");
			intent.putExtra("old", info_age.getText().toString());
			startActivityForResult(intent, CommonValue.Modify_UserInfo_Age_Code);
			break;
		case R.id.info_child_layout:
			intent = new Intent(context,ModifyUserInfoActivity.class);
			intent.putExtra("type", CommonValue.Modify_UserInfo_Child_Name_Code);
			intent.putExtra("title", "修改孩子名字");
			intent.putExtra("old", info_child_name.getText().toString());
			startActivityForResult(intent, CommonValue.Modify_UserInfo_Child_Name_Code);
			break;
		case R.id.info_gender_layout:
			// Picks the preselected dialog row: the text "女" gives index 1, and anything else,
			// including an empty label, gives index 0 ("男").
			int initGender = 0;//初始化默认选择的性别
			if ("女".equals(info_gender.getText())) {
				initGender = 1;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("选择性别");
			builder.setSingleChoiceItems(new String[]{"男","女"}, initGender, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes on the first choice, so a single tap both selects and
					// confirms.
					dialog.dismiss();
					// which is 0 or 1 for the two items; any other value would leave gen empty and
					// still send it.
					String gen = ""; 
					switch (which) {
					case 0:
						gen = CommonValue.UserInfo_Gender_Man_Code;
						// The label changes before the server answers and is not changed back if
						// the save fails.
						info_gender.setText("男");
						break;
					case 1:
						gen = CommonValue.Modify_Gender_Woman_Code;
						info_gender.setText("女");
						break;
					default:
						break;
					}
					// Every tap on an item sends a request, even when the chosen gender equals the
					// current one.
					modifyGender(gen);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;
		default:
			break;
		}
	}
	/**
	 * 用户选择性别之后向服务器发送数据
	 * @param gender 性别的值
	 */
	private void modifyGender(String gender) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在保存……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The URL is the base plus "my/MySelfAction.a?updateMyGender"; gender, userId and v are
		// then appended as query parameters.
		String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?" + "updateMyGender";
		MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
		//修改的性别
		myRequestParams.addQueryStringParameter("gender",gender);
		//用户id
		myRequestParams.addQueryStringParameter("userId", CommonUtil.getSharedPreferences(context).getString(getResources().getString(R.string.sharedpre_user_id), ""));
		myRequestParams.addQueryStringParameter("v", "1.0");
		MyHttpUtil myHttpUtil = new MyHttpUtil();
		// 15000 ms socket timeout, the same value the list screens use.
		myHttpUtil.configSoTimeout(15000);
		myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				super.onSuccess(responseInfo);
				// The dialog is closed before the status check, so it goes away on every
				// successful callback.
				progressDialog.dismiss();
				// The success toast depends only on the HTTP status (200 or 0); the response body
				// is printed but not checked for a result code.
				if (200 == responseInfo.statusCode || responseInfo.statusCode == 0) {
					System.out.println("修改--性别-》》》》" + responseInfo.result);
					CommonUtil.showToast(context, "保存成功");
				}else {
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
	 *获取修改页面返回的更新的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by the "type" extra that the edit screen returns, not by
		// requestCode or resultCode; a result that carries no Intent is ignored.
		if (data != null) {
			System.out.println("修改后的数据----->>>>" + data.getStringExtra("name"));
			// Each type reads its own extra key: "name", "age", "gender" or "child_name".
			switch (data.getIntExtra("type", 0)) {
			
			case CommonValue.Modify_UserInfo_Name_Code://修改呢称成功
				info_name.setText(data.getStringExtra("name"));
				//修改完成之后更改sharedpreference:sharedpre_user_name
				SharedPreferences.Editor editor1 = CommonUtil.getSharedPreferences(getApplicationContext()).edit();
				editor1.putString(getResources().getString(R.string.sharedpre_user_name),data.getStringExtra("name"));
				// commit writes synchronously before the method continues.
				editor1.commit();
				break;
			case CommonValue.Modify_UserInfo_Age_Code://修改年龄成功
				info_age.setText(data.getStringExtra("age"));
				//修改完成之后更改sharedpreference:sharedpre_user_child_age
				SharedPreferences.Editor editor2 = CommonUtil.getSharedPreferences(getApplicationContext()).edit();
				editor2.putString(getResources().getString(R.string.sharedpre_user_child_age),data.getStringExtra("age"));
				editor2.commit();
				break;
			case CommonValue.Modify_UserInfo_Gender_Code://修改性别成功
				info_gender.setText(data.getStringExtra("gender"));
				break;
			case CommonValue.Modify_UserInfo_Child_Name_Code://修改孩子姓名成功
				info_child_name.setText(data.getStringExtra("child_name"));
				//修改完成之后更改sharedpreference:sharedpre_user_child_name
				SharedPreferences.Editor editor3 = CommonUtil.getSharedPreferences(getApplicationContext()).edit();
				editor3.putString(getResources().getString(R.string.sharedpre_user_child_name),data.getStringExtra("child_name"));
				editor3.commit();
				break;
			}
		}
	}
}
