/*
 * setUrlList fixes the image count, columns and rows, reuses or adds ImageView children, and
 * starts a load for each. onMeasure and onLayout then place the children in square cells whose
 * size is always a third of the inner width. mIsShowAll is read only in setUrlList, so it must be
 * set before that call.
 */
package com.huawei.android.knowledge.module.expo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片布局：按图片数量排成网格（4张为2列，其余最多3列），图片经ImageLoaderManager加载。
 * 图片本身不处理点击，点击交给所在的条目。
 */
public class NineGridImgLayout extends ViewGroup {
    /** 不显示全部时最多显示的图片数 */
    private static final int MAX_COUNT = 9;

    /** 未设置sapcing时的默认间距(dp) */
    private static final float DEFAULT_SPACING = 3f;

    /** 图片间距(px) */
    private float mSpacing;

    /**
     * Set by the last setUrlList; 0 means there are no images and nothing is laid out.
     */
    private int mColumns;

    private int mRows;

    /** 为true时显示全部图片，否则最多显示9张 */
    private boolean mIsShowAll = false;

    private List<String> mUrlList = new ArrayList<String>();

    public NineGridImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The "sapcing" attribute is read in pixels; without it the default is 3 dp, e.g. 6 px at
        // density 2. recycle() returns the TypedArray once the value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NineGridLayout);
        mSpacing = typedArray.getDimension(R.styleable.NineGridLayout_sapcing,
                DEFAULT_SPACING * context.getResources().getDisplayMetrics().density);
        typedArray.recycle();
    }

    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    /**
     * 设置图片地址，按顺序放入网格并开始加载
     */
    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            mUrlList.addAll(urlList);
        }
        // Example: 12 URLs give a count of 9 without show-all and 12 with it.
        int count = mIsShowAll ? mUrlList.size() : Math.min(mUrlList.size(), MAX_COUNT);
        // 4 images give 2 columns; 1, 2 and 3 give that many columns; 5 or more give 3; 0 gives 0.
        mColumns = count == 4 ? 2 : Math.min(count, 3);
        // Ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows, and 4 in 2 columns
        // give 2; the guard avoids dividing by 0.
        mRows = mColumns == 0 ? 0 : (count + mColumns - 1) / mColumns;

        // 复用已有的ImageView，多余的移除，不够的补上
        if (getChildCount() > count) {
            // Extra children are removed from the end, keeping the first ones for reuse.
            removeViews(count, getChildCount() - count);
        }
        for (int i = getChildCount(); i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < count; i++) {
            // Every shown child gets a fresh load, reused ones included, so none keeps an image
            // from the previous list.
            PublicImageLoaderParam imageParam = new PublicImageLoaderParam((ImageView) getChildAt(i), mUrlList.get(i));
            imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
            ImageLoaderManager.getInstance().loadImage(imageParam);
        }
        // Rows and columns may have changed, so measure and layout must run again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Starts with the vertical padding only, so with no images the height is just the padding.
        int height = getPaddingTop() + getPaddingBottom();
        if (mColumns > 0) {
            // 宽度按3列均分，4张时也保持同样的格子大小
            int cellSize = getCellSize(width);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
            }
            // Example: a cell of 94 with spacing 9 and 2 rows gives 94 * 2 + 9 = 197, plus
            // padding.
            height += (int) (cellSize * mRows + mSpacing * (mRows - 1));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mColumns == 0) {
            return;
        }
        int cellSize = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / mColumns;
            int column = i % mColumns;
            // Example: with 3 columns, child 4 sits at row 1, column 1, so both left and top are
            // the padding plus cellSize + spacing.
            int left = (int) (getPaddingLeft() + (cellSize + mSpacing) * column);
            int top = (int) (getPaddingTop() + (cellSize + mSpacing) * row);
            child.layout(left, top, left + cellSize, top + cellSize);
        }
    }

    private int getCellSize(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Two gaps fit between three cells: an inner width of 300 with spacing 9 gives (300 - 18)
        // / 3 = 94. Fewer columns keep this size, so a single image takes a third of the width.
        return (int) ((available - mSpacing * 2) / 3);
    }
}
