/*
 * Tests start HostActivity, which shows the knowledge home tab, and read the card texts, the
 * pager's tab titles and the channel manager popup. open waits for one card title, so each test
 * starts after the card list has loaded. The failure test replaces the server's card list answer
 * with an error and then clears it for the retry. titles reads the tab titles from the pager's
 * adapter in page order.
 */
package com.huawei.android.knowledge.module.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The knowledge home tab as the host shows it, with the server stand-in's card list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTestBase {

    /**
     * The card list route that the failure test makes answer with status 500.
     */
    private static final String CARD_LIST = "gateway/services/appDataSupportService/findCardList/role/-1/cn";

    private View open() throws Exception {
        // Each call builds a new HostActivity, so a second call shows what was saved by an earlier
        // one.
        final View screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains("如何写好一篇技术博客");
            }
        });
        return screen;
    }

    @Test
    public void showsTheServersCardsAndMenuTabs() throws Exception {
        View screen = open();
        List<String> texts = texts(screen);
        assertTrue(texts.contains("热门博客"));
        assertTrue(texts.contains("新员工入职第一周问答"));
        assertTrue(texts.contains("公告"));
        // Titles in adapter order: 14 tabs with "首页" first.
        assertEquals("[首页, 团队博客, 文档, 讨论, 推荐, 问题, 话题, 图文博客, 电台, 视频, 图说, 热议, 专家库, 筹备中]", titles(screen).toString());
    }

    @Test
    public void theTabShowsItsCardsAgainWhenTheHostSwitchesBackToIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        View screen = host.getWindow().getDecorView();
        awaitText(screen, "如何写好一篇技术博客");
        // The first fragment of the host is taken as the tab; detaching and attaching it with
        // commitNow tears down and rebuilds its view at once, and the cards must show again.
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        awaitText(screen, "如何写好一篇技术博客");
    }

    @Test
    public void aTapOnAMenuTabShowsItsPage() throws Exception {
        View screen = open();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        // Clicking a title in the indicator moves the pager; the wait is on that page's own
        // content.
        find(screen.findViewById(R.id.fcc_v_indicator), "团队博客").performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(currentPage(pager)).contains("团队博客季度技术总结");
            }
        });
        // "团队博客" is the second title, so the pager sits at index 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(currentPage(pager)).contains("孙八"));
    }

    @Test
    public void theChannelManagerHidesATabAndItsOrderIsKeptAfterAReload() throws Exception {
        View screen = open();
        screen.findViewById(R.id.fcc_btn_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View manager = popup.getContentView();
        manager.findViewById(R.id.channal_set).performClick();
        // gv1 lists the tabs shown and gv2 those hidden; populateItems makes the shadow create the
        // rows that performItemClick acts on.
        GridView shown = (GridView) manager.findViewById(R.id.gv1);
        GridView hidden = (GridView) manager.findViewById(R.id.gv2);
        shadowOf(shown).populateItems();
        // Position 1 of the shown grid removes "团队博客"; position 0 of the hidden grid then adds
        // "专题" at the end of the shown tabs.
        shown.performItemClick(null, 1, 1);
        shadowOf(hidden).populateItems();
        hidden.performItemClick(null, 0, 0);
        manager.findViewById(R.id.channal_miss).performClick();
        // Idling the main looper lets the closed manager's change reach the pager before titles
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[首页, 文档, 讨论, 推荐, 问题, 话题, 图文博客, 电台, 视频, 图说, 热议, 专家库, 筹备中, 专题]", titles(screen).toString());

        View reloaded = open();
        // A fresh host shows the same edited order, so the order outlives the activity that set
        // it.
        assertEquals("[首页, 文档, 讨论, 推荐, 问题, 话题, 图文博客, 电台, 视频, 图说, 热议, 专家库, 筹备中, 专题]", titles(reloaded).toString());
    }

    @Test
    public void aServerErrorShowsTheFailedViewAndRetryLoadsTheCards() throws Exception {
        server.putError(CARD_LIST, 500);
        final View screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        final View loading = screen.findViewById(R.id.fcc_pageloding_layout);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The retry button appears inside the loading layout once the failed request has
                // been handled.
                return texts(loading).contains("刷新");
            }
        });
        server.clearAnswers();
        find(loading, "刷新").performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains("如何写好一篇技术博客");
            }
        });
        // After a successful retry the loading layout is no longer shown.
        assertFalse(loading.isShown());
    }

    private static List<String> titles(View screen) {
        PagerAdapter adapter = ((ViewPager) screen.findViewById(R.id.fcc_viewpage)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf turns a null title into "null" instead of throwing.
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        return titles;
    }
}
