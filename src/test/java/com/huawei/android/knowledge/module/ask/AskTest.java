/*
 * Drives the ask form (AskActitity) and the screens it leads to against the StubServer, and checks
 * the posts those screens send and the screens they open next. Pickers opened from a screen are
 * obtained with openNext, which also records them in started. Each picker is later closed with
 * back, which is handed the caller, the picker's entry taken out of started, and the picker. The
 * tests cover a question with a category, reward and pictures, and a discussion answered three
 * ways. They also cover tags and invitees sent from the details screen, an empty search, and the
 * checks made before anything is sent.
 */
package com.huawei.android.knowledge.module.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer.RecordedRequest;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.ask.entity.InvitationSearchUserModel;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.ask.ui.AskAssortmentActivity;
import com.huawei.android.knowledge.module.ask.ui.AskDetialActitity;
import com.huawei.android.knowledge.module.ask.ui.AskInvitationActivity;
import com.huawei.android.knowledge.module.ask.ui.AskScoreActitity;
import com.huawei.android.knowledge.module.ask.ui.AskTagsActivity;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The ask form as the home tab's help mode, a team page or LianZhangActivity opens it, and what it posts. */
@RunWith(RobolectricTestRunner.class)
public class AskTest extends PostingTestBase {

    /**
     * Routes the form posts to: picture upload, question and discussion. The details screen posts
     * to ASK + "/final".
     */
    static final String UPLOAD = "gateway/rest/Card/image";
    static final String ASK = "gateway/rest/group/ask/doadd";
    static final String DISCUSS = "gateway/rest/card/forum";

    /**
     * Entries for screens opened for a result; tests take them out again when closing those
     * screens. With one picker open, index 0 is that picker.
     */
    private final List<IntentForResult> started = new ArrayList<>();

    /** The Intent of the Ask (or Discuss) button: the team's gid and the button's label. */
    public static AskActitity openForm(int label) {
        // The gid "1001" put here is the gid later expected in the question post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskActitity.class);
        intent.putExtra(Constant.APP.GID, "1001");
        // The label picks the mode: with R.string.discuss the score row is hidden and the form
        // posts to DISCUSS.
        intent.putExtra(Constant.APP.ASK_LABEL, string(label));
        return open(AskActitity.class, intent);
    }

    /** Category row: the server's tree, then a row of the given level at each step. */
    private void pickCategory(AskActitity form, String... path) throws Exception {
        // Each name must be the text of a row at its level; its index in rows() is used as the
        // clicked position.
        tap(form.findViewById(R.id.aa_category));
        Activity caller = form;
        List<Activity> levels = new ArrayList<>();
        for (String name : path) {
            AskAssortmentActivity level = openNext(caller, AskAssortmentActivity.class, started);
            ListView list = (ListView) level.findViewById(R.id.aaa_lv);
            int row = rows(list).indexOf(name);
            list.performItemClick(null, row, row);
            levels.add(level);
            // The next level is opened from this one, so level i is the caller of level i+1.
            caller = level;
        }
        // Closes the levels deepest first, each returning to its parent with the last remaining
        // started entry. For path "开发","Android": back(level 0, entry of level 1, level 1), then
        // back(form, entry of level 0, level 0).
        for (int i = levels.size() - 1; i >= 0; i--) {
            back(i == 0 ? form : levels.get(i - 1), started.remove(started.size() - 1), levels.get(i));
        }
    }

