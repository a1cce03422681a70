// Stand-in for the BYOD SDK's WebView proxy switch. The stand-in VPN is the direct network, so a WebView
// needs no proxy to use it; the switch only records which WebViews asked for it.
package com.huawei.byod.sdk.webview;

import android.util.Log;

import com.huawei.idesk.sdk.webview.IWebView;

public class iDeskWebViewProxy {

    private static final iDeskWebViewProxy INSTANCE = new iDeskWebViewProxy();

    private iDeskWebViewProxy() {
    }

    public static iDeskWebViewProxy getInstance() {
        return INSTANCE;
    }

    public void setWebViewUseVPN(IWebView webView) {
        Log.i("iDeskWebViewProxy", "WebView uses the VPN: " + webView);
    }
}
