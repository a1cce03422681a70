/*
 * Shows a pull-to-refresh list of items fetched for cardId and roleId, and opens a detail screen
 * when a row is tapped. onCreateView inflates the layout once, parses the page mapper, wires the
 * views in init and starts the first load in firstNetWork. Later pull gestures go through
 * netWorkList, which builds paging parameters from the current models and page counter and merges
 * the reply according to the pager type. The models list is shared by the loaders, the row click
 * handler and a broadcast receiver that drops deleted entries. The receiver is registered on first
 * view creation and unregistered in onDestroy.
 */
package com.huawei.android.knowledge.module.expert.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamBBSAdapter;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class ExpertListFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener{
	private View viewRoot;
	private TopBar topBar;
	private PageLoadingLayout mPageLoadingLayout;
	private PullToRefreshInnerListView mPullToRefreshInnerListView;
	private ListView mListView;
	private TeamBBSAdapter cateAdapter;
	/**
	 * Starts empty and is replaced by firstNetWork's parse result; row positions in the list view
	 * index straight into it.
	 */
	private List<Map<String,Object>> models = new ArrayList<Map<String,Object>>();
	/**
	 * Treats two items as equal when their "id" strings match; load-more in page mode uses it to
	 * skip items already shown.
	 */
	private MapUtil.IMapEquals iMap;
	private MyListBroadcastReceiver receiver;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The inflated view is kept across view re-creation, so setup, the first load and receiver
    	// registration happen only once per fragment instance.
    	if(viewRoot == null){
    		viewRoot = getLocalInflater(inflater).inflate(R.layout.fragment_expert_list, null);
    		// A parse failure is only printed and leaves page_mapper as it was; the paging calls
    		// in netWorkList read it later.
    		try{
            	if(null!=pageMapperStr){//PageMapper
        			page_mapper=ParserUtil.parsePageMapper(pageMapperStr);
        		}
    		}catch (JsonParseException e) {
    			e.printStackTrace();
    		} catch (JsonMappingException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}catch (Exception e) {
    			e.printStackTrace();
    		} 
    		// pathParam is passed only to the paged requests in netWorkList, not to the first
    		// load.
    		pathParam = StringUtil.getPathParam(dataService);
    		// init must run before firstNetWork because the load callbacks use mListView and
    		// mPageLoadingLayout.
    		init();
    		firstNetWork(cardId,roleId);
    		
    		iMap = new MapUtil.IMapEquals() {
    			@Override
    			public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
    				return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
    			}
    		};
    		
    		receiver = new MyListBroadcastReceiver();
    		BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
    	}else{
			// A View can have only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup viewGroup = (ViewGroup) viewRoot.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(viewRoot);
			}
		}
        return viewRoot;
    }
    
    @Override
    public void onDestroy() {
    	// Unregistering here rather than when the view is destroyed matches the single
    	// registration made for the cached view.
    	BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
    	super.onDestroy();
    }

	private void init() {
  		mPageLoadingLayout =  (PageLoadingLayout) viewRoot.findViewById(R.id.fel_list_pageLoading);
  		topBar = (TopBar)viewRoot.findViewById(R.id.fel_title);
  		topBar.setMiddleTitle(title);
  		
  		mPullToRefreshInnerListView = (PullToRefreshInnerListView) viewRoot.findViewById(R.id.fel_list);
  		// Pull-up gestures are off; load-more is triggered by scrolling to the end of the list.
  		mPullToRefreshInnerListView.setPullLoadEnabled(false);
  		mPullToRefreshInnerListView.setScrollLoadEnabled(true);
		mListView = mPullToRefreshInnerListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
		mPullToRefreshInnerListView.setTimeKey("ExpertListFragment");
		mPullToRefreshInnerListView.setOnRefreshListener(this);
	
		mListView.setOnItemClickListener(new OnlistCategoryItemClick());
		// Tapping the loading layout, for example after a failure, shows the spinner and retries
		// the first load.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();
				firstNetWork(cardId,roleId);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// With nothing loaded there is nothing to refresh against, so the indicator is closed
		// without sending a request.
		if(models!=null&&!models.isEmpty()){
			netWorkList(What.REFRESH);
		}else{
			mPullToRefreshInnerListView.onPullDownRefreshComplete();
		}
	}	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		netWorkList(What.LOADMORE);
	}

	/**
	 * page is incremented before each request. Load-more rolls it back on any failure or empty
	 * reply, so page 3 sends 4 and returns to 3 if nothing comes back. Refresh sends page plus one
	 * and then resets the counter to 1 whatever the outcome.
	 */
	private void netWorkList(final What mWhat) {
		Map<String, String> valueMap = new HashMap<String, String>();
		switch(mWhat){
			case REFRESH:
				// pagedirection fills valueMap with the request parameters taken from models,
				// page_mapper and the new page; a false return means no request is sent.
				boolean isReadyForRefresh = ParserUtil.pagedirection(models, page_mapper, valueMap, false, ++page, num);
				if(!isReadyForRefresh){
					page = 1;
					mPullToRefreshInnerListView.onPullDownRefreshComplete();
					return;
				}
				break;
			case LOADMORE:
				boolean isReadyForLoadMore = ParserUtil.pagedirection(models, page_mapper, valueMap, true, ++page, num);
				if(!isReadyForLoadMore){
					page--;
					mPullToRefreshInnerListView.onPullUpReFreshFail();
					return;
				}
				break;
			default:
				break;
		}
		
		Logic.getInstance().getFirstCard(cardId,roleId,pathParam, valueMap, new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				// An invalid reply goes through onError, so the page counter and the indicators
				// are rolled back just as they are for a network failure.
				if(StringUtil.checkStringIsValid(result)){
					switch(mWhat){
						case REFRESH:
							try {
								List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
								if (mArrayList!=null && !mArrayList.isEmpty()) {
									// PAGER_TYPE_DIRECTION puts the refreshed items in front of
									// the current list; PAGER_TYPE_PAGE replaces the list. Any
									// other type leaves the list unchanged.
									switch (ParserUtil.getPagerType(page_mapper)) {
										case ParserUtil.PAGER_TYPE_DIRECTION:
											models.addAll(0, mArrayList);
											break;
										case ParserUtil.PAGER_TYPE_PAGE:
											models.clear();
											models.addAll(mArrayList);
											break;
										default:
											break;
									}
									
									// A refresh rebuilds the adapter over models instead of only
									// notifying the existing one.
									cateAdapter = new TeamBBSAdapter(MyApp.getInstance(), models);
									mListView.setAdapter(cateAdapter);
									mPullToRefreshInnerListView.onPullDownRefreshComplete();
									// The new items have already been copied into models, so
									// clearing the parsed list leaves the shown data intact.
									mArrayList.clear();
								}else {
									mPullToRefreshInnerListView.onPullDownRefreshComplete();
								}
							} catch (Exception e) {
								mPullToRefreshInnerListView.onPullDownRefreshComplete();
							}
							// Reached after every valid refresh reply, including a parse failure,
							// so the next refresh starts again from page 1.
							page = 1;
							break;
						case LOADMORE:
							try {
								List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
								if (mArrayList!=null && !mArrayList.isEmpty()) {
									switch (ParserUtil.getPagerType(page_mapper)) {
										case ParserUtil.PAGER_TYPE_DIRECTION:
											models.addAll(mArrayList);
											break;
										case ParserUtil.PAGER_TYPE_PAGE:
											// drop already known items from the head and append the first new one
											while (!mArrayList.isEmpty()) {
												Map<String, Object> mTeamCategoryListModel = mArrayList.remove(0);
												if (MapUtil.contains(models, mTeamCategoryListModel, iMap)) {
													continue;
												}
												models.add(mTeamCategoryListModel);
												break;
											}
											break;
										default:
											break;
									}
									// Load-more keeps the same list object, so the adapter only
									// needs to be told that its data changed.
									cateAdapter.notifyDataSetChanged();
									mPullToRefreshInnerListView.onPullUpRefreshComplete();
									mArrayList.clear();
								}else {
									// An empty page means the end of the data: the counter is
									// undone and the footer shows that there is no more data.
									--page;
									mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
								}
							} catch (Exception e) {
								--page;
								mPullToRefreshInnerListView.onPullUpReFreshFail();
							}
							break;
						default:
							break;
					}
				}else{
					onError(0);
				}
			}

			@Override
			public void onError(int errorType) {
				// The error paths do the same page bookkeeping as the success paths, so a failed
				// request leaves the counter where it was before the gesture.
				switch(mWhat){
					case REFRESH:
						page = 1;
						mPullToRefreshInnerListView.onPullDownRefreshComplete();
						break;
					case LOADMORE:
						--page;
						mPullToRefreshInnerListView.onPullUpReFreshFail();
						break;
					default:
						break;
				}
			}
		});
	}
	
	private void firstNetWork(String cardId, String roleId) {
		// The first load uses the overload without paging parameters and leaves the page counter
		// as it is.
		Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// This replaces the models object; a null or empty result shows the no-data
					// state instead of building an adapter.
					models = ParserUtil.parseResult(result);
					if (models!=null && !models.isEmpty()) {
						cateAdapter = new TeamBBSAdapter(MyApp.getInstance(), models);
						mListView.setAdapter(cateAdapter);
						mPageLoadingLayout.hide();
					}else{
						mPageLoadingLayout.showNoData();	//没有数据
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageLoadingLayout.showLoadingDataFail();	//解析失败
				}
			}

			@Override
			public void onError(int errorType) {
				// 259: connection error
				if (errorType == StateCode.NET_DISCONNECT) {
					//页面加载失败
					if (showTitle) mPageLoadingLayout.showLoadingFail();
					else mPageLoadingLayout.showSmallLoadingFail();
				}else {
					//数据加载失败
					mPageLoadingLayout.showLoadingDataFail();
				}
			}
		});
	}
	
	private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,Object> mTeamCategoryListModel = models.get(position);
				
				Intent mIntent = new Intent();
				mIntent.putExtra(Constant.APP.TID, MapUtil.getString(mTeamCategoryListModel, "id"));
				mIntent.putExtra(Constant.APP.TITLE_NAME, MapUtil.getString(mTeamCategoryListModel, "title"));
				// This marker is what the receiver checks before acting on a deletion broadcast.
				mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_EXPERT);
				mIntent.setClass(MyApp.getInstance(), BBSDetailActivity.class);
				MyApp.getInstance().startActivity(mIntent);
		}
	}
	
	class MyListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			// The action and the start-from marker must both match, so deletion broadcasts aimed
			// at other lists are ignored.
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_LIST_EXPERT.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				// Drops the entries whose "id" equals the flag and stores the returned list as the
				// new models.
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				if (cateAdapter != null) {
					cateAdapter.notifyDataSetChanged();
				}
			}
		} 
	}
}
