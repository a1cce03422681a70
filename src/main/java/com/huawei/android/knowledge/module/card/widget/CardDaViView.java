/*
 * Builds a card body that lists up to three ranked people, parsed from the card detail's result
 * string, under a title row whose icon, text and "more" flag depend on the view style. Parsing
 * runs on a background thread, and the rows are then built on the UI thread through handler.
 * bodyLayout is therefore returned empty and filled later. The shared models list is also what the
 * title's more-click sends to PeopleListActivity. When the result string is not valid and desc
 * parses to 0, needRequest is set and no rows are built.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.exposure.adapter.ExpoItemView;
import com.huawei.android.knowledge.module.exposure.adapter.ExpoTitleItemView;
import com.huawei.android.knowledge.module.exposure.ui.PeopleListActivity;
import com.huawei.android.knowledge.module.exposure.ui.VipDetailActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardDaViView extends BaseCardView {

	LinearLayout bodyLayout;// 整个布局
	protected List<Map<String, Object>> models;
	/**
	 * Stays null when the view style is none of 401, 403 or 405, and is then sent as a null extra.
	 */
	private String flag;//传给人员列表页面的类型标志

	public CardDaViView(Context context, CardDetail detail) {

		super(context, detail,false);
	}

	@Override
	protected View cusInit(final LinearLayout body, LayoutInflater inflater) {

		cardId = detail.getCardId();
		//models最终使用的list
		models = new ArrayList<Map<String, Object>>();
		models.clear();
		// Both base bars are hidden because the title row is drawn inside bodyLayout instead.
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		bodyLayout = (LinearLayout) inflater.inflate(R.layout.card_da_vi, null);
		final ExpoTitleItemView titleiew = new ExpoTitleItemView(con);
		// Each recognised style picks its own title icon and the flag for the more-click; any
		// other style leaves the title view at its defaults.
		if ("401".equals(detail.getViewStyle())) {
			titleiew.getTitle_iv().setBackgroundResource(
					R.mipmap.expo_item_title_v);
			titleiew.getTitle_name().setText(detail.getTitle());
			flag="ruzhudav";
		} else if ("403".equals(detail.getViewStyle())) {
			titleiew.getTitle_iv().setBackgroundResource(
					R.mipmap.expo_item_title_xin);
			titleiew.getTitle_name().setText(detail.getTitle());
			flag="yueduzhixing";
		} else if ("405".equals(detail.getViewStyle())) {
			titleiew.getTitle_iv().setBackgroundResource(
					R.mipmap.expo_item_title_people);
			titleiew.getTitle_name().setText(detail.getTitle());
			flag="yuedurenqi";
		}
		new Thread(new Runnable() {// 开启子线程将数据请求
					@Override
					public void run() {

						if (StringUtil.checkStringIsValid(detail.getResult())) {
							int k = 0;
							// parseJson can return null, and it is then replaced by an empty list
							// so that the size check below and the more-click still have a list.
							models = parseJson(detail.getResult());
							if (models == null) {
								models = new ArrayList<Map<String, Object>>();
							}
							// Caps the rows shown at three: 7 parsed entries give h = 3, and 2
							// entries give h = 2.
							if (models.size() > 3) {
								k = 3;
							} else {
								k = models.size();
							}
							final int h = k;
							// ==== 在UI线程中更新UI

							handler.post(new Runnable() {
								@Override
								public void run() {

									// The title is added only here, so when there is no valid
									// result the body stays empty.
									bodyLayout.addView(titleiew);
									for (int i = 0; i < h; i++) {
										final ExpoItemView itemView = new ExpoItemView(
												con);
										// Only the first three ranks get their own colour, and
										// because h is at most 3 every shown row gets one.
										if (i == 0) {
											itemView.getRank().setTextColor(
													Color.parseColor("#d23232"));
										} else if (i == 1) {
											itemView.getRank().setTextColor(
													Color.parseColor("#ff8e09"));
										}else if(i==2){
											itemView.getRank().setTextColor(
													Color.parseColor("#ffba02"));
										}
										// Only style 401 shows the rank number and the sumView
										// count, and makes the row open VipDetailActivity. w3Id
										// and nameCn are copied into finals first because the
										// listener runs later.
										if ("401".equals(detail.getViewStyle())) {
											// String concatenation turns a missing key into the
											// text "null" instead of throwing.
											final String w3Id=""+models.get(i).get("w3Id");
											final String nameCn=""+models.get(i).get("nameCn");
											itemView.getRight_ll().setVisibility(
													View.VISIBLE);
											itemView.getHead_sign()
													.setBackgroundResource(
															R.mipmap.expo_item_img_v);
											itemView.getRank().setText(
													(i+1)+".");
											itemView.getRight_numb().setText(
													""+models.get(i).get("sumView"));
											itemView.getExpo_item()
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {

															Intent intent = new Intent(
																	con,VipDetailActivity.class);
															intent.putExtra("w3Id",w3Id);
															intent.putExtra("nameCn",nameCn);
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															con.startActivity(intent);
															String extendData = HWAUtils.getHWAString(detail.getTitle(), "", "", "", "", HWAUtils.CLICKDV);
															HWAUtils.SendHWA(con, HWAUtils.CLICKDV, extendData, HWAUtils.CLICKADVCN);
														}
													});
										} else if ("403".equals(detail
												.getViewStyle())) {
											// Rows in style 403 hide the rank number and use a
											// different head sign.
											itemView.getRank().setVisibility(
													View.GONE);
											itemView.getHead_sign()
													.setBackgroundResource(
															R.mipmap.expo_item_xin);
										}
										//通用部分数据填充
										itemView.getName().setText(""+models.get(i).get("nameCn"));
										itemView.getItem_id().setText(""+models.get(i).get("userId"));
										itemView.getImageHead().LoadIcon(""+models.get(i).get("w3Id")); 
										// department is passed through getAddress, so only its
										// last ">" segment is shown.
										itemView.getAddress().setText(getAddress(""+models.get(i).get("department")));
										bodyLayout.addView(itemView);
									}
									//给布局添加分割线样式
									addViewStyle(bodyLayout, "#ffffff");
									addViewStyle(bodyLayout, "#f1f1f1");
								}
							});
						} else {
							// With no usable result, a desc of 0 marks the card for a request; any
							// other number leaves needRequest unchanged.
							if (Integer.parseInt(detail.getDesc()) == 0) {
								needRequest = true;
							}

						}
					}
				}).start();

		// ===最多推荐的view设置点击事件
		titleiew.getItle_more().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 打开子页面
				Intent intent = new Intent(con, PeopleListActivity.class);
				// The whole parsed list, not only the three rows shown, is passed on; the cast to
				// Serializable depends on the list's runtime class.
				intent.putExtra("flag", flag);
				intent.putExtra("list",
						(Serializable) CardDaViView.this.models);
				intent.putExtra("title",
						titleiew.getTitle_name().getText().toString().trim());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(intent);
				String extendData = HWAUtils.getHWAString(detail.getTitle(), HWAUtils.MORE, "", "", "", HWAUtils.MORE);
				HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
			}
		});
		setPadding(0, 0, 0, 0);
		return bodyLayout;
	}

	/**
	 * 取以">"分隔的字符串的最后一段.<br/>
	 * 
	 * 
	 * @param adre
	 * @return
	 */
	private String getAddress(String adre) {

		// "A>B>C" gives "C", and text with no ">" comes back unchanged; because split drops
		// trailing empty parts, "A>" gives "A".
		if (adre.contains(">")) {
			String[] arry = adre.split(">");
			adre = arry[arry.length - 1];
		}
		return adre;
	}

	/**
	 * === 给布局添加分割线. <br/>
	 * 
	 * 
	 * @param ll
	 * @param color
	 */
	private void addViewStyle(LinearLayout ll, String color) {

		// The strip is full width and dip2px(10) pixels high.
		View view = new View(con);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(10));
		view.setBackgroundColor(Color.parseColor(color));
		view.setLayoutParams(llp);
		ll.addView(view);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素). <br/>
	 * 
	 * 
	 * @param dpValue
	 *            dp单位的尺寸
	 * @return
	 */
	private int dip2px(float dpValue) {

		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10dp gives
		// (int)(15 + 0.5) = 15, and at density 2.75 it gives (int)(27.5 + 0.5) = 28.
		final float scale = con.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * This card defines no update or click-bar behaviour, so these callbacks stay empty.
	 */
	@Override
	public void update() {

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

	/**
	 *解析数据. <br/>
	 * 
	 * 
	 * @param json
	 * @return
	 */
	protected List<Map<String, Object>> parseJson(String json) {

		// Returns ParserUtil's list as it is, and null stays null; cusInit then swaps that null
		// for an empty list.
		List<Map<String, Object>> result;

		result = ParserUtil.parseResult(json);

		if (result != null) {

		} else {
			result = null;
		}
		return result;

	}
}
