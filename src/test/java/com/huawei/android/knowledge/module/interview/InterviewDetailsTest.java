/*
 * Runs an interview's details screen against a stub server, opened with the num and id a tapped
 * list row carries. open waits for the header to load, and showQuestions moves the pager to its
 * second page, where the question list and the ask bar live. Tests swap stub answers before the
 * action meant to pick them up, so each reload shows up as new text or counts. The comment screen
 * is built from the Intent the question row starts, and its result is handed back by hand.
 */
package com.huawei.android.knowledge.module.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.interview.ui.BriefIntroDuctionActivity;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageCommentActivity;
import com.huawei.android.knowledge.module.video.MediaTestBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.InterViewPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An interview's page as the interview list and card open it: header, answers, questions, asking and replying. */
@RunWith(RobolectricTestRunner.class)
public class InterviewDetailsTest extends MediaTestBase {

    /**
     * Route of the question list; tests replace its answer before a pull, a send or a returned
     * result, and the new rows prove a reload happened.
     */
    private static final String QUESTIONS = "gateway/weibo/interview/new/question/question=question";

    /** The Intent ExploreActivity builds for a tapped interview. */
    private static Activity open() throws Exception {
        // num 31 and id 3001 are what the interview list puts in its Intent for that interview;
        // waiting for 技术, the header's category, lets every test start from a loaded header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewDetailsPageActivity.class);
        intent.putExtra("num", "31");
        intent.putExtra("id", "3001");
        Activity activity = Robolectric.buildActivity(InterviewDetailsPageActivity.class, intent).setup().get();
        awaitText(activity.getWindow().getDecorView(), "技术");
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        return ((InterViewPullToRefreshListView) activity.findViewById(id)).getmListView();
    }

