/*
 * Runs the course-video list screen against the stub server, started with the intent the video
 * card's "more" produces. fromCardMore builds that intent and checks that it targets
 * VideoListActivity. Each test builds a new activity from it, waits for rows, then drives paging,
 * the pull-down refresh and taps. asked counts recorded GETs of one route and page, so the last
 * test can prove that a page was requested exactly once.
 */
package com.huawei.android.knowledge.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.widget.VideoCardView;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.module.video.ui.VideoListActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


/** The course-video list as the course-video card's "more" opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends MediaTestBase {

    /** What the course-video card's "more" starts. */
    static Intent fromCardMore() throws Exception {
        // The card JSON asks for two rows a page (listPageRows) with a type 2 paramMapper, the
        // page-numbered kind ParserUtilTest parses, whose page parameter is named page.
        Intent intent = more(VideoCardView.class, "{\"cardId\":\"301\",\"roleId\":\"-1\",\"viewStyle\":\"302\","
                + "\"cardTitleCn\":\"视频课程\",\"listPageRows\":\"2\",\"dataService\":\"gid=1001&\",\"moreFlag\":\"1\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"result\":\"[]\"}");
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listPagesRefreshesAndATapOpensTheDetailByFid() throws Exception {
        Activity activity = Robolectric.buildActivity(VideoListActivity.class, fromCardMore()).setup().get();
        final View screen = activity.getWindow().getDecorView();
        awaitText(screen, "光传输网络入门");
        assertTrue(texts(screen).contains("视频课程"));
        assertTrue(texts(screen).contains("陈一"));
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.avl_listView);
        final ListView list = pull.getRefreshableView();

        // After scrolling to the end the test expects four rows, each giving a title followed by a
        // name, hence eight texts.
        scrollToEnd(list);
        awaitRows(list, 4);
        assertEquals("[光传输网络入门, 陈一, 路由协议精讲, 林二, 数据中心网络设计, 黄三, 云计算基础课程, 吴四]",
                rowTexts(list).toString());

        // The test expects a pull-down to replace the four loaded rows with a fresh list of three,
        // with a new course now first.
        pullDown(pull);
        awaitRows(list, 3);
        assertEquals("[新课：5G 无线原理, Wu Zheng, 光传输网络入门, 陈一, 路由协议精讲, 林二]", rowTexts(list).toString());

        // Row 1 is now 光传输网络入门, and the started intent must carry its fid and mark the detail as
        // opened from the list.
        tapRow(list, 1);
        Intent detail = started();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7001", detail.getStringExtra("fid"));
        assertEquals(Constant.APP.START_FROM_LIST_VIDEO, detail.getStringExtra(Constant.APP.KEY_START_FROM));
    }

    @Test
    public void aVideoFoundDeletedInItsDetailLeavesTheList() throws Exception {
        Activity activity = Robolectric.buildActivity(VideoListActivity.class, fromCardMore()).setup().get();
        View screen = activity.getWindow().getDecorView();
        awaitText(screen, "路由协议精讲");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.avl_listView)).getRefreshableView();
        tapRow(list, 1);
        // The key route/f_id=7002 is tried before the bare route. An empty answer goes out as a
        // 200 with no body, which the detail is expected to treat as a deleted video.
        server.putAnswer("gateway/service4Video/f_id=7002", "");
        // Robolectric only records started activities, so the detail is built by hand from the
        // recorded intent.
        Robolectric.buildActivity(VideoDetailActivity.class, started()).setup();

        awaitRows(list, 1);
        assertEquals("[光传输网络入门, 陈一]", rowTexts(list).toString());
    }

    @Test
    public void afterAnEmptyPageAPullUpAsksForNoFurtherPage() throws Exception {
        Activity activity = Robolectric.buildActivity(VideoListActivity.class, fromCardMore()).setup().get();
        View screen = activity.getWindow().getDecorView();
        awaitText(screen, "光传输网络入门");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.avl_listView);
        ListView list = pull.getRefreshableView();
        scrollToEnd(list);
        awaitRows(list, 4);
        String pages = "gateway/services/appDataSupportService/findCardsByCid/301/-1/cn";
        // Only page 3 of the card's pages gets an empty array, because the route/page=3 key is
        // matched before any data file for the route.
        server.putAnswer(pages + "/page=3", "[]");
        scrollToEnd(list);
        await(() -> asked(pages, "3") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The drag goes upward on the list at its end: down at y 560, eleven moves from 510 to 10
        // in steps of 50, up at 10.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 560, 0));
        for (int y = 510; y >= 10; y -= 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 200, 10, 0));
        idleFor(500);
        // Still one request, because the empty page 3 must end paging.
        assertEquals(1, asked(pages, "3"));
    }

    /**
     * Counts the stub server's recorded GETs on route whose page parameter equals page, reading
     * the query first and then a form body.
     */
    private int asked(String route, String page) {
        int asked = 0;
        for (StubServer.RecordedRequest get : server.getGetRequests()) {
            asked += get.route.equals(route) && page.equals(get.param("page")) ? 1 : 0;
        }
        return asked;
    }
}
