/*
 * Opens the messages hub once per test and reaches each of its three lists by tapping an entry,
 * then building the screen from the Intent that entry started. pagesAndOpens checks what the lists
 * share: paging to a fourth row and opening a topic on a row tap. tapLink sends a touch pair onto
 * a word so that a link inside a row's text fires. Stub replies are replaced only where a test
 * needs an empty answer.
 */
package com.huawei.android.knowledge.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.me.ui.AtMeListActivity;
import com.huawei.android.knowledge.module.me.ui.CommentMeListActivity;
import com.huawei.android.knowledge.module.me.ui.DigMeListActivity;
import com.huawei.android.knowledge.module.me.ui.MeMessageActivity;
import com.huawei.android.knowledge.module.team.TeamScreens;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My messages, as the host starts it, and its three lists. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest extends TeamScreens {

    private View hub;
    private MeMessageActivity messages;

    private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
        // messages and hub are set on the first call only, and JUnit builds a fresh instance for
        // each test, so each test gets its own hub; waiting for 7, one of the counts, lets it load
        // before an entry is tapped.
        if (messages == null) {
            messages = Robolectric.buildActivity(MeMessageActivity.class,
                    new Intent().setClassName("com.huawei.android.knowledge", MeMessageActivity.class.getName()))
                    .setup().get();
            hub = messages.getWindow().getDecorView();
            awaitText(hub, "7");
        }
        tap(messages.findViewById(entry));
        Intent intent = started();
        // The test fails if the entry starts another screen; the screen is then built from the
        // very Intent the entry produced.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list pages by offset to its fourth row; a tap on a row opens its topic. */
    private PullToRefreshBase<ListView> pagesAndOpens(Activity screen, String second, String fourth, String topic)
            throws Exception {
        awaitText(screen.getWindow().getDecorView(), second);
        PullToRefreshBase<ListView> list = list(screen, R.id.news_tppic_listView);
        scrollToEnd(list);
        // After the scroll the adapter must hold exactly four rows, with the last one showing the
        // given text.
        await(() -> list.getRefreshableView().getAdapter().getCount() == 4);
        assertTrue(lastRowShows(list, fourth));
        tapRow(list.getRefreshableView(), 1);
        Intent detail = started();
        assertEquals(LocalTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(topic, detail.getStringExtra("topicId"));
        return list;
    }

    /** A finger on the word in the text, as on a link in it. */
    private static void tapLink(TextView text, String word) throws InterruptedException {
        // One past the word's start puts the touch inside the word rather than on its left edge:
        // for 基站 in @张三 看看 基站调测 that is offset 8, the left edge of 站. A missing word gives -1, so
        // the touch goes to offset 0.
        int at = text.getText().toString().indexOf(word) + 1;
        Layout layout = text.getLayout();
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // One pixel below the line's top keeps y inside that line.
        float y = text.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(at)) + 1;
        later(500);
        Thread.sleep(500);
        long t = SystemClock.uptimeMillis();
        // Down and up are 50 ms apart in event time, well under the long-press timeout, so the
        // pair reads as a tap.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theHubShowsTheCountsAndAtMeListsPagesOpensATopicAndATappedLink() throws Exception {
        AtMeListActivity atMe = open(R.id.me_message_callme_rl, AtMeListActivity.class);
        assertTrue(texts(hub).containsAll(java.util.List.of("5", "7")));
        PullToRefreshBase<ListView> list = pagesAndOpens(atMe, "周会改到周五", "请评审用例", "502");
        list.getRefreshableView().setSelection(0);
        later(100);
        tapLink(find(list, "@张三 看看 基站调测"), "基站");
        Intent detail = started();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The link in the at-me text carries topic 61 to the note detail screen, not to the topic
        // screen a row tap opens.
        assertEquals("61", detail.getStringExtra("topicid"));
    }

    @Test
    public void commentsOnMePageOpenACommunityLinkAndAReplyReachesTheServer() throws Exception {
        CommentMeListActivity comments = open(R.id.me_message_comment_rl, CommentMeListActivity.class);
        PullToRefreshBase<ListView> list = pagesAndOpens(comments, "同意", "赞同", "602");
        list.getRefreshableView().setSelection(0);
        later(100);
        tapLink(find(list, "写得好,见 无线社区"), "无线社区");
        Intent community = started();
        assertEquals(Community2DetailActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("61", community.getStringExtra("gid"));
        assertEquals("无线社区", community.getStringExtra("title"));

        ListView rows = list.getRefreshableView();
        rows.getChildAt(0).findViewById(R.id.ll_commentme).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) reply.findViewById(R.id.vwr_editText);
        edit.setText("好");
        reply.findViewById(R.id.vwr_sendBtn).performClick();
        // A one-character reply is refused with a too-short toast; the four-character text after
        // it goes through and clears the input.
        assertEquals("评论内容太短", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        edit.setText("谢谢支持");
        reply.findViewById(R.id.vwr_sendBtn).performClick();
        await(() -> edit.getText().length() == 0);
        // The newest recorded request is taken as the reply: it must go to the topic comment route
        // with re_cid 9001, wid 601 and mgid 61 in its form body.
        StubServer.RecordedRequest sent = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("gateway/rest/mgroup/mweibo/topic/comment", sent.route);
        assertTrue(sent.body, sent.body.contains("re_cid=9001"));
        assertTrue(sent.body, sent.body.contains("wid=601"));
        assertTrue(sent.body, sent.body.contains("mgid=61"));

        // closing the screen ends the thread its reply dialog loaded emotions on
        long emotionThreads = emotionThreads();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(comments);
        await(() -> emotionThreads() == emotionThreads - 1);
    }

    private static long emotionThreads() {
        // Counts live threads in the whole JVM by name, so the number includes any emotion thread
        // started elsewhere.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "emotion".equals(t.getName())).count();
    }

    @Test
    public void likesOnMePageAndOpenATopic() throws Exception {
        DigMeListActivity likes = open(R.id.me_message_zan_rl, DigMeListActivity.class);
        pagesAndOpens(likes, "周九", "郑一", "702");
    }

    @Test
    public void aPullAfterAnEmptyFirstLoadShowsTheLikes() throws Exception {
        // An empty first page with total 0 makes the screen show 暂无数据; after the answers are
        // cleared, the pull loads the default likes, whose first name is 周九.
        server.putAnswer("gateway/rest/mgroup/mweibo/digList", "{\"code\":\"200\",\"data\":{\"page\":{\"total\":0},\"data\":[]}}");
        DigMeListActivity likes = open(R.id.me_message_zan_rl, DigMeListActivity.class);
        awaitText(likes.getWindow().getDecorView(), "暂无数据");
        server.clearAnswers();
        pullDown(list(likes, R.id.news_tppic_listView));
        awaitText(likes.findViewById(R.id.news_tppic_listView), "周九");
    }
}
