/*
 * Opens the micro-community topic page as a link does: DetailUtil.gotoDetail turns a group link
 * whose pg parameter carries ^-separated fields into an Intent with communityId 71 and topicId 61,
 * and the topic activity is built from it. open then waits for the comment 下次一起, so each test
 * starts on a loaded topic, and lastRequest reads the newest request the stub server recorded to
 * check routes and form fields of likes and replies. The qualifier sets a tall 360 by 1600 dp
 * screen, so more list rows are laid out and findable at once.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.LinkSpan;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The micro-community topic page, opened from a topic link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalTopicDetailTest extends DetailTestBase {

    private LocalTopicDetailActivity open() throws Exception {
        // A plain Activity acts as the caller so the Intent gotoDetail starts can be read from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL,
                "http://kb.example/hi/group/1001/mgroups.html?pg=/km/mc/detail?gid=1001^mgid=71^wid=61^type=1", caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("71", intent.getStringExtra("communityId"));
        assertEquals("61", intent.getStringExtra("topicId"));
        final LocalTopicDetailActivity topic =
                Robolectric.buildActivity(LocalTopicDetailActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // texts reads only the rows the list has laid out, so this also waits for the
                // comments' first page.
                return texts(list(topic)).contains("下次一起");
            }
        });
        return topic;
    }

    private static ListView list(Activity topic) {
        return ((PullToRefreshListView) topic.findViewById(R.id.altd_list)).getRefreshableView();
    }

    /**
     * Expects at least one recorded request; with none, get(-1) throws.
     */
    private StubServer.RecordedRequest lastRequest() {
        List<StubServer.RecordedRequest> requests = server.getRequests();
        return requests.get(requests.size() - 1);
    }

    /**
     * Depth-first search for the first TextView whose text starts with start; a prefix is used
     * because the topic body goes on with markup after its first words.
     */
    private static TextView findStarting(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findStarting(((ViewGroup) view).getChildAt(i), start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Types into the bottom reply bar and taps send; the 300 ms idle lets the request and the list
     * update finish before the caller checks them.
     */
    private static void send(Activity topic, String text) throws Exception {
        ((TextView) topic.findViewById(R.id.vdr_editText)).setText(text);
        topic.findViewById(R.id.vdr_sendBtn).performClick();
        idleFor(300);
    }

    @Test
    public void theTopicShowsItsAuthorTextImagesCountsAndPagedComments() throws Exception {
        LocalTopicDetailActivity topic = open();
        List<String> texts = texts(list(topic));
        assertTrue(texts.contains("李四 l00000002"));
        assertTrue(texts.contains("评论(3)"));
        assertTrue(texts.contains("128"));
        assertTrue(texts.contains("7"));
        assertTrue(texts.contains("照片拍得真好"));
        // The body keeps its raw <img markup in the text; the later comment 第一条 is absent until
        // the list is scrolled.
        assertTrue(texts.toString().contains("周末去看了 入职问答 和 #无线# <img"));
        assertFalse(texts.contains("第一条"));

        // Reaching the end loads the next page of comments, which brings 第一条 in.
        scrollToEnd((PullToRefreshListView) topic.findViewById(R.id.altd_list));
        idleFor(300);
        assertTrue(texts(list(topic)).contains("第一条"));

    }

    @Test
    public void theTopicAndACommentAreLikedAndRepliesReachTheServer() throws Exception {
        LocalTopicDetailActivity topic = open();
        // Liking the topic posts to the operate route with wid 61 and no cmid, and the shown count
        // goes from 7 to 8.
        topic.findViewById(R.id.atdv_digcount).performClick();
        idleFor(300);
        assertEquals("gateway/rest/mgroup/mweibo/topic/operate", lastRequest().route);
        assertEquals("61", lastRequest().param("wid"));
        assertEquals(null, lastRequest().param("cmid"));
        assertTrue(texts(list(topic)).contains("8"));
        // The comment's own like button is found from the text's parent row; its request carries
        // that comment's id 6101 as cmid.
        View comment = (View) find(list(topic), "照片拍得真好").getParent();
        comment.findViewById(R.id.atdc_digcount).performClick();
        idleFor(300);
        assertEquals("6101", lastRequest().param("cmid"));

        // A one-character reply only brings the too-short toast; a two-character one goes to the
        // comment route and shows in the list.
        send(topic, "好");
        assertEquals(topic.getString(R.string.detail_comment_is_tooshort), toast());
        send(topic, "同去");
        assertEquals("同去", lastRequest().param("content"));
        assertEquals("gateway/rest/mgroup/mweibo/topic/comment", lastRequest().route);
        assertTrue(texts(list(topic)).contains("同去"));

        // A comment's reply button opens a dialog and makes the bottom reply bar INVISIBLE; the
        // dialog's text is sent prefixed with 回复@ and the comment author's id, and re_cid names
        // comment 6102.
        comment = (View) find(list(topic), "下次一起").getParent();
        comment.findViewById(R.id.atdc_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idleFor(100);
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.altd_replyView).getVisibility());
        ((TextView) dialog.findViewById(R.id.vwr_editText)).setText("算我一个");
        dialog.findViewById(R.id.vwr_sendBtn).performClick();
        idleFor(300);
        assertEquals("回复@z00000004：算我一个", lastRequest().param("content"));
        assertEquals("6102", lastRequest().param("re_cid"));
    }

    @Test
    public void anImageOpensTheReaderAndLinksOpenTheirPages() throws Exception {
        LocalTopicDetailActivity topic = open();
        // Tapping the first image opens the reader in fullUrl mode with that image's own address.
        View image = topic.findViewById(R.id.atdi_image1);
        image.performClick();
        Intent reader = started(topic);
        assertEquals(ImageReadActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("fullUrl", false));
        assertEquals("http://img.example/t/1_m.jpg", reader.getStringExtra("file_url"));

        TextView text = findStarting(list(topic), "周末去看了");
        // The span at index 0 opens the forum post with tid 21, the one at index 1 opens community
        // 72 titled with the tag word; started waits out the double-start guard so the second
        // click is not dropped.
        LinkSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), LinkSpan.class);
        links[0].onClick(text);
        Intent post = started(topic);
        assertEquals(BBSDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("21", post.getStringExtra(Constant.APP.TID));
        links[1].onClick(text);
        Intent community = started(topic);
        assertEquals(Community2DetailActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("72", community.getStringExtra("gid"));
        assertEquals("无线", community.getStringExtra("title"));
    }
}
