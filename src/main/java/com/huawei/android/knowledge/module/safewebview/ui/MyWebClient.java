/*
 * Web view client shared by the list fragment and the detail activity; it turns page events into
 * messages on the owner's handler. Page start, finish, load error and SSL error each post one of
 * the codes below, and the owner's switch decides how the loading panel reacts. The WebView never
 * follows a navigation by itself. A login-host URL triggers a re-login through SafeBrowserUtil
 * when DateUtil.isTimeOut reports a timeout, and afterwards the last content URL, saved in
 * onPageStarted, is posted back for reloading.
 */
package com.huawei.android.knowledge.module.safewebview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.ui.SafeWebViewFix;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.SafeBrowserUtil;

/**
 * WebClient for safe webView in SDK
 */
public class MyWebClient extends WebViewClient
{

    /** the message of started. */
    public static final int WHAT_LOAD_STARTED = 200;

    /** the message of finished. */
    public static final int WHAT_LOAD_FINISHED = 201;

    /** the message of the network is failed . */
    public static final int WHAT_LOAD_NETWORK_FAILED = 202;

    /** the message of the data is failed. */
    public static final int WHAT_LOAD_DATA_FAILED = 203;

    /** the message of the SSL error. */
    public static final int WHAT_RECEIVED_SSLERROR = 204;

    /** the message of reloading. */
    public static final int WHAT_RELOADING = 205;

    /** Handler. */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    /** the url of WebView. */
    private String mUrl;

    /** context of activity. */
    private Context context;

    /** is go to the detail of the article or not . */
    protected boolean isGoToDetail;

    /**
     * Counts failed re-logins that happened while a network connection existed; failures without a
     * connection do not count.
     */
    int count;
    /** the flag of need relogin or not. */
    private boolean isNeedLogin;
    /**
     * constructor
     *
     * @param mHandler
     *            Handler
     */
    public MyWebClient(Handler mHandler)
    {
        this.mHandler = mHandler;
        isGoToDetail = true;
    }

    /**
     * constructor
     *
     * @param context
     *            the context of mainActivity
     * @param mHandler
     *            Handler
     */
    public MyWebClient(Context context, Handler mHandler)
    {
        this.mHandler = mHandler;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Because true is returned below, a login-host URL starts the re-login path instead of
        // opening the login page.
        if (url.contains("login.huawei.com"))
        {
            loginAgain();
        }
        else if (null != context)
        {
            // With a context, the link is mapped to a detail intent. With the handler-only
            // constructor, context is null and the link is dropped.
            Intent intent = DetailUtil.gotoDetail(Constant.APP.START_FROM_BROWSER_HISTORY, url, context);
            if (null != intent)
            {
                // Class.toString yields "class " plus the full name, so this matches when the
                // target component is SafeWebViewFix. That page is then loaded in place rather
                // than started as an activity.
                if ((SafeWebViewFix.class.toString().contains(intent.getComponent().getClassName())))
                {
                    view.loadUrl(url);
                }
                else
                {
                    // Started from the application context, so it needs a new task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.getInstance().startActivity(intent);
                }
            }
        }
        return true;
    }

    private void loginAgain()
    {
        // Outside a timeout the login URL is ignored and nothing reloads.
        if (DateUtil.isTimeOut())
        {
            // Set while the login is pending so that onPageFinished holds back WHAT_LOAD_FINISHED
            // and the loading panel stays up.
            isNeedLogin = true;
            SafeBrowserUtil.loginAgain(new LoginResultCallBack()
            {

                @Override
                public void success()
                {
                    mHandler.obtainMessage(WHAT_RELOADING, mUrl).sendToTarget();
                    isNeedLogin = false;
                }

                @Override
                public void failed()
                {
                    isNeedLogin = false;
                    if (NetworkUtil.isNetworkConnected())
                    {
                        count++;
                    }
                    // With a connection, the first two failures reload and the third stops the
                    // reloads (count reaches 3). Without one, count does not grow, so each failure
                    // reloads.
                    if (count < 3)
                    {
                        mHandler.obtainMessage(WHAT_RELOADING, mUrl).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        // mUrl keeps the last page that was not a login page, which the re-login callbacks reload.
        if (!url.contains("login-beta.huawei.com") && !url.contains("login.huawei.com"))
        {
            mUrl = url;
        }
        webView.getSettings().setNeedInitialFocus(true);
        mHandler.sendEmptyMessage(WHAT_LOAD_STARTED);
    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {

        // Re-enables images that the owner turned off on older platform versions, so they load
        // after the page.
        if (!webView.getSettings().getLoadsImagesAutomatically())
        {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (!isNeedLogin)
        {
            mHandler.sendEmptyMessage(WHAT_LOAD_FINISHED);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Reports a data failure when a connection exists and a network failure otherwise, which
        // selects the panel the owner shows.
        if (NetworkUtil.isNetworkConnected())
        {
            mHandler.sendEmptyMessage(WHAT_LOAD_DATA_FAILED);
        }
        else
        {
            mHandler.sendEmptyMessage(WHAT_LOAD_NETWORK_FAILED);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        mHandler.sendEmptyMessage(WHAT_RECEIVED_SSLERROR);

        // cancel() aborts the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        return super.shouldInterceptRequest(view, url);
    }
}
