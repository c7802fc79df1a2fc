/*
 * Drives the organisation tab of BottomTabActivity with Robolectric against the backend rule,
 * reusing the view helpers of CourseBrowseTest (click, pick, swipe, count, names, refresh,
 * submit). Each test enters through open, which starts from the home screen, switches to the
 * organisation tab and waits for a first page of 10 rows. Paging is checked by swiping, with
 * counts of 20 and then 22 marking the last page. Stopping the server or setting a canned answer
 * with answerAll produces the failure and parse toasts, and these are checked against the rows the
 * list keeps.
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.briverix.hpx.activity.BottomTabActivity;
import com.briverix.hpx.activity.organization.OrganizationSearchActivity;
import com.briverix.hpx.common.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** OrganizationFragment in BottomTabActivity: the organisation list, its filters, paging, refresh and search screen. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationBrowseTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    /**
     * With userId stored, the organisation URL carries userId=U1001; the started intent also marks
     * the page as an organisation and carries its subId and orgId.
     */
    @Test
    public void listPagesToItsLastPageRefreshesAndARowOpensTheOrganisationAsFollowed() throws Exception {
        CommonUtil.getSharedPreferences(AppHost.context()).edit().putString("userId", "U1001").commit();
        BottomTabActivity tab = open();
        ListView list = tab.findViewById(R.id.org_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(tab).getNextStartedActivity();
        assertEquals(tab.getString(R.string.app_base_url) + "org/OrgAction.a?toDetails&id=O01&userId=U1001&v=1.0&clientV=1.0",
                page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("isOrg", false));
        assertEquals("机构详细|S1|O01", page.getStringExtra("title") + "|" + page.getStringExtra("subId") + "|" + page.getStringExtra("orgId"));
        // A failed page load shows the failure toast; after restarting the server the same swipe
        // loads the second page.
        backend.server.stop();
        swipe(list, 1500);
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.server = AppHost.startServer();
        swipe(list, 1500);
        count(list, 20);
        swipe(list, 1500);
        count(list, 22);
        // The loading dialog from the last page is kept; a swipe after 22 rows must not show
        // another, so the same dialog is still the latest.
        Dialog loading = ShadowDialog.getLatestDialog();
        swipe(list, 1500);
        AppHost.settle();
        assertSame("no request past the last page", loading, ShadowDialog.getLatestDialog());
        // Refreshing drops the loaded pages and returns to a first page of 10 rows.
        CourseBrowseTest.refresh(tab, R.id.org_swipe);
        count(list, 10);
        click(tab, R.id.org_back);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void districtAndSortPopupsFilterAndOrderTheList() throws Exception {
        BottomTabActivity tab = open();
        ListView list = tab.findViewById(R.id.org_listview);
        click(tab, R.id.org_business);
        // Root entry 1, child 1 of the district popup narrows the list to three organisations.
        pick(R.id.rootcategory, 1);
        pick(R.id.childcategory, 1);
        count(list, 3);
        assertEquals(Arrays.asList("星海琴行", "书香语文", "朗文少儿英语"), names(list, R.id.org_name_item));
        click(tab, R.id.org_business);
        pick(R.id.rootcategory, 2);
        pick(R.id.childcategory, 0);
        count(list, 5);
        // After choosing root 2, child 0, the district button shows the chosen district name.
        assertEquals("徐汇区", text(tab, R.id.org_business));
        assertEquals(Arrays.asList("墨香书院", "飞跃篮球", "音悦坊", "彩虹画室", "创客空间"), names(list, R.id.org_name_item));
        click(tab, R.id.org_sort);
        // Sort entry 1 reorders the same five rows rather than changing which rows are shown.
        pick(R.id.rootcategory, 1);
        AppHost.idleUntil(() -> names(list, R.id.org_name_item).equals(Arrays.asList("音悦坊", "墨香书院", "创客空间", "飞跃篮球", "彩虹画室")));
    }

    @Test
    public void searchScreenReloadsTheListWithItsNameEvenToEmptyAndAFailureKeepsIt() throws Exception {
        BottomTabActivity tab = open();
        ListView list = tab.findViewById(R.id.org_listview);
        // A name with no matches must empty the list, not leave the earlier rows.
        search(tab, "无此机构");
        count(list, 0);
        search(tab, "游泳");
        count(list, 3);
        assertEquals(Arrays.asList("蓝鲸游泳馆", "海豚游泳", "浪花游泳"), names(list, R.id.org_name_item));
        backend.server.stop();
        CourseBrowseTest.refresh(tab, R.id.org_swipe);
        AppHost.idleUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed refresh keeps the three search results on screen.
        assertEquals(3, list.getCount());
        backend.answerAll(200, "{\"rep\":\"1\",\"lastNumber\":true,\"data\":[{\"orgName\":\"缺字段\"}]}");
        CourseBrowseTest.refresh(tab, R.id.org_swipe);
        AppHost.idleUntil(() -> "json解析异常".equals(ShadowToast.getTextOfLatestToast()));
        // After the parse failure the only rule checked is that the list view and its adapter
        // agree on the row count.
        assertEquals("the list shows what its adapter holds", list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void anAnswerArrivingAfterTheScreenWasLeftIsTakenWithoutACrash() throws Exception {
        // Built without a courseType extra, then switched to the organisation tab by its bottom
        // button.
        ActivityController<BottomTabActivity> screen = Robolectric.buildActivity(BottomTabActivity.class).setup();
        BottomTabActivity tab = screen.get();
        click(tab, R.id.bottom_tab_org);
        AppHost.idleUntil(() -> tab.findViewById(R.id.org_listview) != null);
        ListView list = tab.findViewById(R.id.org_listview);
        count(list, 10);
        swipe(list, 1500);
        // The loading dialog is cancelled and the screen destroyed while the second page is in
        // flight; the late answer must still arrive, growing the list to 20 without a crash.
        ShadowDialog.getLatestDialog().cancel();
        screen.pause().stop().destroy();
        count(list, 20);
    }

    private static BottomTabActivity open() throws Exception {
        // Starts from the home screen opened through its home_rela_free entry.
        BottomTabActivity tab = CourseBrowseTest.open(R.id.home_rela_free);
        click(tab, R.id.bottom_tab_org);
        AppHost.idleUntil(() -> tab.findViewById(R.id.org_listview) != null && ((ListView) tab.findViewById(R.id.org_listview)).getCount() == 10);
        return tab;
    }

    /**
     * Opens the search screen, types the name and submits; CourseBrowseTest.submit gets both the
     * tab and the search screen so the result can reach the tab's list.
     */
    private static void search(BottomTabActivity tab, String name) {
        click(tab, R.id.org_search);
        OrganizationSearchActivity search = AppHost.openNext(tab, OrganizationSearchActivity.class);
        type(search, R.id.course_search_org_con, name);
        CourseBrowseTest.submit(tab, search, R.id.course_org_search);
    }
}