    /** Scrolls the list from its top to its end, as a finger does. */
    private static void scrollDown(ListView list) {
        // The selection goes back to row 0 and the layout is redone before the scroll listener
        // hears an idle state, so the scroll to the end that follows starts from the top.
        list.setSelection(0);
        relayout(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scrollToEnd(list);
    }

    private static void showQuestions(Activity activity) {
        View tab = find(activity.findViewById(R.id.inter_select_tableview), "提问");
        // Climbs from the 提问 label to the ancestor whose parent is vst_layout_content, the tab
        // that takes the click; if the label were not under that container, the climb would run
        // past the root and fail.
        while (((View) tab.getParent()).getId() != R.id.vst_layout_content) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Runs pending main-thread work before the pager's page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.inter_viewPager)).getCurrentItem());
    }

    private static String toast() {
        // Assumes the newest toast's view is a TextView; any other view fails the cast.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theHeaderTheAnswersAndQuestionsPageAndAPullReloads() throws Exception {
        Activity activity = open();
        View screen = activity.getWindow().getDecorView();
        assertTrue(texts(screen).contains("周架构"));
        assertTrue(texts(screen).contains("2025.12.01-2025.12.02"));
        assertEquals("300", ((TextView) activity.findViewById(R.id.interview_liulan)).getText().toString());
        // The ask count is awaited rather than read at once, as it may be set after the header
        // text.
        awaitText(activity.findViewById(R.id.interview_tiwen), "9");

        ListView answers = list(activity, R.id.fb_listView);
        awaitRows(answers, 8);
        assertTrue(rowTexts(answers).toString(), rowTexts(answers).contains("先把边界划清楚，再谈拆分。"));
        scrollDown(answers);
        awaitRows(answers, 9);
        assertTrue(rowTexts(answers).contains("每周留半天读代码。"));

        showQuestions(activity);
        assertTrue(activity.findViewById(R.id.apd_interview_bottom).isShown());
        ListView questions = list(activity, R.id.ft_listView);
        awaitRows(questions, 8);
        assertTrue(rowTexts(questions).toString(), rowTexts(questions).toString().contains("微服务拆分从哪里入手？"));
        scrollDown(questions);
        awaitRows(questions, 9);
        assertTrue(rowTexts(questions).toString().contains("推荐哪些书？"));

        // New content and question replies are registered before the pull, so the read count
        // moving to 301 and the list shrinking to one row show that both were reloaded.
        server.putAnswer("gateway/weibo/interview/new/content/id=3001", "{\"data\":{\"items\":{\"category\":\"技术\","
                + "\"content\":\"简介\",\"id\":\"3001\",\"title\":\"与架构师面对面\",\"username\":\"周架构\",\"readCount\":301}}}");
        server.putAnswer(QUESTIONS, "{\"data\":{\"askCount\":1,\"data\":{\"data\":[{\"weibo_id\":\"4204\","
                + "\"source_content_all\":\"刷新后的提问\",\"ctime\":\"1764554000\",\"from\":\"\",\"user\":{\"nameCn\":\"钟九\"}}]}}}");
        activity.findViewById(R.id.app_scrollView).scrollTo(0, 0);
        pullDown(activity.findViewById(R.id.app_scrollView));
        awaitText(activity.findViewById(R.id.interview_liulan), "301");
        awaitRows(questions, 1);
        assertTrue(rowTexts(questions).toString().contains("刷新后的提问"));
    }

    @Test
    public void askingAQuestionReachesTheServerAndReloadsTheQuestionsAndCounts() throws Exception {
        Activity activity = open();
        showQuestions(activity);
        ListView questions = list(activity, R.id.ft_listView);
        awaitRows(questions, 8);

        activity.findViewById(R.id.vdr_editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the input empty, sending must only show the 提问 toast; the send route has no answer
        // registered yet.
        dialog.findViewById(R.id.vdr_sendBtn).performClick();
        assertEquals("提问", toast());

        // Registered before the real send: an empty object for the send, a question list of two
        // rows, and counts with askCount 4 and the topic #与架构师面对面#.
        server.putAnswer("gateway/weibo/content", "{}");
        server.putAnswer(QUESTIONS, "{\"data\":{\"askCount\":4,\"data\":{\"data\":[{\"weibo_id\":\"4205\","
                + "\"source_content_all\":\"#与架构师面对面#架构师如何成长？\",\"ctime\":\"1764555000\",\"from\":\"\","
                + "\"user\":{\"w3Id\":\"t00000001\",\"nameCn\":\"张三\",\"userId\":\"1\"}},{\"weibo_id\":\"4201\","
                + "\"source_content_all\":\"#与架构师面对面#架构师需要写代码吗？\",\"ctime\":\"1764551000\",\"from\":\"\","
                + "\"user\":{\"nameCn\":\"何七\"}}]}}}");
        server.putAnswer("gateway/weibo/interview/new/question/question=answer",
                "{\"data\":{\"answerCount\":3,\"askCount\":4,\"topic\":\"#与架构师面对面#\",\"data\":{\"data\":[]}}}");
        activity.findViewById(R.id.vdr_editText).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vdr_editText)).setText("架构师如何成长？");
        dialog.findViewById(R.id.vdr_sendBtn).performClick();
        StubServer.RecordedRequest sent = awaitRequest("gateway/weibo/content");
        // The topic from the counts reply goes in front of the typed text, so 架构师如何成长？ is sent as
        // #与架构师面对面#架构师如何成长？, with from 2 and weibo_type 0.
        assertEquals("#与架构师面对面#架构师如何成长？", sent.param("content"));
        assertEquals("2", sent.param("from"));
        assertEquals("0", sent.param("weibo_type"));
        // The ask count moves from 9 to 4, the new reply's askCount, so the counts reload after a
        // send.
        awaitText(activity.findViewById(R.id.interview_tiwen), "4");
        assertEquals("发送成功", toast());
        awaitRows(questions, 2);
        assertTrue(rowTexts(questions).toString().contains("架构师如何成长？"));
    }

