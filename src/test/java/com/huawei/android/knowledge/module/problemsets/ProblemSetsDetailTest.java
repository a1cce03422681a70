/*
 * Checks the problem-set question page and its replies page, both rendered in a WebView that loads
 * a bundled HTML asset and receives data through scripts the activity runs. open confirms the
 * asset URL and then calls onPageFinished by hand, because that callback triggers the question
 * fetch. awaitScript polls the last evaluated script, and js invokes a method of the page's
 * jscalljava object by reflection, as the page script would. With these the tests follow a reply
 * from the send button to the doreply request and back into the page, follow each bridge method to
 * the screen or request it produces, and pass a replies page's result back into the question page.
 */
package com.huawei.android.knowledge.module.problemsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.ShowImageActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsPostListActivity;
import com.huawei.android.knowledge.module.video.MediaTestBase;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** The problem-set question page and its answer's reply page: assets, the script calls and the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ProblemSetsDetailTest extends MediaTestBase {

    /**
     * The question-detail endpoint for group 1301. A test queues its own answer here to change
     * what the next detail request receives.
     */
    private static final String DETAIL = "gateway/rest/group/ask/detail/gid=1301";

    /** The Intent ProblemsetsFragment builds for a tapped question. */
    private static Intent fromList(String gid) {
        // Topic 6101 is sent on as the id parameter of later doreply requests and as the id extra
        // of the replies page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemSetsDetailsActivity.class);
        intent.putExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_TID, "6101");
        intent.putExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_GID, gid);
        intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_PROBLEMSETS);
        return intent;
    }

    /** Opens the page: its asset loads and, once the WebView reports it finished, the question is fetched. */
    static WebView open(Activity activity, int webViewId, String asset) throws Exception {
        WebView page = (WebView) activity.findViewById(webViewId);
        // The page must have loaded the asset from the app's asset folder, and the asset must
        // exist.
        assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
        assertNotNull(activity.getAssets().open(asset));
        // Robolectric does not run the page, so the client's onPageFinished is called with the
        // loaded URL to start the question fetch.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** Waits until the page is handed a script that starts with start. */
    private static String awaitScript(final WebView page, final String start) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest script can be seen, so a match is missed if another script is
                // evaluated before the poll runs.
                String script = shadowOf(page).getLastEvaluatedJavascript();
                return script != null && script.startsWith(start);
            }
        });
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** Calls a method of the page's "jscalljava" bridge as the page's script would, a tap after the last one. */
    static void js(WebView page, String method, String... args) throws Exception {
        Thread.sleep(500);
        Object bridge = shadowOf(page).getJavascriptInterface("jscalljava");
        // Each public method with the given name is invoked with args as strings. A method whose
        // parameter count differs from args makes invoke throw IllegalArgumentException.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            }
        }
        // Idling the main looper runs the work the bridge method posted before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Assumes the latest toast's view is a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theQuestionReachesThePageWithItsNextPageAndAReply() throws Exception {
        Activity activity = Robolectric.buildActivity(ProblemSetsDetailsActivity.class, fromList("1301")).setup().get();
        WebView page = open(activity, R.id.an_webview_detail, "detail/problemsetsindext.html");
        // The first argument of itemContent is 1 here. The reply-refused test sees 0 for a
        // question whose answer sets ispopedom to 0.
        String script = awaitScript(page, "itemContent(1,");
        assertTrue(script, script.contains("单板告警如何快速定位？") && script.contains("先看告警码，再查对应的处理建议。"));
        assertTrue(script, script.endsWith(",1)"));

        // This answer serves the next detail request, so page 2 brings a single reply on floor 2.
        server.putAnswer(DETAIL, "{\"data\":{\"code\":200,\"totalCount\":3,\"item\":[{\"postId\":\"7104\",\"floor\":\"2\","
                + "\"author\":\"林二\",\"content\":\"也可以看单板日志\",\"digCount\":0}]}}");
        // getMoreDetail with page 2 makes the activity fetch that page and pass it to
        // setCommentListHtml.
        js(page, "getMoreDetail", "2");
        script = awaitScript(page, "setCommentListHtml(1,");
        assertTrue(script, script.contains("也可以看单板日志"));

        EditText reply = (EditText) activity.findViewById(R.id.vdr_editText);
        reply.setText("好");
        activity.findViewById(R.id.vdr_sendBtn).performClick();
        // A one-character reply is refused with the content-too-short toast before any request is
        // made.
        assertEquals("评论内容太短", toast());

        server.putAnswer("gateway/rest/group/ask/doreply", "{\"data\":{\"postId\":\"7105\",\"floor\":\"3\",\"author\":\"张三\","
                + "\"content\":\"建议先检查光纤连接\"}}");
        reply.setText("建议先检查光纤连接");
        activity.findViewById(R.id.vdr_sendBtn).performClick();
        // From the question page the reply request carries topic 6101 as id, group 1301, the
        // question's post 7101, the account id and publish_from 4; the replies page sends 3.
        StubServer.RecordedRequest sent = awaitRequest("gateway/rest/group/ask/doreply");
        assertEquals("建议先检查光纤连接", sent.param("content"));
        assertEquals("6101", sent.param("id"));
        assertEquals("1301", sent.param("gid"));
        assertEquals("7101", sent.param("postId"));
        assertEquals("t00000001", sent.param("w3_id"));
        assertEquals("4", sent.param("publish_from"));
        // On success the new reply is passed to the page, a success toast shows and the input is
        // emptied.
        script = awaitScript(page, "inputsubmitData(1,");
        assertTrue(script, script.contains("建议先检查光纤连接"));
        assertEquals("评论成功", toast());
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void theBridgeMethodsReachTheirScreensAndTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(ProblemSetsDetailsActivity.class, fromList("1301")).setup().get();
        WebView page = open(activity, R.id.an_webview_detail, "detail/problemsetsindext.html");
        awaitScript(page, "itemContent(");
        // Bridge calls start only once the reply bar is shown, which marks the question load as
        // done.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.an_view_replay).isShown();
            }
        });

        // The video URL comes from the activity's data rather than from the arguments, while the
        // picture URL is passed through as background_url.
        js(page, "indexVideo", "1", "http://media.example/img/8501.png");
        Intent video = started();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://media.example/live/8502Audio.m3u8", video.getStringExtra("url"));
        assertEquals("1", video.getStringExtra("type"));
        assertEquals("http://media.example/img/8501.png", video.getStringExtra("background_url"));

        // The URL argument arrives wrapped in quotes, and the url extra holds it with the quotes
        // removed.
        js(page, "openVideoView", "\"http://media.example/v/inline.mp4\"", "http://media.example/img/inline.png");
        video = started();
        assertEquals("http://media.example/v/inline.mp4", video.getStringExtra("url"));
        assertEquals("http://media.example/img/inline.png", video.getStringExtra("background_url"));

        // For a file shown as pictures, the page parameter is dropped from first_url to form
        // file_url (?page=1&size=big becomes ?size=big). The page count 12 and the page 1 are sent
        // as int extras.
        js(page, "filePreview", "{\"attach_id\":\"a1\",\"file_name\":\"告警手册.pdf\",\"is_picurl\":1,"
                + "\"first_url\":\"http://media.example/file/a1?page=1&size=big\",\"file_url_count\":12}");
        Intent file = started();
        assertEquals(ImageReadActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("a1", file.getStringExtra("file_id"));
        assertEquals("http://media.example/file/a1?size=big", file.getStringExtra("file_url"));
        assertEquals(12, file.getIntExtra("page_count", 0));
        assertEquals(1, file.getIntExtra("page", 0));

        js(page, "openPPTFile", "{\"base_url\":\"http://media.example/ppt/p1\",\"file_url_count\":8,\"img_id\":\"p1\"}");
        Intent ppt = started();
        assertEquals(ImageReadActivity.class.getName(), ppt.getComponent().getClassName());
        assertTrue(ppt.getBooleanExtra("ppt_data", false));
        assertEquals("p1", ppt.getStringExtra("img_id"));

        // The image JSON is forwarded whole as imageInfo.
        js(page, "openImage", "{\"url\":\"http://media.example/img/big.png\"}");
        Intent image = started();
        assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("{\"url\":\"http://media.example/img/big.png\"}", image.getStringExtra("imageInfo"));

        // dig answers the page with digReturn at once and then sends the like request with the
        // group and post ids.
        js(page, "dig", "7102");
        assertEquals("digReturn(1,7102)", shadowOf(page).getLastEvaluatedJavascript());
        StubServer.RecordedRequest like = awaitRequest("gateway/rest/group/forum/like");
        assertEquals("1301", like.param("gid"));
        assertEquals("7102", like.param("postId"));

        // A success answer is queued first; the page then receives inputBestSetting, and the
        // request carries the post id.
        server.putAnswer("gateway/rest/group/forum/bestanswer", "{\"data\":{\"code\":200}}");
        js(page, "bestSetting", "7102");
        assertEquals("inputBestSetting(7102)", awaitScript(page, "inputBestSetting("));
        assertEquals("7102", awaitRequest("gateway/rest/group/forum/bestanswer").param("postId"));

        String answer = "{\"postId\":\"7102\",\"floor\":\"1\",\"author\":\"陈一\",\"content\":\"先看告警码\","
                + "\"childList\":[{\"postId\":\"7103\",\"author\":\"张三\",\"content\":\"谢谢，已解决\"}]}";
        // The replies page is started for a result with the answer JSON unchanged, the group, post
        // and topic ids, and ispopedom_tag 1.
        js(page, "jumpCommentListActivity", answer);
        Intent replies = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProblemSetsDetailsPostListActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("1301", replies.getStringExtra("gid"));
        assertEquals("7102", replies.getStringExtra("postId"));
        assertEquals("6101", replies.getStringExtra("id"));
        assertEquals(answer, replies.getStringExtra("commentsList"));
        assertEquals(1, replies.getIntExtra("ispopedom_tag", 0));
    }

    @Test
    public void withoutReadRightsTheTipShowsAndWithoutReplyRightsAReplyIsRefused() throws Exception {
        Activity refused = Robolectric.buildActivity(ProblemSetsDetailsActivity.class, fromList("1302")).setup().get();
        open(refused, R.id.an_webview_detail, "detail/problemsetsindext.html");
        // The detail answer for group 1302 makes the loading layout show the no-read-right tip
        // instead of the question.
        awaitText(refused.findViewById(R.id.an_pageloding_layout), "没有查看权限");

        // ispopedom 0 in this answer makes the first argument of itemContent 0 and makes the send
        // button refuse with the no-reply-right toast.
        server.putAnswer(DETAIL, "{\"data\":{\"code\":200,\"ispopedom\":0,\"totalCount\":1,\"item\":[{\"postId\":\"7101\","
                + "\"title\":\"单板告警如何快速定位？\",\"user\":{\"w3Id\":\"c00000001\"}}]}}");
        Activity activity = Robolectric.buildActivity(ProblemSetsDetailsActivity.class, fromList("1301")).setup().get();
        WebView page = open(activity, R.id.an_webview_detail, "detail/problemsetsindext.html");
        assertTrue(awaitScript(page, "itemContent(0,").contains("单板告警如何快速定位？"));
        ((EditText) activity.findViewById(R.id.vdr_editText)).setText("我也遇到了");
        activity.findViewById(R.id.vdr_sendBtn).performClick();
        assertEquals("没有回复权限", toast());
    }

    @Test
    public void theReplyPageShowsTheAnswersRepliesTakesAReplyAndBackReturnsThemToTheQuestion() throws Exception {
        Activity detail = Robolectric.buildActivity(ProblemSetsDetailsActivity.class, fromList("1301")).setup().get();
        WebView detailPage = open(detail, R.id.an_webview_detail, "detail/problemsetsindext.html");
        awaitScript(detailPage, "itemContent(");
        String answer = "{\"postId\":\"7102\",\"floor\":\"1\",\"author\":\"陈一\",\"content\":\"先看告警码\","
                + "\"childList\":[{\"postId\":\"7103\",\"author\":\"张三\",\"content\":\"谢谢，已解决\"}]}";
        js(detailPage, "jumpCommentListActivity", answer);
        // The captured Intent is reused both to build the replies page and later to deliver its
        // result.
        Intent forResult = shadowOf(detail).getNextStartedActivityForResult().intent;

        Activity replies = Robolectric.buildActivity(ProblemSetsDetailsPostListActivity.class, forResult).setup().get();
        WebView page = open(replies, R.id.anc_webview_detail, "detail/problemsetscomment.html");
        // The replies page pushes the answer in with loadUrl, so the last loaded URL, not an
        // evaluated script, holds constructCommentChild with the answer JSON as its first
        // argument.
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:constructCommentChild(" + answer + ","));
        assertTrue(texts(replies.getWindow().getDecorView()).contains("评论列表"));

        server.putAnswer("gateway/rest/group/ask/doreply", "{\"data\":{\"postId\":\"7106\",\"author\":\"张三\","
                + "\"content\":\"补充：重启单板后恢复\"}}");
        ((EditText) replies.findViewById(R.id.vdr_editText)).setText("补充：重启单板后恢复");
        replies.findViewById(R.id.vdr_sendBtn).performClick();
        StubServer.RecordedRequest sent = awaitRequest("gateway/rest/group/ask/doreply");
        assertEquals("7102", sent.param("postId"));
        assertEquals("6101", sent.param("id"));
        // From the replies page, publish_from is 3 and appType 1; the question page sends
        // publish_from 4.
        assertEquals("3", sent.param("publish_from"));
        assertEquals("1", sent.param("appType"));
        // This page also delivers the new reply through loadUrl, so the test polls the last loaded
        // URL.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl().startsWith("javascript:inputsubmitData(1,");
            }
        });
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("补充：重启单板后恢复"));

        replies.onBackPressed();
        // Back does not finish the page at once; it first asks the page for its local list through
        // getLocalCommentList.
        assertEquals("javascript:getLocalCommentList()", shadowOf(page).getLastLoadedUrl());
        String back = "{\"postId\":\"7102\",\"childList\":[{\"postId\":\"7103\"},{\"postId\":\"7106\"}]}";
        // The page's answer through setBackChildCommendList finishes the activity with result code
        // 200.
        js(page, "setBackChildCommendList", back);
        assertTrue(replies.isFinishing());
        assertEquals(200, shadowOf(replies).getResultCode());
        // Delivering that result to the question page makes it evaluate itemComment with the list
        // unchanged.
        shadowOf(detail).receiveResult(forResult, 200, shadowOf(replies).getResultIntent());
        assertEquals("itemComment(" + back + ")", shadowOf(detailPage).getLastEvaluatedJavascript());
    }
}
