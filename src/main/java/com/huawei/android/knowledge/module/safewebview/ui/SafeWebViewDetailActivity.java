/*
 * Shows one detail page in an SDK web view, loading the URL passed in the dataService extra, as
 * SafeWebViewListFragment does when an item is tapped. onCreate configures the web view and starts
 * a background poll of the VPN API's net stats. When the value reads 1, the main-thread handler
 * loads the URL, and MyWebClient plus the page's script report success or failure to that same
 * handler. The script bridge also lets the page dial a number, show a toast, and share text to a
 * community picker or through ShareUtils, each by posting a message that the handler acts on.
 */
package com.huawei.android.knowledge.module.safewebview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.byod.sdk.webview.iDeskWebView;
import com.huawei.idesk.sdk.IDeskService;

public class SafeWebViewDetailActivity extends BaseActivity
{
    /**
     * Exposed to page script as jscalljava. Its methods run on a WebView background thread, so
     * they only post messages and leave UI work to mHandler.
     */
    final class JavaCallJs
    {
        private Context context;

        public JavaCallJs(Context con)
        {
            this.context = con;
        }

        // 拨打专家电话时调用
        @JavascriptInterface
        public void call(String phoneNumber)
        {
            mHandler.obtainMessage(WHAT_CALL, phoneNumber).sendToTarget();
        }
        
        // 界面数据加载成功时取消加载效果
        @JavascriptInterface
        public void dismissDialog()
        {
            mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_FINISHED);
        }
        // js弹出toast
        @JavascriptInterface
        public void toast(String str)
        {
            mHandler.obtainMessage(WHAT_TOAST, str).sendToTarget();
        }

