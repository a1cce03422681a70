/*
 * Builds a two-tab pager of topic lists for one community id: a "newstopic" list and a "choiceess"
 * list. Each tab is a CommunityDetailNewTopicFragment given the same mgid. The inflated view is
 * kept in root and returned again on later onCreateView calls, so the tabs are built once per
 * instance. TabHolder entries in list carry each tab's title, item id and fragment, and the nested
 * adapter reads everything from that list.
 */
package com.huawei.android.knowledge.module.expo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.community.fragment.CommunityDetailNewTopicFragment;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommunityDetail extends BaseFragment {
	ViewPager vp;
	TabPageIndicator indicator;
	List<TabHolder> list = new ArrayList<TabHolder>();
	private String mgid;

	/**
	 * Call this before the view is first created, because initView copies mgid into the tab
	 * fragments only once.
	 */
	public void setMgid(String mgid) {
		this.mgid = mgid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the view and builds the tabs. Later calls detach the cached view
		// from its old parent, since a view can have only one parent.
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

	private void initView(View root) {
		String[] tab = { getResources().getString(R.string.new_topic),
				getResources().getString(R.string.jingxuan) };
		vp = (ViewPager) root.findViewById(R.id.fcc_viewpage);
		indicator = (TabPageIndicator) root.findViewById(R.id.fcc_v_indicator);
		indicator.setAverage(true);
		for (int i = 0; i < tab.length; i++) {
			TabHolder th = new TabHolder();
			th.setTitle(tab[i]);
			// The item id is the loop index, so getItemId returns 0 and 1 for the two tabs.
			th.setItemId(i);
			switch (i) {
			case 0:
				CommunityDetailNewTopicFragment newTopic = new CommunityDetailNewTopicFragment();
				newTopic.setLabel("newstopic");
				newTopic.setMgid(mgid);
				th.setFragment(newTopic);
				break;
			case 1:
				CommunityDetailNewTopicFragment jinxuan = new CommunityDetailNewTopicFragment();
				jinxuan.setMgid(mgid);
				jinxuan.setLabel("choiceess");
				th.setFragment(jinxuan);
				break;

			case 2:
				th.setFragment(new FragmentBuliding());
				break;
			default:
				th.setFragment(new FragmentBuliding());
			}
			list.add(th);
		}

		// The child fragment manager makes this fragment the owner of the tab fragments.
		vp.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
		indicator.setViewPager(vp);
		indicator.notifyDataSetChanged();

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
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so all pages are rebound.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
