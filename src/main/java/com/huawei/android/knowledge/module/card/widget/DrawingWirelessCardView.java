/*
 * Shows a card with at most three rows taken from a parsed list, each opening a note detail
 * screen. cusInit parses any cached result on a worker thread, keeps the full list in datas and
 * copies up to three rows into follow, and then binds an adapter over follow on the UI thread.
 * getHttpFirstData loads the data over the network; update calls it for a plain load and
 * clickFresh for a forced refresh. A deletion broadcast that names this card removes the matching
 * row and refills follow. clickMore opens the full list screen.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.DrawingWirelessCardViewAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamDrawingWirelessActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 图说无线卡片
 */
public class DrawingWirelessCardView extends BaseCardView {

	/**
	 * Stays null until a result has been parsed; getHttpFirstData creates it when the cache was
	 * empty.
	 */
	private DrawingWirelessCardViewAdapter adapter;
	/**
	 * datas holds every parsed row; follow holds the displayed rows and is the adapter's backing
	 * list, so refilling follow and notifying the adapter updates the view.
	 */
	public List<Map<String, Object>> datas;
	public List<Map<String, Object>> follow;
	private ListViewEx listview;
	/**
	 * Set on the worker thread from the data service string; both the item click and its event use
	 * it.
	 */
	private String gid;
	/**
	 * Localized card title, used in the refresh and more events.
	 */
	private String name;
	private MyBroadcastReceiver receiver;

	public DrawingWirelessCardView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DrawingWirelessCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawingWirelessCardView(Context context) {
		super(context, false);
	}

