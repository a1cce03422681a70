package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.android.knowledge.widget.OnePointerLinearLayout;

/**
 * 卡片容器布局，卡片子视图只在needMeasure为true时重新测量
 */
public class CardLinearLayout extends OnePointerLinearLayout {

    public CardLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLinearLayout(Context context) {
        super(context);
    }

    /**
     * A card child is measured only while its needMeasure is set or a view in it has asked for a
     * layout, and the flag is cleared right away. A card skipped while a view in it waits for a
     * layout would leave that view's request pending, and its later requests would stop there, so
     * rows set after the card's first measure would never show. Other children are always
     * measured. Both overrides must keep this rule the same.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        if (child instanceof BaseCardView) {
            if (!((BaseCardView) child).needMeasure && !child.isLayoutRequested()) {
                return;
            } else {
                ((BaseCardView) child).needMeasure = false;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }
    
    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (child instanceof BaseCardView) {
            if (!((BaseCardView) child).needMeasure && !child.isLayoutRequested()) {
                return;
            } else {
                ((BaseCardView) child).needMeasure = false;
            }
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);        
    }   
}
