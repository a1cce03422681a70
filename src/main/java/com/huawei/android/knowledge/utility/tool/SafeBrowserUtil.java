/*
 * Starts and stops a secure-browser VPN session on background threads, and builds intents that
 * open pages in SafeWebViewFix. initSafeBrowser records its caller in firstCreator and uses
 * isIniting to refuse a second start while one is still running. Only that same caller can later
 * trigger the logout in destroySafeBrowser, which also clears firstCreator so that a pending retry
 * loop stops. Callers that implement ISafeBrowserFilter are ignored by both methods, and
 * loginAgain runs an intranet auto-login that reports its outcome through a LoginResultCallBack.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.module.detail.ui.SafeWebViewFix;
import com.huawei.android.knowledge.module.safewebview.ui.LoginResultCallBack;
import com.huawei.idesk.sdk.IDeskService;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.multiform.MPLoginManager;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPDealIntranetAutoLogin;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.osgi.HostAppUtils;

public class SafeBrowserUtil {
    /**
     * Set before the worker thread starts and reset when it ends; while it is true, further init
     * calls return at once.
     */
    private static boolean isIniting = false;
    /**
     * The object whose init call started the current session. Clearing it ends the retry loop
     * before the loop's next attempt.
     */
    private static Object firstCreator = null;

    /**
     * Marker interface: callers that implement it are skipped by both init and destroy.
     */
    public interface ISafeBrowserFilter {}

    /**
     * 知识搜索SDK初始化
     * @param context: 当前Activity对象
     */
    public static void initSafeBrowser(Object context) {
        if (context instanceof ISafeBrowserFilter) {
            return;
        }
        final Context appContext = Commons.getApplicationContext();
        final String userName = LocalMDMShareStorageUtils.getMDMAccount();
        final String password = LocalMDMShareStorageUtils.getMDMPassword();
        // Returns without starting when a start is already in progress, when getNetStats reports
        // 1, or when the stored MDM account or password fails StringUtil's check. In those cases
        // firstCreator keeps its earlier value.
        if (isIniting || (1 == IDeskService.iDeskVpnApi(appContext).getNetStats())
                || !StringUtil.checkStringIsValid(userName) || !StringUtil.checkStringIsValid(password)) {
            return;
        }
        isIniting = true;
        // Stored before the thread starts so that destroySafeBrowser can match it and so that a
        // destroy arriving mid-retry stops the loop.
        firstCreator = context;
        new Thread(new Runnable() {
            public void run() {
                String url = "byod-web.example";
                int serverType = 4;
                switch (serverType) {
                    case 1:
                    case 2:
                        url = "203.0.113.22";
                        break;
                }
                // Built without a leading slash; for a package named com.example.app this gives
                // "data/data/com.example.app".
                String strDataDirectory = "data/data/" + appContext.getPackageName();
                try {
                    // 默认重试3次
                    for(int i = 0; i < 3 && firstCreator != null; i++) {
                        // Each attempt first initializes without login and logs in only if that
                        // returns 0. A login result of 0 sets up the web app and leaves the loop;
                        // anything else falls through to the sleep, for at most three attempts.
                        if (0 == IDeskService.iDeskVpnApi(appContext)
                            .initWithoutLogin(userName, null, url, strDataDirectory)) {
                            int svnResult = IDeskService.iDeskVpnApi(appContext)
                                    .initLoginSVN(userName, password, url, false);
                            if (0 == svnResult) {
                                String certPath = "test";
                                IDeskService.getIWebApp(appContext).init(certPath);
                                //设置是否使用缓存
                                IDeskService.getIWebApp(appContext).iSetUseCache(true);
                                break;
                            }
                        }
                        // Runs after every failed attempt, so three failures add 3 × 500 ms = 1.5
                        // s of waiting.
                        Thread.sleep(500);
                    }
                }catch(Exception e){
                    // An InterruptedException from the sleep also lands here and ends the
                    // remaining attempts.
                    Log.e("SafeBrowserUtil", "Secure browser VPN init or login failed", e);
                }
                // This runs even when an exception ended the attempts, since the catch only logs,
                // so a later call can try again.
                isIniting = false;
            }
        }).start();
    }

    public static void destroySafeBrowser(Object context) {
        // Only the object that started the session may end it; a null, filtered or different
        // caller returns without logging out.
        if (context instanceof ISafeBrowserFilter
            || context == null
            || context != firstCreator) {
            return;
        }
        // Cleared on the calling thread before the logout thread starts, so a retry loop still
        // running stops before its next attempt.
        firstCreator = null;
        new Thread(new Runnable() {
            public void run() {
                final Context appContext = Commons.getApplicationContext();
                // Runs on its own thread, so the caller does not wait for the logout.
                IDeskService.iDeskVpnApi(appContext).svnLogout();
            }
        }).start();
    }

    /***
     * 打开知识搜索安全浏览器超链页面SafeWebViewFix
     *
     * @param context
     *            Activity
     * @param url
     *            url
     * @return Intent
     */
    public static Intent openSafeBrowser(Context context, String url) {
        // Delegates with forward set to true, so the activity is started as well as returned.
        return openSafeBrowser(context, url, true);
    }

    /***
     * 打开知识搜索安全浏览器超链页面SafeWebViewFix
     *
     * @param context
     *            Activity
     * @param url
     *            url
     * @return Intent
     *
     */
    public static Intent openSafeBrowser(Context context, String url, boolean forward) {
        // Resets the host's WebView context before building the intent; the four-argument overload
        // does not do this.
        HostAppUtils.resetWebViewContext(Commons.getApplicationContext());
        Intent intent = new Intent();
        // The target is resolved against the application instance, so context is used only for
        // startActivity when forward is true.
        intent.setClass(MyApp.getInstance(), SafeWebViewFix.class);
        intent.putExtra("url", url);//openUrl
        // NEW_TASK lets startActivity work even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (forward) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * 打开安全浏览器页面，可指定是否显示head
     * @param context
     * @param url
     * @return
     */
    public static Intent openSafeBrowser(Context context, String url, boolean forward, boolean head) {
        Intent intent = new Intent();
        intent.setClass(MyApp.getInstance(), SafeWebViewFix.class);
        intent.putExtra("url", url);//openUrl
        // Adds head as a boolean extra; unlike the three-argument overload, this one skips the
        // WebView context reset.
        intent.putExtra("head", head);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (forward) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * MDM自动登录
     *
     */
    public static void loginAgain(final LoginResultCallBack callBack){
        // With no network, the callback fails at once on the calling thread and no login is
        // attempted.
        if (NetworkUtil.isNetworkConnected()) {
            // The overridden result hooks forward success or failure from the login manager to
            // callBack.
            IDealLogin dealLogin = new MPDealIntranetAutoLogin(
                    Commons.getApplicationContext()) {
                @Override
                public void loginSuccess(MPLoginResult retItem) {
                    callBack.success();
                }

                @Override
                public void loginFailed(Request<?> request, MPBaseException e) {
                    callBack.failed();
                }
            };

            MPLoginManager loginManager = new MPLoginManager(dealLogin, null);
            loginManager.autoLoginOnSubThread();
        } else {
            callBack.failed();
        }
    }

}
