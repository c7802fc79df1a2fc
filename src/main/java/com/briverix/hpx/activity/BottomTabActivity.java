/*
 * Hosts four tab fragments under a row of four tab labels, and uses the courseType extra to pick
 * the first tab and the course tab's type. select is the only path for switching tabs. It hides
 * the current fragment, then adds the target on its first visit or shows it again later, and moves
 * the highlight. newFragment builds each fragment the first time it is needed. The three arrays
 * are indexed alike, so tab i, fragment i and id i belong to the same tab.
 */
package com.briverix.hpx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.briverix.hpx.R;
import com.briverix.hpx.activity.action.ActionFragment;
import com.briverix.hpx.activity.course.CourseFragment;
import com.briverix.hpx.activity.my.MyFragment;
import com.briverix.hpx.activity.organization.OrganizationFragment;
import com.briverix.hpx.common.CommonValue;

/**
 * 底部标签页: 课程 | 活动 | 机构 | 我的. The extra courseType picks the first tab. Each fragment
 * is added on its first visit and then only shown or hidden, so it keeps its view and data.
 */
public class BottomTabActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A null fragment slot means that tab has not been visited yet.
     */
    private TextView[] tabs = new TextView[4];
    private Fragment[] fragments = new Fragment[4];
    /**
     * Starts at -1, so the first select has nothing to hide or un-highlight.
     */
    private int current = -1;
    /**
     * Read only when the course fragment is first built, so a change after that has no effect on
     * it.
     */
    private String tabType = CommonValue.Course_Free;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_tab);
        int[] ids = {R.id.bottom_tab_course, R.id.bottom_tab_action, R.id.bottom_tab_org, R.id.bottom_tab_my};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        String courseType = getIntent().getStringExtra("courseType");
        int first = 0;
        // tabType must be set before select(first) runs, because select(0) builds CourseFragment
        // from it. A null or unmatched courseType opens tab 0 with the default type. For example,
        // Course_Hot gives first = 1, so the activity list opens first and the course tab waits
        // for a click.
        if (CommonValue.Course_Pri.equals(courseType) || CommonValue.Course_For.equals(courseType)) {
            tabType = courseType;
        } else if (CommonValue.Course_Hot.equals(courseType)) {
            first = 1;
        } else if (CommonValue.My.equals(courseType)) {
            first = 3;
        }
        select(first);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                select(i);
            }
        }
    }

    private void select(int index) {
        // Re-selecting the shown tab returns early, so the same fragment is never added twice.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setBackgroundResource(R.color.white);
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.bottom_tab_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        tabs[index].setBackgroundResource(R.color.title_color);
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("tab_type", tabType);
                CourseFragment courseFragment = new CourseFragment();
                courseFragment.setArguments(bundle);
                return courseFragment;
            case 1:
                return new ActionFragment();
            case 2:
                return new OrganizationFragment();
            default:
                return new MyFragment();
        }
    }
}
