/*
 * Builds a three-tab pager: two NewsTopicFragment lists labelled "newstopic" and "choiceess", and
 * a CommunityFragment. The view is inflated once and cached in root. It is detached in
 * onDestroyView and returned again by the next onCreateView. ReflashNewTopic switches the pager
 * back to the first tab once the tabs exist.
 */
package com.huawei.android.knowledge.module.expo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.community.fragment.CommunityFragment;
import com.huawei.android.knowledge.module.expo.fragment.NewsTopicFragment;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Fragment_wsq extends BaseFragment {
	ViewPager vp;
	TabPageIndicator indicator;
	String[] tab;
	List<TabHolder> list = new ArrayList<TabHolder>();
	private String label = "";
	/**
	 * This stays null until initView runs, and ReflashNewTopic uses it as the sign that the pager
	 * is ready.
	 */
	private MyViewPagerAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (root == null) {
            root = getLocalInflater(inflater).inflate(R.layout.fragment_wsq,
                    null);
            initView(root);
		} else {
			if (root.getParent() != null) {
				((ViewGroup) root.getParent()).removeView(root);
			}
		}

		return root;
	}

	@Override
	public void onDestroyView() {
		// Detaching here and again in onCreateView lets the same view be returned to a new
		// container.
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		super.onDestroyView();
	}

	private void initView(View root) {
        tab = new String[]{getResources().getString(R.string.new_topic),
                getResources().getString(R.string.jingxuan), getResources().getString(R.string.mycommunity)};
		vp = (ViewPager) root.findViewById(R.id.fcc_viewpage);
		indicator = (TabPageIndicator) root.findViewById(R.id.fcc_v_indicator);
		indicator.setAverage(true);
		for (int i = 0; i < tab.length; i++) {
			TabHolder th = new TabHolder();
			th.setTitle(tab[i]);
			// Item ids equal the loop index, 0 to 2.
			th.setItemId(i);
			switch (i) {
				case 0:
					NewsTopicFragment newsfragment = new NewsTopicFragment();
					newsfragment.setLabel("newstopic");
					th.setFragment(newsfragment);
					break;
				case 1:
					NewsTopicFragment npfragment = new NewsTopicFragment();
					npfragment.setLabel("choiceess");
					th.setFragment(npfragment);
					break;
				case 2:
					th.setFragment(new CommunityFragment());
					break;
				default:
					break;
			}
			list.add(th);
		}

		adapter = new MyViewPagerAdapter(getChildFragmentManager());
		vp.setAdapter(adapter);
		indicator.setViewPager(vp);
		indicator.notifyDataSetChanged();
		// With three tabs, a limit of 2 keeps every page alive from any tab; from tab 0, pages 1
		// and 2 are both within two steps.
		vp.setOffscreenPageLimit(2);
	}

	public void ReflashNewTopic() {
		if (adapter != null) {
			// The switch to tab 0 is posted 100 ms later on the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					vp.setCurrentItem(0);
				}
			}, 100);
		}
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			TabHolder holder = list.get(position);
			return holder.getFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getTitle();
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).getItemId();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebind every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
