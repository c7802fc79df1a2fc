/*
 * Tests the address screen that HomepageActivity opens from its place label. It covers typed tips
 * in a popup, saved history with deletion, the current GPS position, geocoding a typed address,
 * and how the picked place returns home. setUp starts the server itself, sets a GPS position,
 * builds the home screen and waits until its place and free-course labels are filled; tearDown
 * stops the server. openChange peeks at and stores the intent home started, so backHome can
 * deliver ChangeAdressActivity's result to home as Android would.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverix.hpx.activity.homepage.ChangeAdressActivity;
import com.briverix.hpx.activity.homepage.HomepageActivity;
import com.briverix.hpx.common.CommonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeAddressTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private BackendServer server;
    private HomepageActivity home;
    /**
     * The intent home used to start the address screen; backHome needs it to route the result.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.setGps(31.2317, 121.4752);
        home = Robolectric.buildActivity(HomepageActivity.class,
                new Intent(AppHost.context(), HomepageActivity.class)).setup().get();
        // Both labels must be filled; settle then lets the remaining answers be handled before a
        // test touches the screen.
        AppHost.idleUntil(() -> text(R.id.home_place).length() > 0 && text(R.id.home_text_free).length() > 0);
        AppHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedTipGoesHomeWithItsCountsAndIntoTheHistory() throws Exception {
        prefs().edit().putStringSet(AppHost.context().getString(R.string.sharedpre_change_address_history),
                new HashSet<>(Arrays.asList("人民广场", "徐家汇", "静安寺", "五角场", "天安门广场"))).commit();
        ChangeAdressActivity change = openChange();
        ((EditText) change.findViewById(R.id.change_input)).setText("陆家");
        // Idling lets the tip request for the typed text be answered and the popup shown.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tips = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.change_popup_list);
        assertEquals(1, tips.getAdapter().getCount());
        tips.performItemClick(null, 0, 0);
        ((TextView) home.findViewById(R.id.home_text_free)).setText("");
        backHome(change);

        assertEquals("陆家嘴", text(R.id.home_place));
        // Home stores the picked coordinates as strings.
        assertEquals("31.2397", prefs().getString("geoLat", ""));
        assertEquals("121.4998", prefs().getString("geoLng", ""));
        AppHost.idleUntil(() -> text(R.id.home_text_free).length() > 0);
        // The expected label is the server's own try count for the new position followed by /堂.
        assertEquals(get("index/IndexQueryAction.a?lng=121.4998&lat=31.2397").getString("try") + "/堂",
                text(R.id.home_text_free));
        Set<String> saved = savedHistory();
        assertEquals(5, saved.size());
        assertTrue(saved.contains("陆家嘴"));
    }

    @Test
    public void aNewTipsAnswerReplacesTheOpenPopup() throws Exception {
        // A second tips answer must close the popup opened for the first one.
        EditText input = (EditText) openChange().findViewById(R.id.change_input);
        input.setText("陆");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        input.setText("陆家");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void savedHistoryCanBePickedAndDeleted() throws Exception {
        prefs().edit().putStringSet(AppHost.context().getString(R.string.sharedpre_change_address_history),
                new HashSet<>(Arrays.asList("徐家汇", "静安寺"))).commit();
        ChangeAdressActivity change = openChange();
        ListView list = (ListView) change.findViewById(R.id.change_list);
        assertEquals(2, list.getAdapter().getCount());
        // The saved set is a HashSet, so its row order is not fixed and the 静安寺 row is looked up.
        int jingan = "静安寺".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.getChildAt(jingan).findViewById(R.id.change_address_item_delete).performClick();
        assertEquals(Collections.singleton("徐家汇"), savedHistory());
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a history entry returns its coordinates with result 500.
        assertResult(change, "徐家汇", 31.1952, 121.4376);
    }

    @Test
    public void currentLocationIsReturnedOrItsFailureShown() throws Exception {
        ChangeAdressActivity change = openChange();
        // With no last known position the screen shows 定位失败 and stays open.
        AppHost.setGps(null, null);
        change.findViewById(R.id.change_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        AppHost.setGps(31.2397, 121.4998);
        change.findViewById(R.id.change_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a position it returns the address the server gives for those coordinates and also
        // saves it to history.
        assertResult(change, "陆家嘴环路陆家嘴", 31.2397, 121.4998);
        assertTrue(savedHistory().contains("陆家嘴环路陆家嘴"));
    }

    @Test
    public void typedAddressIsGeocodedOnConfirm() throws Exception {
        ChangeAdressActivity change = openChange();
        EditText input = (EditText) change.findViewById(R.id.change_input);
        // Empty input gives 请输入地址, an address the server cannot place gives 未查到坐标, and a known one
        // is returned.
        change.findViewById(R.id.change_address_confirm).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        input.setText("国贸");
        change.findViewById(R.id.change_address_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未查到坐标", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        input.setText("徐家汇");
        change.findViewById(R.id.change_address_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(change, "徐家汇", 31.1952, 121.4376);
    }

    private ChangeAdressActivity openChange() {
        home.findViewById(R.id.home_place).performClick();
        // peek leaves the intent queued, so openNext below can still take it.
        request = shadowOf(home).peekNextStartedActivity();
        // Home passes the city it resolved from the GPS position.
        assertEquals("上海市", request.getStringExtra("city"));
        return AppHost.openNext(home, ChangeAdressActivity.class);
    }

    private void backHome(ChangeAdressActivity change) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(change.isFinishing());
        // Hands home the result and data the address screen set, together with the stored request.
        shadowOf(home).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    private static void assertResult(ChangeAdressActivity change, String address, double lat, double lng) {
        assertTrue(change.isFinishing());
        // 500 is the result code for a picked address; coordinates are compared within 1e-6.
        assertEquals(500, shadowOf(change).getResultCode());
        Intent data = shadowOf(change).getResultIntent();
        assertEquals(address, data.getStringExtra("address"));
        assertEquals(lat, data.getDoubleExtra("geoLat", 0), 1e-6);
        assertEquals(lng, data.getDoubleExtra("geoLng", 0), 1e-6);
    }

    private static SharedPreferences prefs() {
        return CommonUtil.getSharedPreferences(AppHost.context());
    }

    private static Set<String> savedHistory() {
        // Null when no history has ever been saved.
        return prefs().getStringSet(AppHost.context().getString(R.string.sharedpre_change_address_history), null);
    }

    private static JSONObject get(String path) throws Exception {
        // Queries the server directly and parses the reply as JSON.
        try (InputStream in = new URL(AppHost.context().getString(R.string.app_base_url) + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
