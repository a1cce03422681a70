/*
 * Builds a four-tab pager. Tab titles come from string resources, each title is paired with a
 * fragment in a TabHolder, and the holders back a FragmentPagerAdapter that the tab indicator
 * follows. Tab 0 shows a RecommendOneFragment, and the remaining tabs show Fragment_expo
 * instances. The holder list is filled once in init, which runs after onCreate has found the views
 * and built the title array.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.expo.Fragment_expo;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 精英分享
 *
 */
public class RecommendStarActivity extends BaseFragmentActivity {
	private PageLoadingLayout pagelodingLayout;
	private TopBar vipDetailTab;
	private LinearLayout vipDetailContainer;
	private TabPageIndicator vipDetailIndicator;
	private ViewPager vipDetailViewpage;
	private String[] tab;
	private List<TabHolder> list = new ArrayList<TabHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_star);
		vipDetailTab = (TopBar) findViewById(R.id.vip_detail_tab);
		vipDetailContainer = (LinearLayout) findViewById(R.id.vip_detail_container);
		vipDetailIndicator = (TabPageIndicator) findViewById(R.id.vip_detail_indicator);
		vipDetailViewpage = (ViewPager) findViewById(R.id.vip_detail_viewpage);
		pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
		pagelodingLayout.hide();
		 // The order of this array fixes each tab's position, and therefore which fragment the
		 // switch in init gives it.
		 tab = new String[]{getResources().getString(R.string.war_diary), getResources().getString(R.string.excellent_blogger), getResources().getString(R.string.ask_talent),getResources().getString(R.string.comment_on_talent)};
		init();
	}

	private void init() {
		vipDetailTab.setMiddleTitle(getResources().getString(R.string.share_talent));
		vipDetailIndicator.setAverage(true);
		for (int i = 0; i < tab.length; i++) {
			TabHolder th = new TabHolder();
			th.setTitle(tab[i]);
			// The loop index doubles as the item id that the adapter returns from getItemId.
			th.setItemId(i);
			switch (i) {
			case 0:
				th.setFragment(new RecommendOneFragment());
				break;
			case 1:
				th.setFragment(new Fragment_expo());
				break;
			case 2:
				th.setFragment(new Fragment_expo());
			case 3:
				th.setFragment(new Fragment_expo());
				break;

			default:
				break;
			}
			list.add(th);
		}
		// The adapter is set only after list is complete. The indicator is then bound to the pager
		// and refreshed, so it reads the final page count and titles.
		vipDetailViewpage.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		vipDetailIndicator.setViewPager(vipDetailViewpage);
		vipDetailIndicator.notifyDataSetChanged();
	}

	class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the instance stored in the holder; FragmentPagerAdapter calls this only when no
		 * fragment for that item id is already attached in the FragmentManager.
		 */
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
			// POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager drops
			// all the pages and rebuilds them.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
