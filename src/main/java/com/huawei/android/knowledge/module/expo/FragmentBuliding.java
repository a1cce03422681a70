/*
 * Shows the building placeholder layout. Once the activity exists, it shows the TopBar with the
 * title, or hides the TopBar when the title is null or empty. root and title come from
 * BaseListFragment.
 */
package com.huawei.android.knowledge.module.expo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.widget.TopBar;

/**
 * 建设中页面。设置了标题时显示顶栏
 */
public class FragmentBuliding extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is kept so onActivityCreated can find the TopBar after the view is created.
		root = getLocalInflater(inflater).inflate(R.layout.fragment_building, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 标题可能在视图创建之后才设置（Activity_expo），所以在这里显示
		TopBar tb = (TopBar) root.findViewById(R.id.building_topbar);
		if (title != null && !"".equals(title)) {
			tb.setMiddleTitle(title);
			tb.setVisibility(View.VISIBLE);
		} else {
			tb.setVisibility(View.GONE);
		}
	}
}