        // 影响界面数据加载，断开网络界面的调用
        @JavascriptInterface
        public void disConnect()
        {
            mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_DATA_FAILED);
        }
        
        @JavascriptInterface
        public void shareToWeiSheQu(String url, String desc)
        {
            // Joins description and URL with CRLF. For example, desc "Tip" and url "u" give "Tip"
            // followed by CRLF and "u", the text handed to the community picker.
            mHandler.obtainMessage(SHARE_TO_WEISHEQU, desc + "\r\n" + url).sendToTarget();    
        }
        
        @JavascriptInterface
        public void shareToeSpace(String cnTitle, String textContent)
        {
            // Only textContent travels in the message; cnTitle is not passed on.
            mHandler.obtainMessage(SHARE_TO_ESPACE, textContent).sendToTarget();
        }
    }

    /**
     * Activity-local message codes. They share one switch with MyWebClient's 200–205 codes, so
     * their values must stay distinct.
     */
    private final int WHAT_LOAD_START = 102;
    private final int WHAT_CALL = 103;
    private final int WHAT_LOGIN_SAFEWEBVIEW_FAILED = 107;
    private final int WHAT_TOAST = 108;
    private final int SHARE_TO_WEISHEQU = 109;
    private final int SHARE_TO_ESPACE = 110;

    private FrameLayout mWebViewContain;
    private TopBar topBar;
    private Handler mHandler;
    private WebView webView;
    private String url;
    private PageLoadingLayout pageLoading;
    private boolean isShare;

    public SafeWebViewDetailActivity()
    {
        // Handler() binds to the looper of the thread that constructs the activity. When the
        // system creates it, that is the main thread, so every case below runs on the UI thread.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                
                case MyWebClient.WHAT_LOAD_FINISHED:
                    mWebViewContain.setVisibility(View.VISIBLE);
                    pageLoading.hide();

                    break;

                // Failures here always use the full-size panels and hide the web view container.
                case MyWebClient.WHAT_LOAD_NETWORK_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    pageLoading.showLoadingFail();
                    break;
                case MyWebClient.WHAT_LOAD_DATA_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    pageLoading.showLoadingDataFail();
                    break;
                case WHAT_LOGIN_SAFEWEBVIEW_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    pageLoading.showOpenSafeWebviewFail();
                    break;
                case WHAT_TOAST:
                    // A null text from the page is ignored; otherwise the toast is shown and an
                    // analytics event is recorded.
                    if (null != msg.obj)
                    {
                        HW3msToast.makeText(SafeWebViewDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG)
                                .show();
                        
                        String str = HWAUtils.getHWAString(HWAUtils.ZHUANJIA, "", "",
                                "", "", "");
                        HWAUtils.SendHWA(context, HWAUtils.COMMENT, str, HWAUtils.COMMENTCN);
                        
                    }
                    break;
                case SHARE_TO_WEISHEQU:
                    // A null payload becomes an empty string, so the community picker still opens.
                    String strShare = "";
                    if (null != msg.obj)
                    {
                        strShare = msg.obj.toString();
                    }
                    handleMessageShare(strShare);
                    break;
                case SHARE_TO_ESPACE:
                    String strCon = "";
                    if (null != msg.obj)
                    {
                        strCon = msg.obj.toString();
                    }
                    // Hands the text to ShareUtils.shareToeSpace together with a target activity
                    // class name.
                    ShareUtils.shareToeSpace(SafeWebViewDetailActivity.this,
                            "com.huawei.espace.widget.share.ShareReceiveActivity ", strCon);
                    break;
                case WHAT_LOAD_START:
                    webView.loadUrl(url);
                    break;
                case WHAT_CALL:
                    if (msg.obj != null)
                    {
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still places the call. Uri.fromParts puts the number in the tel
                        // URI's scheme-specific part.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", msg.obj.toString(), null));
                        SafeWebViewDetailActivity.this.startActivity(intent);

                        String str = HWAUtils.getHWAString(HWAUtils.ZHUANJIA, "", "", "",
                                "", "");
                        HWAUtils.SendHWA(context, HWAUtils.CALL, str, HWAUtils.CALLCN);

                    }
                    break;
                case MyWebClient.WHAT_RELOADING:
                    // Reload posted by MyWebClient after a re-login attempt, carrying the last
                    // non-login URL.
                    webView.loadUrl((String) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };
    }
    
    @Override
    protected void onDestroy()
    {
        webView.destroy();
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        // Forwards the activity's resume and pause to the web view so it can pause work such as
        // animations while the screen is not in front.
        webView.onResume();
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        webView.onPause();
        super.onPause();
    }
    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_safewebview_detail);
        // The dataService extra is the page URL; the list fragment fills it with the tapped item's
        // id.
        url = getIntent().getStringExtra("dataService");
        isShare = getIntent().getBooleanExtra("isShare", false);
        
        mWebViewContain = ((FrameLayout)findViewById(R.id.asd_frame));
        topBar = ((TopBar)findViewById(R.id.as_topbar));
        pageLoading = ((PageLoadingLayout)findViewById(R.id.asd_pageloding_layout));
        // The loading panel is shown before anything loads and stays up until a finish or failure
        // message arrives.
        pageLoading.showLoading();
        
        
        // The share icon on the right appears only when getAppId returns 2 and the URL has no
        // /expert/ segment.
        if (AppUtils.getInstance().getAppId() == 2 && !url.contains("/expert/")){
            topBar.setRightImage(ThemeUtils.getThemeResourceId(this, R.attr.titleBarRightShareIcon));
            topBar.setRightVisible();
            topBar.setTopBarClickListener(new TopBar.TopBarClickListener()
            {
                
                @Override
                public void onClickRight()
                {
                }
            });
        }

        webView = new iDeskWebView(BundleUtils.getCreateSafeWebViewContext(this));
        // Before KitKat, images start off and MyWebClient.onPageFinished turns them on once the
        // page has loaded.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            webView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
       
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.addJavascriptInterface(new JavaCallJs(this), "jscalljava");
        // The handler-only client has no context, so link clicks in the page are swallowed and
        // only login redirects lead to a reload.
        webView.setWebViewClient(new MyWebClient(mHandler));
        
        mWebViewContain.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Called after the web view is attached, so a successful poll has a view to load into.
        loadData();
        // Tapping the loading layout retries: it shows the spinner and starts a new poll thread.
        pageLoading.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                pageLoading.showLoading();
                loadData();
            }
        });
        
    }
    
    /**
     * Polls off the main thread. Each attempt sleeps 500 ms and then checks the VPN API's net
     * stats, for up to 10 attempts or about 5 seconds.
     */
    private void loadData()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int requesCount = 0;
                while (requesCount < 10)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // A value of 1 is the only condition that posts the load. Breaking keeps
                    // requesCount under 10, so no failure follows.
                    if ((IDeskService.iDeskVpnApi(getActivity()).getNetStats()) == 1)
                    {
                        mHandler.sendEmptyMessage(WHAT_LOAD_START);
                        break;
                    }
                    requesCount++;
                }

                // After 10 missed checks, a connected device gets the showOpenSafeWebviewFail
                // panel and a disconnected one gets the network failure panel.
                if (requesCount >= 10)
                {
                    if (NetworkUtil.isNetworkConnected())
                    {
                        mHandler.sendEmptyMessage(WHAT_LOGIN_SAFEWEBVIEW_FAILED);
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_NETWORK_FAILED);
                    }
                }
            }
        }).start();
    }
    
    /**
     * Opens SelectCommunityActiviry with the text as its dataService extra and the
     * isMyAccomplishments flag set, using request code 5.
     */
    private void handleMessageShare(String string)
    {
        Intent intent = new Intent(context, SelectCommunityActiviry.class);
        intent.putExtra("dataService", string);
        intent.putExtra("isMyAccomplishments", true);
        startActivityForResult(intent, 5);
    }
}
