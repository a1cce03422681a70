/*
 * LinearLayout that calls a registered KeyEventIntercept for each key event it sees before the
 * input method does, and then lets normal pre-IME dispatch continue.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 拦截软键盘事件
 *
 */
public class InterceptInputSoftLinearlayout extends LinearLayout {

    private KeyEventIntercept myKeyEventIntercept;

    public InterceptInputSoftLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (null != myKeyEventIntercept) {
            // The callback gets no event and cannot consume it; the result always comes from the
            // superclass.
            myKeyEventIntercept.intercept();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void addKeyEventIntercept(KeyEventIntercept keyEventIntercept) {
        this.myKeyEventIntercept = keyEventIntercept;
    }

    public interface KeyEventIntercept {
        void intercept();
    }
}
