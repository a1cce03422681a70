/*
 * Checks how DetailUtil.gotoDetail maps each link form to a screen, as if the link were tapped
 * inside a page. gotoDetail runs against a plain activity. open() asserts the class the started
 * Intent targets and returns the Intent so the ids taken from the link's path or query can be
 * checked. Each test sets page before its first open call.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.SafeWebViewFix;
import com.huawei.android.knowledge.module.detail.ui.WebDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.module.w3file.ui.W3FileDetail;
import com.huawei.android.knowledge.utility.tool.DetailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DetailUtil.gotoDetail: the screen and extras each link form opens, as a link tapped in a page. */
@RunWith(RobolectricTestRunner.class)
public class DetailLinksTest extends DetailTestBase {

    /**
     * Set at the start of each test; it is both the context passed to gotoDetail and the shadow
     * the started Intent is read from.
     */
    private Activity page;

    private Intent open(String link, Class<?> screen) {
        // The same source constant is passed for every link, so the chosen screen depends on the
        // link alone. A link that starts nothing makes getComponent fail.
        DetailUtil.gotoDetail(Constant.APP.FROM_HOT_BBS_H5, link, page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachLinkFormOpensItsScreenWithItsExtras() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // In .../bbs/21 the last path segment becomes TID. In blog/154981_11.html the part after
        // the underscore, without .html, becomes BLOGID 11.
        assertEquals("21", open("http://forum.example/hi/bbs/21", BBSDetailActivity.class)
                .getStringExtra(Constant.APP.TID));
        assertEquals("11", open("http://forum.example/hi/blog/154981_11.html", BlogDetailActivity.class)
                .getStringExtra(Constant.APP.BLOGID));
        // Group links take GID from the segment after group/. thread_51 opens the thread screen
        // with TOPICID 51, and blog_41 opens the team blog screen with BLOGID 41.
        Intent thread = open("http://forum.example/hi/group/1001/thread_51.html", NoteDetailActivity.class);
        assertEquals("51", thread.getStringExtra(Constant.APP.TOPICID));
        assertEquals("1001", thread.getStringExtra(Constant.APP.GID));
        Intent blog = open("http://forum.example/hi/group/1001/blog_41.html", GTSTeamBlogsDetailActivity.class);
        assertEquals("41", blog.getStringExtra(Constant.APP.BLOGID));
        assertEquals("1001", blog.getStringExtra(Constant.APP.GID));
        // The same blog_ form carrying an f_id query opens the video screen instead: f_id 7
        // becomes fid, the path number 42 becomes blogID, and type 2 becomes modouleType.
        Intent groupVideo = open("http://forum.example/hi/group/1001/blog_42.html?f_id=7&mapId=9&type=2",
                Video3MSDetailActivity.class);
        assertEquals("7", groupVideo.getStringExtra("fid"));
        assertEquals("42", groupVideo.getStringExtra("blogID"));
        assertEquals("2", groupVideo.getStringExtra("modouleType"));
        assertEquals("7", open("http://app.example/mm/video/videoMaintain.do?f_id=7", VideoDetailActivity.class)
                .getStringExtra("fid"));
        assertEquals("1234567", open("http://w3.example/info/cn/doc/viewDoc.do?did=1234567&lang=cn",
                W3FileDetail.class).getStringExtra("id"));
        // Here the pg value separates its own parameters with ^, and gid 1001 is still read out of
        // it.
        Intent topic = open("http://kb.example/hi/group/1001/mgroups.html?pg=/km/mc/detail?gid=1001^mgid=71^wid=61^type=1",
                com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity.class);
        assertEquals("1001", topic.getStringExtra("gid"));
        // An https link on an unmatched host opens WebDetailActivity, while the plain http one
        // below opens SafeWebViewFix; both pass the link unchanged as url.
        assertEquals("https://demo.azurewebsites.net/page", open("https://demo.azurewebsites.net/page",
                WebDetailActivity.class).getStringExtra("url"));
        assertEquals("http://news.example/today", open("http://news.example/today", SafeWebViewFix.class)
                .getStringExtra("url"));
    }

    @Test
    public void aThreadLinkWithAnUnmappedFlagAndATopicLinkWithAmpersandsOpenTheirScreens() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("51", open("http://forum.example/hi/group/1001/thread_51.html?" + DetailUtil.patern_key + "=8",
                NoteDetailActivity.class).getStringExtra(Constant.APP.TOPICID));
        Intent topic = open("http://kb.example/hi/group/1001/mgroups.html?pg=/km/mc/detail?gid=1001&mgid=71&wid=61&type=1",
                com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity.class);
        assertEquals("71", topic.getStringExtra("communityId"));
        assertEquals("Demo", open("http://forum.example/hi/group/1001/blog_42.html?f_id=7&title=Demo",
                Video3MSDetailActivity.class).getStringExtra("title"));
    }

    @Test
    public void aDocLinkWithAShortIdOpensTheDocAndOneWithoutAnIdOpensAsAPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("12345", open("http://w3.example/info/cn/doc/viewDoc.do?did=12345", W3FileDetail.class)
                .getStringExtra("id"));
        assertEquals("12345", open("http://w3.example/info/cn/doc/viewDoc.do?did=12345&lang=cn", W3FileDetail.class)
                .getStringExtra("id"));
        open("http://w3.example/info/cn/doc/viewDoc.do?lang=cn", SafeWebViewFix.class);
    }
}
