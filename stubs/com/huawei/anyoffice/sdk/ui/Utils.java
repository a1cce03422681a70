// Stand-in for the AnyOffice SDK's UI helpers.
package com.huawei.anyoffice.sdk.ui;

import android.content.Context;

public class Utils {

    private Utils() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
