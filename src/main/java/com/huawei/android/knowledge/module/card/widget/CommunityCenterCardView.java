/*
 * Shows a card whose whole content is a three-column grid of entries, with the base card's title,
 * action buttons and top and bottom bars hidden. The card's cached result is parsed on a worker
 * thread into the shared models list, and the adapter is then set on the UI thread through
 * handler. A tap reports an event and then opens a team page, a detail page or the team-building
 * screen, depending on the row's detailType and address. The change, refresh, more and update
 * callbacks do nothing.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.card.adapter.CommunityCenterAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.community.ui.TeamBuildeingActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 社区中心卡片
 */
public class CommunityCenterCardView extends BaseCardView {

	private GridView gridView;
	private CommunityCenterAdapter adapter;
	private String detailService;
	private String gid;
	protected List<Map<String, Object>> models;
	private TextView title1;
	private TextView subTitle;
	private AutoHeightImageView icon;
	private RelativeLayout backLayout;
	private TextView teamNull;

	public CommunityCenterCardView(Context context, CardDetail detail) {
		super(context, detail, false);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater inflater) {
		// An event is sent every time the card body is built, before any data has loaded.
		HWAUtils.SendHWA(
				getContext(),
				HWAUtils.ESALESHOMEPAGE,
				HWAUtils.getHWAString(HWAUtils.ESALESHOMEPAGE, "", "", "", "",
						""), HWAUtils.ESALESHOMEPAGECN);
		cardId = detail.getCardId();
		// models is shared by the parse thread and the click listener, which reads it by grid
		// position, so it must hold the same rows the adapter shows.
		models = new ArrayList<Map<String, Object>>();
		models.clear();
		RelativeLayout bodyLayout = (RelativeLayout) inflater.inflate(
				R.layout.card_community_center_layout, null);
		gridView = (GridView) bodyLayout
				.findViewById(R.id.card_community_center_gv);
		gridView.setNumColumns(3);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The address is trimmed here only for the validity check below; the team-page
				// branch passes the untrimmed value.
				String address = MapUtil.getString(models.get(position),
						"address").trim();
				String detailType = MapUtil.getString(models.get(position),
						"detailType");
				String extraString = HWAUtils.getHWAString(
						MapUtil.getString(models.get(position), "title"), "",
						"", "", "", HWAUtils.CLICKCOMMUNITY);
				HWAUtils.SendHWA(getContext(), HWAUtils.CLICKCOMMUNITY,
						extraString, HWAUtils.CLICKCOMMUNITYCN);
				HWAUtils.setADVFrom(MapUtil.getString(models.get(position), "title"));
				// CUSTOM_HOME rows open TeamPageIndex and pass along their own cardId, address and
				// detailType.
				if ("CUSTOM_HOME".equals(detailType)) {
					Intent init = new Intent();
					init.putExtra("cardId", MapUtil.getString(
							models.get(position), "cardId"));
					init.putExtra("address", MapUtil.getString(
							models.get(position), "address"));
					init.putExtra("detailType", MapUtil.getString(
							models.get(position), "detailType"));
					init.setClass(getContext(), TeamPageIndex.class);
					// NEW_TASK lets startActivity work from a context that is not an Activity;
					// CLEAR_TOP finishes the activities above an existing TeamPageIndex in the
					// task.
					init.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getContext().startActivity(init);
				} else {
					// Other rows go to the detail page, marked as started from a card; a row
					// without a valid address opens TeamBuildeingActivity instead.
					if (StringUtil.checkStringIsValid(address)) {
						DetailUtil.gotoDetail(
								Constant.APP.START_FROM_CARD_ADVICE, address,
								getContext());
					} else {
						Intent init = new Intent();
						init.setClass(getContext(),
								TeamBuildeingActivity.class);
						getContext().startActivity(init);
					}
				}
			}

		});

		title.setVisibility(View.GONE);
		tvMore.setVisibility(View.GONE);
		tvFresh.setVisibility(View.GONE);
		tvChange.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				if (StringUtil.checkStringIsValid(detail.getResult())) {
					parseJson(detail.getResult());
				} else {
					// With no cached result, only a desc of 0 sets needRequest; any other number
					// leaves it unchanged.
					if (Integer.parseInt(detail.getDesc()) == 0) {
						needRequest = true;
					}
				}
			}
		});
		return bodyLayout;
	}

	/**
	 * Copies the parsed rows into models and empties the returned list. A null result leaves
	 * models and the grid as they were, and any exception is printed and swallowed.
	 */
	private void parseJson(String json) {
		try {
			List<Map<String, Object>> result = ParserUtil.parseResult(json);
			if (result != null) {
				models.clear();
				models.addAll(result);
				result.clear();
				// The adapter must be set on the UI thread, so the parse thread posts it through
				// handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						setDatas(models);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setDatas(List<Map<String, Object>> models) {
		// A new adapter is built on every call, over the same list the click listener reads.
		adapter = new CommunityCenterAdapter(con, models);
		gridView.setAdapter(adapter);
	}

	@Override
	public void clickChange() {

	}

	@Override
	public void clickFresh() {

	}

	@Override
	public void clickMore() {
	}

	@Override
	public void update() {

	}

}