    @Test
    public void aQuestionAskedWhileTheCountsFailedIsSentAsTyped() throws Exception {
        // The counts route fails before the screen opens, so no topic is known at send time and
        // the text goes out without a prefix.
        server.putError("gateway/weibo/interview/new/question/question=answer", 500);
        Activity activity = open();
        showQuestions(activity);
        server.putAnswer("gateway/weibo/content", "{}");
        activity.findViewById(R.id.vdr_editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vdr_editText)).setText("架构师如何成长？");
        dialog.findViewById(R.id.vdr_sendBtn).performClick();
        assertEquals("架构师如何成长？", awaitRequest("gateway/weibo/content").param("content"));
    }

    @Test
    public void aQuestionIsCommentedAndForwardedAndTheIntroOpens() throws Exception {
        Activity activity = open();
        showQuestions(activity);
        ListView questions = list(activity, R.id.ft_listView);
        awaitRows(questions, 8);

        // The view for row 0 is built straight from the adapter and its comment button is clicked;
        // this starts the comment screen for a result, with the question's id 4201 and the mode
        // comment in sta_ste.
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.question_comment).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InterviewDetailsPageCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("4201", comment.getStringExtra("weiboId"));
        assertEquals("comment", comment.getStringExtra("sta_ste"));
        Activity commenting = Robolectric.buildActivity(InterviewDetailsPageCommentActivity.class, comment).setup().get();
        assertTrue(texts(commenting.getWindow().getDecorView()).contains("#与架构师面对面#微服务拆分从哪里入手？"));
        server.putAnswer("gateway/weibo/comment", "{}");
        final EditText input = (EditText) commenting.findViewById(R.id.initer_shuru);
        input.setText("同问");
        commenting.findViewById(R.id.vtb_tv_right).performClick();
        StubServer.RecordedRequest sent = awaitRequest("gateway/weibo/comment");
        // The comment carries isForward 1 and type 0 besides the text and the question's id.
        assertEquals("同问", sent.param("comment"));
        assertEquals("4201", sent.param("weiboId"));
        assertEquals("1", sent.param("isForward"));
        assertEquals("0", sent.param("type"));
        // An emptied input marks a finished send; two seconds of looper time later, the screen
        // finishes with result code 200.
        await(() -> input.length() == 0);
        assertEquals("发送成功", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(commenting.isFinishing());
        assertEquals(200, shadowOf(commenting).getResultCode());
        server.putAnswer(QUESTIONS, "{\"data\":{\"askCount\":1,\"data\":{\"data\":[{\"weibo_id\":\"4201\","
                + "\"source_content_all\":\"评论后的提问列表\",\"ctime\":\"1764551000\",\"from\":\"\",\"user\":{\"nameCn\":\"何七\"}}]}}}");
        // Handing result 200 back to the details screen reloads the questions from the reply
        // registered just before.
        shadowOf(activity).receiveResult(comment, 200, null);
        awaitRows(questions, 1);
        assertTrue(rowTexts(questions).toString().contains("评论后的提问列表"));

        // Half a second of real time passes before the next tap; the looper idling above moves
        // only Robolectric's shadowed Android clock, not wall-clock time.
        Thread.sleep(500);
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.question_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The forward button opens the same comment screen, told apart by sta_ste forward.
        assertEquals("forward", forward.getStringExtra("sta_ste"));
        Activity forwarding = Robolectric.buildActivity(InterviewDetailsPageCommentActivity.class, forward).setup().get();
        server.putAnswer("gateway/weibo/content", "{}");
        ((EditText) forwarding.findViewById(R.id.initer_shuru)).setText("转给团队看看");
        forwarding.findViewById(R.id.vtb_tv_right).performClick();
        sent = awaitRequest("gateway/weibo/content");
        assertEquals("转给团队看看", sent.param("content"));
        // A forward goes to the same route as a new question, with the question's id as
        // transpond_id and from 2.
        assertEquals("4201", sent.param("transpond_id"));
        assertEquals("2", sent.param("from"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(200, shadowOf(forwarding).getResultCode());

        Thread.sleep(500);
        // Tapping the header's content view opens the introduction screen, which shows the
        // interviewee's name and longer biography.
        activity.findViewById(R.id.interview_content).performClick();
        Intent intro = started();
        assertEquals(BriefIntroDuctionActivity.class.getName(), intro.getComponent().getClassName());
        Activity brief = Robolectric.buildActivity(BriefIntroDuctionActivity.class, intro).setup().get();
        assertTrue(texts(brief.getWindow().getDecorView()).contains("周架构"));
        assertTrue(texts(brief.getWindow().getDecorView()).toString().contains("十五年系统架构经验"));
    }
}
