/*
 * Shows a pull-to-refresh list of video entries for one card and opens a detail screen for a
 * tapped entry. initViews builds the view once and calls firstNetWork. When caching is on,
 * firstNetWork first draws any cached response, then fetches the first page; parseFirstCardResult
 * fills models and the adapter. After a non-empty result it stores the response and sets page to
 * 1. Pull-down and pull-up go through netWorkList: ParserUtil.pagedirection derives request
 * parameters from models and page_mapper, and the reply is merged back into models. models,
 * mAdapter and page are shared by all these callbacks.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.video.adapter.Video3MSAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class Video3MSFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mList;
	private Video3MSAdapter mAdapter;
	private ListView mListView;
	private PageLoadingLayout mPageLoadingLayout;
	/**
	 * Rows backing the adapter; once parseFirstCardResult has refilled an existing adapter, this
	 * is the adapter's own list, so in-place changes appear after notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> models;
	private ACache mCache;
	/**
	 * First-card URL plus gid plus the user's id, so cached pages are kept apart per group and per
	 * user.
	 */
	private String cacheKey;
	/**
	 * Cached response read at start, or null; error paths check it so a failure screen never
	 * covers cached rows already shown.
	 */
	private String firstCardResult;
	/**
	 * List scroll state taken in onDestroyView and restored when the kept root is reused.
	 */
	private Parcelable save;
	private Map<String, Object> mDatas;
	private int mNum;
	private TopBar topBar;
	/**
	 * Treats two rows as the same when their "id" strings match; used to drop duplicates on paged
	 * load-more.
	 */
	private MapUtil.IMapEquals iMap;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews inflates only on the first call and otherwise reuses the existing root.
		initViews(inflater);

		return root;
	}

	@Override
	public void onDestroyView() {
		try {
			// Scroll state is saved, then root is detached from its old parent so the next
			// onCreateView can return it again; any exception here is ignored so
			// super.onDestroyView still runs.
			save = mList.getRefreshableView().onSaveInstanceState();
			if (root != null && root.getParent() != null) {
				((ViewGroup) root.getParent()).removeView(root);
			}
		} catch (Exception e) {

		}
		super.onDestroyView();
	}

	@SuppressWarnings("deprecation")
	private void initViews(LayoutInflater inflater) {
		// A view that still has a parent cannot be added to a new one, so the reuse branch below
		// detaches root first.
		if (root == null) {
			root = getLocalInflater(inflater).inflate(R.layout.fragment_radio, null);
			mList = (PullToRefreshListView) root.findViewById(R.id.radio_list);
			mList.setScrollLoadEnabled(true);
			mPageLoadingLayout = (PageLoadingLayout) root
					.findViewById(R.id.radio_list_pageLoading);
			topBar = (TopBar) root.findViewById(R.id.radio_title);
			if(showTitle){
				topBar.setMiddleTitle(title);
				topBar.setVisibility(View.VISIBLE);
			}else {
				topBar.setVisibility(View.GONE);
			}
			mList.setDividerHeight(0);
			mListView = mList.getRefreshableView();
			mListView.setVerticalScrollBarEnabled(false);
			mListView.setSelector(getLocalResource().getDrawable(
					R.drawable.list_item_while_pale_gray_bg));
			mList.setTimeKey("Video3MSFragment");
			mList.setOnRefreshListener(this);
			// Tapping the loading or failure layout retries the whole first load.
			mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPageLoadingLayout.showLoading();
					firstNetWork(cardId, roleId);
				}
			});
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mNum=position;
					Map<String, Object> mData=models.get(position);
					Intent intent=new Intent(MyApp.getInstance(),Video3MSDetailActivity.class);
					String modouleType;
					String hwaString;
					intent.putExtra("dataType","2");
					intent.putExtra("gid",gid);
					intent.putExtra("title", MapUtil.getString(mData, "title"));
					intent.putExtra("fid", MapUtil.getString(mData,"ivideo_resource_id"));
					// An hi_resource_id of "101" selects the blog URL template and module type
					// "2"; any other value selects the thread template and module type "1".
					if(!MapUtil.getString(mData, "hi_resource_id").equals("101") ){
						intent.putExtra("modouleType", "1");
						modouleType="1";
						// The analytics string combines the list title, the row title and a URL
						// that ParserUtil.replaceVideo builds from the template and the row's
						// fields.
						hwaString=HWAUtils.getHWAString(title, HWAUtils.LIST, MapUtil.getString(mData,"title",""),
								ParserUtil.replaceVideo(MapUtil.getString(mData, "ivideo_resource_id"), gid, MapUtil.getString(mData, "entity_id"), MapUtil.getString(mData, "id"),
										"2",modouleType,MapUtil.getString(mData, "dig_count"),MapUtil.getString(mData, "title"), "http://community.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}")
								, gid,HWAUtils.VIEWID);
					}else{
						modouleType="2";
						hwaString=HWAUtils.getHWAString(title, HWAUtils.LIST, MapUtil.getString(mData,"title",""),
								ParserUtil.replaceVideo(MapUtil.getString(mData, "ivideo_resource_id"), gid, MapUtil.getString(mData, "entity_id"), MapUtil.getString(mData, "id"),
										"2",modouleType,MapUtil.getString(mData, "dig_count"),MapUtil.getString(mData, "title"), "http://community.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}")
								, gid,HWAUtils.VIEWID);
					}
					intent.putExtra("blogID",MapUtil.getString(mData,"entity_id") );
					intent.putExtra("mapId",MapUtil.getString(mData,"id") );
					intent.putExtra("digCount",MapUtil.getString(mData,"dig_count") );
					// The detail screen is opened first, then the view event is sent with the
					// string built above.
					BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);
					HWAUtils.SendHWA(MyApp.getInstance(),HWAUtils.VIEWID,hwaString,HWAUtils.VIEWCN);
				}
			});

			try{
				// When the mapper JSON fails to parse, the error is printed and page_mapper keeps
				// whatever value it already had.
				if(pageMapperStr != null){
					page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
				}
			}catch(JsonParseException e){
				e.printStackTrace();
			}catch(JsonMappingException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			// Path parameters from dataService go with every paging request in netWorkList.
			pathParam = StringUtil.getPathParam(dataService);
			iMap = new MapUtil.IMapEquals(){

				@Override
				public boolean equals(Map<String, Object> map1,
						Map<String, Object> map2) {
					return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
				}
				
			};
			// The cache must exist before firstNetWork, which reads and writes it.
			mCache = ACache.get(MyApp.getInstance());
			firstNetWork(cardId, roleId);
		} else {
			ViewGroup viewGroup = (ViewGroup) root.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(root);
			}
			if (save != null) {
				mListView.onRestoreInstanceState(save);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A refresh needs existing rows, because pagedirection derives the request from models;
		// with none, the spinner just stops.
		if (models != null && !models.isEmpty()) {
				netWorkList(What.REFRESH);
		} else {
			mList.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		netWorkList(What.LOADMORE);
	}

	private void netWorkList(final What mWhat) {
		Map<String, String> valueMap = new HashMap<String, String>();
		boolean enable = false;
		switch (mWhat) {
			case REFRESH:
				// page is advanced before pagedirection. If no request can be formed, refresh
				// resets it to 1 and load-more undoes it: for example, page 3 becomes 4,
				// pagedirection returns false, and page goes back to 3.
				page++;
				// The boolean picks the direction, false for refresh and true for load-more, and
				// valueMap receives the paging parameters.
				enable = ParserUtil.pagedirection(models, page_mapper,
						valueMap, false, page, num);
				if(!enable){
					page = 1;
					mList.onPullDownRefreshComplete();
					return;
				}
				break;
	
			case LOADMORE:
				page++;
				enable = ParserUtil.pagedirection(models, page_mapper,
						valueMap, true, page, num);
				if(!enable){
					page--;
					mList.onPullUpReFreshFail();
					return;
				}
				break;
	
			default:
				break;
		}
		Logic.getInstance().getFirstCard(cardId, roleId, pathParam, valueMap,
				new PublicHttpCallBack<String>() {
	
					@Override
					public void onResponse(String result) {
						if (StringUtil.checkStringIsValid(result)) {
							switch (mWhat) {
								case REFRESH:
									try {
										List<Map<String, Object>> mArrayList = ParserUtil
												.parseResult(result);
										if (mArrayList != null && !mArrayList.isEmpty()) {
											switch (ParserUtil.getPagerType(page_mapper)) {
											case ParserUtil.PAGER_TYPE_DIRECTION:
												// Direction paging puts the new rows in front of the
												// old ones; page paging replaces the list entirely.
												models.addAll(0, mArrayList);
												break;

											case ParserUtil.PAGER_TYPE_PAGE:
												models.clear();
												models.addAll(mArrayList);
												break;

											default:
												break;
											}
											// A refresh installs a fresh adapter over models
											// instead of notifying the old one.
											mAdapter = new Video3MSAdapter(models, MyApp.getInstance());
											mListView.setAdapter(mAdapter);
											mList.onPullDownRefreshComplete();
											// Clearing the response list leaves models untouched,
											// since addAll copied its entries.
											mArrayList.clear();
										}else{
											mList.onPullDownRefreshComplete();
										}
									} catch (Exception e) {
										mList.onPullDownRefreshComplete();
									}
									// page returns to 1 after every refresh response, whether rows
									// arrived, none did or parsing failed.
									page = 1;
									break;
	
								case LOADMORE:
									try {
										List<Map<String, Object>> mArrayList = ParserUtil
												.parseResult(result);
										if (mArrayList != null && !mArrayList.isEmpty()) {
											switch (ParserUtil
													.getPagerType(page_mapper)) {
												case ParserUtil.PAGER_TYPE_DIRECTION:
													// Direction paging appends every returned row
													// without checking for duplicates.
													models.addAll(mArrayList);
													break;
		
												case ParserUtil.PAGER_TYPE_PAGE:
													// Each incoming row is compared against all of
													// models by id, so the cost grows with both list
													// sizes.
													Map<String, Object> temp;
													
													// drop items already present and append the new ones
													while(!mArrayList.isEmpty()){
														// Example: models hold a and the response is a, b, c.
														// Then b and c are appended.
														temp = mArrayList.remove(0);
														if(!MapUtil.contains(models, temp, iMap)){
															models.add(temp);
														}
													}
													break;
		
												default:
													break;
											}
											mAdapter.notifyDataSetChanged();
											mList.onPullUpRefreshComplete();
											mArrayList.clear();
										}else{
											// An empty page undoes the increment and tells the
											// list there is no more data.
											page--;
											mList.onPullUpReFreshNoMoreData();
										}
									} catch (Exception e) {
										page--;
										mList.onPullUpReFreshFail();
									}
									
									break;
		
								default:
									break;
							}
						} else {
							// A reply that fails the string check gets the same cleanup as a
							// network error.
							onError(0);
						}
					}
	
					@Override
					public void onError(int errorType) {
						switch (mWhat) {
							case REFRESH:
								// Refresh failures reset page to 1, while load-more failures undo
								// the increment made before the request.
								page = 1;
								mList.onPullDownRefreshComplete();
								break;
							case LOADMORE:
								page--;
								mList.onPullUpReFreshFail();
								break;
							default:
								break;
						}
					}
				});
	}

	private void firstNetWork(String cardId, String roleId) {
		try {
			// An exception while building the key or reading the cache is printed, and the network
			// fetch below still runs.
			cacheKey = Logic.getInstance().getFirstCardUrl(cardId,roleId)+gid+MyApp.getInstance().getUserW3id();
			// Only reading is gated by this flag; a successful response is written to the cache
			// regardless.
			if(Constant.isCache()){
				firstCardResult = mCache.getAsString(cacheKey);
				if (firstCardResult != null) {
					// A cache hit is drawn at once, and the network reply below then replaces it.
					mPageLoadingLayout.hide();
					parseFirstCardResult(firstCardResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					if (parseFirstCardResult(result)) {
						// 72*60*60 = 259200, seventy-two hours expressed in seconds.
						mCache.put(cacheKey, result, 72*60*60);
						// page resets only when rows arrived; an empty reply leaves it unchanged.
						page = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// With cached rows on screen, a failed parse leaves them in place.
					if (firstCardResult == null) {
						mPageLoadingLayout.showLoadingDataFail();
					}
				}
			}

			@Override
			public void onError(int errorType) {
				if (firstCardResult == null) {
					// A lost connection shows the full failure view when the title bar is shown
					// and the small one otherwise; other errors show the data-failure view.
					if (errorType == StateCode.NET_DISCONNECT) {
						if(showTitle){
							mPageLoadingLayout.showLoadingFail();
						}else{
							mPageLoadingLayout.showSmallLoadingFail();
						}
					} else {
						mPageLoadingLayout.showLoadingDataFail();
					}
				}
			}
		});
	}
	
	/**
	 * Replaces models with the parsed list and returns true only when it is non-empty. An existing
	 * adapter is refilled in place, and models then points at the adapter's list.
	 */
	private boolean parseFirstCardResult(String firstResult){
		boolean flag = false;
		// The cast requires parseResult to return an ArrayList; a ClassCastException is caught by
		// the callers' try blocks.
		models=(ArrayList<Map<String, Object>>) ParserUtil.parseResult(firstResult);
		if (models != null && !models.isEmpty()) {
			if (mAdapter == null) {
				mAdapter = new Video3MSAdapter(models,MyApp.getInstance());
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.getList().clear();
				mAdapter.getList().addAll(models);
				// models now aliases the adapter's list, so later merges in netWorkList change
				// what the adapter shows.
				models = mAdapter.getList();
				mAdapter.notifyDataSetChanged();
			}
			mPageLoadingLayout.hide();
			flag = true;
		} else {
			// An empty result shows the no-data view only when no cached response was read first.
			if (firstCardResult == null) {
				mPageLoadingLayout.showNoData();
			}
		}
		return flag;
	}
}
