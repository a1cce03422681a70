/*
 * Runs a four-page team portal in which a ViewPager and a FragmentTabHost drive each other, with a
 * top bar whose title and right button follow the selected page. Page 0 is a card container that
 * first shows card data from the local cache, then loads it over the network. The right button
 * opens a small popup whose two actions depend on the page: ask or discuss on page 0, new topic or
 * new group on page 1. currentPage, mPopupWindow and popedom are shared between the click handler,
 * the page listener and the team-info callback. popedom is fetched once at start and decides
 * whether page 0 shows the button.
 */
package com.huawei.android.knowledge.module.integration;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.HttpManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.card.common.ContainerStateLinstener;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.expo.Fragment_expo;
import com.huawei.android.knowledge.module.expo.Fragment_wsq;
import com.huawei.android.knowledge.module.expo.ui.ChoosePeopleActivity;
import com.huawei.android.knowledge.module.integration.adapter.LZFragmentAdapter;
import com.huawei.android.knowledge.module.me.MeFragment;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DensityUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.android.knowledge.widget.DisScroViewPager;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both listeners so the two views stay in step: a tab tap reaches onTabChanged, which
 * moves the pager, and a swipe reaches onPageSelected, which sets the current tab.
 */
public class LianZhangActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	private TopBar topBar;
	private DisScroViewPager vp;
	/**
	 * Used only as the content classes passed to addTab; the pages actually shown come from list
	 * through the adapter.
	 */
	private Class fragmentArray[] = { CardContainerFragment.class, CardContainerFragment.class, CardContainerFragment.class, CardContainerFragment.class };
	private String textViewArray[];
	private FragmentTabHost mTabHost;

	private LayoutInflater layoutInflater;
	private String hwaTextArray[];

	private CardBigData bigDate;
	private CardContainerFragment fragment1;
	private CardBigData rBigDate;
	private ACache mCache;
	private String mMenuCacheKey;

	/**
	 * Tags of the four tab specs; index i here lines up with textViewArray, hwaTextArray, tabitem
	 * and the fragment list.
	 */
	private String tabTags[] = { "1", "2", "3", "4" };
	private List<View> tabitem = new ArrayList<View>();
	private List<Fragment> list = new ArrayList<Fragment>();

	private String gid;
	private String lastGid;

	private Boolean popFlag = false;
	private PopupWindow mPopupWindow;
	private TextView sendAsk = null;
	private TextView sendDiscuss = null;
	/**
	 * Index of the selected page; starts at 0 and is updated in onPageSelected. The right-button
	 * handler and getPopedom branch on it.
	 */
	private int currentPage;
	private int position;
	private LZFragmentAdapter lzFragmentAdapter = null;
	private Fragment_wsq fragment2 = null;
	/**
	 * Stays 0 until the team-info response sets it; the value 1 makes the right button visible on
	 * page 0.
	 */
	private int popedom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// When the intent carries no valid gid, the fixed default below is used instead.
		this.gid = BundleUtils.getIntentValue(getIntent(), Constant.APP.GID);
		this.currentPage = 0;
		if (!StringUtil.checkStringIsValid(this.gid)) {
			this.gid = "2901765";
		}
		this.mCache = ACache.get(this);
		// The key adds the user id and gid to the card-list URL, so each user and gid pair has its
		// own cached card data. The path segment is "role" when getCardListAppId returns null and
		// "card" otherwise.
		this.mMenuCacheKey = Urls.Card.getAppCardListUrl((AppUtils.getInstance().getCardListAppId() == null ? "role" : "card"), AppUtils.getInstance().getCardListAppId(), "cn")
				+ MyApp.getInstance().getUserW3id() + this.gid;
		this.textViewArray = new String[] { getResources().getString(R.string.shouye),
				getResources().getString(R.string.weishequ), 
				getResources().getString(R.string.baoguangtai),
				getResources().getString(R.string.wo) };
		this.hwaTextArray = new String[]{"clicl_lz_home", "click_lz_wsq", "click_lz_expo", "click_lz_me"};
		// The shared gid found here is given back in onDestroy.
		this.lastGid = AppUtils.getInstance().getGid();
		AppUtils.getInstance().setGid(this.gid);
		// Records a holder for this gid in the ToLianZhangUtils list before the layout is built.
		ToLianZhangUtils.getInstance().getGids().add( ToLianZhangUtils.getInstance().buildTeamStyleHolder(gid, gid, "201", true));
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ui_lianzhang_index);
		// initView must run first, since initPage needs vp and initEvent needs topBar; getPopedom
		// comes last because its callback touches the top bar.
		initView();
		initPage();
		initEvent();
		getPopedom();
	}

	@Override	
	protected void onDestroy() {
		// Gives back the shared gid found in onCreate, so the screen below (another team portal,
		// say) keeps its own.
		AppUtils.getInstance().setGid(this.lastGid);
		System.gc();
		super.onDestroy();
	}

	private void initEvent() {
		this.layoutInflater = LayoutInflater.from(this);
		this.topBar.getImgRight().setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// currentPage mirrors the selected page. On page 0 the popup is built once and
				// reused until the page changes. On page 1 a fresh popup is built on every click.
				if (currentPage == 0) {
					if (mPopupWindow == null) {
						RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
								R.layout.popwindow_esales, null);
						// The first popup is kept in mPopupWindow, so this inflation and wiring
						// only happen again after onPageSelected clears the field.
						layout.setBackgroundResource(R.mipmap.send_topic_newbg_9);
						View view_esales = layout.findViewById(R.id.view_esales);
						sendAsk = (TextView) layout
								.findViewById(R.id.popwsq_new_topic_esales);
						sendAsk.setText(getResources().getString(R.string.sand_ask));
						sendAsk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								toAskPage(getResources().getString(R.string.ask), "ask");
							}
						});
						sendDiscuss = (TextView) layout
								.findViewById(R.id.popwsq_new_wsq_esales);
						sendDiscuss.setText(getResources().getString(R.string.sand_discuss));
						sendDiscuss.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								toAskPage(getResources().getString(R.string.discuss), "discuss");
							}
						});
						// In English the three views are widened to POPWINDOW_WIDTH_EN so the
						// longer labels fit.
						if(MyApp.getInstance().isEnglish()){
							ViewGroup.LayoutParams params_esales = view_esales.getLayoutParams();
							ViewGroup.LayoutParams params_sendask = sendAsk.getLayoutParams();
							ViewGroup.LayoutParams params_senddiscuss = sendDiscuss.getLayoutParams();
							params_esales.width = POPWINDOW_WIDTH_EN;
							params_sendask.width = POPWINDOW_WIDTH_EN;
							params_senddiscuss.width = POPWINDOW_WIDTH_EN;
						}
						// Focusable popup with a transparent background drawable; the background
						// together with setOutsideTouchable lets a tap outside dismiss it.
						mPopupWindow = new PopupWindow(layout,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0)); 
						mPopupWindow.setBackgroundDrawable(cd);
						mPopupWindow.setOutsideTouchable(true);
					}
					if (MyApp.getInstance().isEnglish()){
						// Offset from the left edge of topBar: screen width minus 217dp in
						// English, where the popup is wider, or minus 142dp otherwise. Example: on
						// a 1080px screen at density 3, the offset is about 1080 - 651 = 429px in
						// English and 1080 - 426 = 654px otherwise.
						mPopupWindow.showAsDropDown(topBar, DeviceInfo.width - DensityUtils.dip2px(LianZhangActivity.this,217), 0);
					} else {
						mPopupWindow.showAsDropDown(topBar, DeviceInfo.width - DensityUtils.dip2px(LianZhangActivity.this,142), 0);
					}
				} else if (currentPage == 1) {
					View layout = layoutInflater.inflate(
							R.layout.popwindow_esales, null);
					layout.setBackgroundResource(R.mipmap.send_topic_newbg_9);
					View view_esales = layout.findViewById(R.id.view_esales);
					sendAsk = (TextView) layout
							.findViewById(R.id.popwsq_new_topic_esales);
					sendAsk.setText(getResources().getString(
							R.string.send_message_new_topic));
					sendAsk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							sendTopic();
						}
					});
					sendDiscuss = (TextView) layout
							.findViewById(R.id.popwsq_new_wsq_esales);
					sendDiscuss.setText(getResources().getString(
							R.string.create_new_weishequ));
					sendDiscuss.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							creatWsq();
						}
					});
					if(MyApp.getInstance().isEnglish()){
						ViewGroup.LayoutParams params_esales = view_esales.getLayoutParams();
						ViewGroup.LayoutParams params_sendask = sendAsk.getLayoutParams();
						ViewGroup.LayoutParams params_senddiscuss = sendDiscuss.getLayoutParams();
						params_esales.width = POPWINDOW_WIDTH_EN;
						params_sendask.width = POPWINDOW_WIDTH_EN;
						params_senddiscuss.width = POPWINDOW_WIDTH_EN;
					}
					mPopupWindow = new PopupWindow(layout,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0)); 
					mPopupWindow.setBackgroundDrawable(cd);
					mPopupWindow.setOutsideTouchable(true);
					if(MyApp.getInstance().isEnglish()){
						mPopupWindow.showAsDropDown(topBar, DeviceInfo.width - DensityUtils.dip2px(LianZhangActivity.this,217), 0);
					}else{
						mPopupWindow.showAsDropDown(topBar, DeviceInfo.width - DensityUtils.dip2px(LianZhangActivity.this,142), 0);
					}
					// Only the page-1 popup gets this listener; on dismiss it clears popFlag and
					// hides the view with id bg.
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popFlag = false;
							findViewById(R.id.bg).setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	/**
	 * 180dp converted with the application context when the instance is constructed, which happens
	 * before onCreate.
	 */
	private final int POPWINDOW_WIDTH_EN = DensityUtils.dip2px(MyApp.getInstance(), 180);
	/**
	 * Opens the ask screen for this gid. The label is cn_name when the locale language is "zh" and
	 * en_name otherwise. The analytics event type is ASK when en_name is "ask" and DISCUSS for
	 * anything else. Called only from the popup buttons, so mPopupWindow is set when dismiss runs.
	 */
	private void toAskPage(String cn_name, String en_name) {
		Intent init = new Intent(LianZhangActivity.this, AskActitity.class);
		init.putExtra(Constant.APP.GID, gid);
		init.putExtra(Constant.APP.ASK_LABEL,"zh".equals(getResources().getConfiguration().locale.getLanguage()) ? cn_name : en_name);
		startActivity(init);
		String extendData = HWAUtils.getHWAString("zh".equals(getResources().getConfiguration().locale.getLanguage()) ? cn_name : en_name,
				"ask".equals(en_name) ? HWAUtils.ASK : HWAUtils.DISCUSS, "", "", "", "ask".equals(en_name) ? HWAUtils.ASK : HWAUtils.DISCUSS);
		HWAUtils.SendHWA(LianZhangActivity.this, "ask".equals(en_name) ? HWAUtils.ASK : HWAUtils.DISCUSS, extendData, 
				"ask".equals(en_name) ? HWAUtils.ASKCN : HWAUtils.DISCUSSCN);
		mPopupWindow.dismiss();
	}
	/**
	 * Starts community selection with request code 5; onActivityResult tests the result code, not
	 * the request code, against 5 before refreshing fragment2.
	 */
	private void sendTopic() {
		Intent intent = new Intent(this.context,
				SelectCommunityActiviry.class);
		startActivityForResult(intent, 5);
		mPopupWindow.dismiss();
	}

	private void creatWsq() {
		Intent intent = new Intent(LianZhangActivity.this,
				ChoosePeopleActivity.class);
		this.startActivity(intent);
		mPopupWindow.dismiss();
	}

	/**
	 * 获取卡片内容
	 */
	private void getMenu() {
		// Cached data is shown first, when caching is on and an entry exists. rBigDate remembers
		// it so that a later network error does not replace the cached cards with an error state.
		try {
			if (Constant.isCache()) {
				this.rBigDate = (CardBigData) this.mCache.getAsObject(this.mMenuCacheKey);
				if (this.rBigDate != null)
					this.fragment1.endLoadData(this.rBigDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read once and captured by the callback, so parsing uses the same app id that built the
		// request URL.
		final String appid = AppUtils.getInstance().getCardListAppId();

		PublicHttpCallBack<String> callBack = new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				Log.i("ken", "res= " + result);
				try {
					bigDate = ParserUtil.parseCardBigData(appid, result, null);
					fragment1.endLoadData(bigDate);
					// Entries expire after 259200 seconds, that is three days.
					if (Constant.isCache() && bigDate != null)
						mCache.put(mMenuCacheKey, bigDate, 259200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorType) {
				// Reports a failure only when nothing came from the cache: NET_DISCONNECT selects
				// failLoadData, and any other error type selects endLoadNoData.
				if (rBigDate == null)
					if (errorType == StateCode.NET_DISCONNECT)
						fragment1.failLoadData();
					else
						fragment1.endLoadNoData();
			}
		};
		// Same base URL as the cache key, with the user id passed as the w3Account query
		// parameter.
		PublicHttpRequestParam mParam = new PublicHttpRequestParam(Urls.Card.getAppCardListUrl((AppUtils.getInstance().getCardListAppId() == null ? "role" : "card"),
				appid, "cn") + "?w3Account=" + MyApp.getInstance().getUserW3id());
		HttpManager.getInstance().asyncRequestString(mParam, callBack);
	}

	private void initView() {
		this.topBar = ((TopBar) findViewById(R.id.topbar));
		this.topBar.setMiddleTitle(getString(R.string.index_page));
		this.topBar.setTopBarBackGroundColor(Color.parseColor("#ffd12a2a"));
		this.topBar.setTvTitleColoc(Color.parseColor("#ffffffff"));
		this.topBar.setLeftImage(R.mipmap.back_lianzhang);
		this.topBar.setRightImage(R.mipmap.topic_more);
		this.topBar.getImgRight().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Hidden at start; onPageSelected and the team-info response decide when it appears.
		this.topBar.getImgRight().setVisibility(View.GONE);

		this.vp = ((DisScroViewPager) findViewById(R.id.pager));

		this.vp.setOnPageChangeListener(this);
		// Keeps up to two pages on each side of the current one alive, so with four pages at most
		// one is torn down while swiping.
		this.vp.setOffscreenPageLimit(2);
		this.layoutInflater = LayoutInflater.from(this);

		this.mTabHost = ((FragmentTabHost) findViewById(android.R.id.tabhost));
		// The tab host is set up on the pager's container id; the visible pages themselves come
		// from the adapter set in initPage.
		this.mTabHost.setup(this, getSupportFragmentManager(), R.id.pager);
		this.mTabHost.setOnTabChangedListener(this);

		View item_home = this.layoutInflater.inflate(R.layout.item_tab_home,
				null);
		View item_weishequ = this.layoutInflater.inflate(
				R.layout.item_tab_weisq, null);
		View item_show = this.layoutInflater.inflate(R.layout.item_tab_show, null);
		View item_me = this.layoutInflater.inflate(R.layout.item_tab_me, null);

		tabitem.add(item_home);
		tabitem.add(item_weishequ);
		tabitem.add(item_show);
		tabitem.add(item_me);
		// The tab count comes from textViewArray, so tabTags, fragmentArray and tabitem need at
		// least as many entries. All four arrays hold four.
		int j = this.textViewArray.length;
		for (int i = 0; i < j; i++) {
			TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(this.tabTags[i])
					.setIndicator(getTabItemView(i));

			this.mTabHost.addTab(tabSpec, this.fragmentArray[i], null);
			this.mTabHost.setTag(i);

		}
	}

	// 初始化页面
	private void initPage() {
		(this.fragment1 = new CardContainerFragment())
				.setLinstener(new ContainerStateLinstener() {
					@Override
					public void startLoadData() {
						getMenu();
					}

					@Override
					public void failLoadData() {
					}

					@Override
					public void endLoadNoData() {
					}

					@Override
					public void endLoadData(CardBigData cardBigData) {
					}
				});
		fragment2 = new Fragment_wsq();
		Fragment_expo fragment3 = new Fragment_expo();
		Fragment fragment4 = new MeFragment();

		// Insertion order fixes the page index: 0 cards, 1 Fragment_wsq, 2 Fragment_expo, 3
		// MeFragment. This matches textViewArray and hwaTextArray.
		list.add(fragment1);
		list.add(fragment2);
		list.add(fragment3);
		list.add(fragment4);
		
		lzFragmentAdapter = new LZFragmentAdapter(getSupportFragmentManager(),list);
		vp.setAdapter(lzFragmentAdapter);
	}

	/**
	 * index must be 0 to 3, the range of tabitem.
	 */
	private View getTabItemView(int index) {
		return this.tabitem.get(index);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Clearing the popup makes the next page-0 click build a fresh one for the new page state.
		mPopupWindow = null;
		// 设定右上角按钮可见性：微社区页，或首页且有权限时可见
		currentPage = position;
		this.topBar.setMiddleTitle(this.textViewArray[position]);
		if(position == 1) {
			this.topBar.setRightImage(R.mipmap.topic_more);
			this.topBar.getImgRight().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			this.topBar.getImgRight().setVisibility(View.VISIBLE);
		}else {
			this.topBar.getImgRight().setVisibility(View.GONE);
		}
		if(position == 0 && popedom == 1) {
			this.topBar.getImgRight().setVisibility(View.VISIBLE);
		}
		// Page 3 hides the top-bar line here and the whole top bar in the switch below.
		this.topBar.setLineVisible(position != 3);
		TabWidget widget = this.mTabHost.getTabWidget();
		// The tab widget's descendant focusability is saved before setCurrentTab and restored
		// after it, so the tab switch leaves that setting as it was. When a tab tap started the
		// change, setCurrentTab gets the index that is already current and does not fire
		// onTabChanged again.
		int oldFocusability = widget.getDescendantFocusability();
		this.mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		switch (position) {
		case 0:	
		case 1:
		case 2: this.topBar.setVisibility(View.VISIBLE);
			break;
		case 3: this.topBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		//HWA统计
		String biz = HWAUtils.getHWAString(HWAUtils.LIANZHANG, "", "", AppUtils.getInstance().getGid(), "", "");
		// hwaTextArray[position] gives the event name, so position must stay within 0 to 3.
		HWAUtils.SendHWA(context, hwaTextArray[position], biz, textViewArray[position]);
	}

	@Override
	public void onTabChanged(String arg0) {
		// The new tab index moves the pager, which then calls onPageSelected for the same index.
		position = this.mTabHost.getCurrentTab();
		this.vp.setCurrentItem(position);
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fragment2 is created in initPage, so the null check only matters if a result arrives
		// before that.
		if (resultCode == 5 && fragment2 != null) {
			fragment2.ReflashNewTopic();
		}
	}
	
	/**
	 * Runs from onCreate, where currentPage is still 0, so the team info is requested once for
	 * this gid.
	 */
	public void getPopedom () {
		if (currentPage == 0) {
			// 请求团队详情
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(Constant.APP.GID, this.gid);
			paramsMap.put("source_app", "2");
			Logic.getInstance().getTeamInfo(new PublicHttpCallBack<String>() {
						@Override
						public void onResponse(String str) {
							try {
								// Reads data.data[0].group_info.popedom from the response. The
								// button is shown when the value is 1 and hidden otherwise. Any
								// parse error is swallowed, leaving popedom at 0 and the button
								// unchanged.
								JSONObject object = new JSONObject(str);
								JSONObject jsonData = object.getJSONObject("data");
								JSONObject group_info = jsonData.getJSONArray("data").getJSONObject(0)
										.getJSONObject("group_info");
								popedom = group_info.getInt("popedom");
								group_info.getString("name");
								topBar.getImgRight().setVisibility(popedom == 1 ? View.VISIBLE : View.GONE);
							} catch (Exception e) {
							}
						}

						@Override
						public void onError(int errorType) {
						}
					}, paramsMap);
		}
	}
	
}
