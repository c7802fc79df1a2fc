/*
 * Drives the activity tab under Robolectric against a per-test backend. It pages and refreshes the
 * list, applies the four filter popups in turn, and runs the search screen's input checks before
 * reloading the list from that screen. Shared helpers from CourseBrowseTest open the tab, click,
 * swipe, pick popup rows and read rows back.
 */
package com.briverix.hpx;

import static com.briverix.hpx.CourseBrowseTest.click;
import static com.briverix.hpx.CourseBrowseTest.count;
import static com.briverix.hpx.CourseBrowseTest.names;
import static com.briverix.hpx.CourseBrowseTest.pick;
import static com.briverix.hpx.CourseBrowseTest.swipe;
import static com.briverix.hpx.CourseBrowseTest.text;
import static com.briverix.hpx.CourseBrowseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.action.ActionSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** ActionFragment in BottomTabActivity: the activity list, its filters, paging, refresh and search screen. */
@RunWith(RobolectricTestRunner.class)
public class ActionBrowseTest {

    /**
     * Gives each test its own backend; the first test stops this server so that later requests
     * fail.
     */
    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void listPagesToItsLastPageRefreshesToPageOneKeepsItOverTabSwitchesAndFailures() throws Exception {
        BottomTabActivity tab = CourseBrowseTest.open(R.id.home_rela_hot);
        ListView list = tab.findViewById(R.id.action_listview);
        count(list, 15);
        // Row 1 opens a detail screen whose url, title and uuid extras all carry that activity's
        // id, 402.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(tab.getString(R.string.app_base_url) + "active/HotAction.a?toDetails&id=402&userId=&v=1.0&clientV=1.0",
                detail.getStringExtra("url"));
        assertEquals("活动详细|u402", detail.getStringExtra("title") + "|" + detail.getStringExtra("uuid"));
        // Pages hold 15 rows: the first swipe adds 15 more and the second only 2, so the third
        // page, at 32 rows, is the last.
        swipe(list, 1500);
        count(list, 30);
        swipe(list, 1500);
        count(list, 32);
        // The latest dialog is still the same one after another swipe, which shows no new request
        // was made.
        Dialog loading = ShadowDialog.getLatestDialog();
        swipe(list, 1500);
        AppHost.settle();
        assertSame("no request past the last page", loading, ShadowDialog.getLatestDialog());
        // Refreshing drops the extra pages and reloads page one only.
        CourseBrowseTest.refresh(tab, R.id.action_swipe);
        count(list, 15);
        swipe(list, 1500);
        count(list, 30);
        // All 30 rows survive a switch away and back, because BottomTabActivity hides and shows
        // the fragment instead of rebuilding it.
        click(tab, R.id.bottom_tab_course);
        AppHost.idleUntil(() -> tab.findViewById(R.id.course_free_listview) != null);
        click(tab, R.id.bottom_tab_action);
        AppHost.settle();
        assertEquals("a tab switch keeps the list", 30, list.getCount());
        // With the server down, a refresh ends in a toast, keeps the 30 rows and closes the
        // loading dialog.
        backend.server.stop();
        CourseBrowseTest.refresh(tab, R.id.action_swipe);
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, list.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(tab, R.id.action_back);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void districtAgeSortAndTypePopupsFilterTheList() throws Exception {
        BottomTabActivity tab = CourseBrowseTest.open(R.id.home_rela_hot);
        ListView list = tab.findViewById(R.id.action_listview);
        count(list, 15);
        click(tab, R.id.action_business);
        // Picking row 1 and then child row 1 narrows 15 rows to 6 and puts the chosen name on the
        // filter button.
        pick(R.id.rootcategory, 1);
        pick(R.id.childcategory, 1);
        count(list, 6);
        assertEquals("陆家嘴", text(tab, R.id.action_business));
        click(tab, R.id.action_age);
        // Filters stack: the age pick narrows those 6 rows to 3, in this order.
        pick(R.id.rootcategory, 19);
        count(list, 3);
        assertEquals(Arrays.asList("烘焙小厨师", "博物馆探秘·第2期", "儿童剧场·第3期"), names(list, R.id.action_item_name));
        click(tab, R.id.action_sort);
        pick(R.id.rootcategory, 1);
        // Sorting keeps the same 3 rows, so the test waits for the new order rather than for a
        // count.
        AppHost.idleUntil(() -> names(list, R.id.action_item_name).equals(Arrays.asList("烘焙小厨师", "儿童剧场·第3期", "博物馆探秘·第2期")));
        click(tab, R.id.action_classify);
        // The type filter narrows the list to 1 row on top of all the earlier picks.
        pick(R.id.rootcategory, 1);
        pick(R.id.childcategory, 1);
        count(list, 1);
        assertEquals("亲子游", text(tab, R.id.action_classify));
        assertEquals("烘焙小厨师", names(list, R.id.action_item_name).get(0));
    }

    @Test
    public void searchScreenChecksItsRangesAndTheListReloadsWithItsCriteria() throws Exception {
        BottomTabActivity tab = CourseBrowseTest.open(R.id.home_rela_hot);
        ListView list = tab.findViewById(R.id.action_listview);
        count(list, 15);
        ActionSearchActivity search = search(tab);
        String today = LocalDate.now().toString();
        // the dates go into their fields as the date pickers' onDateSet puts them
        type(search, R.id.course_search_action_time_day1, LocalDate.now().plusDays(3).toString());
        type(search, R.id.course_search_action_time_day2, today);
        // An end date three days before the start date is refused with a toast, and the screen
        // stays open.
        refused(search, "结束日期不得小于开始日期");
        type(search, R.id.course_search_action_time_day1, today);
        type(search, R.id.course_search_action_con, "露营");
        type(search, R.id.course_search_action_price1, "30000000000"); // too long for an int
        type(search, R.id.course_search_action_price2, "10000000000");
        // A minimum of 30000000000 above a maximum of 10000000000 is refused, even though both
        // exceed 2147483647.
        refused(search, "最大值不得小于最小值");
        // Once time6 is picked, the submit goes through and the list reloads to the single
        // matching activity.
        click(search, R.id.course_search_action_time6);
        CourseBrowseTest.submit(tab, search, R.id.course_search_pri_submit);
        count(list, 1);
        assertEquals("星空露营·第2期", names(list, R.id.action_item_name).get(0));
        search = search(tab);
        // A keyword that matches nothing empties the list instead of leaving the old row.
        type(search, R.id.course_search_action_con, "无此活动");
        CourseBrowseTest.submit(tab, search, R.id.course_search_pri_submit);
        count(list, 0);
    }

    /**
     * Opens the search screen from the tab's search button and returns the started activity.
     */
    private static ActionSearchActivity search(BottomTabActivity tab) {
        click(tab, R.id.action_search);
        return AppHost.openNext(tab, ActionSearchActivity.class);
    }

    /**
     * Submits, then expects the given refusal toast with the search screen still open.
     */
    private static void refused(ActionSearchActivity search, String toast) {
        click(search, R.id.course_search_pri_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }
}
