/*
 * Builds a card that shows one image, taken from the first parsed result entry, with the base
 * card's title, buttons and bars hidden; tapping the body opens TeamPageIndex with this card's id.
 * cusInit parses the cached result on a ThreadPoolUtil worker, and parseJson then starts the image
 * load through ImageLoaderManager. When the bitmap arrives, needMeasure is set and layout is
 * requested so the card resizes to the image. With no valid cached result and desc equal to 0,
 * needRequest is set instead.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunityCardView extends BaseCardView {

	private AutoHeightImageView icon;
	private TextView title1;
	private TextView subTitle;
	private RelativeLayout backLayout;
	private String gid, detailService;
	/**
	 * Parsed entries; only the first is used, for its cardImageUrl.
	 */
	protected List<Map<String, Object>> models;

	public CommunityCardView(Context context, CardDetail detail) {
		super(context, detail,false);
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater li) {
		cardId = detail.getCardId();
		models = new ArrayList<Map<String, Object>>();
		models.clear();
		RelativeLayout bodyLayout = (RelativeLayout) li.inflate(R.layout.card_community_image_layout, null);
		icon = (AutoHeightImageView) bodyLayout.findViewById(R.id.main_card_img);
		// cardId is read at tap time, so the listener uses the value assigned at the top of
		// cusInit.
		bodyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent init = new Intent();
				init.putExtra("cardId", cardId);
				init.setClass(getContext(), TeamPageIndex.class);
				getContext().startActivity(init);
			}
		});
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

	/**
	 * Reads models at index 0, so an empty parse throws here; parseJson's catch prints the error
	 * and no image loads.
	 */
	private void setDatas() {
		PublicImageLoaderParam param = new PublicImageLoaderParam(icon, MapUtil.getString(models.get(0), "cardImageUrl"));
		param.setImageLoaderCallBack(new PublicImageLoaderParam.IPublicImageLoaderCallBack() {
			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoadOver(Bitmap bitmap) {
				needMeasure = true;
				icon.setImageBitmap(bitmap);
				requestLayout();
			}
		});
		ImageLoaderManager.getInstance().loadImage(param);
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

	/**
	 * Replaces models with the parsed entries and clears the parser's list; a null parse leaves
	 * models and the image untouched.
	 */
	private void parseJson(String jsonData) {
		try {
			List<Map<String, Object>> parserList = ParserUtil.parseResult(jsonData);
			if (parserList != null) {
				models.clear();
				models.addAll(parserList);
				parserList.clear();

				setDatas();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refresh Animation
	 */
	private void refreshStar() {
		refresh_sh.start();
	}

	/**
	 * Stops the refresh_sh animation that refreshStar starts.
	 */
	@Override
	public void refreshStop() {
		refresh_sh.stop();
	}
}
