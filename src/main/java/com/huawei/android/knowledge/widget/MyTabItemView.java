/*
 * One tab cell with a bold count, a title and an underline. The underline's visibility is the
 * selected state: setTableSelectedState shows it and colors the title interview_red, or hides it
 * and uses interview_back. isSelected reads that state back.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

/**
 * 首页精选tab(论坛、答题、乐问型)条目
 */
public class MyTabItemView extends RelativeLayout {

    /** 数量 */
    private TextView tvSum;

    private TextView tvTitle;

    /** 下划线 */
    private View viewLine;

    private Context context;

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvSum() {
        return tvSum;
    }

    public MyTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyTabItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /** 初始化视图 **/
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_view_table_item, this);
        tvSum = (TextView) findViewById(R.id.vit_tv_sum);
        tvTitle = (TextView) findViewById(R.id.vti_tv_table_title);

        // Starting colors only; any later setTableSelectedState call replaces the title color,
        // including a color set through getTvTitle beforehand.
        tvSum.setTextColor(getResources().getColor(R.color.grey_black));
        tvSum.getPaint().setFakeBoldText(true);
        tvTitle.setTextColor(getResources().getColor(R.color.small_gray));

        viewLine = findViewById(R.id.vti_view_line);
        // Hidden at start, so a new tab reports itself as unselected.
        viewLine.setVisibility(GONE);
    }

    /**
     * 设置条目名称
     *
     * @param title
     *            名称
     */
    public void setTableTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置条目上的数量
     *
     * @param titleSum
     *            数量
     */
    public void setTableSum(String titleSum) {
        tvSum.setText(titleSum);
    }

    /**
     * 设置条目的选择状态
     *
     * @param isSelected
     */
    public void setTableSelectedState(boolean isSelected) {
        if (isSelected) {
            viewLine.setVisibility(VISIBLE);
            tvTitle.setTextColor(getResources().getColor(R.color.interview_red));
        } else {
            viewLine.setVisibility(GONE);
            tvTitle.setTextColor(getResources().getColor(R.color.interview_back));
        }
    }

    /**
     * 返回条目选择状态
     */
    @Override
    public boolean isSelected() {
        // Overrides View.isSelected, so the answer comes from the underline rather than from
        // View's own selected flag.
        return viewLine.getVisibility() == VISIBLE ? true : false;
    }
}
