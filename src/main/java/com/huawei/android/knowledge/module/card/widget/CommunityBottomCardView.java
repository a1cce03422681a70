/*
 * Builds a card body of five fixed item slots, each showing the icon and title of one parsed
 * result entry, with the base card's header and footer parts hidden. cusInit inflates the layout
 * and parses the cached result into models on a ThreadPoolUtil worker; binding is then posted to
 * handler so the views are filled on that handler's thread. When the cached result is not valid
 * and desc parses to 0, needRequest is set instead. Tapping a bound slot sends an HWAUtils record
 * built from the entry's title, then opens a team page, a detail page or TeamBuildeingActivity,
 * depending on the entry's fields.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.TeamPageIndex;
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

public class CommunityBottomCardView extends BaseCardView {

	RelativeLayout bodyLayout;
	private AutoHeightImageView icon;
	private TextView title1;
	private TextView subTitle;
	private RelativeLayout backLayout;
	private String gid, detailService;
	/**
	 * Entries read by position by the slot binding and by intentPage; a slot's click listener is
	 * attached only after its entry is present.
	 */
	protected List<Map<String, Object>> models;
	private ImageView item1_icon;
	private ImageView item2_icon;
	private ImageView item3_icon;
	private ImageView item4_icon;
	private ImageView item5_icon;
	private TextView item1_title1;
	private TextView item2_title1;
	private TextView item3_title1;
	private TextView item4_title1;
	private TextView item5_title1;
	private TextView item1_title2;
	private TextView item2_title2;
	private TextView item3_title2;
	private TextView item4_title2;
	private TextView item5_title2;
	

	public CommunityBottomCardView(Context context, CardDetail detail) {
		super(context, detail,false);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater li) {
		cardId = detail.getCardId();
		models = new ArrayList<Map<String, Object>>();
		models.clear();
		bodyLayout = (RelativeLayout) li.inflate(R.layout.card_community_bottom, null);
		initView(bodyLayout);
		// Hides the base card's title, its action buttons and its top and bottom bars, leaving
		// only the slot layout.
		title.setVisibility(View.GONE);
		tvFresh.setVisibility(View.GONE);
		tvChange.setVisibility(View.GONE);
		tvMore.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				if (StringUtil.checkStringIsValid(detail.getResult())) {
					parseJson(detail.getResult());
				} else if (Integer.parseInt(detail.getDesc()) == 0) {
					needRequest = true;
				}
			}
		});

		return bodyLayout;
	}

	private void initView(RelativeLayout bodyLayout) {
		item1_icon = (ImageView) bodyLayout.findViewById(R.id.item1_icon);
		item2_icon = (ImageView) bodyLayout.findViewById(R.id.item2_icon);
		item3_icon = (ImageView) bodyLayout.findViewById(R.id.item3_icon);
		item4_icon = (ImageView) bodyLayout.findViewById(R.id.item4_icon);
		item5_icon = (ImageView) bodyLayout.findViewById(R.id.item5_icon);
		item1_title1 = (TextView) bodyLayout.findViewById(R.id.item1_title1);
		item2_title1 = (TextView) bodyLayout.findViewById(R.id.item2_title1);
		item3_title1 = (TextView) bodyLayout.findViewById(R.id.item3_title1);
		item4_title1 = (TextView) bodyLayout.findViewById(R.id.item4_title1);
		item5_title1 = (TextView) bodyLayout.findViewById(R.id.item5_title1);
	}

	/**
	 * Copies the parsed entries into models, then clears the parser's own list, which leaves
	 * models intact because addAll copied the references. A null parse leaves models unchanged,
	 * and a thrown exception is printed, so the slots stay unbound.
	 */
	private void parseJson(String jsonData) {
		try {
			List<Map<String, Object>> parserList = ParserUtil.parseResult(jsonData);
			if (parserList != null) {
				models.clear();
				models.addAll(parserList);
				parserList.clear();

				// parseJson runs on a pool thread, so the binding is posted to handler rather than
				// run here.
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
		// Binds up to five models; slot i reads models.get(i) only for i below the list size.
		for (int i = 0; i < 5 && i < models.size(); i++) {
			// Each case binds one slot and gives its row layout a click listener that passes that
			// slot's fixed index to intentPage; with 3 entries, only slots 0 to 2 are bound and
			// tappable.
			switch (i) {
			case 0:
				setDatas(item1_icon, item1_title1, item1_title2, i);
				bodyLayout.findViewById(R.id.item1_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intentPage(0);
					}
				});
				break;
			case 1:
				setDatas(item2_icon, item2_title1, item2_title2, i);
				bodyLayout.findViewById(R.id.item2_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intentPage(1);
					}
				});
				break;

			case 2:
				setDatas(item3_icon, item3_title1, item3_title2, i);
				bodyLayout.findViewById(R.id.item3_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intentPage(2);
					}
				});
				break;

			case 3:
				setDatas(item4_icon, item4_title1, item4_title2, i);
				bodyLayout.findViewById(R.id.item4_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intentPage(3);
					}
				});
				break;

			case 4:
				setDatas(item5_icon, item5_title1, item5_title2, i);
				bodyLayout.findViewById(R.id.item5_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						intentPage(4);
					}
				});
				break;
			}
		}
	}

	/**
	 * Opens the page of the item at the given position.
	 */
	public void intentPage(int position) {
		// Before navigating, the entry's title is sent in an HWAUtils string under CLICKCOMMUNITY
		// and also passed to setADVFrom.
		String hwaString = HWAUtils.getHWAString(MapUtil.getString(models.get(position), "title"), "", "", "", "", HWAUtils.CLICKCOMMUNITY);
        HWAUtils.SendHWA(getContext(), HWAUtils.CLICKCOMMUNITY, hwaString, HWAUtils.CLICKCOMMUNITYCN);
        HWAUtils.setADVFrom(MapUtil.getString(models.get(position), "title"));
		// Entries whose detailType is CUSTOM_HOME open TeamPageIndex with their cardId, address
		// and detailType. Otherwise a non-blank address goes to DetailUtil.gotoDetail, and with
		// neither, TeamBuildeingActivity opens.
		if ("CUSTOM_HOME".equals(MapUtil.getString(models.get(position), "detailType"))) {
			Intent init = new Intent();
			init.putExtra("cardId", MapUtil.getString(models.get(position), "cardId"));
			init.putExtra("address", MapUtil.getString(models.get(position), "address"));
			init.putExtra("detailType", MapUtil.getString(models.get(position), "detailType"));
			init.setClass(getContext(), TeamPageIndex.class);
			getContext().startActivity(init);
		} else if (StringUtil.checkStringIsValid(MapUtil.getString(models.get(position), "address").trim())) {
			DetailUtil.gotoDetail(Constant.APP.START_FROM_CARD_ADVICE, MapUtil.getString(models.get(position), "address"), getContext());
		} else {
			Intent init = new Intent();
			init.setClass(getContext(), TeamBuildeingActivity.class);
			getContext().startActivity(init);
		}
	}

	/**
	 * Starts an ImageLoaderManager load of the entry's cardImageUrl into the icon, with
	 * community_bottom_normal given for both resource ids, and sets the first title line to the
	 * entry's title.
	 */
	private void setDatas(ImageView item_icon, TextView item_title1, TextView item_title2, int position) {
		PublicImageLoaderParam param = new PublicImageLoaderParam(item_icon,
				MapUtil.getString(models.get(position), "cardImageUrl"));
		param.setResId(R.mipmap.community_bottom_normal, R.mipmap.community_bottom_normal);
		ImageLoaderManager.getInstance().loadImage(param);
		String str = MapUtil.getString(models.get(position), "title");
		item_title1.setText(MapUtil.getString(models.get(position), "title"));
	}

	@Override
	public void update() {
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
}