	public DrawingWirelessCardView(Context context, CardDetail detail) {
		super(context, detail, false);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater inflater) {
		cardId = detail.getCardId();
		listview = (ListViewEx) inflater.inflate(
				R.layout.view_drawingwireless_card, null);
		// adapter is usually still null here; the real adapter is set once parsing finishes.
		listview.setAdapter(adapter);
		title.setText(detail.getCardTitleCn());
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				// A default language of "zh" picks the Chinese title, and any other language picks
				// the English one.
				name = Locale.getDefault().getLanguage().equals("zh") ? detail
						.getCardTitleCn() : detail.getCardTitleEn();
				gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID,
						detail.getDataService());
				if (StringUtil.checkStringIsValid(detail.getResult())) {
					try {
						datas = ParserUtil.parseResult(detail.getResult());

						if (datas != null && !datas.isEmpty()) {
							// The card shows at most three rows, held in a list of its own so
							// that refilling follow never touches datas.
							if (datas.size() > 3) {
								follow = new ArrayList<Map<String, Object>>(datas.subList(0, 3));
							} else {
								follow = new ArrayList<Map<String, Object>>(datas);
							}
							handler.post(new Runnable() {

								@Override
								public void run() {
									adapter = new DrawingWirelessCardViewAdapter(
											con, follow);
									listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no cached result, only a desc of 1 sets needRequest.
					if (Integer.parseInt(detail.getDesc()) == 1) {
						needRequest = true;
					}
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				refreshStop();

				Intent mIntent = new Intent();
				// The list is bound to follow, so the position indexes follow and not datas.
				String topicId = MapUtil.getString(follow.get(position), "id");
				mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(
						follow.get(position), "id"));
				mIntent.putExtra(Constant.APP.GID, gid);
				mIntent.putExtra(Constant.APP.KEY_START_FROM,
						Constant.APP.START_FROM_CARD_DRAWING_WIRELESS);
				mIntent.setClass(con, NoteDetailActivity.class);
				con.startActivity(mIntent);

				// The event combines the localized title, the row title, a thread address built
				// from gid and topicId, and a "gid_topicId" key.
				String extendData = HWAUtils
						.getHWAString(
								Locale.getDefault().getLanguage().equals("zh") ? detail
										.getCardTitleCn() : detail
										.getCardTitleEn(), HWAUtils.CARD,
								MapUtil.getString(follow.get(position), "title"),
								ParserUtil
										.replaceGidAndTid(
												gid,
												topicId,
												"http://intranet.example/hi/group/{gid}/thread_{topicId}.html"),
								gid + "_" + topicId, HWAUtils.VIEWID);
				HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData,
						HWAUtils.VIEWCN);
			}
		});

		// A receiver is registered through the base class each time cusInit runs.
		receiver = new MyBroadcastReceiver();
		registerDeleteReceiver(receiver);
		return listview;
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent
					.getStringExtra(Constant.APP.KEY_START_FROM);
			// Reacts only to the deletion broadcast tagged as started from this card, so deletions
			// made from other screens are ignored.
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted"
					.equals(action)
					&& Constant.APP.START_FROM_CARD_DRAWING_WIRELESS
							.equals(startFrom)) {
				String flag = intent
						.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				// Drops the row whose id matches the flag and refills follow. For example, with 5
				// rows, deleting the second leaves 4 and follow shows the first, third and fourth.
				datas = ListUtils.removeDataForDeleted(datas, "id", flag);
				if (datas.size() > 3) {
					follow.clear();
					follow.addAll(datas.subList(0, 3));
				} else {
					follow.clear();
					follow.addAll(datas);
				}
				// The row count can shrink, for example from 3 to 2, so the card is marked for
				// measuring and laid out again.
				needMeasure = true;
				adapter.notifyDataSetChanged();
				requestLayout();
			}

		}

	}

	/**
	 * isFirst false adds refresh=1 to the request; update passes true and clickFresh passes false.
	 */
	private void getHttpFirstData(final boolean isFirst) {
		Map<String, String> param = new HashMap<String, String>();
		if (!isFirst) {
			param.put("refresh", "1");
		}
		Logic.getInstance().getFirstCard(detail.getCardId(),
				detail.getRoleId(), param, new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String elem) {
						Log.i("ken", "图说无线成功= " + elem
								+ "  --DrawingWirelessCardView."
								+ "getHttpFirstData(...).new PublicHttpCallBack() {...}."
								+ "onResponse()");
						if (StringUtil.checkStringIsValid(elem)) {
							try {
								// 解析并且存储图说无线数据
								datas = ParserUtil.parseResult(elem);
								// Without a cached result no list or adapter exists yet.
								if (adapter == null) {
									follow = new ArrayList<Map<String, Object>>();
									adapter = new DrawingWirelessCardViewAdapter(con, follow);
									listview.setAdapter(adapter);
								}
								// For example, 7 parsed rows put the first 3 into follow, and 2
								// rows put both in.
								if (datas != null && datas.size() > 3) {
									follow.clear();
									follow.addAll(datas.subList(0, 3));
								} else {
									follow.clear();
									follow.addAll(datas);
								}
								needMeasure = true;
								adapter.notifyDataSetChanged();
								requestLayout();
							} catch (Exception e1) {
								// Any exception while parsing or refilling repeats the request
								// without the refresh parameter while retryTime is below 2;
								// retryTime is only increased in this class.
								if (retryTime < 2) {
									retryTime++;
									getHttpFirstData(true);
								} else {
									e1.printStackTrace();
								}
							}
						}
						// Runs after every response, including an empty body or a failed parse.
						refreshStop();

					}

					@Override
					public void onError(int arg0) {
						Log.i("ken", "图说无线失败= " + arg0
								+ "  --DrawingWirelessCardView."
								+ "getHttpFirstData(...).new PublicHttpCallBack() {...}."
								+ "onResponse()");
						// A failed request only stops the refresh state and leaves the shown rows
						// as they are.
						refreshStop();

					}
				});

	}

	@Override
	public void clickChange() {

	}

	@Override
	public void clickFresh() {
		getHttpFirstData(false);
		String extendData = HWAUtils.getHWAString(name, HWAUtils.REFRESH, "",
				"", "", HWAUtils.REFRESH);
		HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
	}

	@Override
	public void clickMore() {
		refreshStop();

		Intent mIntent = new Intent();
		// Passes the card's id, data service, localized title, role, page size and parameter
		// mapper to the full list screen.
		mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
		mIntent.putExtra("dataService", detail.getDataService());
		mIntent.putExtra(Constant.APP.TITLE_NAME, Locale.getDefault()
				.getLanguage().equals("zh") ? detail.getCardTitleCn() : detail
				.getCardTitleEn());
		mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
		mIntent.putExtra("num", detail.getListPageRows());
		mIntent.putExtra("page_mapper", detail.getParamMapper());
		mIntent.setClass(con, TeamDrawingWirelessActivity.class);
		con.startActivity(mIntent);

		String extendData = HWAUtils.getHWAString(name, HWAUtils.MORE, "", "",
				"", HWAUtils.MORE);
		HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
	}

	@Override
	public void update() {
		getHttpFirstData(true);
	}

}
