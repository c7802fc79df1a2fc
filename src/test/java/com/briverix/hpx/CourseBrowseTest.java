/*
 * Tests the course screens in BottomTabActivity opened from the home buttons: paging by scrolling,
 * the floating filter bar, pull-to-refresh and its failures, the three list tabs, filter popups
 * and the three search screens. open waits until the home screen has stored its menu version
 * before clicking through, so later filters have data. The helpers use Robolectric shadows to
 * dispatch touches, pick rows in the latest popup and hand results back, and the Backend rule
 * gives each test a new server. rows waits on rows laid out on screen, while names reads every
 * adapter row.
 */
package com.briverix.hpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.course.FormalCourseSearchActivity;
import com.briverix.hpx.activity.course.FreeCourseSearchActivity;
import com.briverix.hpx.activity.course.PriCourseSearchActivity;
import com.briverix.hpx.activity.homepage.HomepageActivity;
import com.briverix.hpx.common.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** CourseFragment in BottomTabActivity: the three course lists, their filters, paging and search screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseBrowseTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void freeListPagesToItsLastPageFloatsItsFilterBarRefreshesAndKeepsItOnFailure() throws Exception {
        BottomTabActivity tab = open(R.id.home_rela_free);
        ListView list = tab.findViewById(R.id.course_free_listview);
        View scroll = tab.findViewById(R.id.course_scroll), bar = tab.findViewById(R.id.course_condition_layout);
        rows(list, 10);
        swipe(scroll, 5000);
        rows(list, 20);
        // Scrolled down, the filter bar sits in search01; scrolling back moves it into search02.
        assertSame(tab.findViewById(R.id.search01), bar.getParent());
        swipe(scroll, 5000);
        rows(list, 22);
        // Each request shows a loading dialog, so if another page were asked for, a new dialog
        // would be the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        swipe(scroll, 5000);
        AppHost.settle();
        assertSame("no request past the last page", loading, ShadowDialog.getLatestDialog());
        swipe(scroll, -10000);
        assertSame(tab.findViewById(R.id.search02), bar.getParent());
        refresh(tab, R.id.course_swipe);
        rows(list, 10);
        // With the server down, a refresh shows 请求错误 and the 10 rows already on screen stay.
        backend.server.stop();
        refresh(tab, R.id.course_swipe);
        AppHost.idleUntil(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An answer with rep 0 is refused with 数据加载异常, and the adapter keeps its rows.
        backend.answerAll(200, "{\"rep\":\"0\"}");
        refresh(tab, R.id.course_swipe);
        AppHost.idleUntil(() -> "数据加载异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a refused reload keeps the rows", 10, list.getAdapter().getCount());
        click(tab, R.id.course_back);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void eachCourseButtonShowsItsListAndARowOpensItsDetailPage() throws Exception {
        BottomTabActivity tab = open(R.id.home_rela_pri);
        // Per list: tab button, list view, name view, screen title, first course name, action path
        // and first course id. The first button is not clicked because home_rela_pri already
        // opened that list.
        Object[][] lists = {{R.id.course_hui_btn, R.id.course_pri_listview, R.id.course_hui_orgname, "优惠课程", "钢琴特惠班", "PrivilegeAction", "201"},
                {R.id.course_ke_btn, R.id.course_for_listview, R.id.course_formal_name, "正式课程", "钢琴常规班", "FormalAction", "301"}};
        for (Object[] l : lists) {
            if (l != lists[0]) {
                tab.findViewById((Integer) l[0]).performClick();
            }
            ListView list = tab.findViewById((Integer) l[1]);
            rows(list, 10);
            assertEquals(l[3], text(tab, R.id.course_title));
            assertEquals(l[4], names(list, (Integer) l[2]).get(0));
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent detail = shadowOf(tab).getNextStartedActivity();
            // No user is stored, so the detail URL carries an empty userId.
            assertEquals(tab.getString(R.string.app_base_url) + "course/" + l[5] + ".a?toDetails&id=" + l[6] + "&userId=&v=1.0&clientV=1.0",
                    detail.getStringExtra("url"));
            // Title and uuid are checked together; the uuid is u followed by the course id.
            assertEquals("课程详细|u" + l[6], detail.getStringExtra("title") + "|" + detail.getStringExtra("uuid"));
        }
    }

    @Test
    public void ageSortDistrictAndTypePopupsFilterAndOrderTheList() throws Exception {
        BottomTabActivity tab = open(R.id.home_rela_free);
        ListView list = tab.findViewById(R.id.course_free_listview);
        rows(list, 10);
        click(tab, R.id.course_age);
        // Row 10 of the age popup is 10岁; the list reloads with 小提琴试听课 first.
        pick(R.id.rootcategory, 10);
        AppHost.idleUntil(() -> names(list, R.id.course_free_name).get(0).equals("小提琴试听课"));
        click(tab, R.id.course_sort);
        pick(R.id.rootcategory, 1);
        AppHost.idleUntil(() -> names(list, R.id.course_free_name).get(0).equals("足球试听课"));
        // Sorted by distance, the first three rows are in ascending distance.
        assertEquals(Arrays.asList("1.9km", "2.8km", "3.2km"), names(list, R.id.course_distance_text_item).subList(0, 3));
        click(tab, R.id.course_business);
        pick(R.id.rootcategory, 1);
        // The district popup has two levels; row 1, then child row 1, picks 陆家嘴 and leaves two
        // courses.
        pick(R.id.childcategory, 1);
        rows(list, 2);
        assertEquals(Arrays.asList("语文试听课", "英语体验课"), names(list, R.id.course_free_name));
        click(tab, R.id.course_classify);
        pick(R.id.rootcategory, 3);
        // The type popup has three levels, and all four filters add up to one course.
        pick(R.id.childcategory1, 1);
        pick(R.id.childcategory2, 1);
        rows(list, 1);
        // Each filter label shows what was picked.
        assertEquals("10岁|按距离排序|陆家嘴|英语", text(tab, R.id.course_age) + "|" + text(tab, R.id.course_sort) + "|"
                + text(tab, R.id.course_business) + "|" + text(tab, R.id.course_classify));
    }

    @Test
    public void theThreeSearchScreensCheckTheirRangesAndTheListReloadsWithTheirCriteria() throws Exception {
        BottomTabActivity tab = open(R.id.home_rela_free);
        ListView free = tab.findViewById(R.id.course_free_listview);
        rows(free, 10);
        // The three search screens use request codes 700 (free), 702 (offer) and 701 (formal).
        Activity s = search(tab, 700, FreeCourseSearchActivity.class, R.id.course_search_free_con, "钢琴",
                R.id.course_search_free_time_day1, R.id.course_search_free_time_day2, R.id.course_search_free_submit);
        click(s, R.id.course_search_free_count2);
        submit(tab, s, R.id.course_search_free_submit);
        rows(free, 1);
        assertEquals("音悦坊", names(free, R.id.course_free_orgname).get(0));

        click(tab, R.id.course_hui_btn);
        ListView pri = tab.findViewById(R.id.course_pri_listview);
        rows(pri, 10);
        s = search(tab, 702, PriCourseSearchActivity.class, R.id.course_search_pri_con, "暑期",
                R.id.course_search_free_time_day1, R.id.course_search_free_time_day2, R.id.course_search_pri_submit);
        // The offer screen also checks its count range, and the formal screen also checks its day
        // range, so each is refused once more.
        refused(s, R.id.course_search_pri_count1, R.id.course_search_pri_count2, R.id.course_search_pri_submit);
        click(s, R.id.course_search_pri_time6);
        submit(tab, s, R.id.course_search_pri_submit);
        rows(pri, 7);
        assertEquals(Arrays.asList("小提琴暑期特惠", "书法暑期特惠"), names(pri, R.id.course_hui_orgname).subList(0, 2));

        click(tab, R.id.course_ke_btn);
        ListView formal = tab.findViewById(R.id.course_for_listview);
        rows(formal, 10);
        s = search(tab, 701, FormalCourseSearchActivity.class, R.id.course_search_formal_con, "",
                R.id.course_search_formal_count1, R.id.course_search_formal_count2, R.id.course_search_formal_submit);
        refused(s, R.id.course_search_formal_time_day1, R.id.course_search_formal_time_day2, R.id.course_search_formal_submit);
        click(s, R.id.course_search_free_count3);
        click(s, R.id.course_search_formal_time7);
        submit(tab, s, R.id.course_search_formal_submit);
        rows(formal, 3);
        assertEquals(Arrays.asList("钢琴常规班", "绘画系统班", "数学常规班"), names(formal, R.id.course_formal_name));
    }


    /** Opens the course search screen with its request code; types a name, then min above max, which it refuses. */
    private static Activity search(BottomTabActivity tab, int code, Class<? extends Activity> screen, int nameId, String name,
                                   int minId, int maxId, int submitId) {
        click(tab, R.id.course_search);
        // Only the low 16 bits are compared, so bits the host packs above the caller's request
        // code do not matter.
        assertEquals(code, shadowOf(tab).peekNextStartedActivityForResult().requestCode & 0xffff);
        Activity s = AppHost.openNext(tab, screen);
        type(s, nameId, name);
        refused(s, minId, maxId, submitId);
        return s;
    }

    /** Types a minimum above the maximum, both too long for an int, which the screen refuses; then empties both boxes. */
    private static void refused(Activity s, int minId, int maxId, int submitId) {
        // Both values exceed the int range, yet the screen still finds min above max and refuses.
        type(s, minId, "30000000000");
        type(s, maxId, "10000000000");
        click(s, submitId);
        assertEquals("最大值不得小于最小值", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // Emptied so these values do not block the submit that follows.
        type(s, minId, "");
        type(s, maxId, "");
    }

    /** Submits a search screen and hands its result back to the screen that started it. */
    static void submit(Activity from, Activity search, int button) {
        search.findViewById(button).performClick();
        assertTrue(search.isFinishing());
        // The search screen's own intent serves as the request, so the tab matches it to the
        // search it started.
        shadowOf(from).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    static BottomTabActivity open(int homeButton) throws Exception {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        String synced = home.getString(R.string.sharedpre_menue_business_version);
        // The home screen's startup answer has arrived once this preference is non-empty; clicking
        // earlier could open the courses without it.
        AppHost.idleUntil(() -> !CommonUtil.getSharedPreferences(home).getString(synced, "").isEmpty());
        home.findViewById(homeButton).performClick();
        return AppHost.openNext(home, BottomTabActivity.class);
    }

    /** Waits until the list shows n rows on screen. */
    private static void rows(ListView list, int n) throws Exception {
        // getChildCount counts only rows laid out on screen, so after one page it is 10, not the
        // adapter total.
        AppHost.idleUntil(() -> list.getChildCount() == n);
    }

    /** The rows' texts as the list's adapter draws them, the ones scrolled out of view included. */
    static List<String> names(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position, so rows that
            // were never laid out are read too.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void count(ListView list, int n) throws Exception {
        // Waits on the adapter total instead of the rows on screen.
        AppHost.idleUntil(() -> list.getCount() == n);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a row in the popup window shown last. */
    static void pick(int listId, int position) {
        // Idling first lets the popup from the last click be shown.
        shadowOf(Looper.getMainLooper()).idle();
        ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        // Children are indexed from the first visible row: position 10 with row 3 first visible is
        // child 7.
        l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger up the view by dy pixels (down for a negative dy) and lifts it. */
    static void swipe(View v, int dy) {
        // Starts 10 px above the bottom at mid-width, then moves ten times, 50 ms apart, by dy/10
        // each. For dy 5000 that is 500 px per step, and the finger lifts at 600 ms.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull-to-refresh: the layout's spinner animation never ends under Robolectric, so its listener is called as that end would. */
    static void refresh(Activity a, int swipeId) {
        SwipeRefreshLayout layout = a.findViewById(swipeId);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }
}
