/*
 * TextView that reports a touch as consumed only when it lands on a ClickableSpan, so touches
 * elsewhere reach the enclosing list item. This needs LocalLinkMovementMethod as the movement
 * method: that method sets linkHit during super.onTouchEvent, and onTouchEvent returns the flag.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含链接的TextView：点到链接时由链接处理，点到别处时不消费事件，列表条目的点击照常生效
 */
public class TextViewfixTouch extends TextView {
    /** 本次触摸是否点到了链接 */
    boolean linkHit;

    public TextViewfixTouch(Context context) {
        super(context);
    }

    public TextViewfixTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewfixTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Reset for every event, so MOVE and other events that don't hit a link are reported as
        // not consumed.
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    /**
     * 只在点到链接时消费事件的LinkMovementMethod
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        /**
         * Created on the first call, without locking.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts the touch into text-layout coordinates by removing the total padding
                // and adding the scroll.
                int x = (int)event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int)event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // off is the character nearest the touch, and getSpans(off, off) returns the spans
                // that cover it.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    // DOWN highlights the link through the selection; UP runs its onClick.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewfixTouch) {
                        ((TextViewfixTouch)widget).linkHit = true;
                    }
                    return true;
                }
                // A DOWN or UP off any link clears the highlight, lets Touch handle scrolling and
                // returns false.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
