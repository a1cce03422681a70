/*
 * Drives the home screen's tab pager end to end against the stub server. openTab builds a fresh
 * host activity, waits for the home feed, taps a title in the indicator strip and waits for that
 * page's text. Each test then checks the page, the pager's adapter or the activity it starts. The
 * screen and pager fields are set by openTab and read afterwards, so openTab must run first in
 * every test. drag sends synthetic touches to pull the feed list, and rowTitles reads the row
 * titles straight from the list's adapter.
 */
package com.huawei.android.knowledge.module.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tab's menu tabs, one of every kind that TabListUtil builds, each with its server data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MenuTabsTest extends ServerTestBase {

    private View screen;
    private ViewPager pager;

    /** Opens the home tab and taps the tab titled title; returns its page once it shows text. */
    private View openTab(String title, final String shows) throws Exception {
        // Clears a static field of the fragment before the activity is built, so a value set
        // during an earlier test in the same run cannot carry into this one.
        CardContainerFragment.innerContext = null;
        screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        // The pager and the strip are looked up only after this home-feed title shows, so the
        // first server answer has been applied by then.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen, "如何写好一篇技术博客") != null;
            }
        });
        pager = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        find(screen.findViewById(R.id.fcc_v_indicator), title).performClick();
        // The tab's page fills from the server after the click, so the wait is on the expected
        // text rather than on the page merely existing.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(currentPage(pager)).contains(shows);
            }
        });
        return currentPage(pager);
    }

    @Test
    public void theTabStripShowsEveryShownTab() throws Exception {
        openTab("团队博客", "团队博客季度技术总结");
        // Fourteen pages in all. Index 13, the last, is the tab whose kind has no page of its own;
        // the under-construction test opens it.
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals("讨论", pager.getAdapter().getPageTitle(3));
        assertEquals("筹备中", pager.getAdapter().getPageTitle(13));
    }

    @Test
    public void listTabsShowTheirCardsRowsFromTheServer() throws Exception {
        // Each entry is a tab title followed by two texts its page must show. The loop taps the
        // entries in order on one activity.
        String[][] tabs = {
                {"问题", "问题帖1", "问题帖2"},
                {"话题", "话题帖1", "话题帖摘要2"},
                {"图文博客", "图文博客帖1", "图文博客帖2"},
                {"电台", "电台节目1", "电台节目2"},
                {"视频", "视频节目1", "视频节目2"},
                {"图说", "图说帖1", "图说帖2"},
                {"热议", "热议帖1", "热议帖摘要2"},
        };
        // The first list tab is opened through openTab, which also builds the screen and pager
        // that the loop below reuses.
        assertTrue(texts(openTab("文档", "基站安装验收手册")).contains("网络规划设计规范 V3.0"));
        for (final String[] tab : tabs) {
            find(screen.findViewById(R.id.fcc_v_indicator), tab[0]).performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // containsAll holds only once both rows have loaded, so a page showing just
                    // one of them keeps the wait going.
                    return texts(currentPage(pager)).containsAll(Arrays.asList(tab[1], tab[2]));
                }
            });
        }
    }

    @Test
    public void theDiscussionTabShowsItsBannerAndTheRowsOfItsListCard() throws Exception {
        View page = openTab("讨论", "讨论帖2");
        assertTrue(texts(page).containsAll(Arrays.asList("讨论帖1", "讨论帖摘要1", "作者1")));
        assertNotNull(page.findViewById(R.id.cm_list_viewpager));
    }

    @Test
    public void aTabOfAnUnknownKindShowsThePageUnderConstruction() throws Exception {
        // No assertion follows: the test passes only if openTab's wait finds the app's
        // under-construction string on the page.
        openTab("筹备中", RuntimeEnvironment.getApplication().getString(R.string.community_building));
    }

    @Test
    public void theExpertsTabLoadsItsAddressWithTheTabsIds() throws Exception {
        openTab("热议", "热议帖1");
        find(screen.findViewById(R.id.fcc_v_indicator), "专家库").performClick();
        // Another tab is opened first because openTab waits for text on its page. The experts page
        // holds a WebView instead, which is found by its type.
        final WebView web = HomeCardsTest.first(currentPage(pager), WebView.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow's last loaded URL stays null until the page issues its load, so the
                // comparison below waits for that first.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals("http://kb.example/experts/220/100/1001/cn", shadowOf(web).getLastLoadedUrl());
    }

    /** A finger drag on view from y to y. */
    private static void drag(View view, int from, int to) {
        // All events share the down time t, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Ten MOVE events 50 ms apart step y linearly, and UP lands 100 ms after the last move
        // while x stays at 100. For example, from 560 to 20, move 5 is at 560 + (-540) * 5 / 10 =
        // 290.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** The feed's rows as its list builds them, by title (the row's first text): every row, shown or not. */
    private static List<String> rowTitles(ListView rows) {
        List<String> titles = new java.util.ArrayList<>();
        // Starts past the header rows and asks the adapter for a fresh view at each position. Rows
        // scrolled off screen are read too, which looking at child views alone would miss.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            titles.add(firstText(rows.getAdapter().getView(i, null, rows)));
        }
        return titles;
    }

    private static String firstText(View view) {
        // A TextView counts only when it holds text, so empty labels are passed over. The search
        // is depth first in child order and yields null when it finds no text.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void theRecommendedFeedShowsRowsOfEveryTypeAndATapOpensTheRow() throws Exception {
        View page = openTab("推荐", "推荐纯文字");
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.activity_card_main_listview)).getRefreshableView();
        assertEquals("[推荐纯文字, 推荐单图, 推荐多图, 推荐视频, 推荐音频]", rowTitles(rows).toString());
        List<Integer> kinds = new java.util.ArrayList<>();
        // Collects the view type of each data row. Five distinct values among five rows means no
        // two row types share a layout.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            kinds.add(rows.getAdapter().getItemViewType(i));
        }
        assertEquals("each row type has its own layout", 5, new java.util.HashSet<>(kinds).size());
        assertTrue(texts(page).containsAll(Arrays.asList("文字摘要", "博客", "3")));
        Thread.sleep(510);
        // Taps the first data row. Its position is the header count, and with the list at the top
        // its child index is the same.
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        // The started intent carries the tapped row's ids.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2201", opened.getStringExtra("blogId"));
        assertEquals("1001", opened.getStringExtra("gid"));
    }

    @Test
    public void scrollingTheFeedToItsEndLoadsTheNextPageWithoutTheRowsAlreadyShown() throws Exception {
        View page = openTab("推荐", "推荐纯文字");
        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.activity_card_main_listview);
        final ListView rows = pull.getRefreshableView();
        // the user scrolls to the end and pulls up
        rows.setSelection(rows.getAdapter().getCount() - 1);
        // Runs pending main-thread work so the selection is applied before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        // An upward drag from y 560 to 20 at the end of the list is the pull-up that asks for the
        // next page.
        drag(pull, 560, 20);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six data rows means one row arrived and none of the five already shown was added
                // again.
                return rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 6;
            }
        });
        assertEquals("[推荐纯文字, 推荐单图, 推荐多图, 推荐视频, 推荐音频, 推荐第二页]", rowTitles(rows).toString());
    }

    @Test
    public void aPullDownOnTheFeedPutsTheNewRowsOnTopAndTellsHowManyCame() throws Exception {
        final View page = openTab("推荐", "推荐纯文字");
        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.activity_card_main_listview);
        // A downward drag from y 20 to 560 is the pull-down refresh.
        drag(pull, 20, 560);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The awaited text reports the number of new rows, here two.
                return texts(page).contains("为您更新了2条新内容");
            }
        });
        // the new row with an old row's summary takes that row's place
        assertEquals("[推荐最新一, 推荐最新二, 推荐单图, 推荐多图, 推荐视频, 推荐音频]", rowTitles(pull.getRefreshableView()).toString());
    }
}
