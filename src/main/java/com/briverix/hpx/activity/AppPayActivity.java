/*
 * Payment screen for one order whose number, amount and subject arrive as intent extras; an
 * ordered refresh broadcast goes out once the views are bound. Two rows form a mutually exclusive
 * choice between WeChat Pay and Alipay, and the commit button runs the chosen flow. The WeChat
 * flow fetches prepay fields from the app server, hands a PayReq to the WeChat app and closes the
 * screen. The Alipay flow fetches partner, seller and signature, builds a quoted order string,
 * runs PayTask on a worker thread and posts its result to mHandler, which forwards a success to
 * WXPayEntryActivity.
 */
package com.briverix.hpx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.briverix.hpx.R;
import com.briverix.hpx.alipay.PayResult;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;
import com.briverix.hpx.common.MyRequestCallBack;
import com.briverix.hpx.common.MyRequestParams;
import com.briverix.hpx.util.util.MyHttpUtils.MyHttpUtil;
import com.briverix.hpx.wxapi.WXPayEntryActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**

 * 应用支付页面
 */
public class AppPayActivity extends Activity implements OnClickListener {
    /**
     * Set in init to this activity; the network callbacks use it for toasts, the WeChat API and
     * intents.
     */
    private Context context;

    private ImageView app_pay_back;
    /**
     * Static, so it is replaced each time this screen is created, and mHandler reads it when
     * forwarding a successful Alipay result.
     */
    public static String subject;
    private TextView app_pay_commit, app_pay_details_con, app_pay_money;
    private RelativeLayout app_pay_weixin_pay, app_pay_zhifu_pay;
    private CheckBox app_pay_weixin_check, app_pay_zhifu_check;
    /**
     * Amount string exactly as received; shown after the yuan sign and sent unchanged as
     * total_fee.
     */
    private String money;
    /**
     * Static like subject; every server request and the Alipay order string use this order number.
     */
    public static String out_trade_no;
    private StringBuffer sb;
    /**
     * Created anew from the appid in each successful prepay response.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pay);
        // getStringExtra returns null for any extra the caller left out.
        out_trade_no = getIntent().getStringExtra("out_trade_no");
        money = getIntent().getStringExtra("money");
        subject = getIntent().getStringExtra("subject");
        init();
        Intent intnet = new Intent();
        // The action name comes from a string resource; with a null permission any registered
        // receiver can get it, in priority order.
        intnet.setAction(getResources().getString(R.string.com_briverix_hpx_PAY_Refresh));//发送支付刷新广播
        sendOrderedBroadcast(intnet, null);
    }

    /**
     * 初始化
     */
    private void init() {
        context = this;
        app_pay_back = (ImageView) findViewById(R.id.app_pay_back);
        app_pay_back.setOnClickListener(this);
        app_pay_details_con = (TextView) findViewById(R.id.app_pay_details_con);
        app_pay_details_con.setText(subject);
        app_pay_money = (TextView) findViewById(R.id.app_pay_money);
        // The escape is the yuan sign, so a money value of 99.00 displays as ¥99.00.
        app_pay_money.setText("\u00a5" + money);
        app_pay_weixin_pay = (RelativeLayout) findViewById(R.id.app_pay_weixin_pay);
        app_pay_weixin_pay.setOnClickListener(this);
        app_pay_weixin_check = (CheckBox) findViewById(R.id.app_pay_weixin_check);
        app_pay_zhifu_pay = (RelativeLayout) findViewById(R.id.app_pay_zhifu_pay);
        app_pay_zhifu_pay.setOnClickListener(this);
        app_pay_zhifu_check = (CheckBox) findViewById(R.id.app_pay_zhifu_check);
        app_pay_commit = (TextView) findViewById(R.id.app_pay_commit);
        app_pay_commit.setOnClickListener(this);
        sb = new StringBuffer();
    }

