// Stand-in for the w3 mobile SDK's intranet auto-login receiver base class.
package com.huawei.w3.mobile.core.login.multiform.intranet;

import android.content.Context;

import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;

public abstract class MPDealIntranetAutoLogin implements IDealLogin {

    protected final Context context;

    public MPDealIntranetAutoLogin(Context context) {
        this.context = context;
    }
}
