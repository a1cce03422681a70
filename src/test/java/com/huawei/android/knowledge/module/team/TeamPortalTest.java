/*
 * Checks, under Robolectric, the portal activity, the team home a portal card opens, and the
 * favourites router, each started with an Intent built as the host builds it. The portal test
 * walks the top bar's popup actions and the four tabs, selecting tabs through the TabHost and
 * idling the main looper so the pager follows. Two home tests make the card-list request fail, by
 * a 500 error or an HTML body, and wait for the loading layout's failure text; one then holds the
 * app's thread pool so a reload's rows arrive after the cards are laid out. popup() reads the
 * latest PopupWindow, so it is called right after the click that opens one.
 */
package com.huawei.android.knowledge.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.expo.ui.ChoosePeopleActivity;
import com.huawei.android.knowledge.module.integration.FaviRounterActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.team.ui.TeamListActitity;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/** The team portal, the team home and the favourites router, started as the host or a card starts them. */
@RunWith(RobolectricTestRunner.class)
public class TeamPortalTest extends TeamScreens {

    @Test
    public void thePortalShowsTheTeamsCardsSwitchesPagesAndAsks() throws Exception {
        LianZhangActivity portal = Robolectric.buildActivity(LianZhangActivity.class,
                hostIntent(LianZhangActivity.class, "gid", "2901765")).setup().get();
        awaitText(portal, "我的团队");
        // The team name appears only after this draw, since the cards fetch their data after their
        // first draw.
        draw(portal.getWindow().getDecorView());
        awaitText(portal, "无线技术团队");
        View right = portal.findViewById(R.id.topbar).findViewById(R.id.vtb_img_right);
        // The right icon is clicked only once visible, so the click reaches a shown button.
        await(right::isShown);

        right.performClick();
        // The portal's ask entry passes the portal's gid and the label 提问 to the ask screen.
        tap(find(popup(), "发提问"));
        Intent ask = started();
        assertEquals(AskActitity.class.getName(), ask.getComponent().getClassName());
        assertEquals("2901765", ask.getStringExtra("gid"));
        assertEquals("提问", ask.getStringExtra("ask_label"));

        ViewPager pager = (ViewPager) portal.findViewById(R.id.pager);
        // Robolectric's TabHost keeps its indicators outside a TabWidget: the strip's selection is set as a tap sets it
        TabHost tabs = (TabHost) portal.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Idling the main looper lets the tab change reach the pager, so its current item matches
        // the tab index.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(currentPage(pager)).contains("精选"));
        right.performClick();
        tap(find(popup(), "发表新话题"));
        Intent topic = started();
        assertEquals(SelectCommunityActiviry.class.getName(), topic.getComponent().getClassName());
        // The inner pager of the current tab page is moved to item 2 so the reset after the result
        // can be seen.
        ViewPager topics = (ViewPager) currentPage(pager).findViewById(R.id.fcc_viewpage);
        topics.setCurrentItem(2);
        // A result with code 5 from the topic screen sends the inner pager back to item 0; the
        // clock runs 300 ms before that is checked.
        shadowOf(portal).receiveResult(topic, 5, new Intent());
        later(300);
        assertEquals(0, topics.getCurrentItem());
        right.performClick();
        tap(find(popup(), "创建微社区"));
        assertEquals(ChoosePeopleActivity.class.getName(), started().getComponent().getClassName());

        // Tabs 2 and 3 are checked the same way; tab 3's page must show its blog entry.
        tabs.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(currentPage(pager).isShown());
        tabs.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(currentPage(pager).findViewById(R.id.me_blog).isShown());
    }

