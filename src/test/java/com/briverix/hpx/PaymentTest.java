/*
 * Pays for reservation R1 through AppPayActivity with WeChat and Alipay and checks the outcome
 * shown by WXPayEntryActivity. setUp starts a fresh backend and logs in U1001 before each test.
 * WXAPIFactory.setInstalled and PayTask.setNextResult set what each payment call returns, and
 * tearDown clears both with the server so no test inherits another's setting. The result screen
 * reports success only for an order the backend holds as paid: markPaid does that for WeChat, and
 * a result signed by the server's alipaySign does it for Alipay.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.activity.my.ReservationActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Paying seed reservation R1 (order 20160501000001, ¥199) from my reservations. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The out_trade_no of R1, which the server marks paid and signs.
     */
    private static final String ORDER = "20160501000001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        CommonUtil.getSharedPreferences(AppHost.context()).edit().putString("userId", "U1001").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        WXAPIFactory.reset();
        PayTask.setNextResult(null);
    }

    @Test
    public void weChatPaid() throws Exception {
        // The arguments to setInstalled decide what the WeChat call does; with 0 as the second one
        // the payment goes through to the result screen.
        WXAPIFactory.setInstalled(570425345, 0);
        AppPayActivity pay = openPay();
        click(pay, R.id.app_pay_zhifu_pay);
        // Choosing WeChat after Alipay must untick the Alipay box, so only one method is checked
        // at a time.
        click(pay, R.id.app_pay_weixin_pay);
        assertTrue(((CheckBox) pay.findViewById(R.id.app_pay_weixin_check)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.app_pay_zhifu_check)).isChecked());
        click(pay, R.id.app_pay_commit);
        AppHost.idleUntil(pay::isFinishing);
        // The order is marked paid before the result screen opens, so its server check reports
        // success.
        server.markPaid(ORDER);
        WXPayEntryActivity done = AppHost.openNext(pay, WXPayEntryActivity.class);
        AppHost.idleUntil(() -> "购买成功".equals(text(done, R.id.WXPay_s_or_f)));
        assertEquals("钢琴特惠班", text(done, R.id.WXPay_name));
    }

    @Test
    public void alipayCancelledThenPaid() throws Exception {
        AppPayActivity pay = openPay();
        click(pay, R.id.app_pay_zhifu_pay);
        click(pay, R.id.app_pay_commit);
        // With no result set, the Alipay call ends as cancelled by the user and the pay screen
        // stays open for another try.
        AppHost.idleUntil(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        String order = "_input_charset=\"utf-8\"&body=\"课程\"&it_b_pay=\"30m\"&notify_url=\""
                + pay.getString(R.string.app_base_url) + "pay/AlipayNotifyAction.a\"&out_trade_no=\"" + ORDER
                + "\"&partner=\"2088102000000001\"&payment_type=\"1\"&seller_id=\"2088102000000001\""
                + "&service=\"mobile.securitypay.pay\"&show_url=\"m.alipay.com\"&subject=\"钢琴特惠班\"&total_fee=\"199\"";
        // resultStatus 9000 together with the full order fields and the server's signature over
        // ORDER makes the screen finish and open the result screen.
        PayTask.setNextResult("resultStatus={9000};memo={};result={" + order + "&success=\"true\"&sign_type=\"RSA\"&sign=\""
                + server.alipaySign(ORDER) + "\"}");
        click(pay, R.id.app_pay_commit);
        AppHost.idleUntil(pay::isFinishing);
        WXPayEntryActivity done = AppHost.openNext(pay, WXPayEntryActivity.class);
        AppHost.idleUntil(() -> "购买成功".equals(text(done, R.id.WXPay_s_or_f)));
        assertEquals("钢琴特惠班", text(done, R.id.WXPay_name));
    }

    @Test
    public void unpaidPaths() throws Exception {
        AppPayActivity pay = openPay();
        click(pay, R.id.app_pay_commit);
        // Committing with no method chosen only toasts, so no wait is needed before the check.
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.app_pay_weixin_pay);
        click(pay, R.id.app_pay_commit);
        // WeChat is chosen but setInstalled has not been called in this test, giving the
        // not-installed toast.
        AppHost.idleUntil(() -> "您未安装微信,或安装版本不支持支付".equals(ShadowToast.getTextOfLatestToast()));
        click(pay, R.id.app_pay_zhifu_pay);
        // resultStatus 8000 yields the pending-confirmation toast and leaves the pay screen open.
        PayTask.setNextResult("resultStatus={8000};memo={};result={}");
        click(pay, R.id.app_pay_commit);
        AppHost.idleUntil(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // With -1 as the second argument the result screen still opens but shows failure, since
        // the order was never marked paid.
        WXAPIFactory.setInstalled(570425345, -1);
        click(pay, R.id.app_pay_weixin_pay);
        click(pay, R.id.app_pay_commit);
        AppHost.idleUntil(pay::isFinishing);
        WXPayEntryActivity done = AppHost.openNext(pay, WXPayEntryActivity.class);
        AppHost.idleUntil(() -> "购买失败".equals(text(done, R.id.WXPay_s_or_f)));
    }

    @Test
    public void alipayResultWithoutSignIsStillCheckedWithTheServer() throws Exception {
        // Opened directly with PayWay alipay and no signed result, the screen still asks the
        // server and shows failure for the unpaid order.
        WXPayEntryActivity done = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(AppHost.context(), WXPayEntryActivity.class).putExtra("PayWay", "alipay")).setup().get();
        AppHost.idleUntil(() -> "购买失败".equals(text(done, R.id.WXPay_s_or_f)));
    }

    /** Opens my reservations and taps pay on R1, the only course reservation of U1001. */
    private static AppPayActivity openPay() throws Exception {
        // getView builds the row directly from the adapter, so no layout pass is needed before
        // clicking its pay button.
        ReservationActivity mine = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.reservation_course_listview);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reservation_pay).getVisibility());
        row.findViewById(R.id.reservation_pay).performClick();
        AppPayActivity pay = AppHost.openNext(mine, AppPayActivity.class);
        assertEquals("¥199", text(pay, R.id.app_pay_money));
        return pay;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper after the click runs the work the click posted before the caller
        // checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
