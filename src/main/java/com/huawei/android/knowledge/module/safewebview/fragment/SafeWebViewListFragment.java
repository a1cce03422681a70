/*
 * Hosts a list page in an SDK web view inside a fragment and shows a loading layout until the page
 * reports that it is ready. A background thread polls the VPN API's net stats. Once they read 1,
 * it posts a message that makes the main-thread handler load the URL. MyWebClient and the page's
 * own script, through the jscalljava bridge, then report success or failure to that same handler.
 * Tapping an item in the page posts its id, which the handler passes on as the URL of
 * SafeWebViewDetailActivity. setDataUrl and setTitleBarShow must be called before the view is
 * created, because onCreateView reads url, title and showTitle.
 */
package com.huawei.android.knowledge.module.safewebview.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.safewebview.ui.MyWebClient;
import com.huawei.android.knowledge.module.safewebview.ui.SafeWebViewDetailActivity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.byod.sdk.webview.iDeskWebView;
import com.huawei.idesk.sdk.IDeskService;

public class SafeWebViewListFragment extends BaseListFragment
{
    /**
     * Fragment-local message codes. They share one switch with MyWebClient's 200–205 codes, so
     * their values must stay distinct from those.
     */
    private final int WHAT_LOAD_DATA_START = 102;
    private final int WHAT_GOTO_DETAIL = 103;
    private final int WHAT_LOGIN_SAFEWEBVIEW_FAILED = 107;
    
    private PageLoadingLayout pageLoading;
    private View mWebViewContain;
    private TopBar titleBar;
    
    private String title;
    private boolean showTitle;
    /**
     * Every source reports here: the polling thread, the web client and the script bridge. Each
     * message is handled on the main thread, whichever thread sent it.
     */
    private Handler mHandler;
    private WebView webView;
    private String url;
    private boolean isLoadingFail = false;
    /**
     * Written on the main thread in onDestroy and read by the polling thread; volatile makes the
     * write visible to that thread without locking.
     */
    private volatile boolean isDestroyed = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Handler() with no looper binds to the current thread's looper, here the main one, so
        // each case can touch views directly. onCreateView relies on this handler, so it is built
        // in onCreate.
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
                
                // The failure cases hide the web view container. They show the full-size failure
                // panel when the title bar is shown, and the compact variant when the fragment is
                // embedded without one.
                case MyWebClient.WHAT_LOAD_NETWORK_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    if (showTitle)
                    {
                        pageLoading.showLoadingFail();
                    }
                    else {
                        pageLoading.showSmallLoadingFail();
                    }
                    break;
                case MyWebClient.WHAT_LOAD_DATA_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    if (showTitle)
                    {
                        pageLoading.showLoadingDataFail();
                    }
                    else {
                        pageLoading.showSmallLoadingDataFail();
                    }
                    break;
                case WHAT_LOGIN_SAFEWEBVIEW_FAILED:
                    mWebViewContain.setVisibility(View.GONE);
                    if (showTitle)
                    {
                        pageLoading.showOpenSafeWebviewFail();
                    }
                    else {
                        pageLoading.showSmallOpenSafeWebviewFail();
                    }
                    break;
                case WHAT_LOAD_DATA_START:
                    // Checked again here because the polling thread can post this message after
                    // onDestroy has already cleared the queue, which would otherwise load into a
                    // destroyed WebView.
                    if (!isDestroyed)
                    {
                        webView.loadUrl(url);
                    }
                    break;
                case WHAT_GOTO_DETAIL:
                    // msg.obj is the item id passed from the page's onItemClick. It becomes the
                    // dataService extra, which the detail activity reads as the URL it loads.
                    Intent intent = new Intent(getActivity(), SafeWebViewDetailActivity.class);
                    intent.putExtra("dataService", msg.obj.toString());
                    getActivity().startActivity(intent);

