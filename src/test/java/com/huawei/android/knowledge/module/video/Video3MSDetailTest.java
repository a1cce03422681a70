/*
 * Opens the 3MS detail activity with the extras the list screens put on a tapped row, and checks
 * the shown detail, the paged comment list, the reply dialog's check on short text and the request
 * a sent reply makes. A note video also starts playing by itself, while a blog radio also covers
 * the bookmark and share actions. fromList builds the Intent, comments finds the comment list,
 * reply goes through the dialog the reply bar opens, and names drops date and count texts so the
 * assertions read only authors and contents. Comment rows are awaited before each read because
 * they appear only after the stub server has answered.
 */
package com.huawei.android.knowledge.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The 3MS video or radio detail of a group note or blog, as the radio and 3MS lists open it. */
@RunWith(RobolectricTestRunner.class)
public class Video3MSDetailTest extends MediaTestBase {

    /** The Intent RadioFragment and Video3MSFragment build for a tapped row. */
    static Intent fromList(String dataType, String fid, String blogId, String mapId, boolean note) {
        // The note flag decides only the modouleType extra, which is "1" for group notes and
        // absent for blogs, matching what the list tests assert on a tapped row; gid is always
        // "1201" and digCount always "3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video3MSDetailActivity.class);
        intent.putExtra("dataType", dataType);
        intent.putExtra("gid", "1201");
        intent.putExtra("fid", fid);
        if (note) {
            intent.putExtra("modouleType", "1");
        }
        intent.putExtra("blogID", blogId);
        intent.putExtra("mapId", mapId);
        intent.putExtra("digCount", "3");
        return intent;
    }

    private static ListView comments(Activity activity) {
        // The comments live in the ListView that the avd_listView pull-to-refresh wrapper holds.
        return ((PullToRefreshListView) activity.findViewById(R.id.avd_listView)).getRefreshableView();
    }

