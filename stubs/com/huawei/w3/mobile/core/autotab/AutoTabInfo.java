// Stand-in for the w3 mobile SDK's description of a host bottom tab (position and icons).
package com.huawei.w3.mobile.core.autotab;

import android.graphics.drawable.Drawable;

public class AutoTabInfo {

    private final int index;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    public AutoTabInfo(int index) {
        this.index = index;
    }

    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }
}
