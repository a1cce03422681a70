/*
 * Exercises the pull-to-refresh list and the tab strip in a bare activity. The pull test counts
 * pull-downs through a listener and drags with pullDown. It checks that the list scrolls above its
 * top while refreshing, returns to 0 once onPullDownRefreshComplete runs and the looper idles, and
 * accepts a second pull. The tab test links a TabPageIndicator to a three-page ViewPager and
 * checks that selection follows both ways, with tab finding a tab view by its title.
 */
package com.huawei.android.knowledge.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The list pull-down every list screen refreshes with, and the tab strip that follows the pages. */
@RunWith(RobolectricTestRunner.class)
public class PullAndTabWidgetsTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own activity and a counter
     * starting at 0.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int pulledDown;

    @Test
    public void aPullDownRefreshesAndCompletes() {
        final PullToRefreshListView list = new PullToRefreshListView(activity);
        list.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The 400x600 layout holds the y range 20 to 560 that pullDown drags through, and the idle
        // lets layout finish before any touch.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();

        pullDown(list);
        assertEquals(1, pulledDown);
        // A negative scrollY means the list is held pulled down while the refresh is pending.
        assertTrue(list.getScrollY() < 0);
        list.onPullDownRefreshComplete();
        // Two seconds of looper time let the list scroll back to 0 after completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.getScrollY());
        // A second pull must fire the listener again, so completion has reset the refresh state.
        pullDown(list);
        assertEquals(2, pulledDown);
    }

    /**
     * Synthesizes a downward drag: down at y 20, eleven moves from 60 to 560 in steps of 50 at
     * times t+60 to t+560, and up at 560 at t+600. It then idles the main looper so posted work
     * runs, and it is public and static so other tests can drag any view the same way.
     */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        for (int y = 60; y <= 560; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 200, 560, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTabStripAndThePagerFollowEachOther() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabPageIndicator indicator = new TabPageIndicator(activity);
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id, and the adapter is set before setViewPager so the
        // indicator can show the titles tab0 to tab2.
        pager.setId(View.generateViewId());
        layout.addView(indicator, new LinearLayout.LayoutParams(400, 60));
        layout.addView(pager, new LinearLayout.LayoutParams(400, 500));
        activity.setContentView(layout);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        indicator.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking tab2 moves the pager to page 2, and moving the pager to page 1 must then select
        // tab1 and clear tab2.
        tab(indicator, "tab2").performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(indicator, "tab1").isSelected());
        assertTrue(!tab(indicator, "tab2").isSelected());
    }

    /**
     * Searches depth-first for the first TextView whose text equals title, using contentEquals so
     * styled text matches too, and returns null if there is none.
     */
    private static View tab(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tab(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
