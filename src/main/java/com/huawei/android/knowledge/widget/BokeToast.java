/*
 * Shows a centred toast with a custom layout as soon as it is constructed, with the content string
 * placed in the layout's text view; there is nothing to call afterwards.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.R;

public class BokeToast {
    private Activity mActivity = null;

    private String content = null;

    public BokeToast(Activity activity, String content) {
        this.mActivity = activity;
        this.content = content;

        initView();
    }

    private void initView() {
        // Inflated with a null parent, because a toast view has no parent layout.
        View toastView = mActivity.getLayoutInflater().inflate(R.layout.toast_boke_send_message, null);

        TextView tv = (TextView) toastView.findViewById(R.id.toast_boke_tv);
        Toast toast = new Toast(mActivity);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        tv.setText(content);
        toast.show();
    }
}
