/*
 * Opens the micro-community page's my-communities tab against the stub server. It checks the
 * list's order, the activities its rows and category grid start, the category page, and the apply
 * flow. myCommunities starts the page, switches to the tab and waits for a row name, and each test
 * begins there. The apply test reads the server's recorded requests to check what the dialog sent.
 */
package com.huawei.android.knowledge.module.community;

import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.TOPICS;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.nextStarted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.row;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.startWsq;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.toasted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.wsqPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.community.fragment.CommuntiyCategoryActivity;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The "my communities" tab of the micro-community page and the category page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CommunityFragmentTest extends ServerTestBase {


    /**
     * Picks the tab by its title inside the current page's indicator. It then waits for a
     * community name, so the list has loaded before the caller looks at it.
     */
    private static View myCommunities() throws Exception {
        Activity activity = startWsq().get();
        View wsq = currentPage((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager));
        find(wsq.findViewById(R.id.fcc_v_indicator), "我的社区").performClick();
        View page = wsqPage(activity);
        awaitText(page, "开源爱好者");
        return page;
    }

    @Test
    public void myCommunitiesTheRecommendedOnesAndTheCategoriesOpenTheirPages() throws Exception {
        View page = myCommunities();
        List<String> texts = texts(page);
        // A joined community comes before the recommended-section label, which comes before a
        // recommended community, so the sections render in that order.
        assertTrue(texts.indexOf("测试之家") < texts.indexOf("推荐社区"));
        assertTrue(texts.indexOf("推荐社区") < texts.indexOf("设计交流"));
        assertTrue(texts.contains("移动端开发经验交流 & 答疑"));

        // Drains earlier started intents so the next call returns the intent from the row tap.
        nextStarted();
        ListView list = (ListView) page.findViewById(R.id.communtiy_listView);
        tap(row(list, "测试之家").findViewById(R.id.community_y_layout));
        Intent detail = nextStarted();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("gid"));

        GridView categories = (GridView) page.findViewById(R.id.communtiy_gridview);
        Thread.sleep(500);
        // The grid item is clicked at position 0, and its intent carries the category id.
        categories.performItemClick(find(categories, "技术"), 0, 0);
        Intent category = nextStarted();
        assertEquals("11", category.getStringExtra("id"));
        // Answers for the category page: an empty joined list, with its data sent as a string, and
        // one recommended community. That community must show while the category grid stays
        // hidden.
        server.putAnswer(TOPICS + "/type=my_community", "{\"info\":\"OK\",\"data\":\"[]\"}");
        server.putAnswer(TOPICS + "/type=recommend", "{\"info\":\"OK\",\"data\":[{\"gid\":\"105\",\"nc\":\"算法小组\","
                + "\"image\":{\"pic_o\":\"\"},\"feed_count\":\"3\",\"mem_c\":\"9\",\"j_type\":1}]}");
        View screen = Robolectric.buildActivity(CommuntiyCategoryActivity.class, category).setup().get()
                .getWindow().getDecorView();
        awaitText(screen, "算法小组");
        assertTrue(texts(screen).contains("技术"));
        assertFalse(screen.findViewById(R.id.communtiy_gridview).isShown());
    }

    @Test
    public void applyingSendsTheReasonAndMovesTheRow() throws Exception {
        View page = myCommunities();
        ListView list = (ListView) page.findViewById(R.id.communtiy_listView);
        View apply = row(list, "开源爱好者").findViewById(R.id.community_n_askfor);
        tap(apply);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming with an empty reason must only toast, before any text is entered.
        dialog.findViewById(R.id.attend_ok).performClick();
        assertTrue(toasted("申请理由不能为空"));
        ((EditText) dialog.findViewById(R.id.attend_edit)).setText("想参与开源项目");
        dialog.findViewById(R.id.attend_ok).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasted("申请已提交");
            }
        });
        // The first recorded request is the apply call, carrying the community id and the typed
        // reason.
        StubServer.RecordedRequest request = server.getRequests().get(0);
        assertEquals("gateway/rest/mgroup/group/apply", request.route);
        assertEquals("104", request.param("mgid"));
        assertEquals("想参与开源项目", request.param("reason"));
        List<String> texts = texts(list);
        // After the apply, the row sits below the recommended label and above the other
        // recommended row, and its button reads the pending state.
        assertTrue(texts.indexOf("推荐社区") < texts.indexOf("开源爱好者"));
        assertTrue(texts.indexOf("开源爱好者") < texts.indexOf("设计交流"));
        assertEquals("申请中", ((TextView) row(list, "开源爱好者").findViewById(R.id.community_n_askfor)).getText().toString());
    }
}