    /** Types text in the reply dialog the reply bar opens, and sends it. */
    private static void reply(Activity activity, String text) {
        // The activity's vdr_editText is only a trigger; the dialog it opens has its own view with
        // the same id, which is where the text is typed.
        activity.findViewById(R.id.vdr_editText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking that the latest dialog is showing makes sure it is the one just opened and not
        // an older, dismissed one.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.vdr_editText)).setText(text);
        dialog.findViewById(R.id.vdr_sendBtn).performClick();
    }

    @Test
    public void aNoteVideoShowsItsDetailAndPagedCommentsPlaysAndTakesAComment() throws Exception {
        // A note video: dataType "2" with modouleType "1", blog id 5101 and mapId 9101.
        Activity activity = Robolectric.buildActivity(Video3MSDetailActivity.class,
                fromList("2", "8101", "5101", "9101", true)).setup().get();
        final View screen = activity.getWindow().getDecorView();
        final ListView list = comments(activity);
        awaitRows(list, 2);
        assertTrue(texts(screen).contains("机房巡检实操视频"));
        assertTrue(texts(screen).contains("2025.12.15"));
        assertTrue(texts(screen).contains("跟着老师傅走一遍机房巡检的全部步骤。"));
        assertTrue(texts(screen).contains("评论(3)"));
        assertEquals("[何七, 讲得很清楚, 吕八, 巡检表能共享吗]", names(rowTexts(list)).toString());
        // No play button is tapped, so the note video must start by itself once the detail has
        // loaded.
        awaitPlayer(ShadowMediaPlayer.State.STARTED);

        // From here the comment route answers with one item and a total of 4, so the page the
        // scroll asks for adds one row: 2 + 1 = 3.
        server.putAnswer("gateway/rest/group/forum/content/topicId=5101", "{\"data\":{\"code\":200,\"data\":{"
                + "\"totalCount\":4,\"items\":[{\"user\":{\"nameCn\":\"钟九\",\"nameEn\":\"Zhong Jiu\",\"w3Id\":\"z9\"},"
                + "\"cTime\":1765830000,\"postId\":\"9104\",\"floor\":\"3\",\"content\":\"第二页的评论\"}]}}}");
        scrollToEnd(list);
        awaitRows(list, 3);
        assertTrue(rowTexts(list).contains("第二页的评论"));

        // A one-character reply is refused with a toast, and no comment row is added.
        reply(activity, "好");
        assertEquals("评论内容太短", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The note comment route answers with the new comment as a one-element array; it becomes
        // the fourth row and appears first.
        server.putAnswer("gateway/rest/group/forum/comment", "{\"data\":{\"code\":200,\"data\":[{\"user\":{\"nameCn\":"
                + "\"张三\",\"nameEn\":\"Zhang San\",\"w3Id\":\"t00000001\"},\"cTime\":1765840000,\"postId\":\"9105\","
                + "\"floor\":\"4\",\"content\":\"学到了，谢谢分享\"}]}}");
        reply(activity, "学到了，谢谢分享");
        // For a note the reply sends the mapId extra 9101 as postId, not the blog id 5101.
        StubServer.RecordedRequest sent = awaitRequest("gateway/rest/group/forum/comment");
        assertEquals("1201", sent.param("gid"));
        assertEquals("9101", sent.param("postId"));
        assertEquals("学到了，谢谢分享", sent.param("content"));
        awaitRows(list, 4);
        assertEquals("[张三, 学到了，谢谢分享]", names(rowTexts(list)).subList(0, 2).toString());
        // Adapter position 0 is the header holding the comment count; building it again shows the
        // count one higher after the reply.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("评论(4)", ((TextView) header.findViewById(R.id.vvd_commentCount)).getText().toString());
    }

    @Test
    public void aBlogRadioShowsItsCommentsTakesACommentAndIsFavouredAndShared() throws Exception {
        // The blog's gid 1201 is added to the singleton's gid list before the activity opens; the
        // finally block clears the list so later tests do not see it.
        ToLianZhangUtils.getInstance().getGids().add(
                ToLianZhangUtils.getInstance().buildTeamStyleHolder("1201", "1201", "201", true));
        try {
            // A blog radio: dataType "1", no modouleType, blog id 5201 and mapId 9201.
            Activity activity = Robolectric.buildActivity(Video3MSDetailActivity.class,
                    fromList("1", "8201", "5201", "9201", false)).setup().get();
            View screen = activity.getWindow().getDecorView();
            ListView list = comments(activity);
            awaitRows(list, 2);
            assertTrue(texts(screen).contains("一线交付经验分享（音频）"));
            assertEquals("[孔十, 第三个坑深有体会, 曹十一, 求完整版]", names(rowTexts(list)).toString());

            // Unlike the note route, the blog comment route answers with the comment as a JSON
            // string inside data, hence the escaped quotes, and it gives cTimeUnix and commentId
            // in place of cTime and postId.
            server.putAnswer("gateway/rest/card/group/blog/comment", "{\"data\":{\"code\":200,\"data\":"
                    + "\"{\\\"user\\\":{\\\"nameCn\\\":\\\"张三\\\",\\\"nameEn\\\":\\\"Zhang San\\\",\\\"w3Id\\\":"
                    + "\\\"t00000001\\\"},\\\"cTimeUnix\\\":1765930000,\\\"commentId\\\":\\\"9205\\\",\\\"content\\\":"
                    + "\\\"期待下一期\\\"}\"}}");
            reply(activity, "期待下一期");
            StubServer.RecordedRequest sent = awaitRequest("gateway/rest/card/group/blog/comment");
            // A blog reply sends blogID and mapID from the Intent, the signed-in user's id as
            // w3_id, and the typed content.
            assertEquals("5201", sent.param("blogID"));
            assertEquals("9201", sent.param("mapID"));
            assertEquals("t00000001", sent.param("w3_id"));
            assertEquals("期待下一期", sent.param("content"));
            awaitRows(list, 3);
            assertEquals("[张三, 期待下一期]", names(rowTexts(list)).subList(0, 2).toString());

            activity.findViewById(R.id.vdr_fav).performClick();
            // The bookmark request body must carry the blog's title and a page name built from its
            // blog id 5201.
            StubServer.RecordedRequest fav = awaitRequest("gateway/mbookmark/add");
            assertTrue(fav.body, fav.body.contains("一线交付经验分享（音频）"));
            assertTrue(fav.body, fav.body.contains("blog_5201.html"));
            assertEquals("收藏成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

            assertEquals(View.VISIBLE, activity.findViewById(R.id.vtb_img_right).getVisibility());
            // The dialog that is latest before the tap is kept, so the identity check below proves
            // the share tap opened a new dialog.
            Dialog shown = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.vtb_layout_right).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            assertTrue(share != shown);
        } finally {
            ToLianZhangUtils.getInstance().getGids().clear();
        }
    }

    /** The row texts without the dates and counts. */
    private static List<String> names(List<String> rows) {
        // Drops every text made only of digits, dots, colons and spaces, such as dates and counts;
        // the pattern also matches an empty text, so empty ones are dropped too.
        List<String> names = new ArrayList<>();
        for (String text : rows) {
            if (!text.matches("[\\d.: ]*")) {
                names.add(text);
            }
        }
        return names;
    }
}
