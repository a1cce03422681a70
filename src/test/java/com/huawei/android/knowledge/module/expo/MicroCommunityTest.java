/*
 * Tests for LianZhangActivity's micro-community page, plus static helpers that CreateCommunityTest
 * and LighthouseTest import. startLianZhang builds the activity with group id "2901765" and moves
 * its outer pager. wsqPage then goes down into the inner tab pager. row finds a shown list row by
 * its text. scrollToEnd imitates a settled fling so that the pull view loads its next page. tap,
 * toasted, firstRequest and nextStarted cover clicks, toasts, the first recorded server request
 * and started intents. Answers put on the shared stub server before an action decide what the page
 * loads.
 */
package com.huawei.android.knowledge.module.expo;

import static com.huawei.android.knowledge.widget.PullAndTabWidgetsTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The micro-community page (LianZhangActivity's second page): newest and chosen topics, my communities, topic rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MicroCommunityTest extends ServerTestBase {


    /**
     * Route prefix of the topic lists. The tests key the newest-topics answer and error on TOPICS
     * plus "/type=talk".
     */
    public static final String TOPICS = "gateway/rest/mgroup/mweibo/community/list";

    /** Starts LianZhangActivity as DetailUtil does and shows its page (1: micro-community, 2: lighthouse). */
    public static ActivityController<LianZhangActivity> startLianZhang(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LianZhangActivity.class);
        // This group id comes back in the extra "gid" of the topic detail intent and in the blog
        // URL checked below.
        intent.putExtra("gid", "2901765");
        ActivityController<LianZhangActivity> controller = Robolectric.buildActivity(LianZhangActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(page);
        return controller;
    }

    public static ActivityController<LianZhangActivity> startWsq() {
        return startLianZhang(1);
    }

    /** The current page of the micro-community's own tab pager. */
    public static View wsqPage(Activity activity) {
        // Two pagers are nested: the activity's "pager" holds the micro-community page, whose
        // "fcc_viewpage" holds the tab pages.
        View wsq = currentPage((ViewPager) activity.findViewById(R.id.pager));
        return currentPage((ViewPager) wsq.findViewById(R.id.fcc_viewpage));
    }

    /** The topic list of a page. */
    static ListView topics(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.news_tppic_listView)).getRefreshableView();
    }

    /** The shown row of list whose texts hold text. */
    public static View row(ViewGroup list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found. The
        // AssertionError lists the texts that were present.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Scrolls list, the pull view's own list or grid, to its last row and lets it settle, as the user's fling does. */
    public static void scrollToEnd(AbsListView.OnScrollListener pull, AbsListView list) {
        // setSelection moves the list to its last item, and idling the main looper lets it lay
        // out. Calling onScrollStateChanged with SCROLL_STATE_IDLE then stands in for the end of a
        // real fling, which is when the pull view checks for the end.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A tap half a second after the last one: the activities drop a start that follows another within 500 ms. */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        // performClick returns true only when a click listener ran, so a tap on a view without a
        // listener fails the test.
        assertTrue(view.performClick());
    }

    /** Whether the last toast says text (HW3msToast shows its own view). */
    public static boolean toasted(String text) {
        // Returns false when no toast has been shown. Otherwise it searches the toast's own view
        // for the text.
        return ShadowToast.getLatestToast() != null && find(ShadowToast.getLatestToast().getView(), text) != null;
    }

    /** The first request other than a GET that reaches the server, once it has. */
    public static StubServer.RecordedRequest firstRequest(final StubServer server) throws Exception {
        // Waits until anything has been recorded and then returns the earliest entry, so later
        // requests are ignored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getRequests().isEmpty();
            }
        });
        return server.getRequests().get(0);
    }

    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns and gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theNewestTopicsShowTheirRowsAndScrollingToTheEndLoadsOlderOnes() throws Exception {
        LianZhangActivity activity = startWsq().get();
        View page = wsqPage(activity);
        awaitText(page, "张三");
        assertTrue(texts(page).contains("#版本发布# 新版本今晚上线,请大家留意"));
        assertTrue(texts(page).contains("@李四:上线前的检查清单"));
        assertTrue(texts(page).contains("自动化测试实践"));
        ViewGroup grid = (ViewGroup) row(topics(page), "李四").findViewById(R.id.layout_nine_grid);
        // The "李四" row shows three pictures in its nine-cell grid.
        assertEquals(3, grid.getChildCount());

        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.news_tppic_listView);
        ListView list = pull.getRefreshableView();
        scrollToEnd(pull, list);
        awaitText(page, "构建机今天下午维护");
        // After the older topics load, the list holds 4 topic rows: the adapter count minus footer
        // and header views.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
    }

    @Test
    public void theTabsShowTheChosenTopicsAndMyCommunities() throws Exception {
        LianZhangActivity activity = startWsq().get();
        View indicator = currentPage((ViewPager) activity.findViewById(R.id.pager)).findViewById(R.id.fcc_v_indicator);
        find(indicator, "精选").performClick();
        awaitText(wsqPage(activity), "精选:性能优化十条经验");
        find(indicator, "我的社区").performClick();
        awaitText(wsqPage(activity), "推荐社区");
        assertTrue(texts(wsqPage(activity)).contains("测试之家"));
    }

    @Test
    public void aServerErrorShowsTheFailedViewAndATapLoadsAgain() throws Exception {
        // A 500 on the newest route shows the failed view. Clearing the answers before tapping
        // "刷新" lets the retry get the default data.
        server.putError(TOPICS + "/type=talk", 500);
        View page = wsqPage(startWsq().get());
        View loading = page.findViewById(R.id.pageloding_layout);
        awaitText(loading, "刷新");
        server.clearAnswers();
        find(loading, "刷新").performClick();
        awaitText(page, "张三");
    }

    @Test
    public void aPullDownAndANewPostReloadTheNewestTopics() throws Exception {
        ActivityController<LianZhangActivity> controller = startWsq();
        View page = wsqPage(controller.get());
        awaitText(page, "张三");
        // Each answer is replaced before its trigger, so the new content shows only if that
        // trigger really reloads the list.
        server.putAnswer(TOPICS + "/type=talk", newest("刚发的新话题"));
        pullDown(page.findViewById(R.id.news_tppic_listView));
        awaitText(page, "刚发的新话题");

        server.putAnswer(TOPICS + "/type=talk", newest("又一个新话题"));
        controller.pause();
        // Setting the flag between pause and resume makes the resumed page reload the newest
        // topics.
        Constant.APP.NEW_TOPIC_FLAG = true;
        controller.resume();
        awaitText(page, "又一个新话题");
    }

    /**
     * content is inserted into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private static String newest(String content) {
        return "{\"data\":[{\"wid\":5009,\"groupId\":101,\"gn\":\"移动开发社区\",\"content\":\"" + content
                + "\",\"ctime\":\"1765000500000\",\"user\":{\"nc\":\"孙八\",\"w3_id\":\"s00000008\"}}]}";
    }

    @Test
    public void aTopicRowsActionsOpenTheirPagesAndALikeReachesTheServer() throws Exception {
        LianZhangActivity activity = startWsq().get();
        View page = wsqPage(activity);
        awaitText(page, "张三");
        View row = row(topics(page), "张三");
        // Drains any start made while loading, so each nextStarted below returns the start caused
        // by the action just taken.
        nextStarted();

        // A row click opens LocalTopicDetailActivity with the row's community id "101", topic id
        // "5001" and the page's group id.
        row.findViewById(R.id.news_topic_item).performClick();
        Intent detail = nextStarted();
        assertEquals(LocalTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("communityId"));
        assertEquals("5001", detail.getStringExtra("topicId"));
        assertEquals("2901765", detail.getStringExtra("gid"));
        tap(row.findViewById(R.id.ll_comments));
        // The comments area starts its page with comment_from set to false. The default of true
        // ensures that a missing extra fails the test.
        assertFalse(nextStarted().getBooleanExtra("comment_from", true));
        tap(row.findViewById(R.id.weibo_ll));
        assertEquals("4001", nextStarted().getStringExtra("topicId"));
        // The community name in the row opens CommunityDetailActivity for community 101.
        tap(find(row, "移动开发社区"));
        Intent community = nextStarted();
        assertEquals(CommunityDetailActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("101", community.getStringExtra("gid"));

        TextView content = find(row, "#版本发布# 新版本今晚上线,请大家留意");
        // The span is clicked directly rather than through tap, so the sleep keeps the same 500 ms
        // spacing by hand.
        Thread.sleep(500);
        ((Spanned) content.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(content);
        Intent topic = nextStarted();
        assertEquals(Community2DetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("101", topic.getStringExtra("gid"));
        assertEquals("版本发布", topic.getStringExtra("title"));

        tap(row(topics(page), "自动化测试实践").findViewById(R.id.new_topic_blog));
        // The blog row's URL is built from the group id 2901765 and blog 77.
        assertEquals("http://portal.example/hi/group/2901765/blog/77.html", nextStarted().getStringExtra("url"));

        tap(row.findViewById(R.id.new_topic_rl_add_one));
        // The praise count changes to "8" at once, before the server is heard from.
        assertEquals("8", ((TextView) row.findViewById(R.id.new_topic_praise)).getText().toString());
        StubServer.RecordedRequest like = firstRequest(server);
        assertEquals("gateway/rest/mgroup/mweibo/topic/operate", like.route);
        // A like is a "dig" operation on topic 5001 in community 101.
        assertEquals("dig", like.param("type"));
        assertEquals("5001", like.param("wid"));
        assertEquals("101", like.param("mgid"));

        tap(row.findViewById(R.id.news_topic_share_ll));
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // populateItems makes the grid create its item views, so find can locate the "微社区" target.
        // performItemClick then passes that view with position 0.
        shadowOf(targets).populateItems();
        Thread.sleep(500);
        targets.performItemClick(find(targets, "微社区"), 0, 0);
        Intent share = nextStarted();
        assertEquals(SelectCommunityActiviry.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isShare", false));
        // Sharing from this row carries community "102" and blog "4001", not the row's own "101"
        // and "5001".
        assertEquals("102", share.getStringExtra("current_mgid"));
        assertEquals("4001", share.getStringExtra("blogId"));
    }
}
