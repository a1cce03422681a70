/*
 * Tests open SendMessageActivity with the extras a community page passes and fill its text through
 * the topic picker, the mention picker and a photo. They then tap send and check the requests the
 * server recorded, by route and form fields. pickTopic and mention each open a picker with
 * openNext, which records it in started. back then returns that picker's result to the composer,
 * and each removes index 0, so started is empty again before the next picker. Failures are checked
 * through toasts and by the lack of any request.
 */
package com.huawei.android.knowledge.module.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer.RecordedRequest;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.ask.AskTest;
import com.huawei.android.knowledge.module.ask.PostingTestBase;
import com.huawei.android.knowledge.module.conversation.ConversationActivity;
import com.huawei.android.knowledge.module.expo.ui.CallSomeoneActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The post composer with its topic and mention pickers, as the community pages open it, and what it sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the composer measures the names it inserts
public class SendMessageTest extends PostingTestBase {

    /**
     * POST receives new posts and team blog shares; SHARE receives topic shares.
     */
    private static final String POST = "gateway/rest/Mgroup/add/weibo";
    private static final String SHARE = "gateway/rest/mgroup/mweibo/share";

    /**
     * Pickers started from the composer, in order; each helper removes its own entry when it
     * returns.
     */
    private final List<IntentForResult> started = new ArrayList<>();

    private static EditText text(SendMessageActivity composer) {
        return (EditText) composer.findViewById(R.id.wsq_send_message_et);
    }

    /**
     * With no search text the topic list shows two topics; typing "性能" narrows it to three
     * results, and position 1 ("#性能优化#") is picked and inserted into the composer.
     */
    private void pickTopic(SendMessageActivity composer) throws Exception {
        tap(composer.findViewById(R.id.wsq_message_topic));
        ConversationActivity topics = openNext(composer, ConversationActivity.class, started);
        ListView list = (ListView) topics.findViewById(R.id.topic_lv);
        assertEquals(Arrays.asList("#Android开发#", "#团队建设#"), rows(list));
        ((EditText) topics.findViewById(R.id.con_input_edittext)).setText("性能");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(Arrays.asList("#性能#", "#性能优化#", "#性能测试#"), rows(list));
        list.performItemClick(null, 1, 1);
        back(composer, started.remove(0), topics);
    }

