/*
 * Collects a reservation form (contact, phone, child name and age, message, number of places) for
 * one item and sends it to the server as a GET request. onCreate reads the item's id, uuid, type,
 * org, price, title and payment flag from the launching intent. With a saved user id it hides the
 * verification-code section and prefills the form; without one it builds a 60 s countdown for the
 * send-code button. A commit reply may store the returned user id and post a message to MyHandler,
 * which saves profile fields and calls updateInfo. The screen then either opens the payment screen
 * or finishes with a result code. The saved userId and the isOver flag kept by MyTextWatcher
 * decide which checks the commit path runs.
 */
package com.briverix.hpx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.briverix.hpx.R;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles the back,
 * send-code, minus, plus, commit and protocol taps registered in initView.
 */
public class ReservationActivity extends Activity implements View.OnClickListener {
    private ImageView reservation_back_activity;
    //验证码布局
    private RelativeLayout reservation_code_rela;
    private TextView reservation_code_line;
    private EditText reservation_contacts;
    private EditText reservation_tel;
    private EditText reservation_child_name;
    private EditText reservation_age;
    private EditText reservation_content;
    private EditText reservation_code;
    private TextView reservation_zicount;
    private TextView reservation_commit;
    private TextView reservation_send_code;
    private LinearLayout reservation_linear;
    private CheckBox reservation_checkbox;
    private TextView reservation_protocol;
    private TextView reservation_num_minus;
    private TextView reservation_num_plus;
    private TextView reservation_money;
    private EditText reservation_num;

    /**
     * Created only by initTimer, which runs when no user id is saved at start; it stays null for
     * logged-in users, so onFailure and onDestroy check it before use.
     */
    private CountDownTimer countDownTimer;

    private Context context;
    /**
     * Read once in onCreate; an empty string means not logged in and selects the verification-code
     * and agreement checks on commit. It is not reassigned after a reply saves a new id.
     */
    private String userId;
    /**
     * Taken from the intent and sent unchanged as the uuid query parameter.
     */
    private String uuid;

    /**
     * Set true only on the not-logged-in commit path; a reply carrying a user id clears it and
     * posts a single profile-save message, so the profile is saved and sent at most once per true
     * setting.
     */
    private boolean isUpdateInfo;
    /**
     * Main-looper handler, created when a commit reply posts a message or lazily by updateInfo.
     */
    private MyHandler myHandler;
    private String id;
    private String orgId;
    /**
     * Filled from the reply's "orderNo" and forwarded to the payment screen.
     */
    private String out_trade_no;
    /**
     * Price text from the intent; it is used only for the price label in onCreate.
     */
    private String money;
    /**
     * Filled from the reply's "money" and sent to the payment screen.
     */
    private String orderMoney;
    private String type;
    /**
     * Intent "title", forwarded as the payment subject.
     */
    private String con;
    /**
     * Payment flag from the intent; onCreate clears it when the price is "0", so a free item
     * finishes with a result instead of opening payment.
     */
    private boolean isPay = false;
    //留言字数是否超出
    private boolean isOver = false;

