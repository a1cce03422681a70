/*
 * Tests the team blog list screen under Robolectric against the stub server held in the base
 * classes. A list is reached either through the home host's menu tab (tapTabRow) or by building
 * the list activity straight from the Intent a card's "more" builds (moreIntent, openMore).
 * openMore waits for the first-page row 传输割接复盘, so every test that uses it starts from a loaded
 * list. rows and awaitRow then read the inner ListView behind the pull-to-refresh widget. Row
 * counts subtract footer views because a ListView's adapter includes added footers in its count.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsListActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The team blog list: as the home tab's menu tab and from a team-blog card's "more". */
@RunWith(RobolectricTestRunner.class)
public class GTSTeamBlogsTest extends DetailTestBase {

    /** Opens the home tab's "团队博客" menu tab, taps the row showing text and returns the Intent it starts. */
    static Intent tapTabRow(final String text) throws Exception {
        // setup() takes the host through create, start and resume so the menu strip is laid out;
        // the tab text is still awaited because it can appear only after the screen has loaded its
        // content.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final View screen = host.getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.findViewById(R.id.fcc_v_indicator), "团队博客") != null;
            }
        });
        // The row is searched only in the pager's current page, not the whole screen, so text that
        // also sits on another page cannot match.
        find(screen.findViewById(R.id.fcc_v_indicator), "团队博客").performClick();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(currentPage(pager), text) != null;
            }
        });
        tap(find(currentPage(pager), text));
        // Returns null if the tap started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Climbs from the matched text view to the direct child of the nearest AdapterView ancestor,
     * because performItemClick needs that row view and its position; a view outside any
     * AdapterView makes the loop throw once getParent leaves the view tree.
     */
    static void tap(View view) {
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // getPositionForView includes header rows, so the position and id match what the list's
        // own click listener would get.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The Intent GTSTeamBlogCardView's "more" builds. */
    private static Intent moreIntent() {
        // Card 205 and role 100 form the route the stub server answers (the route
        // aFilterChosenAfterAnEmptyFirstLoadShowsItsRows overrides), gid 1001 is expected back in
        // the detail and filter Intents, and the type array offers type 3, which the filter tests
        // choose.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GTSTeamBlogsListActivity.class);
        intent.putExtra(Constant.APP.CARDID, "205");
        intent.putExtra(Constant.APP.ROLEID, "100");
        intent.putExtra("dataService", "gid=1001&");
        intent.putExtra(Constant.APP.GID, "1001");
        intent.putExtra("num", "2");
        intent.putExtra("page_mapper", "{\"type\":2,\"page\":\"page\"}");
        intent.putExtra(Constant.APP.FTYPE_ARRAY, "[{\"typeId\":\"3\",\"name\":\"案例\"}]");
        intent.putExtra(Constant.APP.SHOW_FTYPE, "1");
        intent.putExtra(Constant.APP.TITLE_NAME, "团队博客");
        return intent;
    }

    static FragmentActivity openMore() throws Exception {
        // A test that needs an empty first load cannot use this, since the wait would never end;
        // it builds the activity itself.
        final FragmentActivity list = Robolectric.buildActivity(GTSTeamBlogsListActivity.class, moreIntent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list.getWindow().getDecorView()).contains("传输割接复盘");
            }
        });
        return list;
    }

    /**
     * The id names the pull-to-refresh wrapper; the rows, their adapter and footers belong to its
     * inner ListView.
     */
    private static ListView rows(Activity activity) {
        return ((PullToRefreshInnerListView) activity.findViewById(R.id.gts_listView)).getRefreshableView();
    }

    private static void awaitRow(final Activity activity, final String title) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(rows(activity), title) != null;
            }
        });
    }

    @Test
    public void theListPagesWithoutDuplicatesAndATapOpensTheRowsBlog() throws Exception {
        FragmentActivity list = openMore();
        // An idle scroll state at the last row makes the list ask for page two; because the count
        // of three excludes footers, a row repeated across pages would raise it.
        scrollToEnd((PullToRefreshInnerListView) list.findViewById(R.id.gts_listView));
        awaitRow(list, "天线选型笔记");
        assertEquals(3, rows(list).getAdapter().getCount() - rows(list).getFooterViewsCount());
        tap(find(rows(list), "天线选型笔记"));
        // started also sleeps past the half-second double-start guard, so the second tap further
        // down is not swallowed.
        Intent detail = started(list);
        assertEquals(GTSTeamBlogsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("47", detail.getStringExtra(Constant.APP.BLOGID));
        assertEquals("1001", detail.getStringExtra(Constant.APP.GID));

        // The broadcast names the team blog list as origin and id 45; afterwards 室分设计评审要点 is gone
        // while 传输割接复盘 still opens blog 46, showing only the matching row was removed.
        Intent deleted = new Intent("com.huawei.android.knowledge.action.refreshlist.for.deleted");
        deleted.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
        deleted.putExtra(Constant.APP.KEY_DELETED_FLAG, "45");
        list.sendBroadcast(deleted);
        // Gives the receiver's update time to reach the adapter before the rows are searched.
        idleFor(100);
        assertEquals(null, find(rows(list), "室分设计评审要点"));
        tap(find(rows(list), "传输割接复盘"));
        assertEquals("46", started(list).getStringExtra(Constant.APP.BLOGID));
    }

    @Test
    public void pullDownReloadsTheFirstPage() throws Exception {
        FragmentActivity list = openMore();
        // pullDown calls the widget's private startRefreshing by reflection; the first page is
        // requested again and its row 本周团队周报 must appear.
        pullDown((PullToRefreshInnerListView) list.findViewById(R.id.gts_listView));
        awaitRow(list, "本周团队周报");
    }

    @Test
    public void theFilterScreensChoiceReloadsTheListWithItsType() throws Exception {
        FragmentActivity list = openMore();
        // The title bar's right image opens the filter screen for a result; its Intent must carry
        // the group id and the urlparam value blog.
        list.findViewById(R.id.gts_tab).findViewById(R.id.vtb_img_right).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals("1001", filter.intent.getStringExtra("gid"));
        assertEquals("blog", filter.intent.getStringExtra("urlparam"));
        // Returning ID 3 as the filter screen would reloads the list with that type: 案例 校园网扩容
        // appears, two data rows remain and the first-page row 传输割接复盘 is gone.
        Intent chosen = new Intent().putExtra("ID", "3");
        shadowOf(list).receiveResult(filter.intent, Activity.RESULT_OK, chosen);
        awaitRow(list, "案例 校园网扩容");
        // Lets outstanding work finish before counting, so the count reflects a settled list.
        idleFor(300);
        assertEquals(2, rows(list).getAdapter().getCount() - rows(list).getFooterViewsCount());
        assertEquals(null, find(rows(list), "传输割接复盘"));
    }

    @Test
    public void aFilterChosenAfterAnEmptyFirstLoadShowsItsRows() throws Exception {
        // Overriding the card route with an empty array makes the first load return nothing; the
        // filter must still work from that state.
        server.putAnswer("gateway/services/appDataSupportService/findCardsByCid/205/100/cn", "[]");
        FragmentActivity list = Robolectric.buildActivity(GTSTeamBlogsListActivity.class, moreIntent()).setup().get();
        // A fixed idle replaces openMore's wait, since there is no row to wait for.
        idleFor(500);
        list.findViewById(R.id.gts_tab).findViewById(R.id.vtb_img_right).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("ID", "3"));
        awaitRow(list, "案例 校园网扩容");
    }
}
