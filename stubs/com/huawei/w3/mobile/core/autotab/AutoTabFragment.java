// Stand-in for the w3 mobile SDK's contract of a fragment the host shows as a bottom tab.
package com.huawei.w3.mobile.core.autotab;

public interface AutoTabFragment {

    AutoTabInfo getTabObject();

    void initAutoTab(int index);
}
