/*
 * Builds and reuses two process-wide toasts: a plain centred text toast and a centred
 * icon-plus-text toast. Each is created once, on first use, from BundleUtils.getToastContext().
 * Later calls only swap the contents, so repeated messages replace each other instead of queuing.
 * makeText returns its toast for the caller to show, while showDrawableTips shows its toast
 * itself.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

public class HW3msToast {

    /**
     * The shared text toast and its view are set together on the first makeText call and then kept
     * for the life of the process.
     */
    private static Toast toast;
    private static TextView tv;

    /**
     * Styling, duration and gravity are applied only when the toast is first built. Later calls
     * update the text alone, so the duration argument of a later call has no effect. The caller
     * must still call show() on the returned toast.
     */
    public static Toast makeText(Context context, String text, int duration) {
        if (null == toast) {
            toast = new Toast(BundleUtils.getToastContext());
            tv = new TextView(BundleUtils.getToastContext());
            Resources res = MyApp.getInstance().getResources();
            int ver = res.getDimensionPixelOffset(R.dimen.toast_padding_ver);
            int hor = res.getDimensionPixelOffset(R.dimen.toast_padding_hor);
            tv.setBackgroundDrawable(res.getDrawable(R.drawable.toast_bg));
            tv.setPadding(hor, ver, hor, ver);
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 设置提示内容
            tv.setText(text);
            // 设置Toast显示的View对象
            toast.setView(tv);
            // 显示时间
            toast.setDuration(duration);
            // 对齐方式
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            tv.setText(text);
        }

        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Resolves the string through the application instance rather than the given context.
        return makeText(context, MyApp.getInstance().getString(resId), duration);
    }

    private static Toast drawableToast = null;

    /**
     * Always shown for LENGTH_LONG at screen centre; drawableId is set as the image view's
     * background, not its image source.
     */
    public static void showDrawableTips(int drawableId, String text) {

        // The toast is built on the first call. Later calls reuse it and replace its icon and
        // text.
        if (drawableToast == null) {
            drawableToast = new Toast(BundleUtils.getToastContext());

            View drawableView = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.toast_boke_send_message,
                    null);
            TextView tv = (TextView) drawableView.findViewById(R.id.toast_boke_tv);
            ImageView iv = (ImageView) drawableView.findViewById(R.id.toast_iv);
            iv.setBackgroundDrawable(MyApp.getInstance().getResources().getDrawable(drawableId));
            tv.setText(text);
            drawableToast.setView(drawableView);
            drawableToast.setDuration(Toast.LENGTH_LONG);
            drawableToast.setGravity(Gravity.CENTER, 0, 0);

            drawableToast.show();
        } else {
            // The reused view is looked up by id on every call; the layout inflated on the first
            // call is what provides these ids.
            View drawableView = drawableToast.getView();
            ((TextView) drawableView.findViewById(R.id.toast_boke_tv)).setText(text);
            ((ImageView) drawableView.findViewById(R.id.toast_iv)).setBackgroundDrawable(
                    MyApp.getInstance().getResources().getDrawable(drawableId));
            drawableToast.show();
        }
    }

    public static void showDrawableTips(int drawableId, int strId) {
        showDrawableTips(drawableId, MyApp.getInstance().getString(strId));
    }
}
