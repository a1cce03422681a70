/*
 * Row of MyTabItemView tabs built from a title array, with counts then written to them by index.
 * setTableTitle must run before setTableSum, because counts go into the children it adds. A tap on
 * an unselected tab restyles the row and reports its index to the TableViewClickListener. While
 * flag is true, the third tab uses the liulangliang color and tabs from index 2 onward never
 * become selected.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.R;

/** 首页精选tab(论坛、答题、乐问型) 选择 * */
public class MySelectTabView extends LinearLayout {
	/** 内容的父容器 **/
	private LinearLayout layoutContent;
	private Context context;
	/**
	 * Read while titles are built and on every selection, so change it before setTableTitle for it
	 * to affect colors.
	 */
	private boolean flag = true;

	public MySelectTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MySelectTabView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** 初始化视图 **/
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.my_view_select_table, this);
		layoutContent = (LinearLayout) findViewById(R.id.vst_layout_content);
	}

	/**
	 * 置条目的数量
	 * 
	 * @param tableSum
	 *            条目上的数量
	 */
	public void setTableSum(String...tableSum) {
		// Counts map to tabs by position: tableSum[0] goes to the first tab added by
		// setTableTitle.
		for (int i = 0; i < tableSum.length; i++) {
			MyTabItemView tableItem = (MyTabItemView)layoutContent.getChildAt(i);
			tableItem.setTableSum(tableSum[i]);
		}
	}

	/**
	 * 设置条目的名称
	 * 
	 * @param tableTitle
	 *            条目的名称
	 */
	public void setTableTitle(String[] tableTitle) {
		// Fewer than two titles builds no tabs at all.
		if(tableTitle.length < 2){
			return;
		}
		LinearLayout.LayoutParams lp =null;
		for (int i = 0; i < tableTitle.length; i++) {

			final MyTabItemView tableItem = new MyTabItemView(context);

			if(flag&&i == 2){
				tableItem.getTvSum().setTextColor(getResources().getColor(R.color.liulangliang));
				tableItem.getTvTitle().setTextColor(getResources().getColor(R.color.liulangliang));
			}

			tableItem.setTableTitle(tableTitle[i]);
			tableItem.setTableSelectedState(false);
			// Width 0 with weight 1 shares the row evenly, so three titles each get a third.
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			tableItem.setLayoutParams(lp);
			layoutContent.addView(tableItem);

			// 点击选择条目并通知选中的条目位置
			final int currentIndex = i;
			tableItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the selected tab is ignored. With flag true, a tap on index 2 or
					// later changes no style, yet still reaches the listener each time, because
					// that tab never becomes selected.
					if (!tableItem.isSelected()) {
						setTableSelectedJustStyle(currentIndex);
						if (listener != null) {
							listener.onClick(currentIndex);
						}
					}
				}
			});
		}
	}

	/**
	 * 设置条目的选中状态,只有样式的变化
	 * 
	 * @param tableIndex
	 *            选择的条目
	 */
	public void setTableSelectedJustStyle(int tableIndex) {

		// flag为true时只有前两个条目可选中
		if(flag){
			if(tableIndex >= 2){
				return;
			}
		}

		// 判断合法性
		if (layoutContent.getChildCount() <= 0 || tableIndex < 0 || tableIndex > layoutContent.getChildCount() - 1) {
			return;
		}
		for (int i = 0; i < layoutContent.getChildCount(); i++) {
			MyTabItemView tableItem = (MyTabItemView) layoutContent.getChildAt(i);
			if (tableIndex == i) {
				tableItem.setTableSelectedState(true);
			} else {
				tableItem.setTableSelectedState(false);
			}
		}
	}

	/** tab点击事件 **/
	private TableViewClickListener listener;

	/**
	 * 选择条目点击事件回调接口
	 */
	public interface TableViewClickListener {
		/**
		 * 第index个被点击
		 * 
		 * @param index
		 *            位置
		 */
		void onClick(int index);
	}

	/**
	 * 设置条目点击监听
	 * 
	 * @param lis
	 */
	public void setTableViewClickListener(TableViewClickListener lis) {
		listener = lis;
	}
}