    @Test
    public void aPortalOpenedFromThePortalsTeamListGivesTheTeamBackWhenClosed() throws Exception {
        LianZhangActivity portal = Robolectric.buildActivity(LianZhangActivity.class,
                hostIntent(LianZhangActivity.class, "gid", "2901765")).setup().get();
        awaitText(portal, "我的团队");
        tap(shown(portal.getWindow().getDecorView(), R.id.bc_tv_more));
        TeamListActitity teams = Robolectric.buildActivity(TeamListActitity.class, started()).setup().get();
        awaitText(teams, "联掌团队");
        tapRow(list(teams, R.id.atl_pulltorefreshlistview).getRefreshableView(), 0);
        // setup().destroy() runs the second portal through its whole life at once, before the
        // first portal is used again.
        Robolectric.buildActivity(LianZhangActivity.class, started()).setup().destroy();

        ((TabHost) portal.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        later(500);
        tap(currentPage((ViewPager) portal.findViewById(R.id.pager)).findViewById(R.id.me_history));
        // The first portal still starts its history entry with its own gid 2901765 after the
        // second one closed.
        assertEquals("2901765", started().getStringExtra("gid"));
    }

    @Test
    public void aCommunityCardOpensTheTeamHomeWithItsCardsAndDiscuss() throws Exception {
        LianZhangActivity portal = Robolectric.buildActivity(LianZhangActivity.class,
                hostIntent(LianZhangActivity.class, "gid", "2901765")).setup().get();
        awaitText(portal, "我的团队");
        View card = portal.findViewById(R.id.main_card_img);
        // The card image sits inside the clickable view, so its parent is tapped.
        tap((View) card.getParent());
        Intent intent = started();
        assertEquals(TeamPageIndex.class.getName(), intent.getComponent().getClassName());

        TeamPageIndex team = Robolectric.buildActivity(TeamPageIndex.class, intent).setup().get();
        awaitText(team, "铁塔巡检图集");
        View screen = team.getWindow().getDecorView();
        assertTrue(texts(screen).contains("无线技术团队"));
        assertTrue(texts(screen).contains("如何写好技术博客"));
        View add = team.findViewById(R.id.topbar).findViewById(R.id.vtb_img_right);
        await(add::isShown);
        add.performClick();
        tap(find(popup(), "发讨论"));
        Intent ask = started();
        assertEquals(AskActitity.class.getName(), ask.getComponent().getClassName());
        // The home's discuss entry passes the card's gid 3001 and the label 讨论 to the ask screen.
        assertEquals("3001", ask.getStringExtra("gid"));
        assertEquals("讨论", ask.getStringExtra("ask_label"));
    }

    @Test
    public void aTeamHomeWhoseCardsFailShowsItsEmptyViewAndATapReloads() throws Exception {
        // The card-list request answers 500, so the home's first load fails.
        server.putError("gateway/services/appDataSupportService/findCardList/card/3001/cn", 500);
        TeamPageIndex team = Robolectric.buildActivity(TeamPageIndex.class,
                hostIntent(TeamPageIndex.class, "cardId", "3001")).setup().get();
        final View loading = team.findViewById(R.id.fcc_pageloding_layout);
        // The layout first shows loading text; the wait ends once it holds some other text, which
        // must be the failure message.
        await(() -> loading.isShown() && !texts(loading).isEmpty() && !texts(loading).contains("正在加载"));
        assertTrue(texts(loading).contains("加载失败，点击重试"));
        // With the error cleared, the retry gets the normal answer.
        server.clearAnswers();
        // The cards read their rows on the app's pool: held there, the rows come after the reloaded cards' first layout
        final CountDownLatch held = new CountDownLatch(1);
        // Submits as many blocking tasks as the pool's maximum size, all waiting on the latch, so
        // the cards' row work waits behind them.
        for (int i = 0; i < ((ThreadPoolExecutor) ThreadPoolUtil.sPool).getMaximumPoolSize(); i++) {
            ThreadPoolUtil.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    // let the pool go
                }
            });
        }
        // finally releases the latch even if a wait fails, so no pool thread stays blocked after
        // the test.
        try {
            find(loading, "刷新").performClick();
            awaitText(team, "热门博客");
            // The card titles are back while the rows are still held; the clock runs 500 ms so the
            // cards lay out before their rows arrive.
            later(500);
        } finally {
            held.countDown();
        }
        awaitText(team, "铁塔巡检图集");
    }

    @Test
    public void aTeamHomeWhoseCardsCannotBeReadShowsItsEmptyView() throws Exception {
        // An HTML page instead of card data also ends in the failure view.
        server.putAnswer("gateway/services/appDataSupportService/findCardList/card/3001/cn", "<html>busy</html>");
        TeamPageIndex team = Robolectric.buildActivity(TeamPageIndex.class,
                hostIntent(TeamPageIndex.class, "cardId", "3001")).setup().get();
        awaitText(team.findViewById(R.id.fcc_pageloding_layout), "加载失败，点击重试");
    }

    @Test
    public void theFavouritesRouterOpensTheLinksDetailAndFinishes() throws Exception {
        String link = "http://portal.example/hi/group/3001/thread_61.html";
        // mobile_content carries the link Base64-encoded from its UTF-8 bytes; the router starts
        // the note detail with topic 61 and group 3001 read from the link's path, then finishes.
        FaviRounterActivity router = Robolectric.buildActivity(FaviRounterActivity.class,
                hostIntent(FaviRounterActivity.class, "mobile_content",
                        Base64.getEncoder().encodeToString(link.getBytes("UTF-8")))).setup().get();
        Intent detail = started();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("61", detail.getStringExtra("topicid"));
        assertEquals("3001", detail.getStringExtra("gid"));
        assertTrue(router.isFinishing());
    }

    private static View popup() {
        // The last PopupWindow the application showed; getContentView throws if none was shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }
}
