/*
 * Shows a group's post list as a card. The card detail's initial result is parsed on a background
 * thread and shown with the adapter's show count set to 3. update() fetches the group icon and
 * reloads the list from the server, capping the adapter at CARD_GTS_ITEM_COUNT rows. The gid is
 * taken from the card's dataService URL and is reused in every intent, analytics record and
 * team-info request. Tapping a row opens NoteDetailActivity for that post, and a delete broadcast
 * removes the post from models and rebuilds the adapter. models is replaced by the network and
 * delete paths but refilled in place by parseJson, and row positions index straight into it.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.GTSTeamBlogCardAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamInvitationActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*GTS小组博文列表*/
public class CardGTSListView extends BaseCardView implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListViewEx mListView;
	private Context mContext;
	LayoutInflater mLi;
	private GTSTeamBlogCardAdapter GTSApapter;
	private String origin;
	private String url;
	private String gid;
	/**
	 * Row click positions are looked up in this list, so every adapter is built from it or from a
	 * leading sublist of it.
	 */
	private List<Map<String, Object>> models;
	LinearLayout headLinearLayout;
	/**
	 * Set by the background thread in cusInit when there is no initial result and desc is 0 or 1.
	 */
	private boolean needCustomRequest;
	private MyBroadcastReceiver receiver;

	public CardGTSListView(Context context) {
		super(context, false);
		mContext = context;
	}

	public CardGTSListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

	}

	public CardGTSListView(Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);

		mContext = context;
	}

	public CardGTSListView(Context context, CardDetail detail) {

		super(context, detail, false);
		mContext = context;
	}

	@Override
	protected View cusInit(LinearLayout body, LayoutInflater inflater) {

		mLi = inflater;
		cardId = detail.getCardId();
		mListView = (ListViewEx) inflater.inflate(R.layout.card_gts_listview,
				null);
		this.title.setText(detail.getCardTitleCn());
		origin = detail.getResult();
		url = detail.getDataService();
		// gid is pulled from the dataService URL with REG_GID and reused by row clicks, clickMore
		// and update's team-info request.
		gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, url);
		// Set before parsing starts, whether or not an initial result exists.
		needRequest = true;
		teamIcon.setVisibility(View.VISIBLE);

		// 开启子线程将数据请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An initial result is parsed off the UI thread; without one, desc decides
				// needCustomRequest.
				if (StringUtil.checkStringIsValid(origin)) {
					parseJson(origin);
				} else {
					if (Integer.parseInt(detail.getDesc()) == 0|| Integer.parseInt(detail.getDesc()) == 1) {
						needCustomRequest = true;
					}
				}

			}
		}).start();

		// 设置项目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				refreshStop();						
				// 进入博文详情
				final String topicid = MapUtil.getString(models.get(position),
						"id");
				Intent mIntent = new Intent();
				mIntent.putExtra(Constant.APP.GID, gid);
				mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(models.get(position), "id"));
				mIntent.putExtra(Constant.APP.KEY_START_FROM,Constant.APP.START_FROM_CARD_GTS);
				mIntent.setClass(getContext(), NoteDetailActivity.class);
				getContext().startActivity(mIntent);
				// "&#039" is turned back into an apostrophe before the title is logged. The link
				// comes from a template with gid and topicId placeholders.
				String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, StringUtil.replaceAll(MapUtil.getString(models.get(position), "title").replaceAll("&#039", "'"),true),ParserUtil.replaceGidAndTid(gid, topicid, "http://intranet.example/hi/group/{gid}/thread_{topicId}.html"), gid+"_"+topicid, HWAUtils.VIEWID);
				// Records the view with the card title, the cleaned post title, the post link and
				// a "gid_topicid" key.
				HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
			}
		});

		// 删除话题后刷新界面
		receiver = new MyBroadcastReceiver();
		// The receiver is registered each time cusInit runs, and it updates this card when a post
		// is deleted.
		registerDeleteReceiver(receiver);
		return mListView;
	}

	/**
	 * 解析数据. <br/>
	 * 
	 * 
	 * @param json
	 */
	private void parseJson(final String json) {
		// An exception from parsing is printed, and models keeps whatever it held before.
		try {
			List<Map<String, Object>> result = ParserUtil.parseResult(json);
			// Fills the models list in place, creating it on the first parse.
			if (result != null) {
				if (models == null) {
					models = new ArrayList<Map<String, Object>>();
				}
				models.clear();
				models.addAll(result);
				// result is cleared after copying, so only models holds the parsed entries.
				result.clear();
				// The adapter is created through handler because parseJson runs on the background
				// thread that cusInit starts.
				handler.post(new Runnable() {
					@Override
					public void run() {
						GTSApapter = new GTSTeamBlogCardAdapter(getContext(), models);
						GTSApapter.setShowCount(3);
						mListView.setAdapter(GTSApapter);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * 从服务器获取卡片数据.<br/>
	 * 
	 * 
	 * @param isFirst
	 */
	private void getHttpData(boolean isFirst) {
		// clickFresh passes false, which adds refresh=1; update passes true and sends no extra
		// parameter. A null or empty response leaves models and the adapter as they were.
		// refreshStop runs on success, on a parse failure and on error.
		Map<String, String> param = new HashMap<String, String>();

		if (!isFirst) {
			param.put("refresh", "1");
		}

		Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(), param,new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String result) {
						try {
							List<Map<String, Object>> temp = ParserUtil.parseResult(result);
							if (temp != null && !temp.isEmpty()) {
								// 将查询结果赋值
								models = temp;
								
								needMeasure = true;
								
								// If more than CARD_GTS_ITEM_COUNT posts come back, the adapter
								// gets a view of only the first CARD_GTS_ITEM_COUNT, while models
								// keeps them all.
								GTSApapter = new GTSTeamBlogCardAdapter(MyApp.getInstance(), 
												(models.size() > Constant.APP.CARD_GTS_ITEM_COUNT)		
												? models.subList(0, Constant.APP.CARD_GTS_ITEM_COUNT)
												: models);
							
								mListView.setAdapter(GTSApapter);
								requestLayout();
								if (GTSApapter != null) {
									GTSApapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						refreshStop();
					}
					
					@Override
					public void onError(int errorType) {
						refreshStop();
					}

				});
	}

	/**
	 * Left empty; row clicks are handled by the listener attached in cusInit.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void clickChange() {

	}

	@Override
	public void clickFresh() {

		// Reloads the list with the refresh flag, then logs a refresh event with the card title.
		getHttpData(false);

		String extendData = HWAUtils.getHWAString(
				detail.getCardTitleCn(), HWAUtils.REFRESH, "", "", "",
				HWAUtils.REFRESH);
		HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData,
				HWAUtils.REFRESHCN);
	}

	@Override
	public void clickMore() {
		Intent mIntent = new Intent();
		mIntent.putExtra(Constant.APP.GID, gid);
		mIntent.putExtra(Constant.APP.URL, url);
		mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
		mIntent.putExtra("dataService", detail.getDataService());
		// A default locale language of "zh" sends the Chinese title; any other language, such as
		// "en", sends the English one.
		mIntent.putExtra(Constant.APP.TITLE_NAME, Locale.getDefault().getLanguage().equals("zh")? detail.getCardTitleCn(): detail.getCardTitleEn());
		mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
		mIntent.putExtra("num", detail.getListPageRows());
		mIntent.putExtra("page_mapper", detail.getParamMapper()); 
		mIntent.setClass(getContext(), TeamInvitationActivity.class);
		getContext().startActivity(mIntent);
		
		String extendData = HWAUtils.getHWAString(detail.getCardId(), HWAUtils.MORE, "", "", "",HWAUtils.MORE);
		HWAUtils.SendHWA(con, HWAUtils.MORE, extendData,HWAUtils.MORECN);
	}

	/**
	 * Follows data, then its "data" array, then the first element's group_info to get icon. A
	 * missing key or an empty array throws, which update catches by showing the fail image.
	 */
	public String getIconUrl(String obj) throws Exception {
		JSONObject json = new JSONObject(obj);
		JSONObject data = json.getJSONObject("data");
		JSONArray data1 = data.getJSONArray("data");
		data = data1.getJSONObject(0);
		data = data.getJSONObject("group_info");
		return data.getString("icon");

	}

	@Override
	public void update() {
		
		//获取小组图标
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Constant.APP.GID,gid);
		map.put("source_app", "2");
		// The icon request and the list reload below start together; getHttpData(true) does not
		// wait for this response.
		Logic.getInstance().getTeamInfo(
			new PublicHttpCallBack<String>() {

				@Override
				public void onResponse(final String result) {
					try {
						needMeasure = true;
						// A valid icon URL is loaded into teamIcon with the normal and fail
						// placeholders, and an invalid one shows the normal placeholder. onError
						// leaves the icon unchanged.
						final String iconUrl = getIconUrl(result);
						if (StringUtil.checkStringIsValid(iconUrl)) {
							PublicImageLoaderParam imageParam = new PublicImageLoaderParam(teamIcon,120, iconUrl);
							imageParam.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(imageParam);
						} else {
							teamIcon.setImageDrawable(getResources().getDrawable(R.mipmap.drawingwireless_nor));
						}
					} catch (Exception e) {
						teamIcon.setImageDrawable(getResources().getDrawable(R.mipmap.drawingwireless_fail));
					}
				}

				@Override
				public void onError(int errorType) {

				}

			}, map);

		getHttpData(true);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			// Reacts only when the action matches and the broadcast names this card type as its
			// source, so deletes coming from other lists are ignored.
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_CARD_GTS.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				// Removes entries whose "id" equals the deleted flag, then rebuilds the adapter
				// capped at CARD_GTS_ITEM_COUNT rows, as the load does.
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				
				GTSApapter = new GTSTeamBlogCardAdapter(MyApp.getInstance(), 
						(models.size() > Constant.APP.CARD_GTS_ITEM_COUNT)		
						? models.subList(0, Constant.APP.CARD_GTS_ITEM_COUNT)
						: models);
				
				needMeasure = true;
				mListView.setAdapter(GTSApapter);
				GTSApapter.notifyDataSetChanged();
				requestLayout();

			}
		}
	}
}
