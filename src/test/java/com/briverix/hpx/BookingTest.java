package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.activity.ReservationActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.common.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Booking from a detail page (activity.ReservationActivity) against the stand-in backend.server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * before() starts the server on the port of app_base_url and sets the GPS position; after()
     * stops it and also any faulty replacement that answerAll put on the same port.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();
    /**
     * Prefix for the detail page URL and for direct get calls; the server listens on this URL's
     * port.
     */
    private final String base = AppHost.context().getString(R.string.app_base_url);
    /**
     * Set by the latest reserve call; results from ReservationActivity are handed back to this
     * page.
     */
    private WebViewActivity web;
    /**
     * The start-for-result request the detail page made, reused as the request intent when its
     * result is delivered.
     */
    private ShadowActivity.IntentForResult request;


    @Test
    public void loggedInFreeBooking() throws Exception {
        // Must come before reserve, which puts the stored userId into the detail URL.
        login();
        ReservationActivity res = reserve("course/TryAction.a", "101");
        // Logged in, the code row and reservation_linear are hidden, and the contact fields hold
        // the stored name and phone.
        assertEquals(View.GONE, res.findViewById(R.id.reservation_code_rela).getVisibility());
        assertEquals(View.GONE, res.findViewById(R.id.reservation_linear).getVisibility());
        assertEquals("王丽", text(res, R.id.reservation_contacts));
        assertEquals("13800138000", text(res, R.id.reservation_tel));
        assertEquals("免费", text(res, R.id.reservation_money));

        // Minus on a fresh screen leaves 1 and turns minus off; ten pluses stop at 10 and turn
        // plus off; seven minuses then give 3.
        click(res, R.id.reservation_num_minus);
        assertEquals("1", text(res, R.id.reservation_num));
        assertFalse(res.findViewById(R.id.reservation_num_minus).isClickable());
        for (int i = 0; i < 10; i++) click(res, R.id.reservation_num_plus);
        assertEquals("10", text(res, R.id.reservation_num));
        assertFalse(res.findViewById(R.id.reservation_num_plus).isClickable());
        for (int i = 0; i < 7; i++) click(res, R.id.reservation_num_minus);
        assertEquals("3", text(res, R.id.reservation_num));
        // With the field emptied, one plus gives 2, so an empty count is read as 1 before
        // stepping.
        setText(res, R.id.reservation_num, "");
        click(res, R.id.reservation_num_plus);
        assertEquals("2", text(res, R.id.reservation_num));
        // a count typed into the field is the one booked
        setText(res, R.id.reservation_num, "3");

        // Each assertToast clicks commit with one field wrong, expects that toast and an open
        // screen, and the field is restored before the next check.
        setText(res, R.id.reservation_contacts, "");
        assertToast(res, "请输入联系人");
        setText(res, R.id.reservation_contacts, "王丽");
        setText(res, R.id.reservation_tel, "");
        assertToast(res, "请输入手机号");
        setText(res, R.id.reservation_tel, "13800138000");
        // At 121 characters the counter shows 121/120 and commit is refused; 120 characters pass.
        setText(res, R.id.reservation_content, new String(new char[121]).replace('\0', '好'));
        assertEquals("121/120", text(res, R.id.reservation_zicount));
        assertToast(res, "留言字数超出规定范围");
        setText(res, R.id.reservation_content, new String(new char[120]).replace('\0', '好'));

        // The booking goes over real HTTP, so idleUntil keeps running the main looper until the
        // screen finishes.
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(res::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // 601 is the success result; delivering it with the stored request makes the detail page
        // reload exactly once.
        assertEquals(601, shadowOf(res).getResultCode());
        shadowOf(web).receiveResult(request.intent, 601, null);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        // A new fetch of the detail page from the server shows the booked places.
        assertTrue(get(base + "course/TryAction.a?toDetails&id=101").contains("已报10 / 共10"));
    }

    @Test
    public void loggedOutBookingWithCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Logged out, the code row is shown and the agreement box starts unchecked.
        ReservationActivity res = reserve("course/TryAction.a", "105");
        assertEquals(View.VISIBLE, res.findViewById(R.id.reservation_code_rela).getVisibility());
        CheckBox agree = (CheckBox) res.findViewById(R.id.reservation_checkbox);
        assertFalse(agree.isChecked());

        // A ten-digit number is refused with the phone prompt; the eleven-digit one sends a code
        // and disables the send button.
        setText(res, R.id.reservation_tel, "1390000111");
        click(res, R.id.reservation_send_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String tel = "13900001111";
        setText(res, R.id.reservation_tel, tel);
        click(res, R.id.reservation_send_code);
        assertFalse(res.findViewById(R.id.reservation_send_code).isClickable());
        // lastCode stays null until the server has handled the send request.
        AppHost.idleUntil(() -> backend.server.lastCode(tel) != null);
        setText(res, R.id.reservation_contacts, "李雷");
        setText(res, R.id.reservation_child_name, "小明");
        setText(res, R.id.reservation_age, "5");
        assertToast(res, "请输入验证码");
        String code = backend.server.lastCode(tel);
        // A wrong code that cannot equal the real one: 1111 if the real code is 0000, otherwise
        // 0000.
        setText(res, R.id.reservation_code, code.equals("0000") ? "1111" : "0000");
        assertToast(res, "请查看并同意用户协议");
        agree.setChecked(true);
        click(res, R.id.reservation_commit);
        // A wrong code is refused by the server; its message is toasted and the screen stays open.
        AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(res.isFinishing());

        // With the right code the booking logs the user in: a new userId starting with U and the
        // phone are stored at once, the name only later, hence the wait.
        setText(res, R.id.reservation_code, code);
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(res::isFinishing);
        assertEquals(601, shadowOf(res).getResultCode());
        SharedPreferences sp = CommonUtil.getSharedPreferences(AppHost.context());
        String userId = sp.getString("userId", "");
        assertTrue(userId.startsWith("U"));
        assertEquals(tel, sp.getString(res.getString(R.string.sharedpre_user_tel), ""));
        AppHost.idleUntil(() -> "李雷".equals(sp.getString(res.getString(R.string.sharedpre_user_name), "")));
        // Once the result is handed back, the detail page loads a URL that carries the new userId.
        shadowOf(web).receiveResult(request.intent, 601, null);
        AppHost.settle();
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("&userId=" + userId + "&"));
    }

    @Test
    public void paidBookingOpensPayment() throws Exception {
        login();
        ReservationActivity res = reserve("course/PrivilegeAction.a", "204");
        // The unit price is 99; one plus makes 2 places, so the pay screen shows 198.
        assertEquals("¥99", text(res, R.id.reservation_money));
        click(res, R.id.reservation_num_plus);
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(res::isFinishing);
        AppPayActivity pay = AppHost.openNext(res, AppPayActivity.class);
        String orderNo = pay.getIntent().getStringExtra("out_trade_no");
        assertEquals("¥198", text(pay, R.id.app_pay_money));
        assertEquals("书法暑期特惠", text(pay, R.id.app_pay_details_con));
        // The order number the pay screen got must appear in U1001's order list from the server.
        assertTrue(get(base + "my/MyPreAction.a?userId=U1001&type=1").contains("\"orderNo\":\"" + orderNo + "\""));
        // No result is handed back here, yet the detail page reloads once; settle lets the pending
        // work run first.
        AppHost.settle();
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
    }

    @Test
    public void bookingRejectedOrFailed() throws Exception {
        login();
        // Course 104 is refused; the reply code is shown with the code_80 string and the screen
        // finishes.
        ReservationActivity res = reserve("course/TryAction.a", "104");
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(res::isFinishing);
        assertEquals(res.getString(R.string.code_80), ShadowToast.getTextOfLatestToast());

        res = reserve("course/TryAction.a", "106");
        // With the server stopped the request fails: 发送失败 is toasted and the loading dialog is
        // closed.
        backend.server.stop();
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A 201 status with an empty body counts as a failure, shown as 操作失败.
        backend.answerAll(201, "");
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the last toast so the next wait needs a new 操作失败 and not the one already shown.
        ShadowToast.reset();
        // a refusal code that has no code_ message
        backend.answerAll(200, "{\"rep\":\"9\"}");
        click(res, R.id.reservation_commit);
        AppHost.idleUntil(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the unknown refusal code the screen stays open for another try.
        assertFalse(res.isFinishing());
    }

    private void login() {
        // commit() writes synchronously, so the screens built next read these values.
        SharedPreferences.Editor e = CommonUtil.getSharedPreferences(AppHost.context()).edit();
        e.putString("userId", "U1001");
        e.putString(AppHost.context().getString(R.string.sharedpre_user_tel), "13800138000");
        e.putString(AppHost.context().getString(R.string.sharedpre_user_name), "王丽").commit();
    }

    /** Opens the detail page as the course list does and calls the page's gotoReservation. */
    private ReservationActivity reserve(String path, String id) throws Exception {
        // Empty when logged out, which gives userId= with no value in the URL.
        String userId = CommonUtil.getSharedPreferences(AppHost.context()).getString("userId", "");
        Intent intent = new Intent(AppHost.context(), WebViewActivity.class).putExtra("id", id)
                .putExtra("isShare", true).putExtra("title", "课程详细")
                .putExtra("url", base + path + "?toDetails&id=" + id + "&userId=" + userId + "&v=1.0&clientV=1.0");
        web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The quoted arguments are split on ',' with quotes; for gotoReservation('a','b') the
        // group is a','b and the split gives a and b. Six are passed on.
        Matcher m = Pattern.compile("gotoReservation\\('(.*?)'\\)").matcher(get(shadowOf(webView()).getLastLoadedUrl()));
        assertTrue(m.find());
        String[] a = m.group(1).split("','");
        ((WebViewActivity.JavaScriptInterface) shadowOf(webView()).getJavascriptInterface("javaScriptInterface"))
                .gotoReservation(a[0], a[1], a[2], a[3], a[4], a[5]);
        // The detail page must start the booking screen for request code 600.
        request = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(600, request.requestCode);
        return Robolectric.buildActivity(ReservationActivity.class, request.intent).setup().get();
    }

    private WebView webView() {
        return (WebView) web.findViewById(R.id.web_view);
    }

    private void assertToast(ReservationActivity res, String toast) {
        // A refused commit shows the toast and leaves the screen open.
        click(res, R.id.reservation_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(res.isFinishing());
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void setText(android.app.Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A plain GET to the server, outside the app, to check what it now serves.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
