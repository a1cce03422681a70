/*
 * Shows one community topic as a web page inside a secure web view, and loads the page only after
 * a background check finds the VPN tunnel up. onCreate builds the page URL from the intent extras,
 * sets up the web view, and attaches a JavaScript bridge and a MyWebClient that both post to
 * mHandler. loadData polls the tunnel state and then posts one message: start loading, tunnel
 * failed, or no network. The page calls back through the bridge to report that loading has ended
 * (with the title and team name that sharing uses), to add a favourite, or to navigate. mHandler
 * applies every view change on the main thread, and tapping the loading layout retries the whole
 * check.
 */
package com.huawei.android.knowledge.module.community.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.safewebview.ui.MyWebClient;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.byod.sdk.webview.iDeskWebView;
import com.huawei.idesk.sdk.IDeskService;

/**
 * @ClassName TopicDetailActivity
 * @Description 话题详情界面Activity
 */
public class TopicDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the topic id, which becomes the last path segment of the page URL.
     */
    public static final String TOPIC_ID = "topicId";

    public static final String COMMUNITY_ID = "communityId";

    /**
     * Intent extra key for a boolean; a missing extra counts as true.
     */
    public static final String COMMMENT_FROM = "comment_from";

    private final int WHAT_SHARE = 100;

    private final int WHAT_LOAD_START = 102;

    private final int WHAT_DISMISSDIALOG = 104;

    private final int WHAT_LOAD_TIMEOUT = 105;

    /**
     * Posted when the device has a network but the VPN tunnel never reported a connection during
     * polling.
     */
    private final int WHAT_LOGIN_SAFEWEBVIEW_FAILED = 107;

    private TopBar topBar;

    /**
     * Written by lodingEnd when the page finishes loading and read by the share action, so it is
     * null until then.
     */
    private String titleName;

    private String teamName;

    private FrameLayout mWebViewContain;

    private PageLoadingLayout pageLoading;

    private String topicId;

    private String communityId;

    private WebView webView;

    private String url;

    /**
     * When true the plain topic URL is loaded; when false the "#comment" fragment is appended.
     */
    private boolean commentFrom = true;

    @Override
    protected void onDestroy() {
        // webView is always assigned in onCreate, so it is not null here, and it is released
        // before the activity tears down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        communityId = getIntent().getStringExtra(COMMUNITY_ID);
        topicId = getIntent().getStringExtra(TOPIC_ID);
        commentFrom = getIntent().getBooleanExtra(COMMMENT_FROM, true);
        // For community "c1" and topic "t9" this gives base + "c1/t9", or base + "c1/t9#comment"
        // when the extra is false.
        if (true == commentFrom) {
            url = Urls.getTopicDetailHtmlUrl() + communityId + "/" + topicId;
        } else {
            url = Urls.getTopicDetailHtmlUrl() + communityId + "/" + topicId + "#comment";
        }

        mWebViewContain = (FrameLayout) findViewById(R.id.topic_fragment_detail);
        topBar = (TopBar) findViewById(R.id.topic_topbar);
        pageLoading = (PageLoadingLayout) findViewById(R.id.topic_pageloding_layout);
        // 界面初始状态为加载中
        pageLoading.showLoading();
        topBar.setRightImage(ThemeUtils.getThemeResourceId(this, R.attr.titleBarRightShareIcon));
        topBar.setRightVisible();
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {
                // The share link comes from filling this template through
                // ParserUtil.replaceWeBokeUrl with the app gid, communityId and topicId; the title
                // and team name stay null until the page has called lodingEnd.
                ShareUtils.shareForAnyone(TopicDetailActivity.this, titleName,
                        topicId, communityId, "", ParserUtil
                                .replaceWeBokeUrl(AppUtils
                                        .getInstance()
                                        .getGid(),
                                        communityId,
                                        topicId,
                                        "http://intranet.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                        Constant.APP.FROM_TOPIC_H5, getResources().getString(
                                R.string.share_from_start)
                                + teamName);
            }
        });

        // The web view is built on a context supplied by BundleUtils rather than directly on this
        // activity.
        webView = new iDeskWebView(BundleUtils.getCreateSafeWebViewContext(this));
        webView.getSettings().setJavaScriptEnabled(true);
        // Stops the web view from storing passwords or form data the user types into the page.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Page scripts reach JavaCallJs under the name "jscalljava", which exposes lodingEnd,
        // favourite and startTeamBlog.
        webView.addJavascriptInterface(new JavaCallJs(this), "jscalljava");
        // MyWebClient gets the same handler, so it can post messages such as WHAT_RELOADING that
        // are handled below.
        webView.setWebViewClient(new MyWebClient(this, mHandler));
        mWebViewContain.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // No URL is loaded yet; the page loads only when WHAT_LOAD_START arrives from the polling
        // thread.
        loadData();
        pageLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pageLoading.showLoading();
                loadData();
            }
        });
    }

    /**
     * Polls the tunnel state up to 10 times at 500 ms intervals, about 5 seconds at most, on a new
     * thread so the UI is not blocked.
     */
    private void loadData() {
        new Thread(new Runnable() {
            public void run() {
                int requesCount = 0;
                while (requesCount < 10) {
                    try {
                        // The sleep comes before the check, so even an open tunnel waits 500 ms;
                        // an interrupt is only logged and polling goes on.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 网络连接成功
                    if (1 == IDeskService.iDeskVpnApi(getActivity()).getNetStats()) {
                        mHandler.sendEmptyMessage(WHAT_LOAD_START);
                        break;
                    } else {
                        requesCount++;
                        continue;
                    }
                }
                // The count reaches 10 only if no check succeeded, so a successful poll posts
                // nothing more here.
                if (requesCount >= 10) {
                    // 网络断开
                    if (NetworkUtil.isNetworkConnected()) {
                        // 隧道断开
                        mHandler.sendEmptyMessage(WHAT_LOGIN_SAFEWEBVIEW_FAILED);
                    } else {
                        // 无网络环境
                        mHandler.sendEmptyMessage(WHAT_LOAD_TIMEOUT);
                    }
                }

            }
        }).start();
    }

    /**
     * Methods called from page JavaScript; lodingEnd passes its view work to mHandler instead of
     * touching views itself.
     */
    final class JavaCallJs {
        private Context context;

        public JavaCallJs(Context context) {
            this.context = context;
        }

        // 页面加载结束
        @JavascriptInterface
        public void lodingEnd(String titleText, String teamText) {
            // These fields are later read by the share click on the main thread.
            titleName = titleText;
            teamName = teamText;
            mHandler.sendEmptyMessage(WHAT_DISMISSDIALOG);
        }

        // 页面收藏功能
        @JavascriptInterface
        public void favourite(String title) {
            if (NetworkUtil.isNetworkConnected()) {
                // The success toast depends only on connectivity and is shown before FavouriteUtil
                // is called.
                HW3msToast.makeText(TopicDetailActivity.this, R.string.detail_collect_success,
                        100)
                        .show();
                FavouriteUtil.getInstance(TopicDetailActivity.this)
                        .getFavouriteResult(ModelFlag.MODUCLE_TOPICDETAIL, title,
                                getResources().getString(R.string.topic_detail_string),
                                ParserUtil.replaceWeBokeUrl(AppUtils
                                        .getInstance()
                                        .getGid(),
                                        communityId, topicId,
                                        "http://intranet.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"));
            } else {
                HW3msToast.makeText(
                        TopicDetailActivity.this,
                        R.string.detail_collect_failed,
                        100)
                        .show();
            }
        }

        // 页面跳转功能
        @JavascriptInterface
        public void startTeamBlog(String url) {
            if (url.startsWith("file:///")) {
                mHandler.sendMessage(mHandler.obtainMessage(MyWebClient.WHAT_RELOADING, url));
            } else {
                DetailUtil.gotoDetail(Constant.APP.From_TOPIC_DETAIL_H5, url,
                        TopicDetailActivity.this);
            }
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it uses the main
     * looper and handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyWebClient.WHAT_RELOADING:
                    // msg.obj holds the URL string that startTeamBlog or MyWebClient posted.
                    String failingUrl = (String) msg.obj;
                    webView.loadUrl(failingUrl);
                    break;
                case WHAT_DISMISSDIALOG:
                    // The web view becomes visible only after the page reports, through lodingEnd,
                    // that loading has ended.
                    mWebViewContain.setVisibility(View.VISIBLE);
                    pageLoading.hide();
                    break;
                case WHAT_LOAD_TIMEOUT:
                    // Both failure cases hide the web view and leave the loading layout showing,
                    // so tapping it runs the retry listener.
                    mWebViewContain.setVisibility(View.GONE);
                    pageLoading.showLoadingFail();
                    break;
                case WHAT_LOAD_START:
                    webView.loadUrl(url);
                    break;
                case WHAT_LOGIN_SAFEWEBVIEW_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    (pageLoading).showOpenSafeWebviewFail();
                    break;
                default:
                    break;
            }
        }

    };
}
