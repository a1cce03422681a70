/*
 * A WebView that calls HostAppUtils.resetWebViewContext with the application instance before each
 * page or HTML load. Only then does it pass the request to the stock WebView. The constructors add
 * nothing, so the reset happens on every load rather than once at creation.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.w3.osgi.HostAppUtils;

public class BundleWebView extends WebView {

    public BundleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BundleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BundleWebView(Context context) {
        super(context);
    }

    public void onDestory(){
        
    }

    @Override
    public void loadUrl(String url) {
        // The reset is done before super.loadUrl, so the load starts only after it returns.
        HostAppUtils.resetWebViewContext(MyApp.getInstance());
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        HostAppUtils.resetWebViewContext(MyApp.getInstance());
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
