/*
 * Shows up to three discussion topics of a group as a card, with the group's icon in the header.
 * cusInit fetches the icon. On a worker thread it parses the card's cached result into datas and
 * posts showRows to the UI thread. When the cache is empty or fails to parse and desc is 1,
 * needCustomRequest makes update fetch the rows through getHttpData instead. showRows trims datas
 * into lists and fills the rows from it, and both the refresh path and the delete receiver feed it
 * new datas. Row clicks open the topic detail screen with a tag, so that a deletion made there is
 * sent back to this card's receiver.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamInvitationActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GTS卡片的视图
 */
public class CardGTSView extends BaseCardView implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Data service address of the card; gid is parsed out of it, and clickMore passes it on
	 * unchanged.
	 */
	private String url;


	/**
	 * The first three entries of datas at most, as a subList view when datas is longer. The row
	 * click handlers read it at click time, so they follow the latest showRows.
	 */
	private List<Map<String, Object>> lists;

	/**
	 * Set only when there is no usable cached result and desc is 1; update then requests the rows
	 * from the network.
	 */
	private boolean needCustomRequest;
	
	private LinearLayout groupone;

	private LinearLayout grouptwo;

	private LinearLayout groupthree;
	
	private View line1;
	
	private View line2;

	private Context mContext;

	private TextView oneTextView_left, oneTextView_right, twoTextView_left,
			twoTextView_right, threeTextView_left, threeTextView_right;

	LinearLayout headLinearLayout;

	LayoutInflater mLi;

	private String origin;
	/**
	 * Full list of parsed rows. The cusInit worker, the network callback and the delete receiver
	 * write it, and showRows reads it.
	 */
	private List<Map<String, Object>> datas;

	private MyBroadcastReceiver receiver;
	
	/**
	 * Group id taken from url with ParserUtil.REG_GID. It is sent with the team info request, put
	 * on every detail and more intent, and used in analytics keys.
	 */
	private String gid;

	public CardGTSView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CardGTSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CardGTSView(Context context) {
		super(context, false);
		mContext = context;
	}

	public CardGTSView(Context context, CardDetail cd) {
		super(context, cd, false);
		mContext = context;
	}

	/**
	 * Returns the inflated card_gts layout at once, while the icon request and the row parsing
	 * finish later. The icon request sets teamIcon from the first group's icon address. It shows
	 * the failure image when the reply lacks that address and hides the icon on a request error.
	 * The worker touches views only through handler.post.
	 */
	@Override
	protected View cusInit(LinearLayout body, LayoutInflater li) {
		mLi = li;
		cardId=detail.getCardId();
		headLinearLayout = (LinearLayout) li.inflate(R.layout.card_gts, null);

		title.setText(detail.getCardTitleCn());

		origin = detail.getResult();

		url = detail.getDataService();
		gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, url);
		teamIcon.setVisibility(View.VISIBLE);
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(Constant.APP.GID, gid);
		param.put("source_app", "2");
		Logic.getInstance().getTeamInfo(new PublicHttpCallBack<String>() {
			public void onResponse(String result) {
				try {
					String url = getIconUrl(result);
					teamIcon.setVisibility(View.VISIBLE);
					if (StringUtil.checkStringIsValid(url)) {
						PublicImageLoaderParam params = new PublicImageLoaderParam(
								teamIcon, 120, url);
						ImageLoaderManager.getInstance().loadImage(params);
					}

				} catch (Exception e) {
					// 如果小组还未创建图片
					e.printStackTrace();
					
					teamIcon.setImageDrawable(getResources().getDrawable(R.mipmap.drawingwireless_fail));
				}
			}

			@Override
			public void onError(int errorType) {
				teamIcon.setVisibility(View.GONE);
				
			}
		}, param);
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// With an empty cache the rows have to come from the network, and desc decides
				// whether update may fetch them.
				if (null == origin || "".equals(origin)) {
					needRequest = true;

					switch (Integer.parseInt(detail.getDesc())) {
					case 1:
						// 0:表示不需要网络即可填充卡片，即由客户端自行处理。1:代表需要网络嫩能够获取到卡片。如果传0，则客户端必须实现该方法
						needCustomRequest = true;
						break;
					}
				} else {

					try {

						Log.i("ken", "GTS卡片--->result "
								+ origin + "  --CardGTSView.cusInit()");
						
						datas = ParserUtil
								.parseResult(origin);

						// showRows touches views, so it is posted to the UI thread instead of
						// running on this worker thread.
						handler.post(new Runnable() {
							public void run() {
								// 刷新界面
								showRows();
							}
						});
					} catch (Exception e) {
						// For desc 1, a cache that fails to parse is treated like an empty one, so
						// update falls back to getHttpData.
						switch (Integer.parseInt(detail.getDesc())) {
						case 1:
							// 0:表示不需要网络即可填充卡片，即由客户端自行处理。1:代表需要网络嫩能够获取到卡片。如果传0，则客户端必须实现该方法
							needCustomRequest = true;
							break;
						}

						e.printStackTrace();
					}
				}
				// 注册广播,注册广播接收者，通知删除相应的Item项
				receiver = new MyBroadcastReceiver();
				registerDeleteReceiver(receiver);
			}
		});
		thread.start();
		return headLinearLayout;
	}

	/**
	 * Renders lists into the three fixed rows and does nothing while datas is null. Example: five
	 * parsed rows give lists of size 3, so all three rows are filled.
	 */
	private void showRows() {
		if (null != datas) {
			if (datas.size() > 3) {
				lists = datas.subList(0, 3);
			} else {
				lists = datas;
			}

			int cont = lists.size();
			headLinearLayout.setVisibility(View.VISIBLE);

			
			// No case ends with a break. A count of 3 fills row three and then falls through to
			// rows two and one, and a count of 2 fills rows two and one.
			switch(cont){
			case 3:
				
				groupthree=(LinearLayout)headLinearLayout.findViewById(R.id.group_three);
				threeTextView_left = (TextView) findViewById(R.id.card_gts_three_left);
				threeTextView_right = (TextView) headLinearLayout.findViewById(R.id.card_gts_three_right);
				
				groupthree.setVisibility(View.VISIBLE);
				threeTextView_left.setText("[" +  MapUtil.getString(lists.get(2), "author") + "]");
				threeTextView_right.setText(MapUtil.getString(lists.get(2), "title"));

				threeTextView_left.invalidate();
				threeTextView_right.invalidate();
				// Opens NoteDetailActivity for this row's topic id, then sends an analytics event.
				// Its address fills {gid} and {topicId} in the thread template, and its key joins
				// gid and the topic id, so gid "12" and id "34" give "1234".
				groupthree.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.putExtra(Constant.APP.GID, gid);
						mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString((Map) lists.get(2), "id"));
						mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_GTS);
						mIntent.setClass(getContext(), NoteDetailActivity.class);
						getContext().startActivity(mIntent);
						
						String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, MapUtil.getString((Map) lists.get(2), "title"),
								ParserUtil.replaceGidAndTid(gid, MapUtil.getString((Map) lists.get(2), "id"), "http://forum.example/hi/group/{gid}/thread_{topicId}.html"),gid+MapUtil.getString((Map) lists.get(2), "id"), HWAUtils.VIEWID); 
						HWAUtils.SendHWA(con,HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
						
					}

				});
				
				
			case 2:
				
				headLinearLayout.findViewById(R.id.card_gts_two_view).setVisibility(View.VISIBLE);
				grouptwo = (LinearLayout) findViewById(R.id.group_two);
				grouptwo.setVisibility(View.VISIBLE);
				twoTextView_left = (TextView) headLinearLayout
						.findViewById(R.id.card_gts_two_left);
				twoTextView_left.setVisibility(View.VISIBLE);

				twoTextView_right = (TextView) headLinearLayout
						.findViewById(R.id.card_gts_two_right);
				twoTextView_right.setVisibility(View.VISIBLE);
				line2=headLinearLayout
						.findViewById(R.id.card_gts_two_view);
				line2.setVisibility(View.VISIBLE);
				Html.fromHtml(StringUtil.getGTSTitleHtml(MapUtil.getString(
						lists.get(1), "author"), MapUtil.getString(lists
						.get(1), "title")), null, null);
				twoTextView_left.setText("[" +  MapUtil.getString(lists.get(1), "author") + "]");
				twoTextView_right.setText(MapUtil.getString(lists.get(1),
				"title"));

				twoTextView_left.invalidate();
				twoTextView_right.invalidate();
				// Same as row three's handler, for the entry at index 1.
				grouptwo.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent mIntent = new Intent();
						mIntent.putExtra(Constant.APP.GID, gid);
						mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString((Map) lists.get(1), "id"));
						mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_GTS);
						mIntent.setClass(getContext(), NoteDetailActivity.class);
						getContext().startActivity(mIntent);
						String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, MapUtil.getString((Map) lists.get(1), "title"),
								ParserUtil.replaceGidAndTid(gid, MapUtil.getString((Map) lists.get(1), "id"), "http://forum.example/hi/group/{gid}/thread_{topicId}.html"),gid+MapUtil.getString((Map) lists.get(1), "id"), HWAUtils.VIEWID); 
						HWAUtils.SendHWA(con,HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
					}

				});
				
			case 1:
				
				groupone = (LinearLayout) findViewById(R.id.group_one);
				groupone.setVisibility(View.VISIBLE);

				oneTextView_left = (TextView) headLinearLayout
						.findViewById(R.id.card_gts_one_left);
				oneTextView_left.setVisibility(View.VISIBLE);
				
				
				

				oneTextView_right = (TextView) headLinearLayout
						.findViewById(R.id.card_gts_one_right);
				oneTextView_right.setVisibility(View.VISIBLE);
				
				line1=headLinearLayout
						.findViewById(R.id.card_gts_one_view);
				line1.setVisibility(View.VISIBLE);

				Html.fromHtml(StringUtil.getGTSTitleHtml(MapUtil.getString(
						lists.get(0), "author"), MapUtil.getString(lists
						.get(0), "title")), null, null);
				oneTextView_left.setText("[" +  MapUtil.getString(lists.get(0), "author") + "]");
				oneTextView_right.setText(MapUtil.getString(lists.get(0),
				"title"));

				oneTextView_left.invalidate();
				oneTextView_right.invalidate();
				// Same as row three's handler, for the entry at index 0.
				groupone.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						Intent mIntent = new Intent();
						mIntent.putExtra(Constant.APP.GID, gid);
						mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString((Map) lists.get(0), "id"));
						mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_GTS);
						mIntent.setClass(getContext(), NoteDetailActivity.class);
						getContext().startActivity(mIntent);
						String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, MapUtil.getString((Map) lists.get(0), "title"),
								ParserUtil.replaceGidAndTid(gid, MapUtil.getString((Map) lists.get(0), "id"), "http://forum.example/hi/group/{gid}/thread_{topicId}.html"),gid+MapUtil.getString((Map) lists.get(0), "id"), HWAUtils.VIEWID); 
						HWAUtils.SendHWA(con,HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
					}
				});
				
			}
			// Rows made visible by an earlier, longer render would otherwise stay visible, so
			// these branches hide them. groupthree and grouptwo are non-null only after some
			// render reached their cases. Example: a deletion shrinks 3 rows to 2, so row three
			// and the divider line2 are hidden.
			if (lists.size() == 2 && groupthree!=null) {
				groupthree.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			} else if (lists.size() == 1 && grouptwo!=null) {
				grouptwo.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				if(groupthree!=null){
					groupthree.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				}
			} else if (lists.size() == 0 && headLinearLayout!=null) {
				headLinearLayout.setVisibility(View.GONE);
			}
			refreshStop();
		}
	}

	/**
	 * Requests the card's rows again with refresh set to 1, parses the reply into datas and
	 * redraws. While retryTime is below 2, a reply that fails to parse increments it and is
	 * requested again. After that, or on any request error, only the refresh indicator is stopped.
	 */
	private void getHttpData() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("refresh", "1");
		Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(),param, new PublicHttpCallBack<String>() {
			public void onResponse(String result) {

				Log.i("ken", "GTS卡片成功= "
						+ result + "  --CardGTSView.getHttpData().new PublicHttpCallBack() {...}.onResponse()");
				
				try {

					// Lets CardLinearLayout measure this card again. Otherwise it skips the card
					// unless a view inside has requested a layout.
					needMeasure=true;
					
					datas = ParserUtil
							.parseResult(result);

					// 刷新界面
					showRows();
					refreshStop();
				} catch (Exception e) {
					if (retryTime < 2) {
						retryTime++;
						getHttpData();
					} else {

						refreshStop();

						e.printStackTrace();
					}

				}
			}

			@Override
			public void onError(int errorType) {

				Log.i("ken", "GTS卡片失败= "
						+ errorType + "  --CardGTSView.getHttpData().new PublicHttpCallBack() {...}.onResponse()");
				
				switch (errorType) {

				default:
					refreshStop();
					break;
				}
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	

	@Override
	public void clickChange() {


	}

	/**
	 * Fetches the rows again whatever needCustomRequest holds, and records a refresh event.
	 */
	@Override
	public void clickFresh() {
		getHttpData();
		String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.REFRESH, "", "","", HWAUtils.REFRESH);
		HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
	}

	/**
	 * Opens TeamInvitationActivity with the card's group, service, role and paging settings, then
	 * records a "more" event.
	 */
	@Override
	public void clickMore() {

		Intent mIntent = new Intent();
		mIntent.putExtra(Constant.APP.GID, gid);
		mIntent.putExtra(Constant.APP.URL, url);
		mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
		mIntent.putExtra("dataService", detail.getDataService());
		// Uses the Chinese title when the default locale language is "zh", and the English title
		// otherwise.
		mIntent.putExtra(Constant.APP.TITLE_NAME, (Locale.getDefault().getLanguage().equals("zh")) ? detail.getCardTitleCn() : detail.getCardTitleEn());
		mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
		mIntent.putExtra("num", detail.getListPageRows());
		mIntent.putExtra("page_mapper", detail.getParamMapper());
		mIntent.setClass(getContext(), TeamInvitationActivity.class);
		getContext().startActivity(mIntent);

		
		String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.MORE, "", "","", HWAUtils.MORE);
		HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
		
	}
	
	/**
	 * Reads data.data[0].group_info.icon from the team info reply. A missing key or a reply that
	 * is not JSON throws, and both callers catch this and show the failure image.
	 */
	public String getIconUrl(String result) throws Exception {

		JSONObject jsonObj = new JSONObject(result);
		JSONArray mListData = jsonObj.getJSONObject("data").getJSONArray(
				"data");
		JSONObject jsonObj2 = mListData.getJSONObject(0);
		JSONObject jsonObj3 = jsonObj2.getJSONObject("group_info");
		return jsonObj3.getString("icon");

	}

	/**
	 * Repeats the icon request, this time with a placeholder and a failure image set on the
	 * loader, and marks the card for measuring. Rows are fetched only when cusInit set
	 * needCustomRequest.
	 */
	@Override
	public void update() {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put(Constant.APP.GID, gid);
		param.put("source_app", "2");
		Logic.getInstance().getTeamInfo(new PublicHttpCallBack<String>() {
			public void onResponse(String result) {
				try {
					needMeasure=true;
					String url = getIconUrl(result);
					if (StringUtil.checkStringIsValid(url)) {
						PublicImageLoaderParam params = new PublicImageLoaderParam(
								teamIcon, 120, url);
						params.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
						ImageLoaderManager.getInstance().loadImage(params);
					}

				} catch (Exception e) {
					// 如果小组还未创建图片
					teamIcon.setImageDrawable(getResources().getDrawable(R.mipmap.drawingwireless_fail));
				}
			}

			@Override
			public void onError(int errorType) {
				
			}
		}, param);
		
		if (needCustomRequest) {

			getHttpData();

		}
		
	}

	
	/**
	 * 广播接收者，用于刷新列表中某个Item项是否删除
	 * 
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Acts only on the list-deleted action whose start-from extra is the card GTS marker, the
		 * one row clicks put on their intents. It drops the rows whose "id" equals the deleted
		 * flag and marks the card for measuring. It then redraws and requests a layout so the
		 * shorter card is measured again.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_CARD_GTS.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				datas = ListUtils.removeDataForDeleted(datas, "id", flag);
				needMeasure=true;
				showRows();
				requestLayout();
			}

		}
	}
}
