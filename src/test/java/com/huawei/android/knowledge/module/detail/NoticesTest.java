package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.w3notice.ui.W3Noticelist;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The notice list, started by the host (nothing in the bundle starts it). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends DetailTestBase {

    private static void awaitText(final View view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    @Test
    public void theNoticesShowPageAndAPullDownReturnsToTheFirstPage() throws Exception {
        Activity notices = Robolectric.buildActivity(W3Noticelist.class,
                new Intent(RuntimeEnvironment.getApplication(), W3Noticelist.class)).setup().get();
        View list = notices.findViewById(R.id.list);
        awaitText(list, "假期值班安排");
        assertTrue(texts(list).contains("知识平台年度更新说明"));
        assertFalse(notices.findViewById(R.id.tip).isShown());

        scrollToEnd((PullToRefreshListView) list);
        awaitText(list, "机房搬迁通知");

        pullDown((PullToRefreshListView) list);
        final View rows = list;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(rows).contains("机房搬迁通知");
            }
        });
        assertEquals(2, ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount()
                - ((PullToRefreshListView) list).getRefreshableView().getFooterViewsCount());
    }
}
