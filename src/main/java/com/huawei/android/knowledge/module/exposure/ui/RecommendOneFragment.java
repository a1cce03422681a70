/*
 * Sets up a pull-to-refresh list page that RecommendStarActivity uses as its first tab; loadData
 * has no body, so no rows are ever added here. onCreateView inflates the layout, then
 * onViewCreated finds the widgets, hides the loading layer and runs init to configure the list.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

/**
 * fragment
 *
 */
public class RecommendOneFragment extends BaseFragment {
	private PageLoadingLayout pagelodingLayout;
	private ListView mListView;
	private PullToRefreshListView recommendOneList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_recommend_one, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recommendOneList = (PullToRefreshListView) view.findViewById(R.id.recommend_one_list);
		pagelodingLayout = (PageLoadingLayout) view.findViewById(R.id.pageloding_layout);
		pagelodingLayout.hide();
		init();
	}

	private void init() {
		initView();
		loadData();
	}

	private void loadData() {
	}

	private void initView() {
		// Pull-up loading is off, while loading when the list is scrolled to its end is on.
		recommendOneList.setPullLoadEnabled(false);
		recommendOneList.setScrollLoadEnabled(true);
		mListView = recommendOneList.getRefreshableView();
		recommendOneList.getRefreshableView().setSelector(getLocalResource().getDrawable(R.drawable.list_item_while_pale_gray_bg));

		recommendOneList.setDividerHeight(0);

	}

}
