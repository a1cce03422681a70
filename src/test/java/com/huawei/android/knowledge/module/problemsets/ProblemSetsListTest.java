/*
 * Checks the problem-set list screen, opened both from a card's "more" action and as a menu tab.
 * fromCardMore builds the card JSON, with a page size of 2, a filter-type list and a paramMapper
 * naming the page parameter, and returns the Intent the card's "more" action starts. The
 * dataService string decides whether the first load is unfiltered or already filtered. The main
 * test walks one screen through paging, a pull-down refresh, the filter screen's result and a row
 * tap, each time waiting for the row count the server's pages produce.
 */
package com.huawei.android.knowledge.module.problemsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.widget.ProblemSetsCardView;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsActivity;
import com.huawei.android.knowledge.module.video.MediaTestBase;
import com.huawei.android.knowledge.module.video.RadioAndVideo3MSListTest;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The problem-set list, from the problem-sets card's "more" and as the 204 menu tab. */
@RunWith(RobolectricTestRunner.class)
public class ProblemSetsListTest extends MediaTestBase {

    /** What the problem-sets card's "more" starts. */
    private static Intent fromCardMore(String dataService) throws Exception {
        // ftypeArray and paramMapper are JSON nested inside strings, hence the doubly escaped
        // quotes. listPageRows 2 matches the two rows awaited on each load below.
        Intent intent = more(ProblemSetsCardView.class, "{\"cardId\":\"401\",\"roleId\":\"-1\",\"viewStyle\":\"204\","
                + "\"cardTitleCn\":\"问题集\",\"title\":\"问题集\",\"listPageRows\":\"2\",\"dataService\":\"" + dataService + "\","
                + "\"showFType\":\"1\",\"ftypeArray\":\"[{\\\"id\\\":\\\"7\\\",\\\"name\\\":\\\"传输类\\\"}]\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"result\":\"[]\"}");
        assertEquals(ProblemSetsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theListPagesWithoutRepeatsRefreshesFiltersAndOpensAQuestion() throws Exception {
        Activity activity = Robolectric.buildActivity(ProblemSetsActivity.class, fromCardMore("gid=1301&")).setup().get();
        View screen = activity.getWindow().getDecorView();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pro_listView);
        ListView list = pull.getRefreshableView();
        // On the first page, an answered question shows its answer and an unanswered one shows the
        // no-answer text.
        awaitRows(list, 2);
        String rows = rowTexts(list).toString();
        assertTrue(rows, rows.contains("单板告警如何快速定位？") && rows.contains("先看告警码，再查对应的处理建议。"));
        assertTrue(rows, rows.contains("光功率过低怎么办？, 暂无回答"));
        assertTrue(texts(screen).contains("问题集"));

        scrollToEnd(list);
        awaitRows(list, 4);
        rows = rowTexts(list).toString();
        // The second page must not repeat the first page's last question, so that title occurs
        // only once.
        assertTrue(rows, rows.indexOf("光功率过低怎么办？") == rows.lastIndexOf("光功率过低怎么办？"));
        assertTrue(rows, rows.contains("版本升级失败如何回退？"));

        // A pull-down replaces the rows with a fresh first page rather than appending to them.
        pullDown(pull);
        awaitRows(list, 2);
        assertTrue(rowTexts(list).toString().startsWith("[新手入门问题汇总"));

        screen.findViewById(R.id.vtb_img_right).performClick();
        // The filter screen receives group 1301 taken from dataService and the card's ftypeArray
        // unchanged.
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("1301", filter.getStringExtra("gid"));
        assertEquals("ask", filter.getStringExtra("type"));
        assertEquals("1", filter.getStringExtra("depth"));
        assertEquals("forum", filter.getStringExtra("urlparam"));
        assertEquals("[{\"id\":\"7\",\"name\":\"传输类\"}]", filter.getStringExtra(Constant.APP.FTYPE_ARRAY));
        // Returning filter ID 7 reloads the list with that type's questions only.
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("ID", "7"));
        awaitRows(list, 2);
        assertTrue(rowTexts(list).toString(), rowTexts(list).toString().startsWith("[传输类：环网保护倒换时间多长？"));

        tapRow(list, 1);
        Intent detail = started();
        assertEquals(ProblemSetsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's question id 6202 is sent as the tid extra, together with the
        // list-problemsets start marker.
        assertEquals("6202", detail.getStringExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_TID));
        assertEquals("1301", detail.getStringExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_GID));
        assertEquals(Constant.APP.START_FROM_LIST_PROBLEMSETS, detail.getStringExtra(Constant.APP.KEY_START_FROM));
    }

    @Test
    public void aCardWithAFilterListsItsQuestionsFromTheFirstLoad() throws Exception {
        // A dataService that already carries ftype=7 gives filtered rows on the very first load.
        Activity activity = Robolectric.buildActivity(ProblemSetsActivity.class, fromCardMore(
                "http://forum.example/rest/problem/list?gid=1301&ftype=7&")).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pro_listView)).getRefreshableView();
        awaitRows(list, 2);
        assertTrue(rowTexts(list).toString(), rowTexts(list).toString().startsWith("[传输类：环网保护倒换时间多长？"));
    }

    @Test
    public void theProblemSetsTabListsTheCard() throws Exception {
        View screen = RadioAndVideo3MSListTest.menuTab("{\"cardId\":\"401\",\"address\":\"401\",\"title\":\"问题集\","
                + "\"viewStyle\":\"204\",\"forwardType\":2,\"display\":\"1\",\"listPageRows\":\"2\",\"gid\":\"1301\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"dataService\":\"gid=1301&\"}");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pro_listView)).getRefreshableView();
        awaitRows(list, 2);
        assertTrue(rowTexts(list).toString().contains("单板告警如何快速定位？"));
        // Inside the menu tab the tp_problemsets view is gone, while the rows still load.
        assertEquals(View.GONE, screen.findViewById(R.id.tp_problemsets).getVisibility());
    }
}
