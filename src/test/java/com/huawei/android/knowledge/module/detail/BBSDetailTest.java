/*
 * Drives the forum post detail screen end to end under Robolectric. tapHomeRow starts the host
 * activity, waits for a home-tab row to render, clicks it through its enclosing AdapterView and
 * returns the Intent that click started. open() builds BBSDetailActivity from that Intent and
 * waits for its page. The tests then call the page's JavaScript bridge and native buttons. They
 * check both the scripts sent back into the WebView and the requests held by the stub server
 * inherited from DetailTestBase. The class-level Config installs RecordingWebView as a shadow,
 * which the script checks (js, lastJs) read from.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailCommentsListActivity;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The forum post detail page, opened from the home tab's hot-topics card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTestBase.RecordingWebView.class)
public class BBSDetailTest extends DetailTestBase {

    /** Taps the row showing text on the home tab and returns the Intent the card starts. */
    static Intent tapHomeRow(String text) throws Exception {
        // The host is fully set up so its home tab loads. The started Intent is later read from
        // this host's own shadow, so the result belongs to this click alone.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final View screen = host.getWindow().getDecorView();
        final String row = text;
        // The row exists only once the home card's data has arrived, so the click first waits
        // until text is found anywhere in the decor view. It then idles 300 ms and looks the row
        // up again instead of reusing the view seen while waiting.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen, row) != null;
            }
        });
        idleFor(300);
        View view = find(screen, text);
        // Climbs from the matched text view to the row view that sits directly in an AdapterView,
        // because performItemClick needs the list's own child and its position. If no AdapterView
        // encloses the text, the climb passes the view root and the cast fails.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        // The position and the item id are both taken for the same row, so the card's
        // OnItemClickListener sees the same arguments a real tap would give it.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        // Returns null if the click started nothing; callers then fail when they read
        // getComponent.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Checks that the row leads to BBSDetailActivity before building it from that very Intent, so
     * the detail screen reads the extras the card wrote. The blogIndex asset must have loaded
     * before any bridge call is made.
     */
    private BBSDetailActivity open() throws Exception {
        Intent intent = tapHomeRow("新员工入职第一周问答");
        assertEquals(BBSDetailActivity.class.getName(), intent.getComponent().getClassName());
        BBSDetailActivity activity = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
        pageLoaded((WebView) activity.findViewById(R.id.an_webview_detail), "detail/blogIndex.html");
        return activity;
    }

    /**
     * Order matters here. The reply request is read as get(0), so nothing may be recorded between
     * opening and sending. "好" is refused with the too-short toast and no request. The accepted
     * reply then shows postId 2105 from the server's answer in the inputsubmitData script, while
     * the request itself carries the opened post's id, 2101.
     */
    @Test
    public void thePostAndItsCommentsReachThePageAndAReplyAndALikeReachTheServer() throws Exception {
        BBSDetailActivity activity = open();
        WebView web = (WebView) activity.findViewById(R.id.an_webview_detail);
        assertTrue(js("itemContent").contains("\"postId\":\"2101\""));
        assertTrue(js("commentData").contains("工卡在哪里领"));

        bridge(web, "jscalljava", "getMoreDetail", "2");
        assertTrue(js("setCommentListHtml").contains("谢谢分享"));

        EditText reply = (EditText) activity.findViewById(R.id.an_view_replay).findViewById(R.id.vdr_editText);
        reply.setText("好");
        activity.findViewById(R.id.vdr_sendBtn).performClick();
        assertEquals(activity.getString(R.string.detail_comment_is_tooshort), toast());
        reply.setText("收到，谢谢");
        activity.findViewById(R.id.vdr_sendBtn).performClick();
        assertTrue(js("inputsubmitData").contains("\"postId\":\"2105\""));
        StubServer.RecordedRequest post = server.getRequests().get(0);
        assertEquals("2101", post.param("postId"));
        assertEquals("收到，谢谢", post.param("content"));

        // dig is given entity 2102 and 1. The page gets digReturn(1,1), and the GET on the dig
        // route carries entityId 2102 plus a resourceId of 121 that none of the bridge arguments
        // supplied.
        bridge(web, "jscalljava", "dig", "2102", "1");
        assertEquals("javascript:digReturn(1,1)", lastJs("digReturn"));
        StubServer.RecordedRequest like = awaitGet("gateway/rest/hi/mobile/dig");
        assertEquals("2102", like.param("entityId"));
        assertEquals("121", like.param("resourceId"));

        activity.findViewById(R.id.vdr_fav).performClick();
        idleFor(300);
        assertEquals(activity.getString(R.string.detail_collect_success), toast());
        // The favourite request is taken as the latest one recorded after the 300 ms idle, and its
        // JSON body must name the post's title as bookmark_name.
        StubServer.RecordedRequest favourite = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(favourite.body.contains("\"bookmark_name\":\"新员工入职第一周问答\""));
    }

    /**
     * Each bridge call is followed by started(activity), which takes the next started Intent. The
     * calls therefore run one at a time in this order, and each check reads only the screen its
     * own call opened.
     */
    @Test
    public void theBridgeOpensVideoDocumentsSlidesImagesAndComments() throws Exception {
        BBSDetailActivity activity = open();
        WebView web = (WebView) activity.findViewById(R.id.an_webview_detail);
        // Waits for itemContent first, since indexVideo below gets only an index and a cover, and
        // its m3u8 address must come from the post content already loaded.
        js("itemContent");
        idleFor(300);

        // The bridge receives the address JSON-quoted, while the url extra holds it without
        // quotes.
        bridge(web, "jscalljava", "openVideoView", "\"http://video.example/v/9.mp4\"", "");
        assertEquals("http://video.example/v/9.mp4", started(activity).getStringExtra("url"));


        bridge(web, "jscalljava", "indexVideo", "1", "http://img.example/cover.png");
        Intent video = started(activity);
        assertEquals("http://video.example/Audio/8.m3u8", video.getStringExtra("url"));
        assertEquals("1", video.getStringExtra("type"));
        assertEquals("http://img.example/cover.png", video.getStringExtra("background_url"));
        // first_url with page=1&fid=a1 becomes file_url with only fid=a1, and file_url_count 3
        // arrives as the int extra page_count.
        bridge(web, "jscalljava", "filePreview", "{\"attach_id\":\"a1\",\"is_picurl\":1,\"file_name\":\"入职指南.pdf\","
                + "\"first_url\":\"http://file.example/doc/preview?page=1&fid=a1\",\"file_url_count\":3}");
        Intent document = started(activity);
        assertEquals(ImageReadActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("http://file.example/doc/preview?fid=a1", document.getStringExtra("file_url"));
        assertEquals(3, document.getIntExtra("page_count", 0));
        bridge(web, "jscalljava", "openPPTFile",
                "{\"base_url\":\"http://file.example/ppt/\",\"file_url_count\":2,\"img_id\":\"p1.png,p2.png\"}");
        Intent slides = started(activity);
        assertTrue(slides.getBooleanExtra("ppt_data", false));
        assertEquals("p1.png,p2.png", slides.getStringExtra("img_id"));
        // openImage and jumpCommentListActivity pass their JSON argument on unchanged, as
        // imageInfo and commentsList respectively.
        bridge(web, "jscalljava", "openImage", "{\"pic\":\"http://img.example/a.png\"}");
        assertEquals("{\"pic\":\"http://img.example/a.png\"}", started(activity).getStringExtra("imageInfo"));
        bridge(web, "jscalljava", "jumpCommentListActivity", "{\"postId\":\"2102\"}");
        Intent comments = started(activity);
        assertEquals(NoteDetailCommentsListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("{\"postId\":\"2102\"}", comments.getStringExtra("commentsList"));
    }

    /**
     * The stub answer for the content route is replaced before open, so the very first load
     * returns status 2. The page shows bbs_delete_data in the loading layout, never sends
     * itemContent, and broadcasts the deleted-list action with the deleted-flag extra "21".
     * Replacing the answer with status 3 and opening again shows limits_file_details_Ask instead.
     */
    @Test
    public void aDeletedPostShowsItsPageAndTellsTheListsAndANoPermissionPostShowsItsTips() throws Exception {
        server.putAnswer("gateway/rest/card/hottest/bbs/content", "{\"data\":{\"data\":{\"status\":2}}}");
        BBSDetailActivity activity = open();
        final View loading = activity.findViewById(R.id.an_pageloding_layout);
        final String deleted = activity.getString(R.string.bbs_delete_data);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(loading).contains(deleted);
            }
        });
        assertEquals(null, lastJs("itemContent"));
        // get(0) requires the deleted-post broadcast to be the first the application sent in this
        // test.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.huawei.android.knowledge.action.refreshlist.for.deleted", broadcast.getAction());
        assertEquals("21", broadcast.getStringExtra(Constant.APP.KEY_DELETED_FLAG));

        server.putAnswer("gateway/rest/card/hottest/bbs/content", "{\"data\":{\"data\":{\"status\":3}}}");
        activity = open();
        final View tips = activity.findViewById(R.id.an_pageloding_layout);
        final String noPermission = activity.getString(R.string.limits_file_details_Ask);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(tips).contains(noPermission);
            }
        });
    }
}
