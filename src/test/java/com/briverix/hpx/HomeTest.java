/*
 * Exercises HomepageActivity against a BackendServer started from the stubs seed file. The seed's
 * version_android entry is rewritten to control the forced-update check. openHome sets a GPS fix,
 * builds the activity, and idles until the address and the dictionary version are saved. Tests
 * then compare the screen and the local MenuTopManager tables with the same JSON fetched straight
 * from the server over HTTP. The server field is shared by openHome and tearDown, which stops the
 * server the latest openHome started.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.LoginActivity;
import com.briverix.hpx.activity.WebViewActivity;
import com.briverix.hpx.activity.action.ActionFragment;
import com.briverix.hpx.activity.course.CourseFragment;
import com.briverix.hpx.activity.dbManager.MenuTopManager;
import com.briverix.hpx.activity.homepage.HomepageActivity;
import com.briverix.hpx.activity.my.MyFragment;
import com.briverix.hpx.bean.MenuTopListBean;
import com.briverix.hpx.common.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by openHome; it stays null in the test that never starts a server, and tearDown skips it
     * then.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void homeShowsAddressCountsAndBanner() throws Exception {
        HomepageActivity home = openHome("1.0.0");
        // Index data for the coordinates openHome sets, fetched directly so the expected counts
        // come from the seed and not from constants.
        JSONObject index = get("index/IndexQueryAction.a?lng=121.4752&lat=31.2317");
        assertEquals("上海市黄浦区人民大道120号", text(home, R.id.home_place));
        // Each count is shown with its unit suffix: /堂 for the free tile, /个 for the other two.
        assertEquals(index.getString("try") + "/堂", text(home, R.id.home_text_free));
        assertEquals(index.getString("cheap") + "/个", text(home, R.id.home_text_pri));
        assertEquals(index.getString("hot") + "/个", text(home, R.id.home_text_hot));
        // With version_android left at 1.0.0, no update dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JSONArray img = index.getJSONArray("img");
        ViewPager vp = (ViewPager) home.findViewById(R.id.home_viewpager);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.home_indicator);
        assertEquals(img.length(), vp.getAdapter().getCount());
        assertEquals(img.length(), dots.getChildCount());
        // Dots show the active page through their background resource, and the first page starts
        // active.
        assertEquals(R.drawable.indicators_now, drawable(dots.getChildAt(0)));
        // After 100 ms of looper time the pager has moved to page 1, and the active dot has moved
        // with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, vp.getCurrentItem());
        assertEquals(R.drawable.indicators_now, drawable(dots.getChildAt(1)));
        assertEquals(R.drawable.indicators_default, drawable(dots.getChildAt(0)));
        // Each further 2500 ms step advances one page, so n images need n-1 steps to wrap round to
        // page 0. For example, with 3 images: page 1 -> 2 -> 0.
        for (int i = 1; i < img.length(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        assertEquals(0, vp.getCurrentItem());

        // Banner pages are tagged with their directUrl, which is how findViewWithTag reaches the
        // first page's view.
        String url = img.getJSONObject(0).getString("directUrl");
        vp.findViewWithTag(url).performClick();
        WebViewActivity web = AppHost.openNext(home, WebViewActivity.class);
        // The opened page appends an empty userId and the version parameters to the banner link.
        assertEquals(url + "&userId=&v=1.0&clientV=1.0",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void startFillsTheDictionaryTables() throws Exception {
        // openHome has already waited for the business dictionary version in shared preferences
        // before this test reads the tables.
        openHome("1.0.0");
        MenuTopManager menus = MenuTopManager.getMenuTopManager(AppHost.context());
        JSONArray districts = get("common/DistHelperAction.a?obtainAllDistrict&v=1.0").getJSONArray("data");
        // Top-level districts are the rows whose parentID is "0". The next check repeats this one
        // level down, using the first district's nested list.
        assertEquals(names(districts, "0"), names(menus.queryDistrict("0")));
        String first = districts.getJSONObject(0).getString("id");
        assertEquals(names(districts.getJSONObject(0).getJSONArray("list"), first), names(menus.queryDistrict(first)));
        // type=1 fills the course types and type=2 the activity types. Activity types are checked
        // at the top level and under A01.
        assertEquals(names(get("common/DistHelperAction.a?obtainAllTypes&type=1").getJSONArray("data"), "0"),
                names(menus.queryCourseTypes("0")));
        JSONArray active = get("common/DistHelperAction.a?obtainAllTypes&type=2").getJSONArray("data");
        assertEquals(names(active, "0"), names(menus.queryActiveTypes("0")));
        assertEquals(names(active, "A01"), names(menus.queryActiveTypes("A01")));
    }

    @Test
    public void tilesAndAvatarOpenTheirScreens() throws Exception {
        HomepageActivity home = openHome("1.0.0");
        home.findViewById(R.id.home_rela_free).performClick();
        // Both course tiles open a CourseFragment, told apart only by the tab_type argument.
        assertEquals("110003", tab(home, CourseFragment.class).getArguments().getString("tab_type"));
        home.findViewById(R.id.home_rela_pri).performClick();
        assertEquals("110002", tab(home, CourseFragment.class).getArguments().getString("tab_type"));
        home.findViewById(R.id.home_rela_hot).performClick();
        tab(home, ActionFragment.class);
        // Without a stored userId the avatar opens LoginActivity; once one is stored, it opens the
        // My tab.
        home.findViewById(R.id.home_loger).performClick();
        AppHost.openNext(home, LoginActivity.class);
        // commit writes synchronously, so the next click already sees the userId.
        CommonUtil.getSharedPreferences(home).edit().putString("userId", "U1001").commit();
        home.findViewById(R.id.home_loger).performClick();
        tab(home, MyFragment.class);
    }

    @Test
    public void newerMinimumVersionForcesTheDownload() throws Exception {
        // A minimum of 0.9.30 raises no dialog, while 1.0.23 forces one, so the app's own version
        // lies between them.
        HomepageActivity home = openHome("0.9.30");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The first activity and server are closed before openHome replaces the server field with
        // a new one, which tearDown then stops.
        home.finish();
        server.stop();

        home = openHome("1.0.23");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的版本过低,已无法使用,请下载更新", shadowOf(dialog).getTitle().toString());
        // Accepting opens the app_tencent_update_url string in a browser and finishes home.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(home.getString(R.string.app_tencent_update_url), view.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void noFixAndNoServerShowZeroCounts() throws Exception {
        // No GPS fix and no server: the address shows the failure text, counts fall back to 0, and
        // a toast reports the failed request.
        AppHost.setGps(null, null);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent(AppHost.context(), HomepageActivity.class)).setup().get();
        AppHost.idleUntil(() -> "定位失败".equals(text(home, R.id.home_place)));
        AppHost.settle();
        assertEquals("0/堂", text(home, R.id.home_text_free));
        assertEquals("0/个", text(home, R.id.home_text_pri));
        assertEquals("0/个", text(home, R.id.home_text_hot));
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
        // Even without banner data, one indicator dot is drawn.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.home_indicator)).getChildCount());
    }

    /** Starts the server with the given version_android and opens Home at 人民广场 until the dictionaries are in. */
    private HomepageActivity openHome(String minVersion) throws Exception {
        // The seed is copied to a temp file with only the version_android line changed, and the
        // server reads that file through the backend.seed property.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.txt")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.replace("version_android|1.0.0", "version_android|" + minVersion).getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", file.toString());
        // The property and temp file are removed in finally, even if startServer throws, so they
        // do not carry over to later servers.
        try {
            server = AppHost.startServer();
        } finally {
            System.clearProperty("backend.seed");
            Files.delete(file);
        }
        // Latitude comes first, then longitude, matching the lat and lng used in the index query.
        AppHost.setGps(31.2317, 121.4752);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent(AppHost.context(), HomepageActivity.class)).setup().get();
        String business = home.getString(R.string.sharedpre_menue_business_version);
        // Waits for the address text and the business menu version key, then settles remaining
        // work so each test starts on a quiet screen.
        AppHost.idleUntil(() -> text(home, R.id.home_place).length() > 0
                && CommonUtil.getSharedPreferences(home).contains(business));
        AppHost.settle();
        return home;
    }

    /**
     * Each tile or avatar click starts a new BottomTabActivity. This opens it and checks which
     * fragment sits in bottom_tab_content.
     */
    private static Fragment tab(Activity home, Class<? extends Fragment> expected) {
        BottomTabActivity tabs = AppHost.openNext(home, BottomTabActivity.class);
        Fragment shown = tabs.getSupportFragmentManager().findFragmentById(R.id.bottom_tab_content);
        assertEquals(expected, shown.getClass());
        return shown;
    }

    /**
     * Reads JSON straight from the server at the app's base URL, so expectations match whatever
     * the seed holds.
     */
    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(AppHost.context().getString(R.string.app_base_url) + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Keeps the names of rows whose parentID equals parent, in array order; list equality in the
     * callers also checks that order.
     */
    private static List<String> names(JSONArray rows, String parent) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (parent.equals(rows.getJSONObject(i).getString("parentID"))) {
                names.add(rows.getJSONObject(i).getString("name"));
            }
        }
        return names;
    }

    private static List<String> names(List<MenuTopListBean> rows) {
        List<String> names = new ArrayList<>();
        for (MenuTopListBean row : rows) {
            names.add(row.getName());
        }
        return names;
    }

    /**
     * The dots carry their state in the view background, so the background's source resource id is
     * compared.
     */
    private static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
