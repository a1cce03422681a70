/*
 * Hosts the issue list screen: a ViewPager with one MembersOfHuaweiFragment per label in tabs, a
 * TabPageIndicator linked to it, a more button that opens a popup grid of the same labels, and a
 * custom title bar with its own year popup. onCreate runs initView before initTitlePopuWindow,
 * since the latter uses titleBar, which initView finds. Picking a grid cell moves the pager to
 * that index and closes the popup, and every close plays the reverse arrow animation on the more
 * button.
 */
package com.huawei.android.knowledge.module.membersofhuawe.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.adapter.MembersOfHuaweiPopuWindowAdapter;
import com.huawei.android.knowledge.widget.MembersOfHuaweiTitleBar;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;

public class MembersOfHuaweiListActivity extends FragmentActivity implements View.OnTouchListener {
	private TabPageIndicator indicator;//tab标签
	private ViewPager viewPager;//承载数据内容的ViewPager
	private MyViewPagerAdapter myViewpagerAdapter;//ViewPager适配器
	/**
	 * Single source for page count, page titles, fragment contents and the popup grid; all labels
	 * are added before the pager and grid adapters are created.
	 */
	private ArrayList<String> tabs = new ArrayList<>();//期数集合
	private ImageButton btnMore;//更多标签
	private Animation downToUp;//弹出更多期时的箭头动画
	private Animation upToDown;//收起更多期时的箭头动画
	private PopupWindow popuMorePhases;//弹出更多期
	private GridView gvPhases;//弹出更多期
	private MembersOfHuaweiPopuWindowAdapter phaseAdapter;//弹出更多期适配器
	private MembersOfHuaweiTitleBar titleBar;//项目自定义标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membersofhuawei_list);
		initView();
		initTitlePopuWindow();
	}

	// 初始化view
	private void initView() {
		titleBar = (MembersOfHuaweiTitleBar) findViewById(R.id.aml_v_title);
		btnMore = (ImageButton) findViewById(R.id.aml_btn_more);
		btnMore.findFocus();
		viewPager = (ViewPager) findViewById(R.id.aml_viewpage);
		tabs.add("301期");
		tabs.add("302期");
		tabs.add("303期");
		tabs.add("304期");
		tabs.add("305期");
		tabs.add("306期");
		// With a limit of 6 either side of page 0 and only 6 pages, every page is created at once
		// and none is destroyed while paging, so each fragment's delayed list load starts right
		// away.
		viewPager.setOffscreenPageLimit(tabs.size());
		myViewpagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(myViewpagerAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.aml_v_indicator);
		indicator.setViewPager(viewPager);

		downToUp = AnimationUtils.loadAnimation(this, R.anim.down_to_up);
		upToDown = AnimationUtils.loadAnimation(this, R.anim.up_to_down);
		// Inflating with a null parent means the root's layout_ attributes are not applied from a
		// container.
		View contentView = LayoutInflater.from(this).inflate(R.layout.view_title_popuwindow, null);
		gvPhases = (GridView) contentView.findViewById(R.id.vtp_gv_content);
		ImageView ivBg = (ImageView) contentView.findViewById(R.id.vtp_iv_bg);
		phaseAdapter = new MembersOfHuaweiPopuWindowAdapter(this, tabs);
		gvPhases.setAdapter(phaseAdapter);
		// The last argument makes the popup focusable, so it takes focus while shown.
		popuMorePhases = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Alpha 88 of 255 over grey gives a translucent backdrop; having a background together
		// with setOutsideTouchable lets touches outside the popup close it.
		ColorDrawable cd = new ColorDrawable(Color.argb(88, 92, 92, 92));
		popuMorePhases.setBackgroundDrawable(cd);
		popuMorePhases.setOutsideTouchable(true);
		popuMorePhases.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// clearAnimation stops a still-running down-to-up animation before the reverse one
				// starts.
				btnMore.clearAnimation();
				btnMore.startAnimation(upToDown);
			}
		});
		gvPhases.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position equals pager index because both read the same tabs list in the
				// same order; e.g. tapping the third cell, 303期, shows page 2 with smooth
				// scrolling.
				viewPager.setCurrentItem(position, true);
				popuMorePhases.dismiss();
			}
		});
		// Touches on the popup's background image go to onTouch, which closes the popup.
		ivBg.setOnTouchListener(this);
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMorePhases();
			}
		});
	}

	// 显示更多期数
	private void showMorePhases() {
		// The popup is resized to the pager's current height each time it opens.
		popuMorePhases.setHeight(viewPager.getHeight());
		int[] location = new int[2];
		indicator.getLocationOnScreen(location);
		btnMore.clearAnimation();
		btnMore.startAnimation(downToUp);
		// y is the indicator's top on screen plus its height, so the popup's top edge sits at the
		// indicator's bottom; e.g. a top of 200 px and a height of 48 px give y = 248.
		popuMorePhases.showAtLocation(indicator, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + indicator.getHeight());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		titleBar.destroy();
	}

	// 初始化两个标题的组合
	private void initTitlePopuWindow() {
		// The year labels are passed as plain objects to the title bar's popup.
		ArrayList<Object> list = new ArrayList<>();
		list.add("2011");
		list.add("2012");
		list.add("2013");
		list.add("2014");
		titleBar.initMorePopuWindow(list);
		titleBar.setOnPopuWindowItemClickListener(onPopuWindowItemClickListener);
		titleBar.setOnBackClickListener(onBackClickListener);
		titleBar.setOnPopuWindowMoreClickListener(onPopuWindowMoreClickListener);

	}

	/** 两个标题控件自定义事件 */
	/** 两个标题弹出窗口子项的事件 */
	private MembersOfHuaweiTitleBar.OnPopuWindowItemClickListener onPopuWindowItemClickListener = new MembersOfHuaweiTitleBar.OnPopuWindowItemClickListener() {
		@Override
		public void onItemClick(int position) {
			// Only logs the tapped index under tag "a"; the pager is not changed.
			Log.i("a", "position==" + position);
		}
	};

	/** 两个标题控件返回按钮事件 */
	private MembersOfHuaweiTitleBar.OnBackClickListener onBackClickListener = new MembersOfHuaweiTitleBar.OnBackClickListener() {
		@Override
		public void onBack() {
			finish();
		}
	};
	/** 两个标题控件更多按钮事件 */
	private MembersOfHuaweiTitleBar.OnPopuWindowMoreClickListener onPopuWindowMoreClickListener = new MembersOfHuaweiTitleBar.OnPopuWindowMoreClickListener() {

		@Override
		public void onClick() {
			// Passes the combined height of pager and indicator to the title bar's popup.
			titleBar.showMorePopuWindow(viewPager.getHeight() + indicator.getHeight());
		}
	};

	class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position exists
			// yet, so restored fragments keep their saved mContent; with 6 tabs, position 4 gives
			// 305期, and the modulo leaves any index below getCount() unchanged.
			return MembersOfHuaweiFragment.newInstance(tabs.get(position % tabs.size()));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position % tabs.size());
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, consuming the event, only for the background image; touches on any other
		// view return false and are handled further.
		boolean flag = false;
		if (R.id.vtp_iv_bg == v.getId()) {
			popuMorePhases.dismiss();
			flag = true;
		}
		return flag;
	}
}
