// Stand-in for the iDesk secure-workspace SDK entry point (VPN tunnel, secure web app, file/clipboard guard).
package com.huawei.idesk.sdk;

import android.content.Context;

import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.idesk.sdk.vpn.IVpnApi;
import com.huawei.idesk.sdk.webapp.IWebApp;

public class IDeskService {

    private static final IFileViewUtil FILE_VIEW_UTIL = new IFileViewUtil();
    private static final IVpnApi VPN_API = new IVpnApi();
    private static final IWebApp WEB_APP = new IWebApp();

    private IDeskService() {
    }

    public static IFileViewUtil iDeskFileViewUtil() {
        return FILE_VIEW_UTIL;
    }

    public static IVpnApi iDeskVpnApi(Context context) {
        return VPN_API;
    }

    public static IWebApp getIWebApp(Context context) {
        return WEB_APP;
    }
}
