/*
 * Robolectric tests that open the people screens and check what they show and which intent each
 * tap starts. The list screens are reached from the lighthouse page through more, and started with
 * start. VIP pages are built directly with their extras. The more and tapPost helpers tap first
 * and the caller then reads the started intent with nextStarted. Because that queue is shared
 * across a test, each test discards intents left by earlier steps before the tap it checks.
 */
package com.huawei.android.knowledge.module.exposure;

import static com.huawei.android.knowledge.module.expo.CreateCommunityTest.start;
import static com.huawei.android.knowledge.module.expo.LighthouseTest.lighthouse;
import static com.huawei.android.knowledge.widget.PullAndTabWidgetsTest.pullDown;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.nextStarted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.row;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.scrollToEnd;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.startLianZhang;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.exposure.bean.HeroInfo;
import com.huawei.android.knowledge.module.exposure.ui.PeopleListActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.module.exposure.ui.VipDetailActivity;
import com.huawei.android.knowledge.module.exposure.ui.HeroListActivity;
import com.huawei.android.knowledge.module.exposure.ui.RecommendStarActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshGridView;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The people pages: ranked people from the lighthouse cards, a VIP's page, my medals, the share-talent page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PeoplePagesTest extends ServerTestBase {


    /** The "more" of the lighthouse card titled title. */
    private static Intent more(View lighthouse, String title) throws Exception {
        // The parent of the view holding the title text is the card's title row, so the "more"
        // control is looked up in that card and not in the first card on the page.
        View titleRow = (View) find(lighthouse, title).getParent();
        tap(titleRow.findViewById(R.id.expo_item_title_more));
        // Returns the intent the tap just started, which is only correct if earlier intents were
        // already taken off by the caller.
        return nextStarted();
    }

    @Test
    public void theRankedPeoplesMoreListsThemAndARowOpensTheVipsPage() throws Exception {
        View page = lighthouse();
        // Discards any intent left by opening the lighthouse, so the nextStarted inside more
        // returns the one from the "more" tap.
        nextStarted();
        Intent more = more(page, "入驻大V");
        assertEquals(PeopleListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("ruzhudav", more.getStringExtra("flag"));
        Activity people = start(more);
        View screen = people.getWindow().getDecorView();
        // Waits for a name from the loaded list before reading rows; without the wait row would
        // search an empty list.
        awaitText(screen, "大V丁");
        assertTrue(texts(screen).contains("入驻大V"));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.recommend_one_list)).getRefreshableView();
        // The checks look inside the row found by name, not at any text on the screen, so a "4."
        // or "860" elsewhere would not pass them.
        assertTrue(texts(row(list, "大V丁")).contains("4."));
        assertTrue(texts(row(list, "大V乙")).contains("860"));
        View second = row(list, "大V乙");
        // Pauses half a second before the item click, the same delay tapPost uses before each
        // click.
        Thread.sleep(500);
        list.performItemClick(second, list.getPositionForView(second), 0);
        Intent vip = nextStarted();
        assertEquals(VipDetailActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP page gets the person's w3Id and nameCn from the tapped row.
        assertEquals("v00000002", vip.getStringExtra("w3Id"));
        assertEquals("大V乙", vip.getStringExtra("nameCn"));

        // The same lighthouse view serves a second card's "more"; the intent from the row tap
        // above was already consumed, so more gets the new one.
        Activity sharers = start(more(page, "分享达人"));
        View sharersScreen = sharers.getWindow().getDecorView();
        awaitText(sharersScreen, "达人丙");
        ListView sharersList = ((PullToRefreshListView) sharersScreen.findViewById(R.id.recommend_one_list)).getRefreshableView();
        View first = row(sharersList, "达人甲");
        Thread.sleep(500);
        sharersList.performItemClick(first, sharersList.getPositionForView(first), 0);
        // A row in the share-talent list starts no activity, so the queue is empty here.
        assertNull(nextStarted());
    }

    @Test
    public void aVipsPageShowsItsTabsPostsAndOpensThemByType() throws Exception {
        startLianZhang(2); // the lighthouse the VIP is reached from: it sets the team the app works in
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("w3Id", "v00000001");
        intent.putExtra("nameCn", "大V甲");
        // setup runs the activity through create, start and resume in one call, instead of going
        // through start.
        Activity vip = Robolectric.buildActivity(VipDetailActivity.class, intent).setup().get();
        View screen = vip.getWindow().getDecorView();
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.vip_detail_viewpage);
        awaitText(screen, "我的十年技术路");
        // The header joins the name and the w3Id from the intent extras with one space.
        assertTrue(texts(screen).contains("大V甲 v00000001"));
        assertTrue(texts(screen).contains("活动"));
        assertTrue(screen.findViewById(R.id.vip_detail_banner).isShown());
        // Clears intents started while the page loaded, so the next read returns the one from the
        // video post tap.
        nextStarted();
        tapPost(currentPage(tabs), "架构演进之路（视频）");
        Intent video = nextStarted();
        assertEquals(Video3MSDetailActivity.class.getName(), video.getComponent().getClassName());
        // Posts open different screens by type: a video opens the video detail with dataType "2"
        // and its fid, and a blog opens the blog detail with its blogId.
        assertEquals("2", video.getStringExtra("dataType"));
        assertEquals("901", video.getStringExtra("fid"));
        tapPost(currentPage(tabs), "我的十年技术路");
        Intent blog = nextStarted();
        assertEquals(GTSTeamBlogsDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("8002", blog.getStringExtra("blogId"));

        // Switching tab loads that tab's own posts, so the test waits for one of its titles before
        // tapping.
        tabs.setCurrentItem(1);
        awaitText(currentPage(tabs), "技术沙龙报名");
        tapPost(currentPage(tabs), "技术沙龙报名");
        assertEquals("1", nextStarted().getStringExtra("dataType"));
        tabs.setCurrentItem(2);
        awaitText(currentPage(tabs), "推荐阅读：领域驱动设计");
    }

    @Test
    public void aVipTabLoadsMoreAtItsEndAndRefreshesOnAPullDown() throws Exception {
        startLianZhang(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("w3Id", "v00000001");
        intent.putExtra("nameCn", "大V甲");
        View screen = Robolectric.buildActivity(VipDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        awaitText(screen, "我的十年技术路");
        View tab = currentPage((ViewPager) screen.findViewById(R.id.vip_detail_viewpage));
        PullToRefreshGridView pull = (PullToRefreshGridView) tab.findViewById(R.id.vip_talk__gridView);
        GridView grid = pull.getRefreshableView();
        // Reaching the end of the grid loads the next page, which is appended: the grid then holds
        // 4 posts.
        scrollToEnd(pull, grid);
        awaitText(tab, "一次线上事故的复盘");
        assertEquals(4, grid.getCount());
        // Returns to the first item and advances the main looper two seconds, so work pending from
        // the load has run before the pull starts.
        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pullDown(pull);
        awaitText(tab, "新发布的一篇分享");
        // A pull-down replaces the contents instead of adding to them, so the count drops from 4
        // to 2.
        assertEquals(2, grid.getCount());
    }

    /** Taps the post whose texts hold title in a VIP tab's grid. */
    private static void tapPost(View tab, String title) throws InterruptedException {
        // The grid is looked up in the tab page passed in, which callers get from currentPage at
        // the moment of the tap.
        GridView grid = ((PullToRefreshGridView) tab.findViewById(R.id.vip_talk__gridView)).getRefreshableView();
        View post = row(grid, title);
        Thread.sleep(500);
        grid.performItemClick(post, grid.getPositionForView(post), 0);
    }

    @Test
    public void myMedalsShowWithTheirTimes() throws Exception {
        // Parses medals with the same nesting the screen's data uses; the second medal has no
        // picture path.
        HeroInfo medals = new Gson().fromJson("{\"data\":{\"code\":200,\"data\":[{\"medal_name\":\"技术先锋\","
                + "\"medal_introduction\":\"年度技术贡献\",\"acquireTime\":\"1765000000\",\"picture_path_big\":\"http://img.example/m/1.png\"},"
                + "{\"medal_name\":\"分享之星\",\"medal_introduction\":\"分享超过百篇\",\"acquireTime\":\"1764000000\"}]}}", HeroInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroListActivity.class);
        intent.putExtra("title", "我的勋章");
        // The medal list goes through the intent as a Serializable extra.
        intent.putExtra("data", (Serializable) medals.getData().getData());
        View screen = start(intent).getWindow().getDecorView();
        awaitText(screen, "分享之星");
        List<String> texts = texts(screen);
        assertTrue(texts.contains("我的勋章"));
        assertTrue(texts.contains("年度技术贡献"));
        // acquireTime is in seconds; the expected text multiplies it by 1000 (1765000000 becomes
        // 1765000000000L) and formats it with yyyy-MM-dd HH:mm in the default time zone, so it is
        // not hard-coded.
        assertTrue(texts.contains("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765000000000L))));
    }

    @Test
    public void theShareTalentPageShowsItsTabs() throws Exception {
        // Opens the lighthouse with argument 0 first, as the VIP tests do with 2.
        startLianZhang(0);
        View screen = start(new Intent(RuntimeEnvironment.getApplication(), RecommendStarActivity.class)).getWindow().getDecorView();
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.vip_detail_viewpage);
        assertTrue(texts(screen).contains("分享达人"));
        assertTrue(texts(screen).contains("评论达人"));
        tabs.setCurrentItem(1);
        awaitText(currentPage(tabs), "入驻大V");
        // Before waiting on the fourth tab, the main looper is idled once after the switch.
        tabs.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(currentPage(tabs), "入驻大V");
    }
}
