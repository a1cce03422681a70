// Stand-in for the iDesk SDK's secure web app settings (certificate path and cache use of secure WebViews).
package com.huawei.idesk.sdk.webapp;

public class IWebApp {

    private String certPath;
    private boolean useCache;

    public void init(String certPath) {
        this.certPath = certPath;
    }

    public void iSetUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