    /**
     * These three are filled by getPhoneInfo just before a not-logged-in commit.
     */
    private String deviceId;
    private String versionName;
    private String deviceInfo;
    /**
     * Attached to the message field in initView; it keeps isOver and the counter label current.
     */
    private MyTextWatcher myTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation2);
        initView();
        id = getIntent().getStringExtra("id");
        uuid = getIntent().getStringExtra("uuid");
        isPay = getIntent().getBooleanExtra("isPay", false);
        type = getIntent().getStringExtra("type");
        orgId = getIntent().getStringExtra("orgId");
        money = getIntent().getStringExtra("money");
        con = getIntent().getStringExtra("title");
        // The preference key is itself a string resource; the empty default marks a user who is
        // not logged in.
        userId = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_id), "");
        if (!"".equals(userId)) {
            doneAuthCodeLayout();//用户已经登录
        } else {
            initTimer();//用户未登录
        }
        // Price label, for example: isPay with money "0" shows 免费 and clears isPay; isPay with
        // "25" shows "¥25". Without isPay, "0" shows 免费, "" shows 请咨询, and any other value gets
        // the ¥ prefix.
        if (isPay) {
            if (money != null && "0".equals(money)) {
                // This branch is only entered with isPay true, so the ternary always leaves it
                // false.
                isPay = isPay ? false : true;
                reservation_money.setText("免费");
            } else {
                reservation_money.setText("¥" + money);
            }
        } else {
            if (money != null && "0".equals(money)) {
                reservation_money.setText("免费");
            } else if (money != null && "".equals(money)) {
                reservation_money.setText("请咨询");
            } else {
                reservation_money.setText("¥" + money);
            }
        }
    }

    /**
     * context is assigned first so every later step can use it. Only the tappable controls get
     * this activity as listener, and the message field gets the text watcher; the other fields are
     * read directly when committing.
     */
    private void initView() {
        context = this;
        myTextWatcher = new MyTextWatcher();
        reservation_contacts = (EditText) findViewById(R.id.reservation_contacts);
        reservation_tel = (EditText) findViewById(R.id.reservation_tel);
        reservation_send_code = (TextView) findViewById(R.id.reservation_send_code);
        reservation_send_code.setOnClickListener(this);
        reservation_code = (EditText) findViewById(R.id.reservation_code);
        reservation_child_name = (EditText) findViewById(R.id.reservation_child_name);
        reservation_age = (EditText) findViewById(R.id.reservation_age);
        reservation_content = (EditText) findViewById(R.id.reservation_content);
        reservation_content.addTextChangedListener(myTextWatcher);
        reservation_back_activity = (ImageView) findViewById(R.id.reservation_back_activity);//返回
        reservation_back_activity.setOnClickListener(this);
        reservation_commit = (TextView) findViewById(R.id.reservation_commit);
        reservation_commit.setOnClickListener(this);
        //验证码布局
        reservation_code_rela = (RelativeLayout) findViewById(R.id.reservation_code_rela);
        reservation_code_line = (TextView) findViewById(R.id.reservation_code_line);

        reservation_zicount = (TextView) findViewById(R.id.reservation_zicount);

        reservation_linear = (LinearLayout) findViewById(R.id.reservation_linear);
        reservation_checkbox = (CheckBox) findViewById(R.id.reservation_checkbox);

        reservation_protocol = (TextView) findViewById(R.id.reservation_protocol);
        reservation_protocol.setOnClickListener(this);
        reservation_num_minus = (TextView) findViewById(R.id.reservation_num_minus);
        reservation_num_minus.setOnClickListener(this);

        reservation_num_plus = (TextView) findViewById(R.id.reservation_num_plus);
        reservation_num_plus.setOnClickListener(this);
        reservation_num = (EditText) findViewById(R.id.reservation_num);
        reservation_money = (TextView) findViewById(R.id.reservation_money);
    }

    /**
     * Hides the verification-code row, its divider line, the send-code button and
     * reservation_linear, then fills contact, phone, child name and age from saved preferences. A
     * key that was never saved gives empty text.
     */
    private void doneAuthCodeLayout() {//用户已经登录
        reservation_code_rela.setVisibility(View.GONE);
        reservation_code_line.setVisibility(View.GONE);
        reservation_send_code.setVisibility(View.GONE);
        reservation_linear.setVisibility(View.GONE);
        String TelNo = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_tel), "");
        reservation_tel.setText(TelNo);
        String name = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_name), "");
        reservation_contacts.setText(name);
        String child_name = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_child_name), "");
        reservation_child_name.setText(child_name);
        String age = CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_child_age), "");
        reservation_age.setText(age);
    }

    /**
     * Number of places sent with the reservation; the ± buttons keep it between 1 and 10, and a
     * count typed into the field is taken when the reservation is sent.
     */
    private String num = "1";
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_back_activity:
                finish();
                break;
            case R.id.reservation_send_code://发送验证码
                // Whitespace is removed before the length test, so "138 0000 0000" counts as 11
                // characters; only the length is checked, not the characters.
                String tel = reservation_tel.getText().toString().replaceAll("\\s*", "");
                if (!"".equals(tel) && tel.length() >= 11) {//手机号有效
                    // The button stays greyed and unclickable until the countdown's onFinish
                    // restores it, either after 60 s or when sending fails.
                    reservation_send_code.setClickable(false);//不可点击
                    reservation_send_code.setTextColor(0xff999999);
                    sendAuthCode(tel);
                } else {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reservation_num_minus:
                // Worked example: field "3" becomes 2 and the plus button is re-enabled; "2"
                // becomes 1 and the minus button is greyed and disabled.
                String numEdit = reservation_num.getText().toString();
                // reservation_num is an editable field: an empty or non-numeric count counts as 1.
                int minusNum;
                try {
                    minusNum = Integer.parseInt(numEdit);
                } catch (NumberFormatException e) {
                    minusNum = 1;
                }
                if (minusNum > 1) {
                    minusNum--;
                    reservation_num_plus.setTextColor(getResources().getColor(R.color.title_color));
                    reservation_num_plus.setClickable(true);
                }
                // Also catches values that skipped the decrement, such as "0" or "-4", and clamps
                // them to 1.
                if (minusNum <= 1) {
                    minusNum = 1;
                    reservation_num_minus.setTextColor(getResources().getColor(R.color.tab_back));
                    reservation_num_minus.setClickable(false);
                }
                num = "" + minusNum;
                reservation_num.setText(num);
                break;
            case R.id.reservation_num_plus:
                // Mirrors the minus case: "9" becomes 10 and disables plus; "15" skips the
                // increment and is clamped to 10; an unparsable field counts as 1 and becomes 2.
                String numEdit2 = reservation_num.getText().toString();
                int plusNum;
                try {
                    plusNum = Integer.parseInt(numEdit2);
                } catch (NumberFormatException e) {
                    plusNum = 1;
                }
                if (plusNum < 10) {
                    plusNum++;
                    reservation_num_minus.setTextColor(getResources().getColor(R.color.title_color));
                    reservation_num_minus.setClickable(true);
                }
                if (plusNum >= 10) {
                    plusNum = 10;
                    reservation_num_plus.setTextColor(getResources().getColor(R.color.tab_back));
                    reservation_num_plus.setClickable(false);
                }
                num = "" + plusNum;
                reservation_num.setText(num);
                break;
            case R.id.reservation_commit://预定
                // Checks run in order: contact, phone, message length, then login-dependent
                // checks. The first failing check shows one toast and nothing is sent.
                String contacts = reservation_contacts.getText().toString();
                String tel1 = reservation_tel.getText().toString();
                if (contacts == null || "".equals(contacts)) {
                    showToast("请输入联系人");
                } else if (tel1 == null || "".equals(tel1)) {
                    showToast("请输入手机号");
                } else {
                    if (isOver) {
                        showToast("留言字数超出规定范围");
                    } else {
                        if ("".equals(userId)) {//未登录则验证提交信息
                            String authCo = reservation_code.getText().toString();
                            // Set before the code and checkbox checks, so it stays true if a check
                            // fails and the user taps commit again.
                            isUpdateInfo = true;
                            if (authCo == null || "".equals(authCo)) {
                                showToast("请输入验证码");
                            } else if (!reservation_checkbox.isChecked()) {
                                showToast("请查看并同意用户协议");
                            } else {
                                // The dialog cannot be closed by an outside tap;
                                // commitReservation's callbacks dismiss it.
                                ProgressDialog pd = new ProgressDialog(context);
                                pd.setMessage("正在提交……");
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();
                                getPhoneInfo();
                                commitReservation(pd);
                            }
                        } else {//已经登录则直接提交信息
                            ProgressDialog pd = new ProgressDialog(context);
                            pd.setMessage("正在提交……");
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                            commitReservation(pd);
                        }
                    }
                }
                break;
            // Opens the user agreement in WebViewActivity, using a URL from string resources and a
            // fixed title.
            case R.id.reservation_protocol:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.app_user_protocol));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the reservation as GET query parameters with a 15 s socket timeout. validateCode is
     * sent even when empty for logged-in users. The dialog is dismissed on every answer and failure.
     */
    private void commitReservation(final ProgressDialog pd) {
        // The endpoint is the base URL from string resources plus a fixed action path.
        String url = getResources().getString(R.string.app_base_url) + "common/SubscribeAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("userId", userId);
        myRequestParams.addQueryStringParameter("person", reservation_contacts.getText().toString());
        myRequestParams.addQueryStringParameter("child", reservation_child_name.getText().toString());
        myRequestParams.addQueryStringParameter("childAge", reservation_age.getText().toString());
        myRequestParams.addQueryStringParameter("showTelNo", reservation_tel.getText().toString());
        myRequestParams.addQueryStringParameter("remark", reservation_content.getText().toString());
        myRequestParams.addQueryStringParameter("validateCode", reservation_code.getText().toString());
        myRequestParams.addQueryStringParameter("uuid", uuid);
        myRequestParams.addQueryStringParameter("type", type);
        myRequestParams.addQueryStringParameter("orgId", orgId);
        num = reservation_num.getText().toString();
        myRequestParams.addQueryStringParameter("num", num);
        myRequestParams.addQueryStringParameter("v", "1.0");
        HttpUtils httpUtils = new HttpUtils();
        // The socket timeout is in milliseconds, so 15000 means 15 s.
        httpUtils.configSoTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // A status of 0 is treated as success as well as 200. Any other code shows a
                // failure toast.
                if (200 == responseInfo.statusCode || 0 == responseInfo.statusCode) {
                    // The dialog is dismissed before parsing, so a malformed reply still ends with
                    // no dialog showing.
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);

                        // rep "1" means the reservation was accepted. Any other rep is looked up
                        // as a string resource named "code_" + rep; a code without one shows
                        // "操作失败".
                        if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            // getString throws JSONException when "money" or "orderNo" is missing,
                            // which lands in the catch below and shows 操作失败 even though rep
                            // reported success.
                            orderMoney = jsonObject.getString("money");
                            out_trade_no = jsonObject.getString("orderNo");
                            // The id is saved together with the phone as typed; commit() writes
                            // the preferences synchronously before the handler message reads them.
                            if (!jsonObject.isNull("userId") && !jsonObject.getString("userId").isEmpty()) {
                                //保存用户id
                                SharedPreferences.Editor edit = CommonUtil.getSharedPreferences(context.getApplicationContext()).edit();
                                edit.putString(getResources().getString(R.string.sharedpre_user_id), jsonObject.getString("userId"));
                                edit.putString(getResources().getString(R.string.sharedpre_user_tel), reservation_tel.getText().toString());
                                edit.commit();
                                //保存联系人,孩子信息
                                if (isUpdateInfo) {
                                    isUpdateInfo = false;
                                    //更新孩子的年龄和姓名等
                                    myHandler = new MyHandler(getMainLooper());
                                    // arg1 stays 0, so MyHandler takes the save-and-update branch.
                                    // obj carries the dialog, but handleMessage does not read it.
                                    Message message = new Message();
                                    message.obj = pd;
                                    myHandler.sendMessage(message);
                                }
                            }
                            // When payment is needed, the order number and the amount returned by
                            // the server (orderMoney, not the displayed money) go to the payment
                            // screen.
                            if (isPay) {
                                Intent intent = new Intent(context, AppPayActivity.class);
                                intent.putExtra("out_trade_no", out_trade_no);
                                intent.putExtra("money", orderMoney);
                                intent.putExtra("subject", con);
                                startActivity(intent);
                                // The form is finished after the payment screen starts, so going
                                // back from payment skips this form.
                                finish();
                            } else {
                                showToast("操作成功");
                                // The caller receives this result code; overridePendingTransition
                                // must follow finish() to set the closing animation.
                                setResult(CommonValue.Result_Reservation_Code);
                                finish();
                                overridePendingTransition(R.anim.out_to_former, R.anim.out_to_bottom);
                            }
                        } else {
                            //保存用户id
                            if (CommonValue.ResponseInfo_Reservation_Fail_Code.equals(jsonObject.getString("rep")) && !jsonObject.isNull("userId") && !"".equals(jsonObject.getString("userId"))) {
                                SharedPreferences.Editor edit = CommonUtil.getSharedPreferences(context.getApplicationContext()).edit();
                                edit.putString(getResources().getString(R.string.sharedpre_user_id), jsonObject.getString("userId"));
                                edit.putString(getResources().getString(R.string.sharedpre_user_tel), reservation_tel.getText().toString());
                                edit.commit();
                                if (isUpdateInfo) {
                                    isUpdateInfo = false;
                                    //更新孩子的年龄和姓名等
                                    myHandler = new MyHandler(getMainLooper());
                                    Message message = new Message();
                                    message.obj = pd;
                                    myHandler.sendMessage(message);
                                }
                                setResult(CommonValue.Result_Reservation_Code);
                                finish();
                                overridePendingTransition(R.anim.out_to_former, R.anim.out_to_bottom);
                            }
                            // getIdentifier returns 0 when no string resource has that name.
                            int key = getResources().getIdentifier("code_" + jsonObject.getString("rep"), "string", getPackageName());
                            showToast(key != 0 ? getResources().getString(key) : "操作失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("操作失败");
                    }
                } else {
                    // Any status other than 200 or 0 dismisses the dialog without reading the
                    // body.
                    pd.dismiss();
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // For users who are not logged in, the countdown is cancelled and onFinish() is
                // called directly, so the send-code button is usable again at once.
                pd.dismiss();
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                //已登录时未创建倒计时
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });
    }

    private void sendAuthCode(String tel) {
        // Starts the 60 s countdown before the request goes out, so the button shows a remaining
        // time at once. Every failure path cancels it and calls onFinish() to restore the button.
        // This method is only reached when the user is not logged in, which is the only case where
        // initTimer() created countDownTimer.
        countDownTimer.start(); //倒计时开始
        // Asks the server to send a verification code to the given phone number.
        String url = getResources().getString(R.string.app_base_url) + "common/SendRegCodeAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("telNo", tel);
        myRequestParams.addQueryStringParameter("v", "1.0");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // On success the countdown simply runs on; the reply body is not read.
                if (200 == responseInfo.statusCode || 0 == responseInfo.statusCode) {

                } else {
                    Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                    // The timer is cancelled first, so no later tick overwrites the re-enabled button.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    /**
     * Counts down 60 s and ticks every 1 s, driving the label and state of the send-code button.
     * onFinish is also called directly from failure paths.
     */
    private void initTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {//millisInFuture：60s,countDownInterval：1s
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds: 45300 ms left shows "(45s)".
                reservation_send_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Restores the original label, the colour and clickability, undoing what onClick
                // set before sending.
                reservation_send_code.setText("获取验证码");
                reservation_send_code.setTextColor(0xffea68a2);
                reservation_send_code.setClickable(true);
            }
        };
    }

    /**
     * Bound to the main looper, so the views it reads and the preferences it writes are handled on
     * the UI thread. A message with arg1 0 comes from a commit reply; one with arg1 1 comes from a
     * successful updateInfo.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //资料更新成功后的通知，不再重复提交
            if (msg.arg1 == 1) {
                return;
            }
            //用户基本信息保存
            SharedPreferences.Editor edit = CommonUtil.getSharedPreferences(getApplicationContext()).edit();
            edit.putString(getResources().getString(R.string.sharedpre_user_name), reservation_contacts.getText().toString());
            edit.putString(getResources().getString(R.string.sharedpre_user_child_name), reservation_child_name.getText().toString());
            edit.putString(getResources().getString(R.string.sharedpre_user_child_age), reservation_age.getText().toString());
            edit.commit();
            updateInfo();
        }

    }

    private void updateInfo() {
        // The URL already carries "updateMyInfo" as a query part; the parameters below are added
        // as more query-string parameters.
        String url = getResources().getString(R.string.app_base_url) + "my/MySelfAction.a?updateMyInfo";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        // The user id is re-read from preferences because the userId field stays empty for users
        // who just got an id from the commit reply.
        myRequestParams.addQueryStringParameter("userId", CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(getResources().getString(R.string.sharedpre_user_id), ""));
        myRequestParams.addQueryStringParameter("name", reservation_contacts.getText().toString());
        myRequestParams.addQueryStringParameter("age", reservation_age.getText().toString());
        // Gender is always sent empty.
        myRequestParams.addQueryStringParameter("gender", "");
        myRequestParams.addQueryStringParameter("childName", reservation_child_name.getText().toString());
        myRequestParams.addQueryStringParameter("v", "1.0");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (200 == responseInfo.statusCode || 0 == responseInfo.statusCode) {
                    System.out.println("responseInfo---->>>" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only a success rep triggers the follow-up message; other reps, parse
                        // errors and failures are ignored, and the locally saved values remain.
                        if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            //成功
                            if (myHandler == null) {
                                myHandler = new MyHandler(getMainLooper());
                            }
                            //更新孩子信息
                            Message message = new Message();
                            // arg1 = 1 makes handleMessage return at once, so a successful update
                            // does not trigger another save and update.
                            message.arg1 = 1;
                            myHandler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                    }
                }
            }

            // A network failure is ignored: nothing is retried or shown, and the values stay saved
            // locally.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Called only on the not-logged-in commit path before the request is sent.
     */
    private void getPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name leaves the version empty instead of stopping the commit.
            versionName = "";
        }
        // For example, release "10" and model "X1" give "Android-10-X1".
        deviceInfo = "Android-" + Build.VERSION.RELEASE + "-" + Build.MODEL;
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
     * nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputed on every edit: 120 characters is allowed, 121 turns the counter red as
            // "121/120" and sets isOver, and deleting back to 120 clears it again.
            int count = s.length();
            if (count > 120) {
                reservation_zicount.setTextColor(0xffff0000);
                isOver = true;
            } else {
                reservation_zicount.setTextColor(0xff999999);
                isOver = false;
            }
            reservation_zicount.setText(count + "/120");
        }
    }
}
