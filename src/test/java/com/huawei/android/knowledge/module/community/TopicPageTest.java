/*
 * Opens a topic page for community 101 and the topic named in the title extra. It then checks the
 * page's posts, links, taps, like and load-more against the stub server. tapLink finds a link by
 * its text in a row's spanned text and clicks the span there. The steps share one activity and run
 * in order. nextStarted is drained first, so each later call returns the intent the preceding
 * action started.
 */
package com.huawei.android.knowledge.module.community;

import static com.huawei.android.knowledge.module.community.CommunityDetailTest.scrollToEnd;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.firstRequest;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.nextStarted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.row;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A #topic# page, started as a topic link in a feed starts it (gid = the community, title = the topic). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TopicPageTest extends ServerTestBase {


    /**
     * Takes the clickable span covering the first character of the link text, so the link must
     * appear in the row's text.
     */
    private static void tapLink(TextView text, String link) throws InterruptedException {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(link);
        Thread.sleep(500);
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void theTopicsPostsShowPageAndTheirActionsWork() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Community2DetailActivity.class);
        intent.putExtra("gid", "101");
        intent.putExtra("title", "版本发布");
        View screen = Robolectric.buildActivity(Community2DetailActivity.class, intent).setup().get().getWindow().getDecorView();
        awaitText(screen, "张三");
        // The header shows the title from the intent wrapped in hash marks.
        assertTrue(texts(screen).contains("# 版本发布 #"));
        awaitText(screen, "3条话题张三z00000001");
        PullToRefreshInnerListView pull = (PullToRefreshInnerListView) screen.findViewById(R.id.community_lv);
        ListView list = pull.getRefreshableView();
        View first = row(list, "张三");
        // The first post's text keeps both topic tags inline before its body.
        assertTrue(texts(first).contains("#版本发布##性能#新版本今晚上线"));

        nextStarted();
        // A tag inside a post opens another topic page for that tag's name in the same community.
        tapLink((TextView) first.findViewById(R.id.news_topic_title), "#性能#");
        Intent topic = nextStarted();
        assertEquals(Community2DetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("性能", topic.getStringExtra("title"));
        assertEquals("101", topic.getStringExtra("gid"));
        tapLink((TextView) row(list, "李四").findViewById(R.id.news_topic_title), "发布说明");
        assertEquals("http://portal.example/hi/group/2901765/notice/4.html", nextStarted().getStringExtra("url"));
        // A tap on the row itself opens the post's detail by its topic id.
        tap(first);
        Intent detail = nextStarted();
        assertEquals(LocalTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("topicId"));
        // The top bar's right action starts the post editor prefilled with the current topic's
        // tag.
        tap(((TopBar) screen.findViewById(R.id.comment_detail_topbar)).getTvRight());
        Intent send = nextStarted();
        assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("101", send.getStringExtra("gid"));
        assertEquals("#版本发布#", send.getStringExtra("topic_message"));

        // The like count updates right after the click, without waiting. The first recorded
        // request is the operate call for this post's id.
        first.findViewById(R.id.ll_prise).performClick();
        assertEquals("8", ((TextView) first.findViewById(R.id.new_topic_praise_tv)).getText().toString());
        StubServer.RecordedRequest like = firstRequest(server);
        assertEquals("gateway/rest/mgroup/mweibo/topic/operate", like.route);
        assertEquals("5001", like.param("wid"));

        // Loading more appends one post, bringing the data rows, headers and footers excluded, to
        // four.
        scrollToEnd(pull);
        awaitText(screen, "王五");
        assertEquals(4, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
