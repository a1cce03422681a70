/*
 * Shows a URL in a BundleWebView locked to portrait and exposes JsCallJava to page scripts. Script
 * calls arrive off the main thread and only post messages, so the handler is the single place that
 * runs the loading dialog, full-screen landscape switching, exit and back, and the two share
 * actions. isLandscape is shared by the handler and onBackPressed, so navigating back out of full
 * screen restores portrait and the top bar. MyWebViewClient keeps every navigation in this view
 * and drives the loading dialog too.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.TopBar;

public class WebDetailActivity extends BaseActivity {

    private TopBar topBar;
    private BundleWebView mWebView;

    private String url = null;
    private boolean isShare;

    /**
     * Message codes 100 to 106; any other code falls to default, which shows the top bar and
     * dismisses the dialog.
     */
    private final static int WHAT_LOADING_START = 100;
    private final static int WHAT_LOADING_END = 101;
    private final static int WHAT_SCREE_LANDSCAPE = 102;
    private final static int WHAT_SCREE_PORTRAIT = 103;
    private final static int WHAT_EXIT = 104;
    private final static int SHARE_TO_WEISHEQU = 105;
    private final static int SHARE_TO_ESPACE = 106;
    private boolean isLandscape = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_LOADING_START:
                // Skips dialog work on an activity that is finishing, such as after close() led to
                // finish().
                if (!isFinishing())
                    showProgressDialog(getResources().getString(R.string.now_loading));
                break;
            case WHAT_LOADING_END:
                if (!isFinishing())
                    dismissProgressDialog();
                break;
            // Full screen hides the top bar, forces landscape, sets the fullscreen window flag and
            // records the state for the back handling.
            case WHAT_SCREE_LANDSCAPE:
                topBar.setVisibility(View.GONE);
                isLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case WHAT_SCREE_PORTRAIT:
                topBar.setVisibility(View.VISIBLE);
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case WHAT_EXIT:
                // close() from the page first steps back through history and finishes only when
                // there is none; return leaves the switch without falling to break.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (isLandscape) {
                        handler.sendEmptyMessage(WHAT_SCREE_PORTRAIT);
                    }
                    return;
                }
                finish();
                break;
            case SHARE_TO_WEISHEQU:
                // obj is the "content\r\nurl" text built by shareToWeiSheQu, passed on as
                // "dataService" with request code 5.
                String msgTemp = "";
                if (msg.obj != null) {
                    msgTemp = msg.obj.toString();
                }
                Intent intent = new Intent(WebDetailActivity.this.context, SelectCommunityActiviry.class);
                intent.putExtra("dataService", msgTemp);
                intent.putExtra("isMyAccomplishments", true);
                startActivityForResult(intent, 5);
                break;
            case SHARE_TO_ESPACE:
                // Only the share text reaches ShareUtils; the page's shareType argument is not
                // forwarded.
                String msgText = "";
                if (msg.obj != null) {
                    msgText = msg.obj.toString();
                }
                ShareUtils.shareToeSpace(WebDetailActivity.this, "com.huawei.espace.widget.share.ShareReceiveActivity ", msgText);
                break;
            default:
                topBar.setVisibility(View.VISIBLE);
                dismissProgressDialog();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_detail_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        url = getIntent().getStringExtra("url");
        isShare = getIntent().getBooleanExtra("isShare", false);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        topBar = (TopBar) findViewById(R.id.awd_topbar);
        mWebView = (BundleWebView) findViewById(R.id.awd_webview_detail);
        mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }
        else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        // The dialog opened here is dismissed by WHAT_LOADING_END from onPageFinished.
        handler.sendEmptyMessage(WHAT_LOADING_START);
        mWebView.loadUrl(url);
        // Both names expose the same JsCallJava methods; isShare only picks the name the page
        // sees.
        if (isShare) {
            mWebView.addJavascriptInterface(new JsCallJava(), "jscalljava");
        }
        else {
            mWebView.addJavascriptInterface(new JsCallJava(), "lepus");
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        mWebView.setWebViewClient(new MyWebViewClient());
        // Returning true consumes long presses, so the web view's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        // The top bar exits at once, unlike the system back key, which walks the history first.
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                finish();
            }
        });
    }

    /**
     * Script calls run on a non-UI thread, so each method only posts a handler message.
     */
    final class JsCallJava {
        public JsCallJava() {
        }

        @JavascriptInterface
        public boolean isLepus() {
            // Always true, so a page can check whether it runs inside this host.
            return true;
        }

        @JavascriptInterface
        public void setFullScreen() {
            handler.sendEmptyMessage(WHAT_SCREE_LANDSCAPE);
        }

        @JavascriptInterface
        public void quitFullScreen() {
            handler.sendEmptyMessage(WHAT_SCREE_PORTRAIT);

        }

        @JavascriptInterface
        public void showProgress() {
            handler.sendEmptyMessage(WHAT_LOADING_START);
        }

        @JavascriptInterface
        public void hideProgress() {
            handler.sendEmptyMessage(WHAT_LOADING_END);
        }

        @JavascriptInterface
        public void close() {
            handler.sendEmptyMessage(WHAT_EXIT);
        }

        @JavascriptInterface
        public void shareToWeiSheQu(String url, String content) {
            // Joins content and URL with CRLF, e.g. "Hi" and "u" give "Hi\r\nu".
            handler.obtainMessage(SHARE_TO_WEISHEQU, content + "\r\n" + url).sendToTarget();
        }

        @JavascriptInterface
        public void shareToeSpace(String shareType, String shareContent) {
            handler.obtainMessage(SHARE_TO_ESPACE, shareContent).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BundleWebView's onDestory is called before the standard destroy.
        mWebView.onDestory();
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // Going back while in full screen also queues the switch back to portrait.
            if (isLandscape) {
                handler.sendEmptyMessage(WHAT_SCREE_PORTRAIT);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handler.sendEmptyMessage(WHAT_LOADING_START);
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler.sendEmptyMessage(WHAT_LOADING_END);
            // Turns image loading on once a page finishes, so below KitKat images load only after
            // the first onPageFinished.
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onPause() {
        // The null check covers a pause or resume before initView has assigned the view.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }
}
