/*
 * Covers the screen that picks a community for a new post or a share. The home screen's menu
 * starts it for result with request code 5. A tap on a community row then starts the post editor
 * for result with that row's gid. Result code 5 coming back closes the picker and resets the
 * home's topic pager. A share's extras pass through the picker into the editor's intent unchanged.
 */
package com.huawei.android.knowledge.module.community;

import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.startWsq;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.widget.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Choosing the community to post or share into, from LianZhangActivity's "new topic" and from a share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SelectCommunityTest extends ServerTestBase {


    /**
     * Waits for the name and clicks the list row that holds that text, by its child index. Returns
     * the intent that the click started for result.
     */
    private static Intent tapCommunity(Activity select, String name) throws Exception {
        View screen = select.getWindow().getDecorView();
        awaitText(screen, name);
        ListView list = (ListView) screen.findViewById(R.id.select_community_lv);
        Thread.sleep(500);
        shadowOf(list).performItemClick(list.indexOfChild((View) find(list, name).getParent()));
        return shadowOf(select).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aNewTopicGoesThroughTheChosenCommunityAndResultFiveClosesTheChain() throws Exception {
        LianZhangActivity home = startWsq().get();
        ViewPager topics = (ViewPager) currentPage((ViewPager) home.findViewById(R.id.pager)).findViewById(R.id.fcc_viewpage);
        // Moves the inner topic pager off its first page so the later reset to 0 can be seen.
        topics.setCurrentItem(2);
        ((TopBar) home.findViewById(R.id.topbar)).getImgRight().performClick();
        // The top bar's right button opens a popup menu, and its content view is searched for the
        // new-topic entry.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(find(menu, "发表新话题"));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);

        Activity select = Robolectric.buildActivity(SelectCommunityActiviry.class, started.intent).setup().get();
        assertTrue(texts(select.getWindow().getDecorView()).contains("测试之家"));
        Intent send = tapCommunity(select, "测试之家");
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("102", send.getStringExtra("gid"));

        // Result code 5 from the editor makes the picker set the same code and finish.
        shadowOf(select).receiveResult(send, 5, new Intent());
        assertEquals(5, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        // Passing result 5 to the home and letting 200 ms of main-looper time run brings the topic
        // pager back to its first page.
        shadowOf(home).receiveResult(started.intent, 5, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, topics.getCurrentItem());
    }

    @Test
    public void aSharesExtrasAreHandedOnToTheNewPost() throws Exception {
        // Every extra a share puts on the picker's intent must reach the editor's intent, together
        // with the tapped community's gid.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SelectCommunityActiviry.class);
        share.putExtra("isShare", true);
        share.putExtra("current_mgid", "102");
        share.putExtra("title_name", "自动化测试实践");
        share.putExtra("dataService", "http://portal.example/hi/group/2901765/blog/77.html");
        share.putExtra("blogId", "4001");
        share.putExtra("start_from", "w_topic_list");
        Activity select = Robolectric.buildActivity(SelectCommunityActiviry.class, share).setup().get();
        Intent send = tapCommunity(select, "设计交流");
        assertEquals("103", send.getStringExtra("gid"));
        assertTrue(send.getBooleanExtra("isShare", false));
        assertEquals("102", send.getStringExtra("current_mgid"));
        assertEquals("自动化测试实践", send.getStringExtra("title_name"));
        assertEquals("http://portal.example/hi/group/2901765/blog/77.html", send.getStringExtra("dataService"));
        assertEquals("4001", send.getStringExtra("blogId"));
        assertEquals("w_topic_list", send.getStringExtra("start_from"));
    }
}
