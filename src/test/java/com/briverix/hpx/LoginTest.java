/*
 * Covers LoginActivity: the SMS-code flow started from the My tab, input checks, failed and
 * refused requests, and the user agreement link. Codes are read back from the backend rule's
 * server. The second test stops that server, then makes it answer every request with a fixed body
 * to reach the error paths. The type and text helpers set and read TextViews by id.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each test gets its own server, whose lastCode returns the code sent to a number, or null if
     * none was sent.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();


    @Test
    public void logsInFromMyTabWithSmsCode() throws Exception {
        // CommonValue.My as courseType opens the My tab. The controller is kept so the tab can be
        // paused and resumed after login.
        Intent tab = new Intent(AppHost.context(), BottomTabActivity.class).putExtra("courseType", CommonValue.My);
        ActivityController<BottomTabActivity> controller = Robolectric.buildActivity(BottomTabActivity.class, tab).setup();
        BottomTabActivity my = controller.get();
        my.findViewById(R.id.my_click_login).performClick();
        final LoginActivity login = AppHost.openNext(my, LoginActivity.class);
        // The agreement box starts unticked, so the login below ticks it first.
        assertFalse(((CheckBox) login.findViewById(R.id.login_checkbox)).isChecked());

        final String tel = "13900000000";
        type(login, R.id.login_tel, tel);
        login.findViewById(R.id.login_send_auth).performClick();
        AppHost.idleUntil(() -> backend.server.lastCode(tel) != null);
        // While the 60 s countdown runs, the send button is gone and the resend label shows the
        // seconds left. After 61 s of looper time the button is back.
        assertEquals(View.GONE, login.findViewById(R.id.login_send_auth).getVisibility());
        assertEquals("重新获取(60s)", text(login, R.id.login_resend));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_send_auth).getVisibility());

        type(login, R.id.login_auth_code, backend.server.lastCode(tel));
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_login).performClick();
        AppHost.idleUntil(login::isFinishing);
        // Success finishes with result code 100. userId and tel go both into the result intent and
        // into shared preferences.
        assertEquals(100, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("U2001", result.getStringExtra("userId"));
        assertEquals(tel, result.getStringExtra(login.getString(R.string.sharedpre_user_tel)));
        SharedPreferences prefs = CommonUtil.getSharedPreferences(login);
        assertEquals("U2001", prefs.getString("userId", ""));
        assertEquals(tel, prefs.getString(login.getString(R.string.sharedpre_user_tel), ""));

        // Cycling pause and resume is what brings the logged-in details onto the already open tab.
        controller.pause().resume();
        AppHost.idleUntil(() -> my.findViewById(R.id.my_name_tel_layout).getVisibility() == View.VISIBLE);
        // The number is masked, keeping its first 3 and last 4 digits: 13900000000 -> 139****0000.
        assertEquals("139****0000", text(my, R.id.my_tel));
        assertEquals("0", text(my, R.id.my_jifen_count));
        assertEquals("1", text(my, R.id.my_concern_count));
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_info_explain).getVisibility());
    }

    @Test
    public void rejectsBadInputWrongCodeAndFailedRequests() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits are rejected by both send and login before any request, so the server holds
        // no code for this number.
        type(login, R.id.login_tel, "1380013800");
        login.findViewById(R.id.login_send_auth).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertNull(backend.server.lastCode("1380013800"));

        type(login, R.id.login_tel, "13800138000");
        // A two-digit code gets the code prompt. 0000 passes that check and is then stopped by the
        // unticked agreement.
        type(login, R.id.login_auth_code, "12");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_auth_code, "0000");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输阅读并同意用户协议", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_send_auth).performClick();
        AppHost.idleUntil(() -> backend.server.lastCode("13800138000") != null);
        // Types whichever of 9999 and 0000 the server did not send, so the code never matches.
        type(login, R.id.login_auth_code, backend.server.lastCode("13800138000").equals("9999") ? "0000" : "9999");
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        login.findViewById(R.id.login_login).performClick();
        AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", CommonUtil.getSharedPreferences(login).getString("userId", ""));

        // With the server stopped, login reports 登录失败. Sending reports 发送失败 only once the 61 s
        // countdown from the earlier send has passed and the button is back.
        backend.server.stop();
        login.findViewById(R.id.login_login).performClick();
        AppHost.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        login.findViewById(R.id.login_send_auth).performClick();
        AppHost.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        ShadowToast.reset();
        // a refusal code that has no code_ message
        backend.answerAll(200, "{\"rep\":\"9\"}");
        // An HTTP 200 whose rep has no matching message falls back to the generic login failure
        // and keeps the screen open.
        login.findViewById(R.id.login_login).performClick();
        AppHost.idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void opensUserAgreement() {
        // The protocol link opens the app_user_protocol URL in WebViewActivity under its own
        // title.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_protocol).performClick();
        WebViewActivity page = AppHost.openNext(login, WebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(login.getString(R.string.app_user_protocol), shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", text(page, R.id.course_title));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
