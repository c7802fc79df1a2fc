/*
 * Edits the logged-in user's profile through InfoActivity and ModifyUserInfoActivity with
 * Robolectric against a backend started fresh for each test. setUp stores userId U1001 and a phone
 * number, and openTab waits for the my tab to show that user's summary before InfoActivity is
 * reached from it. The edit helper builds ModifyUserInfoActivity from the intent InfoActivity
 * started, submits a value and hands the result back with receiveResult, standing in for the
 * activity result round trip. Saved values are checked on screen, in shared preferences and, after
 * the tab resumes, in a reopened InfoActivity.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.my.InfoActivity;
import com.briverix.hpx.activity.my.ModifyUserInfoActivity;
import com.briverix.hpx.common.CommonUtil;
import com.briverix.hpx.common.CommonValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new server per test, stopped in tearDown; tests that stop it early leave tearDown's stop
     * to act on a stopped server.
     */
    private BackendServer server;
    /**
     * Controller of the tab from openTab, kept so a test can pause and resume it to reload the
     * summary.
     */
    private ActivityController<BottomTabActivity> tab;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        CommonUtil.getSharedPreferences(AppHost.context()).edit().putString("userId", "U1001")
                .putString(AppHost.context().getString(R.string.sharedpre_user_tel), "13800138000").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editsProfileAndShowsSavedValues() throws Exception {
        BottomTabActivity my = openTab();
        InfoActivity info = openInfo(my);
        assertEquals("王丽", text(info, R.id.info_name));
        assertEquals("6", text(info, R.id.info_age));
        assertEquals("小宇", text(info, R.id.info_child_name));
        assertEquals("女", text(info, R.id.info_gender));
        assertEquals("138****8000", text(info, R.id.info_tel));

        edit(info, R.id.info_name_layout, "李华");
        edit(info, R.id.info_age_layout, "7");
        edit(info, R.id.info_child_layout, "小明");
        assertEquals("李华", text(info, R.id.info_name));
        assertEquals("7", text(info, R.id.info_age));
        assertEquals("小明", text(info, R.id.info_child_name));
        // Each saved field is also stored in shared preferences under the key from its string
        // resource.
        SharedPreferences prefs = CommonUtil.getSharedPreferences(info);
        assertEquals("李华", prefs.getString(info.getString(R.string.sharedpre_user_name), ""));
        assertEquals("7", prefs.getString(info.getString(R.string.sharedpre_user_child_age), ""));
        assertEquals("小明", prefs.getString(info.getString(R.string.sharedpre_user_child_name), ""));

        info.findViewById(R.id.info_gender_layout).performClick();
        // Item 0 of the gender dialog is the male option; choosing it saves straight away and the
        // save toast follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("男", text(info, R.id.info_gender));
        AppHost.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // After resume the tab reloads its summary and must show the new name.
        tab.pause().resume();
        AppHost.idleUntil(() -> "李华".equals(text(my, R.id.my_name)));
        InfoActivity again = openInfo(my);
        assertEquals("7", text(again, R.id.info_age));
        assertEquals("小明", text(again, R.id.info_child_name));
        assertEquals("男", text(again, R.id.info_gender));
    }

    @Test
    public void rejectsEmptyOrUnchangedValueAndReportsFailure() throws Exception {
        InfoActivity info = openInfo(openTab());
        info.findViewById(R.id.info_name_layout).performClick();
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("王丽", text(modify, R.id.modify_value));
        // Input is trimmed before checking, so whitespace alone counts as empty.
        type(modify, "   ");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // The original value padded with spaces is also trimmed and rejected as unchanged.
        type(modify, " 王丽 ");
        assertEquals("不能和原来的值一样", ShadowToast.getTextOfLatestToast());

        server.stop();
        // A valid value with the server down gives the failure toast and the edit screen stays
        // open.
        type(modify, "李华");
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        ShadowToast.reset();
        info.findViewById(R.id.info_gender_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void opensProfileWithoutGender() {
        // The info bundle holds only a name; with no gender value the gender view must be blank.
        Bundle profile = new Bundle();
        profile.putString("name", "王丽");
        Intent intent = new Intent(AppHost.context(), InfoActivity.class).putExtra("info", profile);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("王丽", text(info, R.id.info_name));
        assertEquals("", text(info, R.id.info_gender));
    }

    private BottomTabActivity openTab() throws Exception {
        Intent intent = new Intent(AppHost.context(), BottomTabActivity.class).putExtra("courseType", CommonValue.My);
        tab = Robolectric.buildActivity(BottomTabActivity.class, intent).setup();
        final BottomTabActivity my = tab.get();
        // Returns only after the summary has loaded and the name and phone layout is visible.
        AppHost.idleUntil(() -> my.findViewById(R.id.my_name_tel_layout).getVisibility() == View.VISIBLE);
        return my;
    }

    private static InfoActivity openInfo(BottomTabActivity my) {
        my.findViewById(R.id.my_info).performClick();
        return AppHost.openNext(my, InfoActivity.class);
    }

    private static void edit(InfoActivity info, int row, String value) throws Exception {
        info.findViewById(row).performClick();
        // The intent InfoActivity started is kept so the result can be matched to it in
        // receiveResult.
        Intent request = shadowOf(info).getNextStartedActivity();
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, request).setup().get();
        type(modify, value);
        // The edit screen finishes only after a successful save, so waiting for it means the
        // server accepted the value.
        AppHost.idleUntil(modify::isFinishing);
        // Delivers the edit screen's result code and data to InfoActivity as the result of that
        // request, which updates its fields.
        shadowOf(info).receiveResult(request, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    private static void type(ModifyUserInfoActivity modify, String value) {
        ((EditText) modify.findViewById(R.id.modify_value)).setText(value);
        modify.findViewById(R.id.modify_commit).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