                    // Records an analytics event carrying the same id after the detail screen is
                    // launched.
                    String str = HWAUtils.getHWAString("专家卡片列表", HWAUtils.VIEWID,
                            "", msg.obj.toString(), "", HWAUtils.VIEWID);
                    HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, str, HWAUtils.VIEWCN);

                    break;
                // Sent by MyWebClient after a re-login attempt, with the last non-login URL as
                // msg.obj, so the page returns to where it was.
                case MyWebClient.WHAT_RELOADING:
                    
                    webView.loadUrl((String) msg.obj);
                    
                    break;
                default:
                    break;
                }
            }
        };
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // root is kept across view recreations, so the web view and its settings are built only
        // once and later calls return the same tree.
        if (null == root)
        {
            root = inflater.inflate(R.layout.fragment_safewebview_list, null);
            titleBar = ((TopBar)root.findViewById(R.id.fsl_tb_title));
            pageLoading = ((PageLoadingLayout)root.findViewById(R.id.fsl_pageloding_layout));
            pageLoading.showLoading();

            if (showTitle)
            {
                titleBar.setVisibility(View.VISIBLE);

                // The title text is applied only when it passes StringUtil.checkStringIsValid.
                if (StringUtil.checkStringIsValid(title))
                {
                    titleBar.setMiddleTitle(title);
                }
            }
            else
            {
                titleBar.setVisibility(View.GONE);
            }

            mWebViewContain = root.findViewById(R.id.fsl_frame);
            // The web view is created from the context returned by
            // BundleUtils.getCreateSafeWebViewContext rather than from the activity itself.
            webView = new iDeskWebView(BundleUtils.getCreateSafeWebViewContext(getActivity()));
            // Before KitKat, image loading starts off and MyWebClient.onPageFinished turns it on,
            // so images are fetched only after the page itself has loaded.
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
            // Exposes JavaCallJs to page script as the global object jscalljava, so the page can
            // call onItemClick, dismissDialog and disConnect.
            webView.addJavascriptInterface(new JavaCallJs(getActivity()), "jscalljava");
            // This client is built with only the handler and so has no context. Ordinary link
            // clicks are swallowed, and only login redirects lead to any action.
            webView.setWebViewClient(new MyWebClient(mHandler));
            // Returning true consumes every long-press, so the WebView's default long-press
            // handling, such as text selection, never starts.
            webView.setOnLongClickListener(new View.OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    return true;
                }
            });
            
            ((FrameLayout)mWebViewContain).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            
            // A null url means setDataUrl was never called. The data-failure panel is shown
            // instead of starting the poll.
            if (null != url)
            {
                loadData();
            }
            else
            {
                mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_DATA_FAILED);
            }
            // Tapping the loading layout retries: it shows the spinner again and starts a fresh
            // poll thread on each tap.
            pageLoading.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    pageLoading.showLoading();
                    if (null != url)
                    {
                        loadData();
                    }
                    else
                    {
                        mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_DATA_FAILED);
                    }
                }
            });
        }
        else
        {
            // A reused root may still be attached to its previous container. A view can have only
            // one parent, so root is detached before it is returned.
            ViewGroup parent = (ViewGroup)root.getParent();
            if (parent != null)
            {
                parent.removeView(root);
            }
        }
        return root;
    }
    
    /**
     * Polls off the main thread so the UI is not blocked while waiting; results come back only as
     * mHandler messages.
     */
    private void loadData()
    {
        // Captured before the thread starts, since getActivity can return null once the fragment
        // detaches while the thread is still running.
        final Context context = getActivity();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int requesCount = 0;
                // Up to 10 checks, each preceded by a 500 ms sleep. The load starts at the
                // earliest about 500 ms in, and failure is reported after about 5 seconds (10 ×
                // 500 ms).
                while (requesCount < 10)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only cuts this sleep short; the loop carries on with its
                        // next check.
                        e.printStackTrace();
                    }
                    // Stops quietly once the fragment is destroyed and posts nothing.
                    if (isDestroyed)
                    {
                        return;
                    }
                    // A net stats value of 1 is the only condition that starts the load. Breaking
                    // here leaves requesCount below 10, so no failure is reported.
                    if ((IDeskService.iDeskVpnApi(context).getNetStats()) == 1)
                    {
                        mHandler.sendEmptyMessage(WHAT_LOAD_DATA_START);
                        break;
                    }
                    requesCount++;
                }

                // After all 10 checks miss, a connected device gets the showOpenSafeWebviewFail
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
    
    @Override
    public void onDestroy()
    {
        // The flag is set first so the polling thread stops at its next check. Pending messages
        // are then dropped before the fragment goes away.
        isDestroyed = true;
        webView.destroy();
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        webView.onResume();
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        webView.onPause();
        super.onPause();
    }
    
    public void setDataUrl(String url)
    {
        // Stores the URL as rewritten by ThemeUtils.getThemeUrl. Call this before onCreateView,
        // which decides from it whether to load.
        this.url = ThemeUtils.getThemeUrl(url);
    }
    
    /**
     * Turns on the title bar and sets its text. Like the no-argument form, it must run before
     * onCreateView reads these fields.
     */
    public void setTitleBarShow(String title)
    {
        this.title = title;
        showTitle = true;
    }

    public void setTitleBarShow()
    {
        showTitle = true;
    }

    final class JavaCallJs
    {
        private Context context;
        
        public JavaCallJs(Context con)
        {
            this.context = con;
        }
        
        @JavascriptInterface
        public void onItemClick(String id)
        {
            mHandler.obtainMessage(WHAT_GOTO_DETAIL, id).sendToTarget();
        }
        
        
        // 界面数据加载成功时取消加载效果
        @JavascriptInterface
        public void dismissDialog()
        {
            mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_FINISHED);
        }

        // 影响界面数据加载，断开网络界面的调用
        @JavascriptInterface
        public void disConnect()
        {
            mHandler.sendEmptyMessage(MyWebClient.WHAT_LOAD_DATA_FAILED);
        }
    }
}
