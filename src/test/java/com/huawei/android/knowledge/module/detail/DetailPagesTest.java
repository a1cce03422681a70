/*
 * Opens the blog, team thread, team blog and forum post detail screens from their real entry
 * points. It then drives replies, likes and the child-comment list through the JavaScript bridge
 * and checks the scripts sent to the page and the stub-server requests. childComments holds the
 * shared round trip. It starts the comment list for a result, replies there, goes back, completes
 * the result through the bridge and hands it to the detail page. Shared state spans calls: the
 * server's request list, RecordingWebView.URLS, and the ToLianZhangUtils gid list, which the
 * sharing test changes and restores in finally.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailCommentsListActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The blog, team thread and team blog pages with their child-comment lists, each opened from its caller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTestBase.RecordingWebView.class)
public class DetailPagesTest extends DetailTestBase {

    /**
     * Asserts the Intent's target before building the screen from it, then waits for the given
     * asset. The team thread uses detail/index.html; the other detail screens use
     * detail/blogIndex.html.
     */
    private static <T extends Activity> T openPage(Class<T> type, Intent intent, String asset) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pageLoaded((WebView) activity.findViewById(R.id.an_webview_detail), asset);
        return activity;
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.an_webview_detail);
    }

    /**
     * Sets the first vdr_editText found in the activity's tree and taps send without waiting.
     * Checks on the result go through js, toast or lastRequest afterwards.
     */
    private static void reply(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.vdr_editText)).setText(text);
        activity.findViewById(R.id.vdr_sendBtn).performClick();
    }

    /**
     * Fails with IndexOutOfBoundsException when nothing has been recorded.
     */
    private StubServer.RecordedRequest lastRequest() {
        List<StubServer.RecordedRequest> requests = server.getRequests();
        return requests.get(requests.size() - 1);
    }

    /**
     * Opens the child comments of comment (as the page's "replies" link does), sends a reply there, goes back and
     * hands the list's result to the detail page; returns the request the reply made.
     */
    private StubServer.RecordedRequest childComments(Activity detail, String comment, String child, String answer)
            throws Exception {
        // comment is the JSON for one top-level comment, as the page would pass it. The detail
        // screen must start the list for a result with request code 200.
        bridge(web(detail), "jscalljava", "jumpCommentListActivity", comment);
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        Thread.sleep(510);
        assertEquals(200, opened.requestCode);
        // Clearing here means the later check on the last loaded URL can only see scripts sent
        // after the list was built.
        RecordingWebView.URLS.clear();
        NoteDetailCommentsListActivity list =
                Robolectric.buildActivity(NoteDetailCommentsListActivity.class, opened.intent).setup().get();
        WebView page = (WebView) list.findViewById(R.id.anc_webview_detail);
        pageLoaded(page, "detail/comment.html");
        assertTrue(js("constructCommentChild").contains(child));

        // Cleared so that lastRequest below is the reply itself and not a load request.
        server.clearRequests();
        reply(list, "同意楼上");
        assertTrue(js("inputsubmitData").contains(answer));
        StubServer.RecordedRequest sent = lastRequest();
        assertEquals("同意楼上", sent.param("content"));

        // Back does not finish the list at once. It first sends getLocalCommentList to the page.
        // Only when the page answers through setBackChildCommendList does the list finish with
        // result 200.
        list.onBackPressed();
        assertEquals("javascript:getLocalCommentList()", RecordingWebView.URLS.get(RecordingWebView.URLS.size() - 1));
        bridge(page, "jscalljava", "setBackChildCommendList", "{\"childList\":[\"" + answer + "\"]}");
        assertTrue(list.isFinishing());
        assertEquals(200, shadowOf(list).getResultCode());
        // The list's result Intent is delivered to the detail screen by hand, and the reply's id
        // must then appear in the detail's itemComment script.
        shadowOf(detail).receiveResult(opened.intent, 200, shadowOf(list).getResultIntent());
        assertTrue(js("itemComment").contains(answer));
        return sent;
    }

    @Test
    public void aBlogFromTheHotBlogsCardWithItsCommentsRepliesAndChildComments() throws Exception {
        BlogDetailActivity blog = openPage(BlogDetailActivity.class, BBSDetailTest.tapHomeRow("如何写好一篇技术博客"),
                "detail/blogIndex.html");
        assertTrue(js("itemContent").contains("先写提纲"));
        assertTrue(js("commentData").contains("提纲用什么工具"));
        bridge(web(blog), "jscalljava", "getMoreDetail", "2");
        assertTrue(js("setCommentListHtml").contains("写得很清楚"));

        reply(blog, "补");
        assertEquals(blog.getString(R.string.detail_comment_is_tooshort), toast());
        reply(blog, "再补充一点");
        assertTrue(js("inputsubmitData").contains("\"postId\":\"1111\""));
        assertEquals("11", lastRequest().param("blogID"));
        assertEquals("再补充一点", lastRequest().param("content"));

        StubServer.RecordedRequest child = childComments(blog,
                "{\"postId\":\"1102\",\"author\":\"李四\",\"content\":\"提纲用什么工具？\",\"childList\":[]}",
                "提纲用什么工具", "1111");
        assertEquals("11", child.param("blogID"));
        assertEquals("1102", child.param("postId"));
    }

    @Test
    public void aTeamThreadFromItsLinkWithItsRepliesLikesAndChildComments() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The thread link has no .html suffix and is still routed to NoteDetailActivity.
        DetailUtil.gotoDetail("test", "http://forum.example/hi/group/1001/thread_51", caller);
        NoteDetailActivity note = openPage(NoteDetailActivity.class, shadowOf(caller).getNextStartedActivity(),
                "detail/index.html");
        assertTrue(js("itemContent").contains("巡检清单见附件"));
        bridge(web(note), "jscalljava", "getMoreDetail", "2");
        assertTrue(js("setCommentListHtml").contains("已转发给同事"));

        reply(note, "学习了");
        assertTrue(js("inputsubmitData").contains("\"postId\":\"5111\""));
        assertEquals("5101", lastRequest().param("postId"));
        assertEquals("1001", lastRequest().param("gid"));
        // For a thread, dig takes the group id, the post id and 2, and the page is answered with
        // digReturn(1,2).
        bridge(web(note), "jscalljava", "dig", "1001", "5103", "2");
        assertEquals("javascript:digReturn(1,2)", lastJs("digReturn"));
        // The like request is not in place when dig returns, so the test waits until the newest
        // request is on the like route before reading its parameters.
        await(() -> "gateway/rest/group/forum/like".equals(lastRequest().route));
        assertEquals("5103", lastRequest().param("postId"));
        assertEquals("1001", lastRequest().param("gid"));

        StubServer.RecordedRequest child = childComments(note,
                "{\"postId\":\"5102\",\"author\":\"郑一\",\"content\":\"很实用。\",\"childList\":[]}", "很实用", "5111");
        assertEquals("5102", child.param("postId"));
        assertEquals("gateway/rest/group/forum/comment", child.route);
    }

    @Test
    public void aThreadWithoutReplyRightsRefusesAReply() throws Exception {
        // Replaces the thread content answer with one whose ispopedom is 0. The reply is then
        // refused with detail_reply_no_popedom, and no request at all may be recorded.
        server.putAnswer("gateway/rest/group/forum/content/currPage=1", "{\"data\":{\"code\":200,\"data\":{\"ispopedom\":0,"
                + "\"totalCount\":1,\"items\":[{\"postId\":\"5201\",\"title\":\"只读帖子\"}]}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DetailUtil.gotoDetail("test", "http://forum.example/hi/group/1001/thread_52", caller);
        NoteDetailActivity note = openPage(NoteDetailActivity.class, shadowOf(caller).getNextStartedActivity(),
                "detail/index.html");
        assertTrue(js("itemContent").contains("只读帖子"));
        reply(note, "想回复一下");
        assertEquals(note.getString(R.string.detail_reply_no_popedom), toast());
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void aTeamBlogFromTheTeamBlogTabWithItsRepliesAndChildComments() throws Exception {
        // The team blog reply carries mapID 4100, blogID 41 and gid 1001, with the returned id
        // under commentId rather than postId. Its child reply sends the parent as comment_id.
        GTSTeamBlogsDetailActivity blog = openPage(GTSTeamBlogsDetailActivity.class,
                GTSTeamBlogsTest.tapTabRow("团队博客季度技术总结"), "detail/blogIndex.html");
        assertTrue(js("itemContent").contains("本季度完成三项优化"));
        assertTrue(js("commentData").contains("第二项是怎么做的"));
        bridge(web(blog), "jscalljava", "getMoreDetail", "2");
        assertTrue(js("setCommentListHtml").contains("期待下季度"));

        reply(blog, "赞同");
        assertTrue(js("inputsubmitData").contains("\"commentId\":\"4111\""));
        assertEquals("4100", lastRequest().param("mapID"));
        assertEquals("41", lastRequest().param("blogID"));
        assertEquals("1001", lastRequest().param("gid"));

        // gotoTeamPageIndex passes the team id and name, which must arrive as GID and TITLE_NAME
        // on the next started screen.
        bridge(web(blog), "jscalljava", "gotoTeamPageIndex", "1001", "无线技术团队");
        Intent team = started(blog);
        assertEquals("1001", team.getStringExtra(Constant.APP.GID));
        assertEquals("无线技术团队", team.getStringExtra(Constant.APP.TITLE_NAME));

        StubServer.RecordedRequest child = childComments(blog,
                "{\"commentId\":\"4102\",\"author\":\"周九\",\"content\":\"第二项是怎么做的？\",\"childList\":[]}",
                "第二项是怎么做的", "4111");
        assertEquals("4102", child.param("comment_id"));
        assertEquals("4100", child.param("mapID"));
    }

    @Test
    public void theForumPostsChildCommentsOpenFromItsPage() throws Exception {
        // Unlike childComments, this reads the list's Intent with started(post), so no result
        // round trip is checked. The reply goes to the forum comment route with the parent postId
        // 2102 and the returned id 2105.
        BBSDetailActivity post = openPage(BBSDetailActivity.class, BBSDetailTest.tapHomeRow("新员工入职第一周问答"),
                "detail/blogIndex.html");
        bridge(web(post), "jscalljava", "jumpCommentListActivity", "{\"postId\":\"2102\",\"content\":\"工卡在哪里领？\"}");
        NoteDetailCommentsListActivity list =
                Robolectric.buildActivity(NoteDetailCommentsListActivity.class, started(post)).setup().get();
        pageLoaded((WebView) list.findViewById(R.id.anc_webview_detail), "detail/comment.html");
        assertTrue(js("constructCommentChild").contains("工卡在哪里领"));

        reply(list, "同意楼上");
        assertTrue(js("inputsubmitData").contains("\"postId\":\"2105\""));
        assertEquals("gateway/rest/card/hottest/bbs/comment", lastRequest().route);
        assertEquals("2102", lastRequest().param("postId"));
    }

    @Test
    public void aTeamThatOpensSharingSharesItsBlogToESpace() throws Exception {
        // teams keeps a reference to the singleton's list. A holder for team 1001 is put at the
        // front while the blog page reads the list, and the finally block removes index 0 so later
        // tests see the list as before.
        List<?> teams = ToLianZhangUtils.getInstance().getGids();
        ToLianZhangUtils.getInstance().getGids().add(0,
                ToLianZhangUtils.getInstance().buildTeamStyleHolder("1001", "1001", "110", true));
        try {
            Activity list = GTSTeamBlogsTest.openMore();
            GTSTeamBlogsTest.tap(find(list.getWindow().getDecorView(), "室分设计评审要点"));
            GTSTeamBlogsDetailActivity blog = openPage(GTSTeamBlogsDetailActivity.class, started(list),
                    "detail/blogIndex.html");
            js("itemContent");
            idleFor(200);
            ResolveInfo espace = new ResolveInfo();
            espace.activityInfo = new ActivityInfo();
            espace.activityInfo.packageName = "com.huawei.espacev2";
            espace.activityInfo.name = "com.huawei.espace.widget.share.ShareReceiveActivity";
            shadowOf(blog.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/*").setPackage("com.huawei.espacev2"), espace);

            // The right title-bar button opens the share dialog. populateItems fills its GridView,
            // so item 0 exists to be clicked. The shared text must contain the blog's title and
            // its blog_45 link.
            blog.findViewById(R.id.vtb_layout_right).performClick();
            GridView choices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
            shadowOf(choices).populateItems();
            choices.performItemClick(choices.getChildAt(0), 0, 0);
            Intent shared = started(blog);
            assertEquals("com.huawei.espace.widget.share.ShareReceiveActivity", shared.getComponent().getClassName());
            String text = shared.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains("团队博客季度技术总结"));
            assertTrue(text, text.contains("http://kb.example/hi/group/1001/blog_45.html"));
        } finally {
            teams.remove(0);
        }
    }
}
