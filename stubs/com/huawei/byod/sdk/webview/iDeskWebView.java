// Stand-in for the BYOD SDK's secure WebView (a plain WebView whose traffic may go through the VPN).
package com.huawei.byod.sdk.webview;

import android.content.Context;
import android.webkit.WebView;

import com.huawei.idesk.sdk.webview.IWebView;

public class iDeskWebView extends WebView implements IWebView {

    public iDeskWebView(Context context) {
        super(context);
    }
}
