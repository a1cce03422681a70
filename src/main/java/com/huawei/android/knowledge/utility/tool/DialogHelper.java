/*
 * Shows one reusable alert dialog for an activity, with optional message text and an optional icon
 * that spins when it is the running icon. The first openAlertDialog call inflates the dialog, and
 * later calls on the same helper only update its text, icon and animation. The warn variants open
 * the dialog and post a delayed message to the inner Handler, which closes it. The Handler uses
 * the no-argument constructor, so the helper must be created on a thread that has a Looper.
 */
package com.huawei.android.knowledge.utility.tool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

public class DialogHelper {

    private Dialog mAlertDialog;

    private Activity mActivity;

    private static DialogHelper instance;

    private DialogHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call creates a new helper and stores it in the static field. A dialog opened through
     * one helper can be closed only through that same object.
     */
    public static DialogHelper getInstance(Activity activity) {
        instance = new DialogHelper(activity);
        return instance;
    }

    public void openAlertDialog(int alertIcon, String alertText) {
        if (mAlertDialog == null) {
            mAlertDialog = new Dialog(mActivity, R.style.alert_dialog);
            mAlertDialog.setCanceledOnTouchOutside(false);

            RelativeLayout rlLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(
                    R.layout.alert_dialog, null);
            mAlertDialog.setContentView(rlLayout);
        }

        // hide the warning text when there is nothing to show
        TextView tvWarning = (TextView) mAlertDialog.findViewById(R.id.tv_warning_text);
        if (alertText != null && !alertText.isEmpty()) {
            tvWarning.setText(alertText);
            tvWarning.setVisibility(View.VISIBLE);
        } else {
            tvWarning.setVisibility(View.GONE);
        }

        ImageView ivIcon = (ImageView) mAlertDialog.findViewById(R.id.iv_warming_icon);
        // The icon view is hidden only for icon 0. Any other icon makes it visible again.
        if (alertIcon == 0)
        {
            ivIcon.setVisibility(View.GONE);
        }
        else
        {
            ivIcon.setVisibility(View.VISIBLE);
        }

        // Only the running icon spins; any other icon clears an animation left over from an
        // earlier call on the reused dialog.
        if (alertIcon == R.mipmap.running_icon) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.loading);
            ivIcon.startAnimation(rotateAnimation);
        }
        else
        {
            ivIcon.clearAnimation();
        }
        ivIcon.setImageResource(alertIcon);

        // The dialog is not shown for a finishing activity, but its contents are still updated.
        if (!mActivity.isFinishing()) {
            mAlertDialog.show();
        }
    }

    public void openAlertDialog(int alertIcon, int strResId) {
        // A zero resource id opens nothing.
        if (strResId != 0) {
            openAlertDialog(alertIcon, mActivity.getResources().getString(strResId));
        }
    }

    public void openWarnDialog(int warnIcon, String alertText, long delayMills) {
        openAlertDialog(warnIcon, alertText);

        // The message content is never read; any message closes the dialog once the delay has
        // passed.
        handler.sendEmptyMessageDelayed(0, delayMills);
    }

    /**
     * With a zero resource id, neither the dialog nor the timer is started.
     */
    public void openWarnDialog(int warnIcon, int resId, long delayMills) {
        if (resId != 0) {
            openAlertDialog(warnIcon, mActivity.getResources().getString(resId));

            handler.sendEmptyMessageDelayed(0, delayMills);
        }
    }

    public void closeAlertDialog() {
        if (mAlertDialog != null && !mActivity.isFinishing()) {
            mAlertDialog.dismiss();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeAlertDialog();
        }
    };
}