    @Override
    public void onClick(View v) {
        // The row clicks set one box and clear the other; commit tries WeChat first, then Alipay,
        // and otherwise prompts for a choice.
        switch (v.getId()) {
            case R.id.app_pay_back://返回键
                finish();
                break;
            case R.id.app_pay_weixin_pay://微信支付
                app_pay_weixin_check.setChecked(true);
                app_pay_zhifu_check.setChecked(false);
                break;
            case R.id.app_pay_zhifu_pay://支付宝支付
                app_pay_weixin_check.setChecked(false);
                app_pay_zhifu_check.setChecked(true);
                break;
            case R.id.app_pay_commit://确认支付
                if (app_pay_weixin_check.isChecked()) {
                    weixinPay();
                } else if (app_pay_zhifu_check.isChecked()) {
                    if (checkAliPay()) {
                        zhifuPay(subject);
                    } else {
                        CommonUtil.showToast(context.getApplicationContext(), "此设备没有支付宝认证账户");
                    }
                } else {
                    CommonUtil.showToast(context.getApplicationContext(), "请选择一种支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        // Asks the app server for the WeChat prepay parameters of out_trade_no, sending orderNo
        // and interface version 1.0 as query parameters.
        String url = getResources().getString(R.string.app_base_url) + "pay/WxPrepayOrderAction.a";
        Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
        final MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("orderNo", out_trade_no);//订单编号
        myRequestParams.addQueryStringParameter("v", "1.0");//接口版本
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                System.out.println("responseInfo------" + responseInfo.result);
                // Only status 200 is handled; any other status produces no message.
                if (responseInfo.statusCode == 200) {
                    try {
                        // An empty or null body is rejected here before JSON parsing.
                        if (responseInfo.result != null && !"".equals("" + responseInfo.result)) {
                            // Concatenating with an empty string makes a non-String result parse
                            // as its text form.
                            JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                            // The rep field must equal the shared success code before any payment
                            // field is read.
                            if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                                api = WXAPIFactory.createWXAPI(context, jsonObject.getString("appid"), false);
                                // 微信支付所需的最低 SDK 版本
                                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345 ? true : false;
                                if (isPaySupported) {
                                    api.registerApp(jsonObject.getString("appid"));
                                    // Each PayReq field is copied from the matching JSON key, with
                                    // packageValue taken from the key package; a missing key makes
                                    // getString throw and lands in the catch.
                                    PayReq req = new PayReq();
                                    req.appId = jsonObject.getString("appid");
                                    req.partnerId = jsonObject.getString("partnerid");
                                    req.prepayId = jsonObject.getString("prepayid");
                                    req.nonceStr = jsonObject.getString("noncestr");
                                    req.timeStamp = jsonObject.getString("timestamp");
                                    req.packageValue = jsonObject.getString("package");
                                    req.extData = "扩展数据"; // optional
                                    req.sign = jsonObject.getString("sign");
                                    api.sendReq(req);
                                    // The screen closes right after the request is sent, so the
                                    // payment outcome is not handled here.
                                    finish();
                                } else {
                                    CommonUtil.showToast(context.getApplicationContext(), "您未安装微信,或安装版本不支持支付");
                                }
                            } else {
                                CommonUtil.showToast(context.getApplicationContext(), "返回错误");
                            }
                        } else {
                            Toast.makeText(context, "返回错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing JSON key or malformed body ends here, and its message is shown
                        // to the user.
                        Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                CommonUtil.showToast(context.getApplicationContext(), "请求异常");
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void zhifuPay(final String subject) {
        // Sends the Alipay order fields to the server for signing, each value wrapped in double
        // quotes as in the order string; partner and seller are not sent because the server
        // returns them.
        String url = getResources().getString(R.string.app_base_url) + "pay/AlipaySignAction.a";
        MyRequestParams myRequestParams = new MyRequestParams("UTF-8");
        myRequestParams.addQueryStringParameter("_input_charset", "\"utf-8\"");
        myRequestParams.addQueryStringParameter("body", "\"课程\"");
        myRequestParams.addQueryStringParameter("it_b_pay", "\"30m\"");
        myRequestParams.addQueryStringParameter("notify_url", "\"" + getResources().getString(R.string.app_base_url) + "pay/AlipayNotifyAction.a\"");
        myRequestParams.addQueryStringParameter("out_trade_no", "\"" + out_trade_no + "\"");
        myRequestParams.addQueryStringParameter("payment_type", "\"1\"");
        myRequestParams.addQueryStringParameter("service", "\"mobile.securitypay.pay\"");
        myRequestParams.addQueryStringParameter("show_url", "\"m.alipay.com\"");
        myRequestParams.addQueryStringParameter("subject", "\"" + subject + "\"");
        myRequestParams.addQueryStringParameter("total_fee", "\"" + money + "\"");
        MyHttpUtil myHttpUtil = new MyHttpUtil();
        myHttpUtil.send(HttpRequest.HttpMethod.GET, url, myRequestParams, new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                super.onSuccess(responseInfo);
                System.out.println("responseInfo-------->>>" + responseInfo.result);
                // Status 0 is accepted along with 200.
                if (responseInfo.statusCode == 200 || responseInfo.statusCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject("" + responseInfo.result);
                        if (CommonValue.ResponseInfo_Success_Code.equals(jsonObject.getString("rep"))) {
                            // PARTNER and SELLER must be assigned before getOrderInfo, which
                            // embeds them; otherwise the order string would contain the text null.
                            PARTNER = jsonObject.getString("p");
                            SELLER = jsonObject.getString("s");
                            String orderInfo = getOrderInfo(subject, "", money);
                            // 签名由服务端返回
                            signAli = jsonObject.getString("sign");
                            // The signature is URL-encoded before being quoted into payInfo, so
                            // for example a+b/c= becomes a%2Bb%2Fc%3D.
                            String sign = URLEncoder.encode(signAli, "UTF-8");
                            //完整的符合支付宝参数规范的订单信息
                            final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + "sign_type=\"RSA\"";

                            System.out.println("payInfo-------->>>" + payInfo);
                            // PayTask.pay blocks until the user finishes in the Alipay flow, so it
                            // runs on a new thread and reports back through mHandler instead of
                            // touching views.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(AppPayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo, true);

                                    // The raw result string travels in obj, tagged SDK_PAY_FLAG so
                                    // that mHandler parses it as a payment result.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            CommonUtil.showToast(context.getApplicationContext(), "请求返回错误");
                        }
                    } catch (Exception e) {
                        // Parsing or encoding errors are only logged; the user sees no toast on
                        // this path.
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(context.getApplicationContext(), "请求错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                CommonUtil.showToast(context.getApplicationContext(), "请求失败");
            }
        });
    }

    /**
     * These are the what codes for mHandler; SDK_CHECK_FLAG has an empty case.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created with the activity on the main thread, so handleMessage can update the UI and start
     * activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    System.out.println("resultInfo---->>>>>>>" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功！
                        String result = payResult.getResult();
                        // prefix marks where the trimmed result ends, and prefixSign marks where
                        // the signature begins.
                        String prefix = "success=\"true\"";
                        String prefixSign = "&sign=\"";
                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                        // The Alipay success reuses WXPayEntryActivity, marked by the PayWay extra
                        // set to AliPay.
                        intent.putExtra("PayWay", CommonValue.AliPay);
                        // The signature is everything after &sign=" up to the last character,
                        // which is the closing quote; for example ...&sign_type="RSA"&sign="abc"
                        // yields abc, since &sign_type= never matches the prefix.
                        String sign = result.substring(result.indexOf(prefixSign) + prefixSign.length(), result.length() - 1);
                        intent.putExtra("sign", sign);
                        // The signature is taken first because this truncation drops it: result
                        // keeps everything up to and including success="true".
                        result = result.substring(0, result.indexOf(prefix) + prefix.length());
                        intent.putExtra("subject", subject);
                        intent.putExtra("result", result);
                        startActivity(intent);
                        finish();
                    } else {
                        // Status 8000 only shows a pending toast and leaves the screen open.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {

                    break;
                }
                default:
                    System.out.println("PayResult---(String) msg.obj->>>>>>>" + msg.obj);
                    break;
            }
        };
    };
    /**
     * PARTNER, SELLER and signAli are filled from the signing response in zhifuPay.
     */
    private String PARTNER;//签约合作者身份ID
    private String SELLER;//签约卖家支付宝账号
    private String signAli;

    /**
     * 判断支付宝账户
     */
    private boolean checkAliPay() {
        return true;
    }

    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    @SuppressWarnings("unused")
    public void getSDKVersion() {
        // Creates a PayTask on the calling thread just to read the Alipay SDK version and show it
        // in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private String getOrderInfo(String subject, String body, String price) {
        // 参数编码
        String orderInfo = "_input_charset=" + "\"utf-8\"";
        // 商品详情
        orderInfo += "&" + "body=" + "\"课程\"";
        // 未付款交易超时时间
        orderInfo += "&" + "it_b_pay=" + "\"30m\"";
        // 服务器异步通知页面路径
        orderInfo += "&" + "notify_url=" + "\"" + getResources().getString(R.string.app_base_url) + "pay/AlipayNotifyAction.a" + "\"";
        // 商户网站唯一订单号
        orderInfo += "&" + "out_trade_no=" + "\"" + out_trade_no + "\"";
        // 签约合作者身份ID
        orderInfo += "&" + "partner=" + "\"" + PARTNER + "\"";
        // 支付类型， 无需修改
        orderInfo += "&" + "payment_type=" + "\"1\"";
        // 签约卖家支付宝账号
        orderInfo += "&" + "seller_id=" + "\"" + SELLER + "\"";
        // 调用的接口名，无需修改
        orderInfo += "&" + "service=" + "\"mobile.securitypay.pay\"";
        // 商品展示地址
        orderInfo += "&" + "show_url=" + "\"m.alipay.com\"";
        // 商品名称
        orderInfo += "&" + "subject=" + "\"" + subject + "\"";
        // 商品金额
        orderInfo += "&" + "total_fee=" + "\"" + price + "\"";

        // The result is key="value" pairs joined by & in a fixed order, e.g. starting
        // _input_charset="utf-8"&body="课程"&it_b_pay="30m"; zhifuPay appends the signature and sign
        // type.
        return orderInfo;

    }

}
