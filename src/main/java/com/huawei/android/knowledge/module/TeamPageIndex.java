/*
 * Activity that shows one team's card list inside a CardContainerFragment and acts as that
 * fragment's ContainerStateLinstener. On creation it stashes the global gid and clears it, and
 * onDestroy puts it back. When the fragment calls startLoadData, the team card list is requested
 * with the intent's cardId and a language code, and the reply is parsed on a new thread. The
 * result is then routed to endLoadData, endLoadNoData or failLoadData, which pass it back to the
 * fragment. After data arrives, a team-info request decides whether the top-bar add button shows;
 * its popup opens AskActitity with targetReader as the gid.
 */
package com.huawei.android.knowledge.module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.card.common.ContainerStateLinstener;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DensityUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TeamPageIndex extends BaseFragmentActivity
			implements ContainerStateLinstener {

	private TopBar titleBar;
	private CardContainerFragment carlist;
	private Map<String, Fragment> map = new HashMap<String, Fragment>();
	/**
	 * Static, so the list is shared by every instance. MyViewPagerAdapter uses it for page order,
	 * page titles and as the keys into map.
	 */
	public static ArrayList<String> titles = new ArrayList<String>();
	private String cardId;
	private CardBigData cardBigData;
	/**
	 * Built when the activity is constructed, so posted Runnables run on that thread. Used to
	 * bring results from the parsing thread back to views.
	 */
	private Handler handler = new Handler();
	private ContainerStateLinstener mLinstener;

	private LayoutInflater layoutInflater;
	private PopupWindow mPopupWindow;

	private TextView sendAsk = null;
	private TextView sendDiscuss = null;

	/**
	 * Set from parsed card data and sent as the gid both to the ask page and to the team-info
	 * request. It stays null until a reply parses successfully.
	 */
	private String targetReader = null;
	private static final int ASK_UI = 1;
	/**
	 * Popup width in pixels used for English labels, converted once from 170dp.
	 */
	private final int POPWINDOW_WIDTH_EN = DensityUtils.dip2px(
            MyApp.getInstance(), 170.0f);
	private String lastGid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 底层存储的gid保存到临时变量。回退时设置进
		lastGid = AppUtils.getInstance().getGid();
		// 团队首页的gid给到底层
		AppUtils.getInstance().setGid("");
		// The gid is cleared before super.onCreate and before the fragment is created, so anything
		// that reads it from this point on sees the empty value.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.index_team_page);

		initView();

		// getHttpData both sends cardId and tags the parsed data with it, so it must be set before
		// the fragment calls startLoadData.
		cardId = BundleUtils.getIntentValue(getIntent(), "cardId");

		carlist = new CardContainerFragment();
		carlist.setLinstener(this);

		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// The fragment is added under an empty tag. commitAllowingStateLoss lets the commit go
		// ahead even if the activity state has already been saved.
		transaction.add(R.id.am_container, carlist, "");
		transaction.show(carlist);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		Log.i("TeamPageIndex","onDestroy");
		// 返回的时候还原底层gid
		AppUtils.getInstance().setGid(lastGid);
		super.onDestroy();
	}

	/**
	 * Requests the card list with "en" or "cn" depending on the app language. A successful reply
	 * is parsed off the callback thread; failures go through onError.
	 */
	private void getHttpData(What flag) {
		Logic.getInstance().getTeamCardList(
				cardId,
				MyApp.getInstance().isEnglish() ? "en" : "cn",
				new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(final String result) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Log.i("ken", "bigdata= " + result);
								if (StringUtil.checkStringIsValid(result)) {
									// The parser may return null; both null checks below depend on
									// that.
									cardBigData = ParserUtil.parseCardBigData(
											cardId, result, null);

									if (cardBigData != null) {
										targetReader = cardBigData.getTargetReader();
										cardBigData.setRoleId(cardId);
									}
									// The title is set only when the parsed data has an item list,
									// and the English or Chinese title is chosen by the app
									// language.
									if (cardBigData != null && cardBigData.getItems() != null) {
										handler.post(new Runnable() {

											@Override
											public void run() {
												titleBar.setMiddleTitle(MyApp.getInstance().isEnglish() ? cardBigData.getTitleEn() : cardBigData.getTitleCn());
											}
										});
									}
								}
								// cardBigData is a field, so an invalid result string leaves any
								// earlier value in place, and that value picks the branch. On a
								// first load it is null, which shows an empty page. An item list
								// of size 0 also shows an empty page; three items go to
								// endLoadData.
								if (cardBigData != null) {
									if (cardBigData.getItems() == null
											|| cardBigData.getItems().size() <= 0) {
										endLoadNoData();
									} else {
										endLoadData(cardBigData);
									}
								} else {
									// 无法解析的返回与 JSON 解析错误（258）一样显示空页面
									endLoadNoData();
								}

							}
						}).start();
					}

					@Override
					public void onError(int errorType) {
						// HTTP or JSON errors show an empty page, and timeout or disconnect shows
						// the failure state. Any other code makes no end call.
						if (StateCode.HTTP_NOT_OK == errorType
								|| StateCode.ERROR_JSON_PARSE == errorType) {
							endLoadNoData();
						} else if (StateCode.ERROR_TIMEOUT == errorType
								|| StateCode.NET_DISCONNECT == errorType) {
							failLoadData();
						}
					}
				});
	}

	private void initView() {
		titleBar = (TopBar) findViewById(R.id.topbar);
		
		// Stays hidden until the team-info reply in endLoadData reports popedom 1.
		titleBar.getImgRight().setVisibility(View.GONE);
		//右上角添加按钮默认关闭
		titleBar.setRightImage(R.mipmap.topbar_right_add);

		layoutInflater = LayoutInflater.from(this);
		titleBar.getImgRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is built on the first tap and reused afterwards, which also keeps
				// sendAsk and sendDiscuss.
				if (mPopupWindow == null) {
					RelativeLayout view = (RelativeLayout) layoutInflater
							.inflate(R.layout.popwindow_esales, null);
					view.setBackgroundResource(R.mipmap.send_topic_newbg_9);
					View view_esales = view.findViewById(R.id.view_esales);

					sendAsk = (TextView) view
							.findViewById(R.id.popwsq_new_topic_esales);
					sendAsk.setText(getResources().getString(R.string.sand_ask));
					sendAsk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toAskPage(getResources().getString(R.string.ask), "ask");
						}
					});
					sendDiscuss = (TextView) view
							.findViewById(R.id.popwsq_new_wsq_esales);
					sendDiscuss.setText(getResources().getString(R.string.sand_discuss));
					sendDiscuss.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							toAskPage(getResources().getString(R.string.discuss), "discuss");
						}
					});
					// For English, the divider and both entries are widened to POPWINDOW_WIDTH_EN
					// to fit the longer labels.
					if (MyApp.getInstance().isEnglish()) {
						ViewGroup.LayoutParams lineParams = view_esales
								.getLayoutParams();
						ViewGroup.LayoutParams sendAskParams = sendAsk
								.getLayoutParams();
						ViewGroup.LayoutParams sendDiscussParams = sendDiscuss
								.getLayoutParams();

						lineParams.width = POPWINDOW_WIDTH_EN;
						sendAskParams.width = POPWINDOW_WIDTH_EN;
						sendDiscussParams.width = POPWINDOW_WIDTH_EN;
					}

					// Focusable popup. The transparent background together with
					// setOutsideTouchable lets a tap outside close it.
					mPopupWindow = new PopupWindow(view,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);

					ColorDrawable cd = new ColorDrawable(Color.argb(0, 0, 0, 0)); // 背景颜色全透明
					mPopupWindow.setBackgroundDrawable(cd);
					mPopupWindow.setOutsideTouchable(true);
				}

				// The x offset is the screen width minus 205dp for English or 145dp otherwise,
				// which pushes the popup toward the right edge. For example, at width 1080 with
				// dip2px scaling by 3, the offset is 1080-615=465 in English and 1080-435=645
				// otherwise.
				if (MyApp.getInstance().isEnglish()) {
					mPopupWindow.showAsDropDown(titleBar,
							DeviceInfo.width
									- DensityUtils
											.dip2px(TeamPageIndex.this, 205),
							0);
				} else {
					mPopupWindow.showAsDropDown(titleBar,
							DeviceInfo.width
									- DensityUtils
											.dip2px(TeamPageIndex.this, 145),
							0);
				}

			}
		});
	}

	/**
	 * cn_name is the localized label and en_name is "ask" or "discuss". en_name also picks the ASK
	 * or DISCUSS constants for both the extendData and the SendHWA call. Only the popup entries
	 * call this, so mPopupWindow already exists when dismissed.
	 */
	private void toAskPage(String cn_name,String en_name) {
		Intent init = new Intent(TeamPageIndex.this, AskActitity.class);
		init.putExtra(Constant.APP.GID, targetReader);
		init.putExtra(Constant.APP.ASK_LABEL,MyApp.getInstance().isEnglish() ? en_name	: cn_name);

		startActivity(init);

		String extendData = HWAUtils.getHWAString(MyApp.getInstance().isEnglish() ? en_name	: cn_name,"ask".equals(en_name) ? HWAUtils.ASK
				: HWAUtils.DISCUSS, "", "", "", "button");

		HWAUtils.SendHWA(
				TeamPageIndex.this, "ask".equals(en_name) ? HWAUtils.ASK
						: HWAUtils.DISCUSS, extendData,
				"ask".equals(en_name) ? HWAUtils.ASKCN : HWAUtils.DISCUSSCN);

		mPopupWindow.dismiss();
	}

	@Override
	public void startLoadData() {
		getHttpData(What.REFRESH);
	}

	/**
	 * Called from the parsing thread, so carlist.endLoadData runs on that thread rather than
	 * through the handler. The team-info request sends targetReader as the gid and source_app "2".
	 */
	@Override
	public void endLoadData(CardBigData cardBigData) {
		carlist.endLoadData(cardBigData);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Constant.APP.GID, targetReader);
		map.put("source_app", "2");

		Logic.getInstance().getTeamInfo(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				// Reads data.data[0].group_info.popedom. A missing key, an empty array or non-JSON
				// text throws, is caught, and leaves the button as it was.
				try {
					JSONObject object = new JSONObject(result);
					JSONObject data = object.getJSONObject("data");
					JSONObject data2 = data.getJSONArray("data")
							.getJSONObject(0);
					JSONObject group_info = data2.getJSONObject("group_info");
					// Only popedom 1 shows the add button; any other value hides it.
					popedom = group_info.getInt("popedom");
					titleBar.getImgRight().setVisibility(popedom == 1 ? View.VISIBLE
							: View.GONE);

				} catch (Exception e) {
					
				}

			}

			@Override
			public void onError(int errorType) {

			}
		}, map);

	}

	/**
	 * Called both from the parsing thread and from onError, so the fragment update is posted to
	 * the handler.
	 */
	@Override
	public void endLoadNoData() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				carlist.endLoadNoData();
			}
		});
	}

	@Override
	public void failLoadData() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				carlist.failLoadData();
			}
		});
	}

	/**
	 * Last popedom value read from team info; it only drives the add button's visibility.
	 */
	private int popedom;

	/**
	 * Pages are keyed by titles through map. Returning POSITION_NONE marks every page as changed
	 * whenever the adapter is notified.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null if the title at this position has no entry in map.
			return map.get(titles.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps the index, so position 5 with 3 titles gives titles[2].
			return titles.get(position % titles.size());
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
