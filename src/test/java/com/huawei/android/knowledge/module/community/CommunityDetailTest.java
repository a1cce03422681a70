/*
 * Opens a community's home screen and member screen directly with a community id extra. It checks
 * what they load from the stub server and which activities their taps start. open builds each
 * activity with the gid and title extras. scrollToEnd is a shared helper, also used by the
 * topic-page test, that hands a pull-to-refresh view and its inner list to MicroCommunityTest's
 * scroll helper. Tests needing other server behaviour set an answer or an error before the action,
 * then clear it so the following request gets the default data.
 */
package com.huawei.android.knowledge.module.community;

import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.TOPICS;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.nextStarted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.row;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static com.huawei.android.knowledge.widget.PullAndTabWidgetsTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.expo.MicroCommunityTest;
import com.huawei.android.knowledge.module.community.ui.CommunityMenberActivity;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** A community's home, reached from a row of my communities (CommunityAdapter's Intent), and its member list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CommunityDetailTest extends ServerTestBase {


    /**
     * Builds the activity through its full setup with gid 101 and the given title. A null title
     * puts a null extra, which is how the home screen is opened here.
     */
    private static Activity open(Class<? extends Activity> screen, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("gid", "101");
        intent.putExtra("title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void scrollToEnd(PullToRefreshListView pull) {
        MicroCommunityTest.scrollToEnd(pull, pull.getRefreshableView());
    }

    @Test
    public void theHeaderAndTheCommunitysNewestTopicsShowAndItsActionsOpenTheirPages() throws Exception {
        Activity activity = open(CommunityDetailActivity.class, null);
        View screen = activity.getWindow().getDecorView();
        // The header's counts arrive with the community's data, so this wait comes before the
        // header assertions.
        awaitText(screen, "话题：35");
        assertTrue(texts(screen).contains("移动开发社区"));
        assertTrue(texts(screen).contains("成员：22"));
        assertTrue(texts(screen).contains("积分：860"));
        // The pager's first page is the community's topic feed.
        View page = currentPage((ViewPager) screen.findViewById(R.id.fcc_viewpage));
        awaitText(page, "张三");
        assertTrue(texts(page).contains("构建机今天下午维护,详见维护通知"));

        // Drains any intent already started, so the next call returns the one the link tap starts.
        nextStarted();
        TextView content = find(page, "构建机今天下午维护,详见维护通知");
        Thread.sleep(500);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The link in the topic text opens a page whose url extra is the link's address.
        assertEquals("http://portal.example/hi/group/2901765/notice/3.html", nextStarted().getStringExtra("url"));

        tap(screen.findViewById(R.id.comment_detail_tab).findViewById(R.id.vtb_layout_right));
        Intent send = nextStarted();
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("101", send.getStringExtra("gid"));
        // The member count text opens the member screen with the same gid and its own title.
        tap(screen.findViewById(R.id.menber_text));
        Intent members = nextStarted();
        assertEquals(CommunityMenberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("101", members.getStringExtra("gid"));
        assertEquals("社区成员", members.getStringExtra("title"));

        // The load-more request for this community now returns one older topic. After the scroll
        // it must show while the first page's rows stay, so the new page is appended rather than
        // swapped in.
        server.putAnswer(TOPICS + "/mgid=101", "{\"data\":[{\"wid\":5006,\"groupId\":101,\"content\":\"更早的一条话题\","
                + "\"ctime\":\"1765000000000\",\"user\":{\"nc\":\"周九\",\"w3_id\":\"z00000009\"}}]}");
        scrollToEnd((PullToRefreshListView) page.findViewById(R.id.news_tppic_listView));
        awaitText(page, "更早的一条话题");
        assertTrue(texts(page).contains("张三"));

        ViewPager feeds = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        // The second page of the pager is the featured feed. The looper is run so the page switch
        // completes before the wait for its text.
        feeds.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(currentPage(feeds), "精选:性能优化十条经验");
    }

    @Test
    public void aPullDownInACommunityWithNoTopicsYetLoadsItsTopics() throws Exception {
        // An empty topic list makes the feed show the no-data text. Clearing the answer lets the
        // pull-down that follows get the default topics.
        server.putAnswer(TOPICS + "/mgid=101", "{\"data\":[]}");
        View screen = open(CommunityDetailActivity.class, null).getWindow().getDecorView();
        View page = currentPage((ViewPager) screen.findViewById(R.id.fcc_viewpage));
        awaitText(page, RuntimeEnvironment.getApplication().getString(R.string.list_no_data));
        server.clearAnswers();
        pullDown(page.findViewById(R.id.news_tppic_listView));
        awaitText(page, "张三");
    }

    @Test
    public void theMembersShowWithTheirAdminsAndPageByTwenty() throws Exception {
        Activity activity = open(CommunityMenberActivity.class, "社区成员");
        View screen = activity.getWindow().getDecorView();
        awaitText(screen, "张三");
        assertTrue(texts(screen).contains("社区成员"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.community_member_listView)).getRefreshableView();
        // The admin marker shows on the first member's row and not on the second's.
        assertTrue(row(list, "张三").findViewById(R.id.isAdmin).isShown());
        assertTrue(texts(row(list, "张三")).contains("Mobile Dept 1"));
        assertTrue(!row(list, "李四").findViewById(R.id.isAdmin).isShown());
        scrollToEnd((PullToRefreshListView) screen.findViewById(R.id.community_member_listView));
        final ListView members = list;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only data rows, dropping headers and footers. The list should hold 22
                // rows after one load more.
                return members.getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount() == 22;
            }
        });
        // Selecting position 21, the last of 22, lays out that row so its name can be found.
        list.setSelection(21);
        awaitText(screen, "何四");
    }

    @Test
    public void aFailedLoadMoreAsksForTheSameMembersAgain() throws Exception {
        View screen = open(CommunityMenberActivity.class, "社区成员").getWindow().getDecorView();
        awaitText(screen, "张三");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.community_member_listView);
        // The request for the page at offset 20 fails with status 500. Once the failure is handled
        // and the error cleared, a second scroll must request that page again for the list to
        // reach 22 rows.
        server.putError("gateway/rest/mgroup/group/lookMemberList/offset=20", 500);
        scrollToEnd(pull);
        idleFor(1000);
        server.clearAnswers();
        scrollToEnd(pull);
        final ListView members = pull.getRefreshableView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return members.getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount() == 22;
            }
        });
    }
}
