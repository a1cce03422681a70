/*
 * Wraps View.postOnAnimation, added in API 16, to run a Runnable on the next animation frame.
 */
package com.huawei.android.knowledge.widget.photoviewer;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16) public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
