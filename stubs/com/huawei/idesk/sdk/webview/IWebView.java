// Stand-in for the iDesk SDK's marker of a WebView that can be routed through the VPN.
package com.huawei.idesk.sdk.webview;

public interface IWebView {
}