    /** The camera option: the camera writes its picture where the form asked. */
    public static File shoot(Activity form, int pickButton) throws Exception {
        tap(form.findViewById(pickButton));
        // The first popup option is the one that starts the camera intent checked below.
        popup().findViewById(R.id.pop_send_message_one).performClick();
        IntentForResult camera = next(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A picture is written at the path the form passed as EXTRA_OUTPUT. The result then comes
        // back with no data, so the form must read the file it named itself.
        File file = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return file;
    }

    private static void write(Activity form, String title, String content) {
        ((EditText) form.findViewById(R.id.aa_et_title)).setText(title);
        ((EditText) form.findViewById(R.id.aa_et_content)).setText(content);
    }

    @Test
    public void aQuestionWithCategoryRewardAndPicturesReachesTheServerAndOpensItsDetails() throws Exception {
        AskActitity form = openForm(R.string.ask);
        pickCategory(form, "开发", "Android");
        // The row's text joins the fixed prefix with the leaf picked last.
        assertEquals("提问分类Android", ((TextView) form.findViewById(R.id.aaa_list_item_category)).getText().toString());

        tap(form.findViewById(R.id.aa_score));
        AskScoreActitity score = openNext(form, AskScoreActitity.class, started);
        ListView scores = (ListView) score.findViewById(R.id.aas_lv);
        // a score of 42 offers up to 30; the current pick (0) is ticked
        assertEquals(Arrays.asList("✔", "0", "5", "10", "30"), rows(scores));
        // rows() lists texts, so the ticked first item gives two entries ("✔" and "0"). Item
        // positions are therefore 0, 5, 10, 30, and position 3 picks 30.
        scores.performItemClick(null, 3, 3);
        back(form, started.remove(0), score);
        assertEquals("30", ((TextView) form.findViewById(R.id.aaa_list_item_score)).getText().toString());

        File first = shoot(form, R.id.aaa_pic);
        File second = shoot(form, R.id.aaa_pic);
        // Two pictures give a count of 3, one more than the pictures taken.
        assertEquals(3, ((GridView) form.findViewById(R.id.aa_image_select)).getAdapter().getCount());

        write(form, "如何提高Java程序的性能？", "启动慢，内存占用高，有什么好办法");
        tap(form.findViewById(R.id.vtb_layout_right));
        // the main looper waits, so the second upload starts only after the answer changes
        for (int i = 0; i < 1000 && posted(UPLOAD).isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The first upload is left to get the server's default answer. The answer put afterwards
        // gives the second upload image_id 502.
        Thread.sleep(300);
        server.putAnswer(UPLOAD, "{\"code\":\"200\",\"data\":\"{\\\"image_id\\\":\\\"502\\\"}\"}");
        RecordedRequest ask = awaitPost(ASK);

        RecordedRequest upload = posted(UPLOAD).get(0);
        assertEquals("group_ask", upload.query.get("type"));
        assertTrue(upload.body.contains("name=\"img_binary\"; filename=\"" + first.getName() + "\""));
        assertTrue(posted(UPLOAD).get(1).body.contains("filename=\"" + second.getName() + "\""));
        // The full-width "？" and "，" typed above are expected as ASCII "?" and ",". The image ids
        // are appended to the content in upload order.
        assertFields(ask,
                "gid", "1001",
                "cid", "112",
                "title", "如何提高Java程序的性能?",
                "content", "启动慢,内存占用高,有什么好办法[img_501][img_502]",
                "score", "30",
                "publish_from", "4",
                "w3_id", "t00000001");

        awaitFinish(form);
        // None of TAGS, TID or CID is put in this test, so they come from the server's answer to
        // the question post.
        Intent details = lastStarted(form);
        assertEquals(AskDetialActitity.class.getName(), details.getComponent().getClassName());
        assertEquals("Java,性能", details.getStringExtra("TAGS"));
        assertEquals("9001", details.getStringExtra("TID"));
        assertEquals("112", details.getStringExtra("CID"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aDiscussionIsPostedAndEachAnswerShowsItsResult() throws Exception {
        AskActitity form = openForm(R.string.discuss);
        assertFalse(form.findViewById(R.id.aa_score).isShown());
        pickCategory(form, "管理");
        write(form, "周会改成双周会", "大家觉得周会改成双周一次是否合适");

        // The first answer has status 0 with a title-length message and should give the
        // title-length toast. The second has status 0 with another message, which gives the
        // general failure toast and keeps the form open.
        server.putAnswer(DISCUSS, "{\"data\":{\"status\":0,\"info\":\"the title is more then 150 or less then 2!\"}}");
        tap(form.findViewById(R.id.vtb_layout_right));
        RecordedRequest discuss = awaitPost(DISCUSS);
        assertToast(string(R.string.ask_send_false_title_len));
        assertFields(discuss,
                "type", "topic",
                "cid", "12",
                "source_type", "1");

        // Clearing the record makes the wait below concern this tap's post rather than the one
        // before.
        server.clearRequests();
        server.putAnswer(DISCUSS, "{\"data\":{\"status\":0,\"info\":\"topic publish fail!\"}}");
        tap(form.findViewById(R.id.vtb_layout_right));
        awaitPost(DISCUSS);
        assertToast(string(R.string.ask_send_false));
        assertFalse(form.isFinishing());

        server.clearRequests();
        // With the failing answer dropped, the server's default answer for DISCUSS applies, and
        // the form finishes.
        server.clearAnswers();
        tap(form.findViewById(R.id.vtb_layout_right));
        awaitPost(DISCUSS);
        awaitFinish(form);
        assertToast(string(R.string.ask_send_success_toast));
        assertEquals(AskAssortmentActivity.class.getName(), lastStarted(form).getComponent().getClassName());
    }

    @Test
    public void theDetailsSendTheTagsAndTheInvitedPeople() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskDetialActitity.class);
        intent.putExtra("TAGS", "Java,性能");
        intent.putExtra("TID", "9001");
        intent.putExtra("CID", "112");
        // APPTYPE is expected back as appName in the final post.
        intent.putExtra("APPTYPE", "w3mobile");
        final AskDetialActitity details = open(AskDetialActitity.class, intent);
        final AdapterView<?> experts = (AdapterView<?>) details.findViewById(R.id.aad_publish_imgList);
        // The two preset experts must be loaded before the invitation screen is opened, since its
        // list starts from them.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return experts.getAdapter() != null && experts.getAdapter().getCount() == 2;
            }
        });

        tap(details.findViewById(R.id.aad_publish_tags));
        AskTagsActivity tags = openNext(details, AskTagsActivity.class, started);
        ListView tagList = (ListView) tags.findViewById(R.id.aat_lv);
        // Both tags start ticked, and item 1 ("性能") is unticked. The typed " JVM " is expected
        // trimmed, shown joined by "、" and sent joined by commas.
        assertEquals(Arrays.asList("✔", "Java", "✔", "性能"), rows(tagList));
        tagList.performItemClick(null, 1, 1);
        ((EditText) tags.findViewById(R.id.aat_input_edittext)).setText(" JVM ");
        tags.findViewById(R.id.vtb_layout_right).performClick();
        back(details, started.remove(0), tags);
        assertEquals("Java、JVM", ((TextView) details.findViewById(R.id.aad_tags)).getText().toString());

        tap(details.findViewById(R.id.aad_publish_specialistib));
        AskInvitationActivity invite = openNext(details, AskInvitationActivity.class, started);
        ListView picked = (ListView) invite.findViewById(R.id.ad_lv);
        assertTrue(rows(picked).containsAll(Arrays.asList("张伟", "王芳")));
        // Item 0 unticks the first preset expert.
        picked.performItemClick(null, 0, 0);
        invite.findViewById(R.id.ai_search_rl).performClick();
        ((EditText) invite.findViewById(R.id.ai_input_edittext)).setText("李");
        invite.findViewById(R.id.ai_cancel_begin_btn).performClick();
        ListView found = ((PullToRefreshInnerListView) invite.findViewById(R.id.ai_search_member_lv)).getRefreshableView();
        assertTrue(rows(found).containsAll(Arrays.asList("李明", "李娜")));
        // Scrolling to the end loads another page of results, bringing the count from 2 to 4.
        scrollToEnd(found);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found(invite) == 4;
            }
        });
        // Item 2 ticks a person from the second page, which makes the third invitee in the post.
        found.performItemClick(null, 2, 2);
        // the unticked expert, ticked again among the results
        found.performItemClick(null, 3, 3);
        invite.findViewById(R.id.ai_cancel_begin_btn).performClick();
        invite.findViewById(R.id.vtb_layout_right).performClick();
        back(details, started.remove(0), invite);
        // The ticked people: the two experts and the one found person.
        assertEquals(3, experts.getAdapter().getCount());

        details.findViewById(R.id.aad_publish_sure).performClick();
        RecordedRequest submit = awaitPost(ASK + "/final");
        assertFields(submit,
                "tid", "9001",
                "tags", "Java,JVM",
                "inviteUser", "z00100001,w00100002,l00200003",
                "appName", "w3mobile");
        awaitFinish(details);
        assertEquals(8, shadowOf(details).getResultCode());
    }

    @Test
    public void aSearchWithNoResultsLeavesNoRowOfTheSearchBefore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskInvitationActivity.class);
        intent.putExtra("SPECIALIST", new ArrayList<InvitationSearchUserModel>());
        AskInvitationActivity invite = open(AskInvitationActivity.class, intent);
        invite.findViewById(R.id.ai_search_rl).performClick();
        ((EditText) invite.findViewById(R.id.ai_input_edittext)).setText("李");
        invite.findViewById(R.id.ai_cancel_begin_btn).performClick();
        ListView found = ((PullToRefreshInnerListView) invite.findViewById(R.id.ai_search_member_lv)).getRefreshableView();
        assertTrue(rows(found).containsAll(Arrays.asList("李明", "李娜")));
        // Put after the first search, so only the second search gets the empty answer.
        server.putAnswer("gateway/rest/search/user", "{\"data\":{\"data\":{\"totalCount\":0}}}");
        ((EditText) invite.findViewById(R.id.ai_input_edittext)).setText("李雷");
        invite.findViewById(R.id.ai_cancel_begin_btn).performClick();
        awaitText(invite.getWindow().getDecorView(), string(R.string.ask_no_pople));
        // the rows left on screen would be looked up in the new, empty result list
        assertEquals(0, found(invite));
    }

    private static int found(AskInvitationActivity invite) {
        return ((PullToRefreshInnerListView) invite.findViewById(R.id.ai_search_member_lv)).getRefreshableView()
                .getAdapter().getCount();
    }

    @Test
    public void anEmptyTitleSendsNothingAndLeavingWithInputAsksFirst() throws Exception {
        AskActitity form = openForm(R.string.ask);
        pickCategory(form, "测试");
        write(form, "", "只有内容没有标题的问题");
        tap(form.findViewById(R.id.vtb_layout_right));
        // The title is checked before the content, and each check stops the send with its own
        // toast.
        assertToast(string(R.string.ask_send_false_title));
        write(form, "单元测试", "");
        tap(form.findViewById(R.id.vtb_layout_right));
        assertToast(string(R.string.ask_send_false_content));
        idleFor(200);
        // Neither failed send reached the server.
        assertTrue(server.getRequests().isEmpty());

        // With input present, back does not close the form; it stays open until the popup's
        // confirm button is pressed.
        form.onBackPressed();
        assertFalse(form.isFinishing());
        find(popup(), string(R.string.sure)).performClick();
        assertTrue(form.isFinishing());
    }
}
