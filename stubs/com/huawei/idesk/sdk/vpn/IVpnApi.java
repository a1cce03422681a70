// Stand-in for the iDesk SDK's VPN (SVN gateway) API. Here the network is reached directly, so the tunnel
// counts as up from the start and stays up.
package com.huawei.idesk.sdk.vpn;

import android.util.Log;

public class IVpnApi {

    /** getNetStats() value of a tunnel that is up. */
    public static final int NET_STATUS_ONLINE = 1;
    /** Result code of a call that succeeded. */
    public static final int RESULT_OK = 0;

    private static final String TAG = "IVpnApi";

    public int getNetStats() {
        return NET_STATUS_ONLINE;
    }

    public int initWithoutLogin(String userName, String password, String gatewayUrl, String dataDirectory) {
        Log.i(TAG, "tunnel set up for " + userName + " via " + gatewayUrl);
        return RESULT_OK;
    }

    public int initLoginSVN(String userName, String password, String gatewayUrl, boolean async) {
        Log.i(TAG, "tunnel needs no login here; status " + getNetStats());
        return getNetStats() == NET_STATUS_ONLINE ? RESULT_OK : -1;
    }

    public void svnLogout() {
        Log.i(TAG, "logout: the direct network stays reachable");
    }
}
