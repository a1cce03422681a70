/*
 * Robolectric tests for three document screens: the document page, the documents tab in
 * HostActivity, and the notices card's "more" link. They run against the stub server that
 * DetailTestBase provides. openDocument gets the document intent through BBSDetailTest.tapHomeRow
 * and builds W3FileDetail from it. lastRequest reads the newest entry the shared server recorded.
 * Loading finishes only after the screens post their results, so every check first waits with
 * awaitText, await or idleFor.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.w3file.ui.W3FileDetail;
import com.huawei.android.knowledge.module.w3file.ui.W3FileList;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;
import com.huawei.w3.host.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/** The documents: the notices card's rows and "more", the documents tab, and the document page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class W3FileTest extends DetailTestBase {

    /**
     * Gets the intent the home screen's notice row starts and checks that it carries document id
     * "31". It returns only after the comment text "期待新功能" shows, so callers start from a loaded
     * page.
     */
    private static W3FileDetail openDocument() throws Exception {
        Intent intent = BBSDetailTest.tapHomeRow("知识平台年度更新说明");
        assertEquals("31", intent.getStringExtra("id"));
        W3FileDetail document = Robolectric.buildActivity(W3FileDetail.class, intent).setup().get();
        awaitText(document.getWindow().getDecorView(), "期待新功能");
        return document;
    }

    /**
     * Takes the last element of the recorded list. If nothing was recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private StubServer.RecordedRequest lastRequest() {
        List<StubServer.RecordedRequest> requests = server.getRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void aDocumentShowsItsBodyAndPagedCommentsAndTakesRepliesAndAFavourite() throws Exception {
        W3FileDetail document = openDocument();
        View screen = document.getWindow().getDecorView();
        WebView body = (WebView) document.findViewById(R.id.content);
        // The shadow keeps the html that the screen passed to loadDataWithBaseURL, so the page
        // source can be checked without rendering it.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"file:///android_asset/news/news_play.js\""));
        // The document's link must point at the servlet URL, with the document number carried in
        // its query string.
        assertTrue(html.contains("href=\"http://mobile.example/m/uniportal/service/RESTFreeServlet?service=w3Internal&info/cn/doc/viewDoc.do?did=1234567\""));
        assertTrue(html.contains("今年平台新增了团队博客和专家页面"));
        // Opening these assets throws if they are not packaged, which proves the script and
        // stylesheet the html refers to are present.
        document.getAssets().open("news/news_play.js").close();
        document.getAssets().open("news/attachment_style.css").close();
        // Robolectric loads no page, so the test calls onPageFinished itself and then runs the
        // delayed work before checking the title and the first comment.
        shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
        runDelayed(300);
        assertTrue(texts(screen).contains("知识平台年度更新说明"));
        assertTrue(texts(screen).contains("更新说明很详细"));

        // Reaching the end of the comment list loads the second page of comments.
        scrollToEnd((PullToRefreshListView) document.findViewById(R.id.list));
        awaitText(screen, "第二页的评论");

        ((TextView) document.findViewById(R.id.vdr_editText)).setText(" ");
        // A comment of only a space is rejected, and the screen shows the "comment is empty"
        // toast.
        document.findViewById(R.id.vdr_sendBtn).performClick();
        assertEquals(document.getString(R.string.detail_comment_is_null), toast());
        ((TextView) document.findViewById(R.id.vdr_editText)).setText("很有帮助");
        document.findViewById(R.id.vdr_sendBtn).performClick();
        // The comment is sent off the main thread, so the test waits until the server has recorded
        // a request.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.getRequests().isEmpty();
            }
        });
        assertEquals("gateway/commentinformation/sycnhroniz/management/add", lastRequest().route);
        assertTrue(lastRequest().body.contains("\"comment_content\":\"很有帮助\""));
        // The JSON body must carry both the typed text and the document id.
        assertTrue(lastRequest().body.contains("\"id\":\"31\""));
        // The success toast appears only after the reply has been handled, so the test idles
        // first.
        idleFor(300);
        assertEquals(document.getString(R.string.detail_comment_success), toast());

        // The favourite button posts a bookmark named after the document's title.
        document.findViewById(R.id.vdr_fav).performClick();
        idleFor(300);
        assertEquals("gateway/mbookmark/add", lastRequest().route);
        assertTrue(lastRequest().body.contains("\"bookmark_name\":\"知识平台年度更新说明\""));
    }

    @Test
    public void theDocumentsTabPagesATapOpensTheDocumentAndAGoneDocumentLeavesTheList() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final View screen = host.getWindow().getDecorView();
        // The tab titles load asynchronously, so the test waits for "文档" before tapping it.
        awaitText(screen.findViewById(R.id.fcc_v_indicator), "文档");
        find(screen.findViewById(R.id.fcc_v_indicator), "文档").performClick();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.fcc_viewpage);
        // Waits until the pager's current page exists and shows the first document of page one.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentPage(pager) != null && texts(currentPage(pager)).contains("基站安装验收手册");
            }
        });
        View page = currentPage(pager);
        scrollToEnd((PullToRefreshListView) page.findViewById(R.id.awl_list));
        awaitText(page, "传输网络运维指南");
        // After the second page loads, the first document must still appear exactly once, which
        // shows that paging appends rows without repeating them.
        assertEquals(1, java.util.Collections.frequency(texts(page), "基站安装验收手册"));
        GTSTeamBlogsTest.tap(find(page, "传输网络运维指南"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(W3FileDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("2023", intent.getStringExtra("id"));

        // An empty answer from the detail servlet is the case of a document that is gone. Opening
        // that document must then remove its row from the tab's list.
        server.putAnswer("gateway.example/m/Service/InfoServlet", "");
        Robolectric.buildActivity(W3FileDetail.class, intent).setup();
        idleFor(500);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.awl_list)).getRefreshableView();
        // Two document rows remain, counting adapter items minus the footer.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertFalse(texts(page).contains("传输网络运维指南"));
        // The remaining row still opens its own document, id "2022".
        GTSTeamBlogsTest.tap(find(page, "基站安装验收手册"));
        assertEquals("2022", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void theNoticesCardsMoreOpensTheDocumentList() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final View screen = host.getWindow().getDecorView();
        awaitText(screen, "知识平台年度更新说明");
        View card = find(screen, "知识平台年度更新说明");
        // findViewById searches descendants, so the loop stops at the first ancestor of the row
        // title that contains the card's "more" button.
        while (card.findViewById(R.id.bc_tv_more) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.bc_tv_more).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(W3FileList.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(W3FileList.class, intent).setup().get();
        awaitText(list.getWindow().getDecorView(), "机房搬迁通知");
        // Besides the first notice, the list screen shows the "Notices" heading.
        assertTrue(texts(list.getWindow().getDecorView()).contains("Notices"));
    }
}
