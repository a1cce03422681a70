/*
 * Shows a ProgressDialog with its own layout and a rotating icon in place of the platform spinner.
 * onCreate inflates the layout and prepares a linear rotation animation, and showW3LoadingDiaglog
 * shows the dialog and then starts that animation on the icon.
 */
package com.huawei.android.knowledge.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.BundleUtils;

/**
 * w3的加载框，和系统的一样，但是使用自定义的图片
 */
public class W3LoadingProgressDialog extends ProgressDialog {

    private ImageView ivProgress;
    private Animation animation;

    public W3LoadingProgressDialog(Context context) {
        super(context, BundleUtils.getDialogStyle());
    }

    public W3LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(MyApp.getInstance())
                .inflate(R.layout.w3_widget_dialog_progress, null);
        ivProgress = (ImageView) view
                .findViewById(R.id.dialog_progress_loading_icon);
        setContentView(view);
        animation = AnimationUtils.loadAnimation(MyApp.getInstance(),
                R.anim.w3_progress_dialog_rotate);
        // A linear interpolator keeps the rotation at a constant speed all through each turn.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    /**
     * show has to come first, because onCreate runs on the first show and leaves ivProgress and
     * animation null until then.
     */
    public void showW3LoadingDiaglog() {
        super.show();
        ivProgress.startAnimation(animation);
    }

    public void dismissW3LoadingDiaglog() {
        super.dismiss();
    }
}