    private void mention(SendMessageActivity composer) throws Exception {
        tap(composer.findViewById(R.id.wsq_message_contact));
        CallSomeoneActivity people = openNext(composer, CallSomeoneActivity.class, started);
        EditText search = (EditText) people.findViewById(R.id.call_someone_serch);
        search.setText("zhang");
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = ((PullToRefreshInnerListView) people.findViewById(R.id.call_someone_listView))
                .getRefreshableView();
        assertTrue(rows(list).containsAll(Arrays.asList("张伟", "张敏")));
        // Scrolling to the end loads the next page of matches, taking the list from its first
        // results to 4 rows.
        scrollToEnd(list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 4;
            }
        });
        // Creates row views for the adapter's items so tick can find names among the list's
        // children.
        shadowOf(list).populateItems();
        tick(list, "张伟");
        tick(list, "张静");
        idleFor(50);
        // The confirm button shows the picked count over the loaded count: 2 picked out of 4.
        assertEquals("确定(2/4)", ((TextView) people.findViewById(R.id.vtb_tv_right)).getText().toString());
        people.findViewById(R.id.vtb_tv_right).performClick();
        back(composer, started.remove(0), people);
    }

    private static void tick(ListView list, String name) {
        // Clicks the check control in each created row whose texts contain the name; rows with no
        // view yet are not found, hence populateItems first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                list.getChildAt(i).findViewById(R.id.call_someone).performClick();
            }
        }
    }

    @Test
    public void aPostWithTopicMentionsAndAPictureReachesTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra(Constant.APP.GID, "3001");
        intent.putExtra(Constant.APP.TOPIC_MESSAGE, "#周末读书会#");
        SendMessageActivity composer = open(SendMessageActivity.class, intent);
        // The topic passed by the page is already in the text when the composer opens.
        assertEquals("#周末读书会#", text(composer).getText().toString().trim());

        pickTopic(composer);
        mention(composer);
        File photo = AskTest.shoot(composer, R.id.wsq_message_pic);
        text(composer).append("一起来讨论");
        // Each inserted topic or name is followed by two spaces before the next piece.
        assertEquals("#周末读书会#  #性能优化#  @张伟  @张静  一起来讨论", text(composer).getText().toString());

        tap(composer.findViewById(R.id.vtb_layout_right));
        RecordedRequest post = awaitPost(POST);
        // The picture is uploaded as multipart to gateway/images, with the photo's file name in
        // the image_form_data part.
        RecordedRequest upload = posted("gateway/images").get(0);
        assertTrue(upload.body.contains("name=\"image_form_data\"; filename=\"" + photo.getName() + "\""));
        // The sent content replaces the mentioned names with their ids (张伟 to z00100001, 张静 to
        // z00100005), and images_ids carries the id the upload returned.
        assertFields(post,
                "app_id", "45",
                "mgid", "3001",
                "w3_id", "t00000001",
                "content", "#周末读书会#  #性能优化#  @z00100001  @z00100005  一起来讨论",
                "images_ids", "701");
        awaitFinish(composer);
        // A successful send finishes the composer with result code 5.
        assertEquals(5, shadowOf(composer).getResultCode());
    }

    @Test
    public void aPostTheServerRejectedIsSentAgainWithItsPictureOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra(Constant.APP.GID, "3001");
        SendMessageActivity composer = open(SendMessageActivity.class, intent);
        AskTest.shoot(composer, R.id.wsq_message_pic);
        text(composer).setText("一起来讨论");
        // An answer with code "200" but status "1" counts as a failed send and shows the failure
        // toast.
        server.putAnswer(POST, "{\"code\":\"200\",\"data\":{\"status\":\"1\",\"info\":\"busy\"}}");
        tap(composer.findViewById(R.id.vtb_layout_right));
        awaitPost(POST);
        assertToast(string(R.string.send_message_fail));

        server.clearAnswers();
        tap(composer.findViewById(R.id.vtb_layout_right));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return posted(POST).size() == 2;
            }
        });
        // The resent post carries the same picture id 701 as the first attempt.
        assertFields(posted(POST).get(1), "images_ids", "701");
    }

    /**
     * Sends text from the Intent SelectCommunityActiviry builds for a share into the picked community, and returns
     * what reached route once the composer has returned 5.
     */
    private RecordedRequest share(String from, String words, String route) throws Exception {
        // current_mgid is the community being shared from and GID the one picked to share into.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra("current_mgid", "1001");
        intent.putExtra(Constant.APP.GID, "3001");
        intent.putExtra("isShare", true);
        intent.putExtra(Constant.APP.TITLE_NAME, "一次线上故障复盘");
        intent.putExtra(Constant.APP.KEY_START_FROM, from);
        intent.putExtra("dataService", "http://kb.example/blog/71");
        intent.putExtra("isMyAccomplishments", false);
        intent.putExtra(Constant.APP.BLOGID, "71");
        SendMessageActivity composer = open(SendMessageActivity.class, intent);
        text(composer).setText(words);
        tap(composer.findViewById(R.id.vtb_layout_right));
        RecordedRequest request = awaitPost(route);
        awaitFinish(composer);
        assertEquals(5, shadowOf(composer).getResultCode());
        return request;
    }

    @Test
    public void aShareOfATopicAndOfABlogReachTheirEndpoints() throws Exception {
        // A topic share goes to SHARE with mgid set to current_mgid (1001), groupId to GID (3001)
        // and forwardId to the blog id.
        assertFields(share(Constant.APP.FROM_TOPIC_H5, "值得一看", SHARE),
                "mgid", "1001",
                "groupId", "3001",
                "forwardId", "71",
                "content", "值得一看");
        // A team blog share goes to POST with the roles swapped: mgid is GID (3001) and gId is
        // current_mgid (1001), plus the title, link and a source tag.
        assertFields(share(Constant.APP.FROM_TEAM_BLOG_ORI, "推荐给大家", POST),
                "mgid", "3001",
                "gId", "1001",
                "title", "一次线上故障复盘",
                "linkUrl", "http://kb.example/blog/71",
                "source", "group_share_blog",
                "content", "推荐给大家");
    }

    @Test
    public void anEmptyOrTooLongPostIsNotSentAndADraftAsksBeforeLeaving() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra(Constant.APP.GID, "3001");
        SendMessageActivity composer = open(SendMessageActivity.class, intent);
        // Whitespace-only text counts as empty.
        text(composer).setText("   ");
        tap(composer.findViewById(R.id.vtb_layout_right));
        assertToast(string(R.string.send_message_content_not_null));
        StringBuilder longText = new StringBuilder();
        // Appends five characters at a time while the length is at most 500: after 100 rounds it
        // is exactly 500, so one more round gives 505.
        while (longText.length() <= 500) {
            longText.append("很长的内容");
        }
        text(composer).setText(longText);
        tap(composer.findViewById(R.id.vtb_layout_right));
        assertToast(string(R.string.send_message_input_more));
        // Neither rejected attempt sent any request.
        assertTrue(server.getRequests().isEmpty());

        // With text still in the box, back does not finish the composer but shows a popup; only
        // confirming it finishes.
        composer.onBackPressed();
        assertFalse(composer.isFinishing());
        find(popup(), string(R.string.sure)).performClick();
        assertTrue(composer.isFinishing());
    }
}
