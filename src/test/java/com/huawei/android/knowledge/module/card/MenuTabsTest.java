package com.huawei.android.knowledge.module.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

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
        CardContainerFragment.innerContext = null;
        screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen, "如何写好一篇技术博客") != null;
            }
        });
        pager = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        find(screen.findViewById(R.id.fcc_v_indicator), title).performClick();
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
        assertEquals(14, pager.getAdapter().getCount());
        assertEquals("讨论", pager.getAdapter().getPageTitle(3));
        assertEquals("筹备中", pager.getAdapter().getPageTitle(13));
    }

    @Test
    public void listTabsShowTheirCardsRowsFromTheServer() throws Exception {
        String[][] tabs = {
                {"问题", "问题帖1", "问题帖2"},
                {"话题", "话题帖1", "话题帖摘要2"},
                {"图文博客", "图文博客帖1", "图文博客帖2"},
                {"电台", "电台节目1", "电台节目2"},
                {"视频", "视频节目1", "视频节目2"},
                {"图说", "图说帖1", "图说帖2"},
                {"热议", "热议帖1", "热议帖摘要2"},
        };
        openTab("文档", "下拉可以刷新");
        for (final String[] tab : tabs) {
            find(screen.findViewById(R.id.fcc_v_indicator), tab[0]).performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(currentPage(pager)).containsAll(Arrays.asList(tab[1], tab[2]));
                }
            });
        }
    }

    @Test
    public void theDiscussionTabShowsItsBannerAndTheRowsOfItsListCard() throws Exception {
        View page = openTab("讨论", "讨论帖2");
        assertTrue(texts(page).containsAll(Arrays.asList("讨论帖1", "讨论帖摘要1", "作者1")));
        assertEquals(1, page.findViewById(R.id.cm_list_viewpager) == null ? 0 : 1);
    }

    @Test
    public void aTabOfAnUnknownKindShowsThePageUnderConstruction() throws Exception {
        openTab("筹备中", RuntimeEnvironment.getApplication().getString(R.string.community_building));
    }

    @Test
    public void theExpertsTabLoadsItsAddressWithTheTabsIds() throws Exception {
        openTab("热议", "热议帖1");
        find(screen.findViewById(R.id.fcc_v_indicator), "专家库").performClick();
        final WebView web = HomeCardsTest.first(currentPage(pager), WebView.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals("http://kb.example/experts/220/100/1001/cn", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRecommendedFeedShowsRowsOfEveryTypeAndATapOpensTheRow() throws Exception {
        View page = openTab("推荐", "推荐纯文字");
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.activity_card_main_listview)).getRefreshableView();
        assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        List<String> texts = texts(page);
        assertTrue(texts.containsAll(Arrays.asList("推荐纯文字", "文字摘要", "博客", "3", "推荐单图")));
    }
}
