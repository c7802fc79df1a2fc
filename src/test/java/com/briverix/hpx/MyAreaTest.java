/*
 * Exercises the "my" tab of BottomTabActivity and the screens its rows open (points, vouchers,
 * consumption records, reservations, follows, messages, settings) under Robolectric against the
 * local backend held by the rule. A test logs in by writing a userId into shared preferences with
 * logIn, then builds the tab through openTab or openLoggedIn, which keep its controller in the tab
 * field. Pausing and resuming that controller is how a test makes the tab show fresh data after a
 * change. Stopping backend.server makes requests fail so the failure toasts can be checked, and
 * some tests then put a new server into the same field.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.activity.my.ConcernActivity;
import com.briverix.hpx.activity.my.ConsumeRecordActivity;
import com.briverix.hpx.activity.my.JiFenActivity;
import com.briverix.hpx.activity.my.MessageActivity;
import com.briverix.hpx.activity.my.ReservationActivity;
import com.briverix.hpx.activity.my.SettingActivity;
import com.briverix.hpx.activity.my.YouHuiActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;


@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    /**
     * Every row id that, while nobody is logged in, must send the user to LoginActivity when
     * clicked; a new row added to the tab belongs here so the first test covers it.
     */
    private static final int[] ROWS = {R.id.my_click_login, R.id.my_head_img, R.id.my_jifen, R.id.my_youhui_layout,
            R.id.my_info, R.id.my_yuyue, R.id.my_consume, R.id.my_concern, R.id.my_msg, R.id.my_setting};
    /**
     * Must be public for JUnit to apply it; tests that restart the server assign the new one to
     * backend.server so later stop calls act on the running instance.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();
    /**
     * Set by openTab on each call, so it always refers to the most recently built tab; tests call
     * pause/resume on it only after openTab or openLoggedIn has run.
     */
    private ActivityController<BottomTabActivity> tab;


    /**
     * No logIn call here, so no userId is stored and the tab starts in its logged-out state.
     */
    @Test
    public void loggedOutEveryRowLeadsToLogin() {
        BottomTabActivity my = openTab();
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_click_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.my_name_tel_layout).getVisibility());
        for (int row : ROWS) {
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks the activity started by its own click rather than an earlier one.
            my.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsSummaryOrFailure() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        assertEquals("王丽", text(my, R.id.my_name));
        assertEquals("138****8000", text(my, R.id.my_tel));
        assertEquals("70", text(my, R.id.my_jifen_count));
        assertEquals("2", text(my, R.id.my_youhui_count));
        assertEquals("共优惠20元", text(my, R.id.my_consume_total));
        assertEquals("2", text(my, R.id.my_concern_count));
        assertEquals(View.GONE, my.findViewById(R.id.my_info_explain).getVisibility());

        // With the server stopped, the reload that follows resume fails; the tab is expected to
        // fall back to the logged-out look and show the failure toast.
        backend.server.stop();
        tab.pause().resume();
        AppHost.idleUntil(() -> my.findViewById(R.id.my_click_login).getVisibility() == View.VISIBLE);
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, my.findViewById(R.id.my_name_tel_layout).getVisibility());

        // The earlier toast is cleared after restarting so that the wait below can only be
        // satisfied by a toast raised by the next request.
        backend.server = AppHost.startServer();
        ShadowToast.reset();
        // Same failure toast as with no server, now for a user id the running backend answers for,
        // with the login row shown again.
        logIn("U9999");
        tab.pause().resume();
        AppHost.idleUntil(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_click_login).getVisibility());
    }

    @Test
    public void leavingBeforeTheSummaryArrives() throws Exception {
        logIn("U1001");
        // The backend is stopped to free its port; a bare ServerSocket then takes that port,
        // accepts the tab's connection and never sends a reply.
        backend.server.stop();
        int port = Uri.parse(AppHost.context().getString(R.string.app_base_url)).getPort();
        try (ServerSocket silent = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            openTab();
            // accept blocks until the tab has sent its summary request, so the activity is
            // destroyed while that request is still open.
            Socket request = silent.accept();
            tab.pause().stop().destroy();
            // Closing the connection only after destroy makes the request fail after the screen is
            // gone; settle then runs whatever the failure posts, and the test passes as long as
            // nothing throws.
            request.close();
        }
        AppHost.settle();
    }

    @Test
    public void pointsList() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_jifen).performClick();
        JiFenActivity points = AppHost.openNext(my, JiFenActivity.class);
        assertEquals("70", text(points, R.id.jifen_count));
        // list waits until the adapter holds exactly four rows and lays the view out so getChildAt
        // returns the row views; indexes 0 and 2 are the first and third entries.
        ListView list = list(points, R.id.jifen_listview, 4);
        assertEquals("注册赠送", text(list.getChildAt(0), R.id.jiafen_shuoming));
        assertEquals("+50", text(list.getChildAt(0), R.id.jifen_change_item));
        assertEquals("-20", text(list.getChildAt(2), R.id.jifen_change_item));
    }

    @Test
    public void vouchersList() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_youhui_layout).performClick();
        YouHuiActivity vouchers = AppHost.openNext(my, YouHuiActivity.class);
        ListView list = list(vouchers, R.id.youhui_listview, 3);
        assertEquals("HPX2016A0001", text(list.getChildAt(0), R.id.youhui_quancode));
        assertEquals("2016-04-20 14:00", text(list.getChildAt(0), R.id.youhui_usetime));
        // The third voucher has no use time and its field must be blank rather than hold a
        // placeholder.
        assertEquals("", text(list.getChildAt(2), R.id.youhui_usetime));
    }

    @Test
    public void consumptionRecords() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_consume).performClick();
        ConsumeRecordActivity records = AppHost.openNext(my, ConsumeRecordActivity.class);
        // The consumption screen shows its total in a view with the points screen's id,
        // jifen_count.
        assertEquals("共优惠20元", text(records, R.id.jifen_count));
        ListView list = list(records, R.id.consume_listview, 2);
        View first = list.getChildAt(0);
        assertEquals("英语特惠班", text(first, R.id.consume_name));
        assertEquals("HPX2016A0001", text(first, R.id.consume_code));
        assertEquals("20", text(first, R.id.consume_money));
    }

    @Test
    public void reservationsTabsCancelPayCallOpen() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_yuyue).performClick();
        ReservationActivity res = AppHost.openNext(my, ReservationActivity.class);
        ListView courses = list(res, R.id.reservation_course_listview, 1);
        ListView actions = list(res, R.id.reservation_action_listview, 1);
        // Switching to the activity tab makes its list visible; activity reservations are expected
        // to have no pay button.
        res.findViewById(R.id.reservation_action).performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals("森林寻宝", text(actions.getChildAt(0), R.id.reservation_name));
        assertEquals("预约成功", text(actions.getChildAt(0), R.id.reservation_type));
        assertEquals(View.GONE, actions.getChildAt(0).findViewById(R.id.reservation_pay).getVisibility());
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        assertEquals("活动详细", shadowOf(res).getNextStartedActivity().getStringExtra("title"));

        res.findViewById(R.id.reservation_course).performClick();
        View row = courses.getChildAt(0);
        assertEquals("钢琴特惠班", text(row, R.id.reservation_name));
        assertEquals("待支付", text(row, R.id.reservation_type));
        // The course reservation is awaiting payment, so its pay button opens AppPayActivity
        // carrying the amount and the order number as out_trade_no.
        row.findViewById(R.id.reservation_pay).performClick();
        AppPayActivity pay = AppHost.openNext(res, AppPayActivity.class);
        assertEquals("¥199", text(pay, R.id.app_pay_money));
        assertEquals("20160501000001", pay.getIntent().getStringExtra("out_trade_no"));

        // The call button starts ACTION_CALL with a tel URI whose two numbers are joined by a
        // comma.
        row.findViewById(R.id.reservation_tel).performClick();
        Intent call = shadowOf(res).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-61810111,13177777868", call.getDataString());

        courses.performItemClick(row, 0, 0);
        WebViewActivity detail = AppHost.openNext(res, WebViewActivity.class);
        assertEquals("课程详细", text(detail, R.id.course_title));
        String url = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the prefix up to the trailing ampersand is fixed; parameters after it may vary, so
        // startsWith is used instead of equals.
        assertTrue(url, url.startsWith(res.getString(R.string.app_base_url) + "pre/SeekDetailAction.a?type=110002&uuid=u201&id=R1&"));

        row.findViewById(R.id.reservation_cancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("时间冲突");
        // Cancellation is confirmed with the negative button, not the positive one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户取消", text(courses.getChildAt(0), R.id.reservation_type));
        assertEquals(View.GONE, courses.getChildAt(0).findViewById(R.id.reservation_pay).getVisibility());
        // get reads the user's reservations straight from the backend to prove the new status code
        // and the remark were sent, not just shown.
        String stored = get("my/MyPreAction.a?type=1&userId=U1001");
        assertTrue(stored, stored.contains("\"status\":\"111005\"") && stored.contains("\"cancelRemark\":\"时间冲突\""));

        backend.server.stop();
        // With the server down, cancelling the activity reservation without a remark ends in the
        // request-error toast.
        actions.getChildAt(0).findViewById(R.id.reservation_cancel).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reservationsReloadWithIncompleteItem() throws Exception {
        logIn("U1001");
        ActivityController<ReservationActivity> res = Robolectric.buildActivity(ReservationActivity.class).setup();
        ListView courses = list(res.get(), R.id.reservation_course_listview, 1);
        ListView actions = list(res.get(), R.id.reservation_action_listview, 1);
        // answerAll makes every request return a record holding only id and itemTitle; parsing it
        // is expected to fail with the json toast and leave both lists empty.
        backend.answerAll(200, "{\"rep\":\"1\",\"data\":[{\"id\":\"R9\",\"itemTitle\":\"钢琴\"}]}");
        res.pause().resume();
        AppHost.idleUntil(() -> "json解析异常".equals(ShadowToast.getTextOfLatestToast()));
        // settle runs work still queued after the toast, so the counts are checked on the final
        // state.
        AppHost.settle();
        assertEquals(0, courses.getCount());
        assertEquals(0, actions.getCount());
    }

    @Test
    public void followsOpenAndUnfollow() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_concern).performClick();
        ConcernActivity follows = AppHost.openNext(my, ConcernActivity.class);
        ListView list = list(follows, R.id.concern_listview, 2);
        assertEquals("星海琴行", text(list.getChildAt(0), R.id.concern_name));
        // Clicking the second follow opens its organisation page with orgId and the user's id in
        // the loaded URL.
        list.performItemClick(list.getChildAt(1), 1, 1);
        WebViewActivity org = AppHost.openNext(follows, WebViewActivity.class);
        assertEquals("O09", org.getIntent().getStringExtra("orgId"));
        assertEquals(follows.getString(R.string.app_base_url) + "org/OrgAction.a?toDetails&id=O09&userId=U1001",
                shadowOf((WebView) org.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Unfollowing removes the row locally at once; reopening the list from the tab and getting
        // one row shows the removal also reached the server.
        list.getChildAt(0).findViewById(R.id.concern_cancel).performClick();
        AppHost.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        my.findViewById(R.id.my_concern).performClick();
        ListView reloaded = list(AppHost.openNext(my, ConcernActivity.class), R.id.concern_listview, 1);
        assertEquals("剑桥英语", text(reloaded.getChildAt(0), R.id.concern_name));

        backend.server.stop();
        // When the unfollow request fails, the row stays, so the adapter still holds one item.
        reloaded.getChildAt(0).findViewById(R.id.concern_cancel).performClick();
        AppHost.idleUntil(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, reloaded.getAdapter().getCount());
    }

    @Test
    public void messagesListAndReadCount() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_msg).performClick();
        MessageActivity messages = AppHost.openNext(my, MessageActivity.class);
        ListView list = list(messages, R.id.message_listview, 3);
        assertEquals("欢迎加入", text(list.getChildAt(0), R.id.message_title));
        assertEquals("星空露营将于本周末举行，请提前做好准备。", text(list.getChildAt(2), R.id.message_content));
        // my_concern_count showed 2 for this user before the messages were viewed and must read 0
        // after the tab reloads.
        tab.pause().resume();
        AppHost.idleUntil(() -> "0".equals(text(my, R.id.my_concern_count)));
    }

    @Test
    public void listsReportRequestFailure() throws Exception {
        // The tab is opened while the server is up so login state is in place; each screen below
        // then meets a stopped server and shows its own failure text.
        openLoggedIn("U1001");
        backend.server.stop();
        failsWith(JiFenActivity.class, "加载失败");
        failsWith(YouHuiActivity.class, "加载失败");
        failsWith(ConcernActivity.class, "请求错误");
        failsWith(MessageActivity.class, "请求异常");
        failsWith(ReservationActivity.class, "请求异常");
    }

    @Test
    public void settingsLogOut() throws Exception {
        BottomTabActivity my = openLoggedIn("U1001");
        my.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = AppHost.openNext(my, SettingActivity.class);
        settings.findViewById(R.id.setting_logout).performClick();
        assertTrue(settings.isFinishing());
        // Logging out must empty both the userId and the stored phone number and finish the
        // settings screen.
        assertEquals("", CommonUtil.getSharedPreferences(settings).getString("userId", ""));
        assertEquals("", CommonUtil.getSharedPreferences(settings).getString("userTel", ""));
        tab.pause().resume();
        AppHost.settle();
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_click_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.my_name_tel_layout).getVisibility());
    }

    /**
     * The courseType extra set to CommonValue.My selects the my tab; setup drives the activity
     * through create, start and resume.
     */
    private BottomTabActivity openTab() {
        Intent intent = new Intent(AppHost.context(), BottomTabActivity.class).putExtra("courseType", CommonValue.My);
        tab = Robolectric.buildActivity(BottomTabActivity.class, intent).setup();
        return tab.get();
    }

    /**
     * Returns only once the name and phone layout is visible, which happens after the summary
     * request has succeeded.
     */
    private BottomTabActivity openLoggedIn(String userId) throws Exception {
        logIn(userId);
        final BottomTabActivity my = openTab();
        AppHost.idleUntil(() -> my.findViewById(R.id.my_name_tel_layout).getVisibility() == View.VISIBLE);
        return my;
    }

    /**
     * userId uses a literal key while the phone number uses the key from the sharedpre_user_tel
     * string resource; commit writes synchronously, so an activity built next reads both.
     */
    private static void logIn(String userId) {
        CommonUtil.getSharedPreferences(AppHost.context()).edit().putString("userId", userId)
                .putString(AppHost.context().getString(R.string.sharedpre_user_tel), "13800138000").commit();
    }

    /**
     * Toasts are reset first so the wait is met only by this screen's toast; every screen is built
     * with a score extra of 70.
     */
    private static void failsWith(Class<? extends Activity> screen, String toast) throws Exception {
        ShadowToast.reset();
        Intent intent = new Intent(AppHost.context(), screen).putExtra("score", "70");
        Robolectric.buildActivity(screen, intent).setup();
        AppHost.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the adapter exists and holds exactly rows items, then measures and lays out at
     * 480 by 4000 pixels so rows become children reachable by getChildAt; a count that never
     * reaches rows keeps the wait from being met.
     */
    private static ListView list(Activity activity, int id, int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String get(String path) throws Exception {
        // The \A delimiter makes the whole response body one token, so next returns it all; an
        // empty body makes next throw.
        try (Scanner in = new Scanner(new URL(AppHost.context().getString(R.string.app_base_url) + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
