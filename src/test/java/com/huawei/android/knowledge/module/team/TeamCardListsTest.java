/*
 * Drives, under Robolectric, each list page that a card on the team home opens through its "more"
 * view, plus two of the home's own tabs. Every card test goes through more(), which starts the
 * home with openHome(), waits for its cards, finds the titled card with card(), taps that card's
 * visible more view and builds the Activity from the Intent the app started. Most page tests
 * follow one pattern: scroll to the end to load a second page (4 rows), pull down to refresh back
 * to one page (2 rows), then send a deletion broadcast keyed by a list name and an id to drop a
 * row (1 row). Each then taps a row and checks the detail Intent's class and extras. openHome()
 * stores the home Activity in the home field, which the tab test reads afterwards.
 */
package com.huawei.android.knowledge.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.card.widget.BaseCardView;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.team.ui.TeamBBSActivity;
import com.huawei.android.knowledge.module.team.ui.TeamBlogActivity;
import com.huawei.android.knowledge.module.team.ui.TeamDrawingWirelessActivity;
import com.huawei.android.knowledge.module.team.ui.TeamHotActivity;
import com.huawei.android.knowledge.module.team.ui.TeamInvitationActivity;
import com.huawei.android.knowledge.module.team.ui.TeamWatchingActivity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The team lists a team home's cards open with "more", and those the home shows as tabs. */
@RunWith(RobolectricTestRunner.class)
public class TeamCardListsTest extends TeamScreens {

    /**
     * Reassigned by every openHome() call; only the tab test reads it, to reach the home's views
     * by id after openHome() returns.
     */
    private TeamPageIndex home;

    /** The team home with its cards, as a community card opens it. */
    private View openHome() throws Exception {
        // The cardId travels inside the w3_bundle_args map that hostIntent builds, as the host
        // passes it; setup() takes the activity through create, start and resume.
        home = Robolectric.buildActivity(TeamPageIndex.class, hostIntent(TeamPageIndex.class, "cardId", "3001"))
                .setup().get();
        View screen = home.getWindow().getDecorView();
        // Both named cards must be laid out before returning, because callers look a card up by
        // title at once and card() gives null until a BaseCardView holding that text exists.
        await(() -> card(screen, "全部帖子") != null && card(screen, "图说无线") != null);
        return screen;
    }

