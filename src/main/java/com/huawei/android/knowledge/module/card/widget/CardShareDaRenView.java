/*
 * Builds a card that pages through parsed result entries in a carousel, with a title row above and
 * a row of radio-button dots marking the page. cusInit inflates the layout and parses the card's
 * cached result on a new thread, then posts initTitle and initViewPager to a handler on the main
 * looper. When the cached result is not valid, the layout is hidden and needReq is set, so a later
 * update() fetches the data through getHttpData, which runs the same title and pager setup.
 * initViewPager derives the page count from the list size, and initRadioBtn and the page listener
 * keep the dot of the shown page checked.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.module.card.adapter.CardShareDarenAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.exposure.adapter.ExpoTitleItemView;
import com.huawei.android.knowledge.module.exposure.ui.PeopleListActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HorizontalListUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardShareDaRenView extends BaseCardView {

	/**
	 * Row of page dots filled by initRadioBtn; onPageSelected checks the dot whose index matches
	 * the shown page.
	 */
	RadioGroup mRadioGroup;

	/**
	 * Top layout in which graphics are shown
	 */
	ViewPager mViewPager;

	/**
	 * Root view inflated in cusInit and returned as the card body; it is hidden while there is no
	 * data and shown again when a non-empty HTTP response arrives.
	 */
	RelativeLayout headLinearLayout;
	LayoutInflater mLi;

	/**
	 * Entries handed to the pager adapter.
	 */
	public List<Map<String, Object>> follow;

	/**
	 * Filled by a second parseResult call on the same string as follow; it is the list passed as
	 * the "list" extra when the title's more button opens PeopleListActivity.
	 */
	public List<Map<String, Object>> follow1;

	/**
	 * Static, so every instance shares it; each initViewPager run overwrites it with that card's
	 * last page index.
	 */
	private static int total = 0;

	/**
	 * Index of the last page
	 */
	private int page = 0;
	/**
	 * Number of pages and of dots: the entry count divided by three and rounded up, capped at 3.
	 */
	private int imgSize;
	/**
	 * Current page
	 */
	private int nowPage = 0;

	/**
	 * Set when the cached result is not valid, so update() fetches over HTTP; cleared only once a
	 * non-empty response arrives.
	 */
	private boolean needReq;

	CardShareDarenAdapter pagerAdapter = null;
	private Context mContext;

	public CardShareDaRenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CardShareDaRenView(Context context, CardDetail detail) {
		super(context, detail, true);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater li) {
		mLi = li;
		cardId = detail.getCardId();

		headLinearLayout = (RelativeLayout) li.inflate(R.layout.card_share, null);
		mViewPager = (ViewPager) headLinearLayout.findViewById(R.id.cm_share_viewpager);
		// The pager height is fixed at 180dp converted to pixels; the cast relies on the pager's
		// parent in card_share being a RelativeLayout.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		p.height = dip2px(180f);
		mViewPager.setLayoutParams(p);

		// Keeps two pages on each side of the current one alive, so with at most three pages none
		// is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(2);

		// Cards are built on a worker thread, so the handler is bound to the main looper.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Only the parsing runs off the main thread; the title and pager setup is posted back
		// through the handler because views must be changed on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (StringUtil.checkStringIsValid(detail.getResult())) {
					follow = ParserUtil.parseResult(detail.getResult());
					follow1 = ParserUtil.parseResult(detail.getResult());
					handler.post(new Runnable() {

						@Override
						public void run() {
							initTitle((LinearLayout) headLinearLayout.findViewById(R.id.card_share_ll));
							initViewPager();
						}
					});
				} else {
					headLinearLayout.setVisibility(View.GONE);
					needRequest = true;
					needReq = true;
				}
			}
		}).start();

		return headLinearLayout;
	}

	/**
	 * Adds a title row showing the card title to ll; each call adds another row. Its more button
	 * opens PeopleListActivity, and FLAG_ACTIVITY_NEW_TASK lets the start work even when con is
	 * not an Activity.
	 */
	private void initTitle(LinearLayout ll) {
		final ExpoTitleItemView titleItemView = new ExpoTitleItemView(con);
		titleItemView.getTitle_name().setText(detail.getTitle());
		titleItemView.getTitle_iv().setBackgroundResource(R.mipmap.expo_item_title_share);
		ll.addView(titleItemView);
		titleItemView.getItle_more().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(con, PeopleListActivity.class);
				intent.putExtra("list", (Serializable) follow1);
				intent.putExtra("flag", "fenxiangdaren");
				intent.putExtra("title", titleItemView.getTitle_name().getText().toString().trim());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(intent);
			}
		});

	}

	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, so the result rounds to the
	 * nearest pixel; e.g. 180dp at density 3 gives 540.5, which becomes 540.
	 */
	private int dip2px(float dpValue) {
		float scale = con.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Requests the card's data with refresh set to "1". A non-empty response shows the layout,
	 * parses it into both lists and builds the title and pager, then sets needMeasure and requests
	 * layout so the card's size is measured again. Errors and empty responses leave needReq set,
	 * so the next update() asks again.
	 */
	private void getHttpData() {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("refresh", "1");
		Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(), valueMap,
				new PublicHttpCallBack<String>() {

					public void onResponse(String response) {
						if (!StringUtil.isEmpty(response)) {
							headLinearLayout.setVisibility(View.VISIBLE);
							needMeasure = true;
							needReq = false;
							follow = ParserUtil.parseResult(response);
							follow1 = ParserUtil.parseResult(response);
							initTitle((LinearLayout) headLinearLayout.findViewById(R.id.card_share_ll));
							initViewPager();
							requestLayout();
						}
					}

					@Override
					public void onError(int erroCode) {
					}
				});
	}

	private void initViewPager() {
		setPadding(0, 0, 0, 0);
		// With no entries this returns before any adapter or dots are created.
		if (follow == null || follow.isEmpty()) {
			return;
		}
		imgSize = 0;

		// Rounds up: 7 entries give 7 / 3 = 2 with remainder 1, so imgSize is 3; 6 entries give
		// exactly 2.
		if (follow.size() % 3 == 0) {
			imgSize = follow.size() / 3;
		} else {
			imgSize = (follow.size() / 3) + 1;
		}

		// page is the last page index: 12 entries give 4 pages, capped to 3 with page 2, and 2
		// entries give 1 page with page 0.
		if (imgSize > 3) {
			page = 2;
			imgSize = 3;
		} else {
			page = imgSize - 1;
		}
		total = page;

		mViewPager.setOnPageChangeListener(new onPageChangeListener(page));
		pagerAdapter = new CardShareDarenAdapter(con, follow);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(0, true);

		initRadioBtn();

	}

	/**
	 * Rebuilds the dot row, removing old dots first so repeated setup does not stack them. Dots
	 * are added only when there are at least two pages, so a single page shows none.
	 */
	private void initRadioBtn() {
		mRadioGroup = (RadioGroup) headLinearLayout.findViewById(R.id.cm_share);
		mRadioGroup.removeAllViews();
		if (imgSize >= 2) {
			for (int i = 0; i < imgSize; i++) {
				// Each dot's background is the advBlueBtn attribute resolved in the app's current
				// theme, so the dot follows the theme ThemeUtils returns.
				themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
				TypedValue typedValue = new TypedValue();
				themeContext.getTheme().resolveAttribute(R.attr.advBlueBtn, typedValue, true);
				RadioButton btn = new RadioButton(getContext());
				btn.setBackgroundResource(typedValue.resourceId);
				btn.setButtonDrawable(android.R.color.transparent); // 去除单选框的标点
				int wight = HorizontalListUtil.DensityUtil.dip2px(con, 5);
				int height = HorizontalListUtil.DensityUtil.dip2px(con, 5);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(wight, height);
				// Dots are 5dp square, with 2.5dp margins on each side when isLianZhangStyle() is
				// true and 5dp otherwise.
				if (AppUtils.getInstance().isLianZhangStyle()) {
					params.setMargins(HorizontalListUtil.DensityUtil.dip2px(con, 2.5f), 0,
							HorizontalListUtil.DensityUtil.dip2px(con, 2.5f), 0);
				} else {
					params.setMargins(wight, 0, height, 0);
				}
				btn.setLayoutParams(params);
				mRadioGroup.addView(btn);

			}

			// The first dot starts checked to match setCurrentItem(0) in initViewPager.
			RadioButton btn = (RadioButton) mRadioGroup.getChildAt(0);
			if (btn != null) {
				btn.setChecked(true);

			}
		}
	}

	@Override
	public void clickMore() {
	}

	@Override
	public void clickFresh() {

	}

	@Override
	public void clickChange() {

	}

	/**
	 * Fetches over HTTP only while needReq is set.
	 */
	public void update() {
		if (needReq) {
			getHttpData();
		} else {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null) {
			}
		}
	}

	class onPageChangeListener implements ViewPager.OnPageChangeListener {

		private int num;

		public onPageChangeListener(int _nums) {
			num = _nums;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checks the dot at the selected position and unchecks the other dots, then sets
		 * needMeasure and requests layout so the card is measured again.
		 */
		@Override
		public void onPageSelected(int position) {
			nowPage = position;
			needMeasure = true;
			for (int i = 0; i < imgSize; i++) {
				RadioButton btn = (RadioButton) mRadioGroup.getChildAt(i);
				if (i == position) {
					btn.setChecked(true);
				} else {
					btn.setChecked(false);
				}
			}
			requestLayout();
		}
	}
}
