/*
 * Shows a pull-to-refresh list of forum posts for one card and role. onCreateView builds the view
 * once, init wires the widgets, and firstNetWork loads the first page. Pull-down and
 * scroll-to-bottom both go through netWorkList, which uses ParserUtil.pagedirection to build
 * request values from the current rows and page counter, then merges the response by pager type.
 * The models list, page counter and adapter are shared by the network callbacks, the item click
 * handler and a broadcast receiver that drops deleted posts. The receiver is registered on the
 * first view creation and unregistered in onDestroy.
 */
package com.huawei.android.knowledge.module.team.fragment;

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
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamBBSAdapter;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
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

/**
 * Registers itself as the refresh listener, so the pull-to-refresh widget calls back into
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class TeamBBSFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener{
	
	private PageLoadingLayout mPageLoadingLayout;
	private PullToRefreshInnerListView mPullToRefreshInnerListView;
	private ListView mListView;
	/**
	 * Rows of the list, each a map whose "id" and "title" keys are read for de-duplication, clicks
	 * and deletions; firstNetWork and the receiver replace this reference, while paging callbacks
	 * change it in place.
	 */
	private List<Map<String,Object>> models= new ArrayList<Map<String, Object>>();
	private TeamBBSAdapter cateAdapter;
	private TopBar topBar;
	private MyListBroadcastReceiver receiver;
	/**
	 * Two rows count as the same post when their "id" strings are equal; used when merging
	 * load-more pages.
	 */
	private MapUtil.IMapEquals iMap;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		// root is kept across view recreation, so inflation, the first load and receiver
		// registration happen only on the first call; later calls detach the cached root from its
		// old parent, because a view cannot be added to a second parent.
		if (root == null) {

			root = getLocalInflater(inflater).inflate(R.layout.actitity_team_bbs, null);
			// A malformed page mapper only logs the exception and leaves page_mapper unchanged, so
			// paging goes on with that value.
			try {
				if(pageMapperStr != null){
					page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Computed once here and sent with every netWorkList request.
			pathParam = StringUtil.getPathParam(dataService);
			iMap = new MapUtil.IMapEquals() {
				
				@Override
				public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
					
					return MapUtil.getString(map1,"id").equals(MapUtil.getString(map2,"id"));
				}
			};
			// init must run before firstNetWork because the load callbacks use mListView and
			// mPageLoadingLayout.
			init();
			firstNetWork(cardId, roleId);
			receiver = new MyListBroadcastReceiver();
			BroadcastUtils.registerReceiver(getActivity(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
		} else {
			
			ViewGroup viewGroup = (ViewGroup) root.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(root);
			}
		}
		return root;
	}
	
	@Override
	public void onDestroy() {
		BroadcastUtils.unRegisterReceiver(getActivity(), receiver);
		super.onDestroy();
	}

	private void init() {
		mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.atbbs_list_pageLoading);
		topBar = (TopBar) root.findViewById(R.id.atbbs_title);
		topBar.setMiddleTitle(title);
		mPullToRefreshInnerListView = (PullToRefreshInnerListView) root.findViewById(R.id.atbbs_list);
		// More rows are fetched by scrolling to the bottom, not by pulling up.
		mPullToRefreshInnerListView.setPullLoadEnabled(false);
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);

		mListView = mPullToRefreshInnerListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
		mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
		mPullToRefreshInnerListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new OnlistCategoryItemClick());
		
		// Tapping the loading layout, for example over a failure message, shows the spinner again
		// and repeats the first-page load.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();
				firstNetWork(cardId, roleId);
			}
		});
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
		// A refresh builds its request from the rows already shown, so with no rows the gesture is
		// simply closed.
		if (models != null && !models.isEmpty()) {
			netWorkList(What.REFRESH);
		} else {
			mPullToRefreshInnerListView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		netWorkList(What.LOADMORE);
	}


	
	/**
	 * Both modes pre-increment page and let pagedirection fill valueMap; when it reports nothing
	 * to request, REFRESH resets page to 1 and LOADMORE undoes the increment, and the widget is
	 * closed without a request. Example: at page 1 a load-more asks for page 2, and a failure
	 * brings page back to 1.
	 */
	private void netWorkList(final What mWhat) {

		
		boolean isReadyForRefresh;
		boolean isReadyForLoadMore;		
		Map<String,String> valueMap = new HashMap<String,String>();
		switch (mWhat) {
		
			case REFRESH :
				isReadyForRefresh = ParserUtil.pagedirection(models,page_mapper,valueMap, false, ++page,num);
				
				if (!isReadyForRefresh) {
					page = 1;
					
					mPullToRefreshInnerListView.onPullDownRefreshComplete();
					return ;
				}
				
				break;
			case LOADMORE :
				isReadyForLoadMore = ParserUtil.pagedirection(models,page_mapper,valueMap, true, ++page,num);
				
				if (!isReadyForLoadMore) {
					
					page--;
					
					mPullToRefreshInnerListView.onPullUpReFreshFail();
								
					return ;
				}
				
				break;
			default:

				break;
		}
		// Unlike firstNetWork, this request carries pathParam and the paging values.
		Logic.getInstance().getFirstCard(cardId,roleId,pathParam,valueMap,
				new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {

						// An invalid response string is handled exactly as an error, through
						// onError(0).
						if (StringUtil.checkStringIsValid(result) ) {

							switch (mWhat) {
								case REFRESH :
									try {

										List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
										
										if (mArrayList != null && !mArrayList.isEmpty()) {	
											
											switch (ParserUtil.getPagerType(page_mapper)) {
											// With direction paging the returned rows belong at
											// the top and are prepended; with page paging they are
											// a fresh first page and replace the list.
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
											// A new adapter over models is attached after each
											// non-empty refresh.
											cateAdapter = new TeamBBSAdapter(getActivity(), models);
											mListView.setAdapter(cateAdapter);
																						
											mPullToRefreshInnerListView.onPullDownRefreshComplete();
											mArrayList.clear();
										} else {

											mPullToRefreshInnerListView.onPullDownRefreshComplete();
										}
		
									} catch (Exception e) {

										mPullToRefreshInnerListView.onPullDownRefreshComplete();
									}
									
									// Any refresh that got a response, whether or not it parsed,
									// resets page to 1, so the next load-more asks for page 2.
									page = 1;								
									break;
								case LOADMORE :

									try {

										List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
										
										if (mArrayList != null && !mArrayList.isEmpty()) {									
											
											switch (ParserUtil.getPagerType(page_mapper)) {
											// Direction paging appends the rows as they are; page
											// paging keeps only rows whose id is not yet listed,
											// compared through iMap.
											case ParserUtil.PAGER_TYPE_DIRECTION:
													models.addAll(mArrayList);
													break;
												case ParserUtil.PAGER_TYPE_PAGE:
													
													Map<String, Object> temp ;
													
													// add every item not already listed
													while (!mArrayList.isEmpty()) {
														temp = mArrayList.remove(0);
														if (!MapUtil.contains(models, temp, iMap)) {
															models.add(temp);
														}
													}
													break;
												default:
													break;
											}
											
											// Only notifies the existing adapter, so a first load
											// or refresh must have set cateAdapter before.
											cateAdapter.notifyDataSetChanged();				
											mPullToRefreshInnerListView.onPullUpRefreshComplete();
											mArrayList.clear();										
										} else {
											// An empty page undoes the increment and tells the
											// widget there is no more data; a parse failure undoes
											// it and reports a failed load instead.
											page--;	
											mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
										}
									} catch (Exception e) {
										page--;										
										mPullToRefreshInnerListView.onPullUpReFreshFail();									
									}
									break;
								default:
									break;
		
							}
						} else {
							onError(0);
						}
					}

					@Override
					public void onError(final int errorType) {

						// Rolls back the counter the same way as an unusable response: refresh
						// back to page 1, load-more back by one.
						switch (mWhat) {
							case REFRESH :			
								page = 1;
								mPullToRefreshInnerListView.onPullDownRefreshComplete();
								break;
							case LOADMORE :
								
								page--;
								mPullToRefreshInnerListView.onPullUpReFreshFail();
								
								break;
							default:
								break;
						}
					}
				});			
	}
	
		
	/**
	 * Loads the initial page without paging values; a non-empty result replaces models and gets a
	 * new adapter, an empty one shows the no-data state.
	 */
	private void firstNetWork(String cardId,String roleId) {
		Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						try {

							 models = ParserUtil.parseResult(result);

							if (models != null && !models.isEmpty()) {
					
								cateAdapter = new TeamBBSAdapter(getActivity(), models);
								mListView.setAdapter(cateAdapter);
								mPageLoadingLayout.hide();
								// 首页即第 1 页，加载更多从第 2 页开始
								page = 1;
							} else {
								
								mPageLoadingLayout.showNoData();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mPageLoadingLayout.showLoadingDataFail();
						}
					}

					@Override
					public void onError(final int errorType) {
						// A lost connection shows the full or the compact retry message depending
						// on showTitle; every other error shows the generic data failure.
						if(errorType == StateCode.NET_DISCONNECT){
							if(showTitle){
								mPageLoadingLayout.showLoadingFail();
							}else{
								mPageLoadingLayout.showSmallLoadingFail();
							}
									
						}else{									
							mPageLoadingLayout.showLoadingDataFail();
						}	
					}
				});
	}
	
	private class OnlistCategoryItemClick implements android.widget.AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
			// Opens the post detail with its id and title, and marks the list as the origin; the
			// receiver checks that same origin value when a deletion is broadcast back.
			Map<String, Object> mTeamCategoryListModel = models.get(position);
			Intent mIntent = new Intent();
			mIntent.putExtra(Constant.APP.TID, MapUtil.getString(mTeamCategoryListModel, "id"));
			mIntent.putExtra(Constant.APP.TITLE_NAME, MapUtil.getString(mTeamCategoryListModel, "title"));		
			mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_HOT_BBS);
			mIntent.setClass(getActivity(), BBSDetailActivity.class);
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
			
			// Builds and sends an analytics event with the list title, the post title, a page
			// address filled in from the post id, and the id itself.
			String extendData = HWAUtils.getHWAString(title,
					HWAUtils.LIST, MapUtil.getString(models.get(position), "title"),
					ParserUtil.replaceTid(MapUtil.getString(models.get(position), "id"), "http://forum.example/hi/bbs/{tid}.html"), MapUtil.getString(models.get(position), "id"),
					HWAUtils.VIEWID);
			HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN); 
		}
	}
	
	class MyListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			/* 列表页删除操作 */
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
					&& Constant.APP.START_FROM_LIST_HOT_BBS.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				cateAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