    /** The screen the "more" of the card titled title opens. */
    private <T extends Activity> T more(String title, Class<T> screen) throws Exception {
        // shown() takes the first visible more view under the card, so a hidden one is skipped;
        // tap() then idles the main looper so the start is recorded.
        tap(shown(card(openHome(), title), R.id.bc_tv_more));
        // started() takes the next recorded start from the shadow application, so each Intent is
        // read once and the next call sees the following one.
        Intent intent = started();
        // The Intent is checked before it is reused to build the screen, so the page receives
        // exactly the extras the card put in it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The card titled title under view. */
    private static View card(View view, String title) {
        // Depth-first search: a view counts only if it is a BaseCardView and find() locates the
        // title under it, and the check runs before descending, so the outermost matching card
        // wins.
        if (view instanceof BaseCardView && find(view, title) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf that is not a matching card and for a group none of whose children
        // holds one.
        return null;
    }

    /**
     * Counts the adapter's rows rather than laid-out children, so rows scrolled out of view still
     * count.
     */
    private static int rows(PullToRefreshBase<ListView> list) {
        return list.getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void allPostsOfAGtsCardPageRefreshDropADeletedPostFilterAndOpenOne() throws Exception {
        TeamInvitationActivity posts = more("全部帖子", TeamInvitationActivity.class);
        View screen = posts.getWindow().getDecorView();
        awaitText(screen, "天线选型讨论");
        assertTrue(shows(screen, "全部帖子"));
        PullToRefreshBase<ListView> list = list(posts, R.id.team_mythos_list_category);
        scrollToEnd(list);
        // Scrolling to rest at the end makes the page ask for more; 4 rows means the second page
        // arrived.
        await(() -> rows(list) == 4);
        assertTrue(lastRowShows(list, "驻波比告警处理"));
        pullDown(list);
        // The pull-down refresh replaces the list with a single page again, 4 going back to 2.
        await(() -> rows(list) == 2);

        // The broadcast names the list and the id 62; the page drops the matching row, so 2
        // becomes 1 and the first post's title disappears.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_gts", "62");
        await(() -> rows(list) == 1);
        assertFalse(shows(screen, "天线选型讨论"));

        // One ListView serves as the menu for both filter buttons: the ptype button fills it
        // first, then the ftype button, whose entries are awaited because they come in after the
        // click.
        ListView menu = (ListView) posts.findViewById(R.id.team_mythos_list_allcategory);
        posts.findViewById(R.id.team_mythos_btn_ptype).performClick();
        tapRow(menu, 2);
        awaitText(screen, "室外站防雷要点");
        posts.findViewById(R.id.team_mythos_btn_ftype).performClick();
        awaitText(menu, "传输");
        tapRow(menu, 1);
        awaitText(screen, "时钟同步讨论");
        // Row 0 after both filters opens the note detail with topic 65, the team's gid 3001 taken
        // from the cardId, and start_from set to this list's name.
        tapRow(list.getRefreshableView(), 0);
        Intent topic = started();
        assertEquals(NoteDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("65", topic.getStringExtra("topicid"));
        assertEquals("3001", topic.getStringExtra("gid"));
        assertEquals("list_gts", topic.getStringExtra("start_from"));
    }

    @Test
    public void colleaguesWatchingShowTheCardsListRefreshAndHandTheirListBack() throws Exception {
        TeamWatchingActivity watching = more("谁在看", TeamWatchingActivity.class);
        View screen = watching.getWindow().getDecorView();
        awaitText(screen, "传输故障案例");
        PullToRefreshBase<ListView> list = list(watching, R.id.atw_list);
        // No wait is needed here: the page starts with the 2 rows the card already holds, and only
        // the refresh fetches more, taking it to 3.
        assertEquals(2, rows(list));
        pullDown(list);
        await(() -> rows(list) == 3);
        assertTrue(lastRowShows(list, "核心网演进综述"));

        // The key here is a detail link rather than an id; the row for that blog goes, taking 3
        // rows to 2.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_people_look",
                "http://kb.example/detail?type=blog&url=http%3A%2F%2Fportal.example%2Fhi%2Fblog%2F154981_72.html");
        await(() -> rows(list) == 2);
        tapRow(list.getRefreshableView(), 0);
        Intent blog = started();
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("list_people_look", blog.getStringExtra("start_from"));

        // Going back broadcasts the card-refresh action with the page's current rows in list_data,
        // so the title that ended the refreshed list must be in it.
        watching.onBackPressed();
        // The shadow application keeps every broadcast sent in the test, so the first with the
        // action is taken; get() throws if none was sent.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.huawei.android.knowledge.action.notify.card.refresh.data".equals(i.getAction()))
                .findFirst().get();
        assertTrue(back.getStringExtra("list_data").contains("核心网演进综述"));
    }

    @Test
    public void hotDiscussionsPageRefreshDropADeletedOneFilterAndOpenATopic() throws Exception {
        TeamHotActivity hot = more("热门讨论", TeamHotActivity.class);
        View screen = hot.getWindow().getDecorView();
        awaitText(screen, "室分改造");
        PullToRefreshBase<ListView> list = list(hot, R.id.team_hot_list_category);
        scrollToEnd(list);
        await(() -> rows(list) == 4);
        assertTrue(lastRowShows(list, "干扰定位"));
        pullDown(list);
        await(() -> rows(list) == 2);
        // Deleting id 82 from the list_hot_disscuss list takes the 2 rows down to 1.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_hot_disscuss", "82");
        await(() -> rows(list) == 1);

        // The filter icon is the right image of the page's top bar; it opens FilterActivity with
        // type discuss.
        tap(hot.findViewById(R.id.team_hot_blogdetails).findViewById(R.id.vtb_img_right));
        Intent filter = started();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("discuss", filter.getStringExtra("type"));
        // receiveResult delivers the filter screen's answer as if it finished with RESULT_OK and
        // ID 7; the page reloads for that filter, so the old first title is gone.
        shadowOf(hot).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("ID", "7"));
        awaitText(screen, "高铁覆盖案例");
        assertFalse(shows(screen, "室分改造"));
        // Row 1 of the filtered list opens topic 86 in team 3001.
        tapRow(list.getRefreshableView(), 1);
        Intent topic = started();
        assertEquals(NoteDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("86", topic.getStringExtra("topicid"));
        assertEquals("3001", topic.getStringExtra("gid"));
    }

    @Test
    public void hotPostsPageRefreshDropADeletedPostAndOpenOne() throws Exception {
        TeamBBSActivity bbs = more("热门帖子", TeamBBSActivity.class);
        View screen = bbs.getWindow().getDecorView();
        awaitText(screen, "技术沙龙报名");
        PullToRefreshBase<ListView> list = list(bbs, R.id.atbbs_list);
        scrollToEnd(list);
        await(() -> rows(list) == 4);
        assertTrue(lastRowShows(list, "图书角开放"));
        pullDown(list);
        await(() -> rows(list) == 2);
        // Deleting id 91 from list_hot_bbs leaves 1 row.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_hot_bbs", "91");
        await(() -> rows(list) == 1);
        tapRow(list.getRefreshableView(), 0);
        Intent post = started();
        assertEquals(BBSDetailActivity.class.getName(), post.getComponent().getClassName());
        // This detail takes the post id in tid, not topicid, and no gid is checked.
        assertEquals("92", post.getStringExtra("tid"));
    }

    @Test
    public void aHotPostsPageTurnedShowsOneList() throws Exception {
        tap(shown(card(openHome(), "热门帖子"), R.id.bc_tv_more));
        // The controller is kept rather than its activity, because recreate() is called on it.
        ActivityController<TeamBBSActivity> bbs = Robolectric.buildActivity(TeamBBSActivity.class, started()).setup();
        awaitText(bbs.get().getWindow().getDecorView(), "技术沙龙报名");
        // recreate() destroys the activity and builds it again, as a rotation does; the rebuilt
        // screen must hold a single child under probles_list, not a second list.
        bbs.recreate();
        awaitText(bbs.get().getWindow().getDecorView(), "技术沙龙报名");
        assertEquals(1, ((ViewGroup) bbs.get().findViewById(R.id.probles_list)).getChildCount());
    }

    @Test
    public void hotBlogsPageRefreshAndOpenOne() throws Exception {
        TeamBlogActivity blogs = more("热门博客", TeamBlogActivity.class);
        View screen = blogs.getWindow().getDecorView();
        awaitText(screen, "一次故障复盘");
        PullToRefreshBase<ListView> list = list(blogs, R.id.atb_list);
        scrollToEnd(list);
        await(() -> rows(list) == 4);
        assertTrue(lastRowShows(list, "测试脚本心得"));
        pullDown(list);
        await(() -> rows(list) == 2);
        // Deleting id 101 from list_hot_blog leaves 1 row; the remaining row is blog 102.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_hot_blog", "101");
        await(() -> rows(list) == 1);
        tapRow(list.getRefreshableView(), 0);
        Intent blog = started();
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("102", blog.getStringExtra("blogId"));
    }

    @Test
    public void drawingWirelessPagesRefreshesDropsADeletedPostAndOpensOne() throws Exception {
        TeamDrawingWirelessActivity pictures = more("图说无线", TeamDrawingWirelessActivity.class);
        View screen = pictures.getWindow().getDecorView();
        awaitText(screen, "机房布线图解");
        PullToRefreshBase<ListView> list = list(pictures, R.id.team_picture_say_list_category);
        scrollToEnd(list);
        await(() -> rows(list) == 4);
        assertTrue(lastRowShows(list, "电源改造图集"));
        pullDown(list);
        await(() -> rows(list) == 2);
        // Deleting id 111 from list_drawing_wireless leaves 1 row, whose topic 112 opens in team
        // 3001.
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), "list_drawing_wireless", "111");
        await(() -> rows(list) == 1);
        tapRow(list.getRefreshableView(), 0);
        Intent post = started();
        assertEquals(NoteDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("112", post.getStringExtra("topicid"));
        assertEquals("3001", post.getStringExtra("gid"));
    }

    @Test
    public void theHomesHotAndPictureTabsShowTheirLists() throws Exception {
        View screen = openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.fcc_viewpage);
        // A tab is chosen by clicking the indicator entry whose text matches, and the shown page
        // is then awaited for its own title.
        find(home.findViewById(R.id.fcc_v_indicator), "热议").performClick();
        awaitText(currentPage(pager), "参数核查工具");
        find(home.findViewById(R.id.fcc_v_indicator), "图说无线").performClick();
        awaitText(currentPage(pager), "光缆路由图");
        // The picture tab reuses the drawing-wireless page's list id, so findViewById on the home
        // reaches the list inside the tab.
        PullToRefreshBase<ListView> list = list(home, R.id.team_picture_say_list_category);
        tapRow(list.getRefreshableView(), 1);
        assertEquals("118", started().getStringExtra("topicid"));
    }
}
