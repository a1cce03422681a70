/*
 * Drives the team portal to its fourth tab and checks that the profile page fills from the server,
 * that the medal icon appears, and which Intent each entry row starts. openCentre builds the
 * portal for one group id and returns the visible pager page, and opened taps one entry and checks
 * which screen starts; every test starts from these two. The posts, following and fans screens are
 * then built from the Intents that opened returns, so they receive exactly the extras the centre
 * put in. Failures are staged by queuing HTTP 500 answers on the shared server before the next
 * load and clearing them afterwards.
 */
package com.huawei.android.knowledge.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.browserhistory.ui.BrowserHistoryActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.expo.Activity_expo;
import com.huawei.android.knowledge.module.exposure.ui.HeroListActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.me.ui.MeBlogActivity;
import com.huawei.android.knowledge.module.me.ui.MeFansActivity;
import com.huawei.android.knowledge.module.safewebview.ui.SafeWebViewDetailActivity;
import com.huawei.android.knowledge.module.team.TeamScreens;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The user centre, the team portal's fourth page, and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends TeamScreens {

    /**
     * Tab index 3 is the fourth tab. The group id goes in as the gid extra, and the history entry
     * later hands that same id on. The method returns only once the profile name appears, so
     * callers see loaded data rather than the empty layout.
     */
    private View openCentre() throws Exception {
        LianZhangActivity portal = Robolectric.buildActivity(LianZhangActivity.class,
                hostIntent(LianZhangActivity.class, "gid", "2901765")).setup().get();
        ((TabHost) portal.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        later(500);
        // The pager's current page is the centre; it is read only after the pause so that the tab
        // switch has taken effect.
        View centre = currentPage((ViewPager) portal.findViewById(R.id.pager));
        awaitText(centre, "张三");
        return centre;
    }

    /**
     * Returns the started Intent so that a caller can read its extras or build the opened screen
     * from it.
     */
    private Intent opened(View centre, int entry, Class<?> screen) throws Exception {
        tap(centre.findViewById(entry));
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theCentreShowsTheServersProfileAndEachEntryOpensItsScreen() throws Exception {
        View centre = openCentre();
        // The account id and the four counters are all expected from the server's profile answer.
        assertTrue(texts(centre).containsAll(List.of("t00000001", "56", "12", "34", "3")));
        // The medal image loads asynchronously, so the test polls for the drawable before it
        // checks visibility.
        await(() -> ((ImageView) centre.findViewById(R.id.medal2)).getDrawable() != null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.medal2).getVisibility());

        // The medal list travels as a serializable extra, and the server's answer holds two
        // medals.
        List<?> medals = (List<?>) opened(centre, R.id.me_medal, HeroListActivity.class).getSerializableExtra("data");
        assertEquals(2, medals.size());
        opened(centre, R.id.me_blog, MeBlogActivity.class);
        // Following and fans open the same screen; only the lable extra tells it which list to
        // load.
        assertEquals("attention", opened(centre, R.id.me_attention, MeFansActivity.class).getStringExtra("lable"));
        assertEquals("fans", opened(centre, R.id.me_fans, MeFansActivity.class).getStringExtra("lable"));
        // The history entry forwards the portal's group id unchanged.
        assertEquals("2901765", opened(centre, R.id.me_history, BrowserHistoryActivity.class).getStringExtra("gid"));
        assertEquals("http://portal.example/km/m/mycc3community",
                opened(centre, R.id.me_achievement, SafeWebViewDetailActivity.class).getStringExtra("dataService"));
        assertEquals("@我的", opened(centre, R.id.me_atme, Activity_expo.class).getStringExtra("title"));
        assertEquals("我的财富", opened(centre, R.id.me_wealth, Activity_expo.class).getStringExtra("title"));
    }

    @Test
    public void theCachedProfileShowsWhenTheServerFails() throws Exception {
        // The first, successful load fills the cache that the second, failing load falls back to.
        openCentre();
        // With both the profile and medal endpoints answering 500, the counter 56 can only come
        // from the cached copy.
        server.putError("gateway/rest/person/baseinfo", 500);
        server.putError("gateway/rest/card/group/mymedal/list", 500);
        View centre = openCentre();
        assertTrue(texts(centre).contains("56"));
    }

    @Test
    public void myPostsPageAndOpenAThread() throws Exception {
        // The posts screen is built from the exact Intent the centre started.
        MeBlogActivity posts = Robolectric.buildActivity(MeBlogActivity.class,
                opened(openCentre(), R.id.me_blog, MeBlogActivity.class)).setup().get();
        View screen = posts.getWindow().getDecorView();
        awaitText(screen, "测试环境使用心得");
        PullToRefreshBase<ListView> list = list(posts, R.id.blog_listView);
        scrollToEnd(list);
        // Reaching the end of the list requests the next page, and the test waits until the
        // adapter holds four rows.
        await(() -> list.getRefreshableView().getAdapter().getCount() == 4);
        assertTrue(lastRowShows(list, "读书笔记"));
        // The thread Intent takes its topic id 202 and group id 3002 from the tapped row, not from
        // the portal's group.
        tapRow(list.getRefreshableView(), 1);
        Intent thread = started();
        assertEquals(NoteDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("202", thread.getStringExtra("topicid"));
        assertEquals("3002", thread.getStringExtra("gid"));
    }

    @Test
    public void followingPagesByTimeRecoversFromAFailedRefreshAndFansShowTheirOwnList() throws Exception {
        View centre = openCentre();
        MeFansActivity following = Robolectric.buildActivity(MeFansActivity.class,
                opened(centre, R.id.me_attention, MeFansActivity.class)).setup().get();
        awaitText(following.getWindow().getDecorView(), "王五");
        PullToRefreshBase<ListView> list = list(following, R.id.fans_listView);
        scrollToEnd(list);
        await(() -> list.getRefreshableView().getAdapter().getCount() == 4);
        assertTrue(lastRowShows(list, "钱七"));
        // With the following endpoint failing, a pull-down refresh ends in the retry layout
        // instead of new rows.
        server.putError("gateway/rest/person/following", 500);
        pullDown(list);
        View failed = following.findViewById(R.id.fans_pageloding_layout);
        awaitText(failed, "加载失败，点击重试");
        // The queued errors are cleared so that the retry tapped next can succeed.
        server.clearAnswers();
        find(failed, "刷新").performClick();
        await(() -> !failed.isShown());
        later(2000);
        // After the retry the list must be back at scroll offset 0, not left partway through the
        // pull.
        assertEquals(0, list.getScrollY());

        // Built from the same centre page, the fans screen must load its own list rather than the
        // following rows.
        MeFansActivity fans = Robolectric.buildActivity(MeFansActivity.class,
                opened(centre, R.id.me_fans, MeFansActivity.class)).setup().get();
        awaitText(fans.getWindow().getDecorView(), "周九");
        assertNotNull(find(fans.getWindow().getDecorView(), "孙八"));
    }
}
