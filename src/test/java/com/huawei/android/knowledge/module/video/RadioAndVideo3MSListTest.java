/*
 * Drives the list pages reached through a menu tab and through a video card's "more" against the
 * stub server. Each test checks a first page, a second page added on scrolling to the end, and a
 * pull-to-refresh that puts the first page back; the list tests then check the Intent a tapped row
 * starts, and one test checks the retry text shown when the server fails. menuTab builds a tab
 * page the way the home tab does, and rowTexts yields three texts per row here, so titles keeps
 * every third one. Row counts are awaited before each read because rows appear only once the stub
 * server's answer has been applied.
 */
package com.huawei.android.knowledge.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.card.widget.VideoCardView;
import com.huawei.android.knowledge.module.video.ui.Video3MSActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.TabListUtil;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The radio list as the 303 menu tab, and the 3MS video list as the 3MS card's "more" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RadioAndVideo3MSListTest extends MediaTestBase {

    /** What the home tab does with a menu entry of the style-10 card "100": TabListUtil makes its page. */
    public static View menuTab(String menuEntry) throws Exception {
        // The role id "100" is set on the parsed detail by hand before TabListUtil picks the
        // fragment; the route the failure test breaks carries both the card id 303 and this 100.
        CardDetail detail = ParserUtil.parseDetail(new JSONObject(menuEntry));
        detail.setRoleId("100");
        BaseListFragment page = TabListUtil.getFragment(detail);
        // With the title off, the page's radio_title view ends up GONE, as
        // theVideo3MSTabListsTheCard checks.
        page.setShowTitle(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can already be found by id in the
        // decor view that is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void theRadioTabListsPagesWithoutRepeatsRefreshesAndOpensARadioBlog() throws Exception {
        // listPageRows "2" is the page size: the first load shows 2 rows, and scrolling to the end
        // adds a second page of 2, making 4.
        View screen = menuTab("{\"cardId\":\"303\",\"address\":\"303\",\"title\":\"电台\",\"viewStyle\":\"303\","
                + "\"forwardType\":2,\"display\":\"1\",\"listPageRows\":\"2\",\"gid\":\"1201\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"dataService\":\"gid=1201&\"}");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.radio_list);
        ListView list = pull.getRefreshableView();
        // Each radio row gives three visible texts, so two rows give six strings: title, subtitle
        // and a number for each.
        awaitRows(list, 2);
        assertEquals("[一线交付经验分享(音频), 交付项目中的十个坑, 120, 早间技术电台第一期, 五分钟听懂光模块, 64]",
                rowTexts(list).toString());

        // Scrolling to the end asks for the next page; the list then holds both pages, 2 + 2 = 4
        // rows, in server order.
        scrollToEnd(list);
        awaitRows(list, 4);
        assertEquals("[一线交付经验分享(音频), 早间技术电台第一期, 早间技术电台第二期, 早间技术电台第三期]",
                titles(rowTexts(list)).toString());

        // After the pull the list holds 2 rows again, with a new item first and the former first
        // item second, so the refresh replaced the pages rather than appending to them.
        pullDown(pull);
        awaitRows(list, 2);
        assertEquals("[周末特别节目, 一线交付经验分享(音频)]", titles(rowTexts(list)).toString());

        // Radio rows open the detail with dataType "1" and the list's gid and mapId, and put no
        // modouleType extra, unlike the note videos of the 3MS list.
        tapRow(list, 1);
        Intent detail = started();
        assertEquals(Video3MSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("dataType"));
        assertEquals("8201", detail.getStringExtra("fid"));
        assertEquals("5201", detail.getStringExtra("blogID"));
        assertEquals("9201", detail.getStringExtra("mapId"));
        assertEquals("1201", detail.getStringExtra("gid"));
        assertNull(detail.getStringExtra("modouleType"));
    }

    @Test
    public void theRadioTabOpenedAgainWhileTheServerFailsOffersARetry() throws Exception {
        String radio = "{\"cardId\":\"303\",\"address\":\"303\",\"title\":\"电台\",\"viewStyle\":\"303\","
                + "\"forwardType\":2,\"display\":\"1\",\"listPageRows\":\"2\",\"gid\":\"1201\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"dataService\":\"gid=1201&\"}";
        // The first open succeeds, so the failure below hits a freshly built page and not a
        // refresh of this one.
        awaitRows(((PullToRefreshListView) menuTab(radio).findViewById(R.id.radio_list)).getRefreshableView(), 2);
        // From here the card route answers 500, so the second page built by menuTab cannot load
        // and its page-loading view shows the retry text.
        server.putError("gateway/services/appDataSupportService/findCardsByCid/303/100/cn", 500);
        awaitText(menuTab(radio).findViewById(R.id.radio_list_pageLoading), "加载失败，点击重试");
    }

    @Test
    public void theVideo3MSListFromTheCardsMorePagesAndOpensANoteVideo() throws Exception {
        // The card JSON carries an empty result, so the card shows no items; only its "more" is
        // used, and the Intent it starts must target Video3MSActivity.
        Intent more = more(VideoCardView.class, "{\"cardId\":\"304\",\"roleId\":\"-1\",\"viewStyle\":\"301\","
                + "\"cardTitleCn\":\"视频中心\",\"listPageRows\":\"2\",\"dataService\":\"gid=1201&\",\"gid\":\"1201\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"result\":\"[]\"}");
        assertEquals(Video3MSActivity.class.getName(), more.getComponent().getClassName());
        // The activity is built with the card's Intent, so the extras the card put on it are what
        // load this list.
        View screen = Robolectric.buildActivity(Video3MSActivity.class, more).setup().get().getWindow().getDecorView();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.radio_list);
        ListView list = pull.getRefreshableView();
        awaitRows(list, 2);
        assertEquals("[机房巡检实操视频, #运维#, 88, 新员工培训开营仪式, #活动#, 215]", rowTexts(list).toString());
        // The card's cardTitleCn reaches the opened screen as its title.
        awaitText(screen, "视频中心");

        scrollToEnd(list);
        awaitRows(list, 4);
        assertEquals("[机房巡检实操视频, 新员工培训开营仪式, 年度技术大会回顾, 波分设备上电演示]",
                titles(rowTexts(list)).toString());

        pullDown(pull);
        awaitRows(list, 2);
        assertEquals("[故障演练直播回放, 机房巡检实操视频]", titles(rowTexts(list)).toString());

        // 3MS rows are note videos: the detail gets dataType "2" and modouleType "1", with the
        // row's fid and blog id.
        tapRow(list, 1);
        Intent detail = started();
        assertEquals(Video3MSDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("dataType"));
        assertEquals("1", detail.getStringExtra("modouleType"));
        assertEquals("8101", detail.getStringExtra("fid"));
        assertEquals("5101", detail.getStringExtra("blogID"));
    }

    @Test
    public void theVideo3MSTabListsTheCard() throws Exception {
        // The 3MS list as a menu tab uses the same radio_list view as the radio tab and the same
        // page size of 2.
        View screen = menuTab("{\"cardId\":\"304\",\"address\":\"304\",\"title\":\"视频\",\"viewStyle\":\"304\","
                + "\"forwardType\":2,\"display\":\"1\",\"listPageRows\":\"2\",\"gid\":\"1201\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"dataService\":\"gid=1201&\"}");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.radio_list)).getRefreshableView();
        awaitRows(list, 2);
        assertEquals("[机房巡检实操视频, 新员工培训开营仪式]", titles(rowTexts(list)).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.radio_title).getVisibility());
    }

    /** Every third text of the rows: their titles. */
    private static List<String> titles(List<String> rows) {
        // Reads indices 0, 3, 6 and so on; with six texts for two rows it gives the two titles. A
        // row that showed more or fewer texts would shift every later title.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.size(); i += 3) {
            titles.add(rows.get(i));
        }
        return titles;
    }
}
