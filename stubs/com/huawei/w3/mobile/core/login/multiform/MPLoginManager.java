// Stand-in for the w3 mobile SDK's login manager. Sign-in services are not rebuilt: an auto-login always
// reports failure to its receiver; it never reports a login that did not happen.
package com.huawei.w3.mobile.core.login.multiform;

import android.os.Handler;
import android.util.Log;

import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;

public class MPLoginManager {

    public static final int ERROR_LOGIN_UNAVAILABLE = 1001;

    private final IDealLogin dealLogin;
    private final Handler handler;

    /**
     * @param handler where the result is delivered; null delivers it on the login thread
     */
    public MPLoginManager(IDealLogin dealLogin, Handler handler) {
        this.dealLogin = dealLogin;
        this.handler = handler;
    }

    public void autoLoginOnSubThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.w("MPLoginManager", "auto-login is not available in this environment");
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        if (dealLogin != null) {
                            dealLogin.loginFailed(null,
                                    new MPBaseException(ERROR_LOGIN_UNAVAILABLE, "auto-login is not available"));
                        }
                    }
                };
                if (handler != null) {
                    handler.post(report);
                } else {
                    report.run();
                }
            }
        }, "mp-auto-login").start();
    }
}
