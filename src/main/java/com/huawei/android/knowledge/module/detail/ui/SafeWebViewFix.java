/*
 * Shows the URL passed in the intent in an iDeskWebView that is handed to iDeskWebViewProxy
 * through setWebViewUseVPN, under an optional top bar and a thin progress strip. MyWebClient
 * reports page starts, ends and reloads by posting messages to mHandler, which shows, hides or
 * restarts the strip or reloads a URL. The WebChromeClient feeds the strip percentages only while
 * it is visible. The handler, the chrome client and the lifecycle methods share the webView and
 * progressBar fields, so createProgressBar has to run before anything uses progressBar.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.safewebview.ui.MyWebClient;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.WebLoadProgressBar;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.byod.sdk.webview.iDeskWebView;
import com.huawei.byod.sdk.webview.iDeskWebViewProxy;
import com.huawei.idesk.sdk.webview.IWebView;

import java.lang.reflect.Field;

@SuppressLint("SetJavaScriptEnabled")
public class SafeWebViewFix extends BaseActivity {
    /**
     * keyword url
     */
    public static final String KEY_URL = "url";
    public static final String NEED_HEAD = "head";

    private WebView webView;
    private WebLoadProgressBar progressBar;
    private String url;
    private TopBar topBar;
    private LinearLayout root;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyWebClient.WHAT_LOAD_STARTED:
                    // A new load can start after the previous one hid the strip, so it is shown
                    // again before beginLoad.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.beginLoad();
                    break;
                case MyWebClient.WHAT_LOAD_FINISHED:
                    progressBar.setVisibility(View.GONE);
                    progressBar.endLoad();
                    break;
                // reload with the given url
                case MyWebClient.WHAT_RELOADING:
                    // msg.obj must be a String URL, or the cast throws.
                    webView.loadUrl((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(KEY_URL);
        root = new LinearLayout(this);
        LinearLayout.LayoutParams rootPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Runs before the progress strip and web view are added, so any top bar ends up at the top
        // of the vertical layout.
        addHead();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(rootPara);
        root.setBackgroundColor(MyApp.getInstance().getResources().getColor(R.color.white));
        // The strip is added second, sitting between the optional top bar and the page.
        try {
            root.addView(createProgressBar());
        }
        catch (Exception e) {
            // error
        }
        webView = new iDeskWebView(BundleUtils.getCreateSafeWebViewContext(this));
        iDeskWebViewProxy.getInstance().setWebViewUseVPN((IWebView) (Object) webView);
        // Below KitKat the settings stop images from loading automatically, and nothing in this
        // activity switches that back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // After WHAT_LOAD_FINISHED hides the strip, late progress callbacks are ignored.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgressValue(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        // The WHAT_* codes handled by mHandler are the ones this client posts.
        webView.setWebViewClient(new MyWebClient(this, mHandler));
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // The strip is shown and started before the first loadUrl, so progress is visible before
        // any WHAT_LOAD_STARTED message arrives.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.beginLoad();
        webView.loadUrl(url);
    }

    private void addHead() {
        // The extra defaults to false, and in that case topBar stays null.
        boolean needHead = getIntent().getBooleanExtra(NEED_HEAD, false);
        if (needHead) {
            topBar = new TopBar(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topBar.setLayoutParams(layoutParams);
            root.addView(topBar);
            topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {

                @Override
                public void onClickLeft() {
                    finish();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private WebLoadProgressBar createProgressBar() throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException,
            IllegalArgumentException {
        WebLoadProgressBar bar = new WebLoadProgressBar(this);
        try {
            Class clz = Class.forName("android.widget.ProgressBar");
            // Clears ProgressBar's private mOnlyIndeterminate flag so the setIndeterminate(false)
            // below is not blocked; if the field is not found, the failure is swallowed.
            Field fieldName = clz.getDeclaredField("mOnlyIndeterminate");
            fieldName.setAccessible(true);
            fieldName.set(bar, false);
        }
        catch (Exception e) {
            // field not available on this platform version
        }
        // The strip is 2 dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 2));
        // 100 matches the 0 to 100 range that onProgressChanged reports.
        bar.setMax(100);
        bar.setIndeterminate(false);
        bar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        bar.setVisibility(View.GONE);
        bar.setLayoutParams(layoutParams);
        // The stock horizontal drawable is a LayerDrawable with background and progress layers,
        // which this cast and the layer lookups depend on.
        LayerDrawable mLayerDrawable = (LayerDrawable) bar.getProgressDrawable();
        // Alpha 0 hides the track, so only the filled part shows.
        mLayerDrawable.findDrawableByLayerId(android.R.id.background).setAlpha(0);
        ColorDrawable colorDrawable = new ColorDrawable(0xFF58C1E9);
        // The ClipDrawable grows from the left as its level rises with progress, filling the strip
        // with solid 0xFF58C1E9.
        mLayerDrawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
        // Stored in the field so the handler and the chrome client can reach the strip.
        progressBar = bar;
        return bar;
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }
}
