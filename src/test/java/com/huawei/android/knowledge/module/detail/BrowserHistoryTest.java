/*
 * Checks the browse-history screen against rows stored the way the detail pages store them.
 * earlierVisits writes 55 visits straight into the database, and a home-tab tap adds one visit for
 * today. The history screen is then reached through MeFragment's history entry. The test checks
 * the day headers, a first page of 50 visits, reopening a visit as its blog page, and loading the
 * remaining rows on pull-up. The seed rows must be written before BrowserHistoryActivity loads,
 * because its first page is read during setup.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;
import com.huawei.android.knowledge.module.browserhistory.ui.BrowserHistoryActivity;
import com.huawei.android.knowledge.module.browserhistory.util.BrowserDateUtil;
import com.huawei.android.knowledge.module.card.dao.BrowerDbHelper;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.me.MeFragment;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerExpendListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Browse history: rows written when details open, shown by day from the user centre's history entry. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryTest extends DetailTestBase {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Earlier visits, stored as the detail pages store theirs: 30 yesterday, then 25 five days ago. */
    private static void earlierVisits() {
        // Visits 0 to 24 are dated five days back and 25 to 54 one day back, each also shifted i
        // minutes earlier. For example, visit 30 is now minus 1 day minus 30 minutes, and visit 10
        // is now minus 5 days minus 10 minutes. Times are stored as strings in the form
        // BrowserDateUtil produces.
        BrowerDbHelper db = new BrowerDbHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 55; i++) {
            BrowserEntity visit = new BrowserEntity();
            visit.setTitle("旧帖子 " + i);
            visit.setAccount("t00000001");
            visit.setUrl("http://forum.example/hi/bbs/" + (100 + i) + ".html");
            visit.setTime(BrowserDateUtil.parseTimeToyyyyMMddHHmmss(
                    System.currentTimeMillis() - (i < 25 ? 5 : 1) * DAY - i * 60000L));
            db.saveBrowser(visit);
        }
        db.close();
    }

    @Test
    public void visitsShowByDayPageByFiftyAndATapOpensTheVisitAgain() throws Exception {
        earlierVisits();
        // The returned Intent is never launched; the test relies on the tap alone to record
        // today's visit, which must appear first under the today header.
        BBSDetailTest.tapHomeRow("如何写好一篇技术博客");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.me_history).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserHistoryActivity.class.getName(), intent.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(BrowserHistoryActivity.class, intent).setup().get();
        idleFor(100);

        PullToRefreshInnerExpendListView pull =
                (PullToRefreshInnerExpendListView) history.findViewById(R.id.abh_expendlistview);
        ListView rows = pull.getRefreshableView();
        List<String> shown = texts(rows);
        assertEquals("今天", shown.get(0));
        assertEquals("如何写好一篇技术博客", shown.get(1));
        assertEquals("昨天", shown.get(2));
        assertEquals("旧帖子 54", shown.get(3));
        // The first page holds 50 visits: 1 today, 30 yesterday and 19 from five days ago. All
        // three day groups therefore appear, giving 3 header rows; footer rows are excluded from
        // the count.
        assertEquals(50 + 3, rows.getAdapter().getCount() - rows.getFooterViewsCount());

        // Position 1 is the first row under the today header, and reopening it must target
        // BlogDetailActivity with blog id 11.
        rows.performItemClick(find(rows, "如何写好一篇技术博客"), 1, 1);
        Intent again = started(history);
        assertEquals(BlogDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("11", again.getStringExtra(Constant.APP.BLOGID));

        scrollToEnd(pull);
        idleFor(100);
        // After the pull-up, all 56 visits are listed, still under 3 headers.
        assertEquals(56 + 3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Selecting the last row brings the end of the list into view, so its texts include a
        // visit from the five-days-ago group.
        rows.setSelection(rows.getCount() - 1);
        idleFor(100);
        assertTrue(texts(rows).contains("旧帖子 0"));
    }
}
