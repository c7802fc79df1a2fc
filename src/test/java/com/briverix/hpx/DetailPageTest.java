/*
 * Drives WebViewActivity through Robolectric. Each test reaches a detail page by tapping a row in
 * a BottomTabActivity list, through CourseBrowseTest.open and openRow. It then checks the URL
 * given to the WebView, the title and follow button, and what the page's JavaScript bridge starts.
 * The bridge object is fetched by its registered name and called directly, as page script would
 * call it. Results are read back as started intents, dialogs and ShareAction.last(). The backend
 * rule provides the server that lists and login talk to, and every expected URL is built from the
 * app's base URL string.
 */
package com.briverix.hpx;

import static com.briverix.hpx.CourseBrowseTest.click;
import static com.briverix.hpx.CourseBrowseTest.text;
import static com.briverix.hpx.CourseBrowseTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.briverix.hpx.activity.AppPayActivity;
import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** WebViewActivity: the detail pages, follow, share, and the JS bridge calls the stand-in server's pages make. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();
    /**
     * Every expected page address is built from this resource, so the assertions follow whatever
     * it holds.
     */
    private final String base = AppHost.context().getString(R.string.app_base_url);

    @Test
    public void aCoursePageLoadsItsUrlWithItsTitleAndSharesWhatThePageHolds() throws Exception {
        // Row 0 of the free-course list; the loaded URL below shows its id is 101.
        WebViewActivity page = openRow(CourseBrowseTest.open(R.id.home_rela_free), R.id.course_free_listview, 0);
        WebView web = page.findViewById(R.id.web_view);
        // While logged out, the page URL carries an empty userId, followed by the v and clientV
        // parameters.
        assertEquals(base + "course/TryAction.a?toDetails&id=101&userId=&v=1.0&clientV=1.0", shadowOf(web).getLastLoadedUrl());
        assertEquals("课程详细", text(page, R.id.course_title));
        // On a course page the follow button is hidden, unlike on the organisation page in the
        // next test.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.course_concern).getVisibility());
        click(page, R.id.course_share);
        // Share does not post anything by itself. It loads a javascript: URL asking the page to
        // pass its fields to getJsCallBack, and since no page script runs here, the test makes
        // that call below.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.javaScriptInterface.getJsCallBack("));
        // what that script hands over: the page's hidden inputs hidName, hidImgSrc, hidDesc, hidUrl and hidId, joined by <->
        js(page).getJsCallBack("钢琴体验课<->" + base.replace("hpx/", "img/c101.jpg") + "<->星海琴行 · 4-8岁<->course/TryAction.a?toDetails<->101");
        // Lets the callback's work finish, so the share sheet exists before ShadowDialog reads it.
        AppHost.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.view_share_weixin).performClick();
        // The share the sheet started is read back through ShareAction.last() rather than through
        // any platform app.
        ShareAction shared = ShareAction.last();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        // Title and text pass through unchanged. The image URL gets the ?imageView2/1/w/0/h/0/q/75
        // suffix. The relative hidUrl plus id 101 becomes base +
        // course/TryAction.a?toDetails&share=true&id=101.
        assertEquals(Arrays.asList("钢琴体验课", "星海琴行 · 4-8岁", base.replace("hpx/", "img/c101.jpg?imageView2/1/w/0/h/0/q/75"),
                base + "course/TryAction.a?toDetails&share=true&id=101"), Arrays.asList(shared.title, shared.text, shared.media.toUrl(), shared.targetUrl));
        // Picking a platform also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void followingAnOrganisationLogsInFirstThenShowsItFollowedThereAndInTheList() throws Exception {
        // Row 1 of the organisation list, opened while no one is logged in.
        WebViewActivity page = openRow(organisations(), R.id.org_listview, 1);
        ImageView follow = page.findViewById(R.id.course_concern);
        // concern_btn is the not-yet-followed image; concerned_btn is the followed one.
        assertEquals(R.drawable.concern_btn, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        // Following while logged out starts LoginActivity for a result with request code 200
        // instead of following at once.
        ShadowActivity.IntentForResult login = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(200, login.requestCode);
        LoginActivity screen = AppHost.openNext(page, LoginActivity.class);
        type(screen, R.id.login_tel, "13800138000");
        click(screen, R.id.login_send_auth);
        // The code is taken from the backend once the send request has reached it.
        AppHost.idleUntil(() -> backend.server.lastCode("13800138000") != null);
        type(screen, R.id.login_auth_code, backend.server.lastCode("13800138000"));
        // The agreement checkbox must be ticked, or login is refused.
        click(screen, R.id.login_checkbox);
        click(screen, R.id.login_login);
        AppHost.idleUntil(screen::isFinishing);
        // Robolectric does not pass results between activities by itself, so the login screen's
        // result code and intent are handed back to the page here.
        shadowOf(page).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The button stops being clickable once the follow has gone through; that is the signal to
        // wait for.
        AppHost.idleUntil(() -> !follow.isClickable());
        assertEquals(R.drawable.concerned_btn, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // the logged-in user's list now opens that organisation as followed
        ImageView again = openRow(organisations(), R.id.org_listview, 1).findViewById(R.id.course_concern);
        // Opened fresh, the page again shows followed and unclickable, so the state does not come
        // only from the earlier button.
        assertEquals(R.drawable.concerned_btn, shadowOf(again.getDrawable()).getCreatedFromResId());
        assertFalse(again.isClickable());
    }

    @Test
    public void thePageBridgeOpensBookingPaymentTheTelephoneTheOrganisationAndItsCourses() throws Exception {
        // Row 0 of the pri list is used only to get a WebViewActivity whose bridge can be called.
        WebViewActivity page = openRow(CourseBrowseTest.open(R.id.home_rela_pri), R.id.course_pri_listview, 0);
        // The arguments land in extras as type, uuid, orgId, money and title. The id extra 201 is
        // not among them, and the request code is 600.
        js(page).gotoReservation("110002", "u201", "O01", "在线支付", "199", "钢琴特惠班");
        ShadowActivity.IntentForResult booking = shadowOf(page).getNextStartedActivityForResult();
        Intent b = booking.intent;
        assertEquals(com.briverix.hpx.activity.ReservationActivity.class.getName(), b.getComponent().getClassName());
        // Joining all extras into one string makes a failure show every value at once.
        assertEquals("600|201|u201|110002|199|钢琴特惠班|O01|true", booking.requestCode + "|" + b.getStringExtra("id") + "|" + b.getStringExtra("uuid")
                + "|" + b.getStringExtra("type") + "|" + b.getStringExtra("money") + "|" + b.getStringExtra("title") + "|"
                + b.getStringExtra("orgId") + "|" + b.getBooleanExtra("isPay", false));

        // Direct payment starts AppPayActivity with plain startActivity, so it is read from the
        // started-activity queue, not the for-result one.
        js(page).gotoDirectPayment("20160501000001", "199", "钢琴特惠班");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(AppPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("20160501000001|199|钢琴特惠班", pay.getStringExtra("out_trade_no") + "|" + pay.getStringExtra("money") + "|" + pay.getStringExtra("subject"));

        // A comma-separated string becomes one dialog item per number. Picking item 1 dials the
        // second number with ACTION_CALL.
        js(page).callPhone("021-61810111,13177777868");
        AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"021-61810111", "13177777868"}, shadowOf(phones).getItems());
        shadowOf(phones).clickOnItem(1);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13177777868", call.getAction() + " " + call.getDataString());

        // goHrefForOrg loads the path under the base URL, with v, clientV and an empty userId
        // appended after its own query.
        js(page).goHrefForOrg("org/OrgAction.a?toDetails&id=O01", "", "O01");
        WebViewActivity org = AppHost.openNext(page, WebViewActivity.class);
        assertEquals(base + "org/OrgAction.a?toDetails&id=O01&v=1.0&clientV=1.0&userId=", shadowOf((WebView) org.findViewById(R.id.web_view)).getLastLoadedUrl());
        // goHref on the organisation page builds on app_base_web_url, a different base, with the
        // same appended parameters.
        js(org).goHref("course/TryAction.a?toDetails&id=101");
        WebViewActivity course = AppHost.openNext(org, WebViewActivity.class);
        assertEquals(AppHost.context().getString(R.string.app_base_web_url) + "course/TryAction.a?toDetails&id=101&v=1.0&clientV=1.0&userId=",
                shadowOf((WebView) course.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndNotBesideTheBridge() {
        // The activity is built straight from an Intent with a url extra, skipping the list
        // screens.
        String own = base + "course/TryAction.a?toDetails&id=101&userId=&v=1.0&clientV=1.0";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(AppHost.context(), WebViewActivity.class).putExtra("url", own)).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client returns true, so the WebView does not load the other site. The last loaded
        // URL stays the same, and an ACTION_VIEW intent opens the link in a browser.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/pay.html"));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/pay.html", browser.getAction() + " " + browser.getDataString());
        // A link under the app's own base is also intercepted, but it is loaded back into the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, base + "org/OrgAction.a?toDetails&id=O01"));
        assertEquals(base + "org/OrgAction.a?toDetails&id=O01", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Opens the course tab, then switches the same BottomTabActivity to its organisation tab.
     */
    private static BottomTabActivity organisations() throws Exception {
        BottomTabActivity tab = CourseBrowseTest.open(R.id.home_rela_free);
        click(tab, R.id.bottom_tab_org);
        return tab;
    }

    /**
     * Waits until the list has a child at row, clicks it with row as both position and id, and
     * returns the WebViewActivity the click started.
     */
    private static WebViewActivity openRow(Activity screen, int listId, int row) throws Exception {
        // getChildCount counts only rows that are laid out, so row must be among the visible ones.
        AppHost.idleUntil(() -> screen.findViewById(listId) != null && ((ListView) screen.findViewById(listId)).getChildCount() > row);
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getChildAt(row), row, row);
        return AppHost.openNext(screen, WebViewActivity.class);
    }

    /**
     * Fetches the object the activity registered with addJavascriptInterface, under the name the
     * pages use.
     */
    private static WebViewActivity.JavaScriptInterface js(WebViewActivity page) {
        return (WebViewActivity.JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("javaScriptInterface");
    }
}
