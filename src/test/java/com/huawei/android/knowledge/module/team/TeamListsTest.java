/*
 * Checks, under Robolectric, the my-teams list reached from the portal's my-teams card and a team
 * forum reached from that list. openMyTeams() starts the portal with gid 2901765 as the host does,
 * taps the first visible more view, builds the list Activity from the started Intent and waits for
 * a forum title, and the first two tests begin there. One test checks which screen each row opens,
 * one filters, pages and opens a topic in a forum, and the last counts taps on a forum title until
 * a dialog leads to the portal.
 */
package com.huawei.android.knowledge.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.team.ui.TeamListActitity;
import com.huawei.android.knowledge.module.team.ui.TeamMythosActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My teams and a team's forum, from the my-teams card of the team portal. */
@RunWith(RobolectricTestRunner.class)
public class TeamListsTest extends TeamScreens {

    /** The my-teams list as its card's "more" opens it. */
    private TeamListActitity openMyTeams() throws Exception {
        LianZhangActivity portal = Robolectric.buildActivity(LianZhangActivity.class,
                hostIntent(LianZhangActivity.class, "gid", "2901765")).setup().get();
        awaitText(portal, "我的团队");
        // shown() returns the first visible more view in tree order, which must be the my-teams
        // card's, as the next assertion checks.
        tap(shown(portal.getWindow().getDecorView(), R.id.bc_tv_more));
        Intent intent = started();
        assertEquals(TeamListActitity.class.getName(), intent.getComponent().getClassName());
        TeamListActitity teams = Robolectric.buildActivity(TeamListActitity.class, intent).setup().get();
        awaitText(teams, "网络论坛");
        return teams;
    }

    @Test
    public void myTeamsPageOnAndEachTeamOpensByItsMark() throws Exception {
        TeamListActitity teams = openMyTeams();
        View screen = teams.getWindow().getDecorView();
        assertTrue(shows(screen, "无线技术团队"));
        @SuppressWarnings("unchecked")
        PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) teams.findViewById(R.id.atl_pulltorefreshlistview);
        scrollToEnd(list);
        // Resting at the end loads further teams; 5 rows means they arrived.
        await(() -> list.getRefreshableView().getAdapter().getCount() == 5);
        assertTrue(lastRowShows(list, "核心网团队"));

        ListView rows = list.getRefreshableView();
        // Rows open different screens: row 0 the portal, row 1 the team home with cardId 3001, row
        // 2 the forum with gid 3002 and its title.
        tapRow(rows, 0);
        assertEquals(LianZhangActivity.class.getName(), started().getComponent().getClassName());
        tapRow(rows, 1);
        Intent home = started();
        assertEquals(TeamPageIndex.class.getName(), home.getComponent().getClassName());
        assertEquals("3001", home.getStringExtra("cardId"));
        tapRow(rows, 2);
        Intent forum = started();
        assertEquals(TeamMythosActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("3002", forum.getStringExtra("gid"));
        assertEquals("网络论坛", forum.getStringExtra("title_name"));
    }

    @Test
    public void aTeamsForumFiltersPagesAndOpensATopic() throws Exception {
        TeamListActitity teams = openMyTeams();
        @SuppressWarnings("unchecked")
        PullToRefreshBase<ListView> teamList = (PullToRefreshBase<ListView>) teams.findViewById(R.id.atl_pulltorefreshlistview);
        // Row 2 is the forum; its start is built from the same Intent the list recorded.
        tapRow(teamList.getRefreshableView(), 2);
        TeamMythosActivity forum = Robolectric.buildActivity(TeamMythosActivity.class, started()).setup().get();
        View screen = forum.getWindow().getDecorView();
        awaitText(screen, "论坛新人报到");
        assertTrue(shows(screen, "网络论坛"));
        @SuppressWarnings("unchecked")
        PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) forum.findViewById(R.id.team_mythos_list_category);
        scrollToEnd(list);
        await(() -> list.getRefreshableView().getAdapter().getCount() == 4);
        assertTrue(lastRowShows(list, "网管登录失败怎么办"));
        pullDown(list);
        // Refresh brings the 4 rows of two pages back to the first page's 2.
        await(() -> list.getRefreshableView().getAdapter().getCount() == 2);

        ListView menu = (ListView) forum.findViewById(R.id.team_mythos_list_allcategory);
        forum.findViewById(R.id.team_mythos_btn_ptype).performClick();
        // populateItems lays out the menu rows at once, so the category text can be read without
        // waiting.
        shadowOf(menu).populateItems();
        assertTrue(shows(menu, "讨论"));
        tapRow(menu, 1);
        // Picking a category reloads the list, so the first post seen before the filter must
        // disappear.
        await(() -> !shows(screen, "论坛新人报到"));
        assertTrue(shows(screen, "如何申请测试环境"));
        forum.findViewById(R.id.team_mythos_btn_ftype).performClick();
        awaitText(menu, "工具");
        tapRow(menu, 1);
        awaitText(screen, "账号权限申请");

        tap(forum.findViewById(R.id.tp_blogdetails));
        tapRow(list.getRefreshableView(), 1);
        Intent topic = started();
        assertEquals(NoteDetailActivity.class.getName(), topic.getComponent().getClassName());
        // After filtering, row 1 opens topic 75 in team 3002, marked as coming from list_my_team.
        assertEquals("75", topic.getStringExtra("topicid"));
        assertEquals("3002", topic.getStringExtra("gid"));
        assertEquals("list_my_team", topic.getStringExtra("start_from"));
    }

    @Test
    public void sevenTapsOnALianZhangForumsTitleOpenThePortal() throws Exception {
        Robolectric.buildActivity(LianZhangActivity.class, hostIntent(LianZhangActivity.class, "gid", "2901765")).setup();
        // The forum is started with plain extras rather than hostIntent's map, with isCome set to
        // false.
        Intent intent = new Intent(teamsContext(), TeamMythosActivity.class).putExtra("gid", "2901765")
                .putExtra("title_name", "联掌团队").putExtra("isCome", false);
        TeamMythosActivity forum = Robolectric.buildActivity(TeamMythosActivity.class, intent).setup().get();
        View title = forum.findViewById(R.id.tp_blogdetails);
        // Six clicks must leave no dialog; only the seventh opens it.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        assertEquals(null, ShadowDialog.getLatestDialog());
        title.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button starts the portal with the forum's gid and closes the dialog.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent portal = started();
        assertEquals(LianZhangActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("2901765", portal.getStringExtra("gid"));
        assertFalse(dialog.isShowing());
    }

    private static android.content.Context teamsContext() {
        // The Robolectric application, used as the Context the forum Intent is built from.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
