/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and rebuilds the tabs from its adapter. A tab click sets the
 * pager's page, and each page selection marks the matching tab and posts a scroll that centres it
 * before the event goes on to the optional listener. setViewPager must come before setCurrentItem
 * or notifyDataSetChanged, since both use the pager.
 */
package com.huawei.android.knowledge.widget.tabpageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

/**
 * 与ViewPager联动的标签栏：每页一个标签(标题取自adapter的getPageTitle)，点标签切换页面，
 * 翻页时选中对应标签并把它滚到中间。样式取自主题的vpiTabPageIndicatorStyle和vpiTabPageIndicatorTabStyle。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Holds one TextView per page, in page order, and each view's tag is its page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;
    /** true：标签平分宽度 */
    private boolean mAverage;
    /**
     * The pending centring scroll, kept so that a newer selection or detaching from the window can
     * cancel it.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            // The tag set in addTab is the page index; when the page changes, the pager calls
            // onPageSelected, which marks the tab.
            mViewPager.setCurrentItem((Integer)view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context, null, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 标签是否平分整个宽度
     */
    public void setAverage(boolean average) {
        mAverage = average;
        // Fill-viewport stretches the tab row to this view's width so that weighted tabs have
        // width to share.
        setFillViewport(average);
        mTabLayout.getLayoutParams().width = average ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Existing tabs get fresh layout params, because createTabLayoutParams reads mAverage.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setLayoutParams(createTabLayoutParams());
        }
        requestLayout();
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        // In average mode each tab takes zero width with weight 1, so the row splits evenly (three
        // tabs in 300 px get 100 each); otherwise each tab wraps its text.
        return mAverage ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        // A position with no tab does nothing.
        if (null == tabView) {
            return;
        }
        // Only the latest request runs; a still-pending earlier one is dropped.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override public void run() {
                // Centres the tab: a tab at left 500 that is 100 wide, in a 300 px view, gives 500
                // - 100 = 400, which puts it at 100..200 on screen.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // The scroll is posted rather than run at once, so tab positions are read after any
        // pending layout has had a chance to run.
        post(mTabSelector);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it does not run after the view leaves the window.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TextView tabView = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorTabStyle);
        tabView.setGravity(Gravity.CENTER);
        tabView.setFocusable(true);
        tabView.setTag(index);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        // 0 means no icon; any other resource is drawn to the left of the text.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        mTabLayout.addView(tabView, createTabLayoutParams());
    }

    @Override public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override public void onPageSelected(int position) {
        // Tabs are updated before forwarding, so the listener sees the indicator already on the
        // new page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override public void setViewPager(ViewPager view) {
        // Passing the same pager again is a no-op, which avoids a second listener registration and
        // a tab rebuild; the view passed must be non-null.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the previous pager so it no longer drives this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * 按adapter重建全部标签
     */
    @Override public void notifyDataSetChanged() {
        // Clears and re-adds every tab; a null adapter gives zero tabs.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            int iconResId = 0;
            if (adapter instanceof IconPagerAdapter) {
                iconResId = ((IconPagerAdapter)adapter).getIconResId(i);
            }
            // A null title becomes an empty label.
            addTab(i, title == null ? "" : title, iconResId);
        }
        // Keeps the selection in range: with 3 tabs a remembered index of 5 becomes 2, and with no
        // tabs it becomes -1 and nothing is selected.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        if (count > 0) {
            setCurrentItem(mSelectedTabIndex);
        }
        requestLayout();
    }

    @Override public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        // The pager is moved too, so a pager must already be set. An index with no matching tab
        // selects none and skips the scroll.
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    @Override public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is held: a new one replaces the old, and null stops forwarding.
        mListener = listener;
    }
}
