/*
 * ListView that adds a check of whether it is scrolled to its very top, used by the outer
 * PersonPageScrollView.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 个人页中的列表，由外层的PersonPageScrollView决定何时由它滚动
 */
public class PersonPageListView extends ListView {

    public PersonPageListView(Context context) {
        super(context);
    }

    public PersonPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表已在顶部
     */
    public boolean isAtTop() {
        // An empty list counts as at top; otherwise position 0 must be first and its top must not
        // sit above the top padding.
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }
}
