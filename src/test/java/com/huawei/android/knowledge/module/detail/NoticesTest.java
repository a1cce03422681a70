/*
 * Builds the notice list as the host would and walks it through one pass against the stub server:
 * first page, next page on scrolling to the end, back to the first page on pull-down, and a row
 * tap that opens a notice.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.w3notice.ui.W3NoticeDetailActivity;
import com.huawei.android.knowledge.module.w3notice.ui.W3Noticelist;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The notice list, started by the host (nothing in the bundle starts it), and a tap on a notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends DetailTestBase {

    @Test
    public void theNoticesShowPageAPullDownReturnsToTheFirstPageAndATapOpensTheNotice() throws Exception {
        Activity notices = Robolectric.buildActivity(W3Noticelist.class,
                new Intent(RuntimeEnvironment.getApplication(), W3Noticelist.class)).setup().get();
        // The id names the pull-to-refresh wrapper; awaitText and texts search its views, while
        // counting and clicking use its inner ListView.
        View list = notices.findViewById(R.id.list);
        awaitText(list, "假期值班安排");
        assertTrue(texts(list).contains("知识平台年度更新说明"));
        // The tip view stays hidden once rows are shown.
        assertFalse(notices.findViewById(R.id.tip).isShown());

        scrollToEnd((PullToRefreshListView) list);
        awaitText(list, "机房搬迁通知");

        // The page-two row must vanish after the pull-down, so a refresh replaces the rows instead
        // of adding to them; two data rows remain, footers excluded.
        pullDown((PullToRefreshListView) list);
        final View rows = list;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(rows).contains("机房搬迁通知");
            }
        });
        ListView rowsView = ((PullToRefreshListView) list).getRefreshableView();
        assertEquals(2, rowsView.getAdapter().getCount() - rowsView.getFooterViewsCount());

        // Position 1 is passed with no row view, so the screen's listener must work from the
        // position alone; that row opens notice 32.
        rowsView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(W3NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("id"));
    }
}
