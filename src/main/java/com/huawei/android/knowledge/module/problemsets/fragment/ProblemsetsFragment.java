/*
 * Shows a pull-to-refresh list of problem-set threads loaded through Logic.getFirstCard, sending
 * the filter parameters parsed from dataService into parmMap with every request. onCreateView
 * builds the view once and then runs initView, ititData and getData in that order. Those steps
 * look up the widgets, attach the adapter and listeners, and show any cached response stored under
 * cacheKey before the network result replaces it. The pull-down and pull-up listeners share the
 * page counter and the adapter's list. pullData reloads from scratch when setFtypte changes the
 * filter, and a broadcast receiver drops deleted threads from the list.
 */
package com.huawei.android.knowledge.module.problemsets.fragment;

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
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.problemsets.adapter.ProblemSetsAdapter;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsActivity;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.ACacheListEntity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class ProblemsetsFragment extends BaseListFragment{
	private PullToRefreshListView mListView;
	private ProblemSetsAdapter probleAdapter;
	private Map<String, String> parmMap;
	private TopBar topbar;
	private PageLoadingLayout pageLoding;
	//缓存信息
	private ACacheListEntity rCacheListEntity;
	private ACacheListEntity wCacheListEntity;
	/**
	 * Holds the cached response read by readCache; when it is non-null the cached list is already
	 * on screen, so later network failures and empty results leave the page as it is instead of
	 * showing an error or no-data view.
	 */
	private String cacheResult;
	/**
	 * Built once in onCreateView from the card URL, cardId, roleId, the path parameters, gid and
	 * the user's id, so each user and filter combination gets its own cache entry.
	 */
	private String cacheKey;
	private String ftype = "";
	// 监听删除贴子的广播
	private MyListBroadcastReceiver receiver;
	/**
	 * Treats two list items as the same when their "id" strings match; the pull-up handler uses it
	 * to skip items already in the list.
	 */
	private MapUtil.IMapEquals mapComm;

	/**
	 * Must only be called after onCreateView, because pullData uses pageLoding and probleAdapter;
	 * the null check guards only the map update. parmMap is serialised again on every request, so
	 * the new ftype takes effect on all later loads.
	 */
	public void setFtypte(String fypte){
		if(parmMap != null){
			parmMap.put("ftype", fypte);
		}
		pullData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root is kept across view recreation, so setup, the first load and receiver registration
		// happen only on the first call.
		if (root == null) {
			root = getLocalInflater(inflater).inflate(R.layout.activity_problemsets, null);
			mapComm = new MapUtil.IMapEquals() {
				@Override
				public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
					return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
				}
			};
			// A page_mapper that fails to parse is only logged, and loading goes on with whatever
			// page_mapper already held.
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
			} catch(Exception e){
				e.printStackTrace();
			}
			pathParam = StringUtil.getPathParam(dataService);
			parmMap = StringUtil.stringWithMap(pathParam);
			mCache = ACache.get(getActivity());
			// For example cardId "7", roleId "2", pathParam "a=b" and gid "g" give the card URL +
			// "/7/2/cn?a=bg" followed by the user id.
			cacheKey = Urls.Card.getFirstCardUrl() +"/" + cardId + "/" + roleId + "/" + "cn" + "?" + pathParam + gid + MyApp.getInstance().getUserW3id();
			wCacheListEntity = new ACacheListEntity();
			// The order matters: ititData needs mListView and topbar from initView, and getData
			// needs the adapter that ititData creates.
			initView();
			ititData();
			getData();

			// 注册删除广播
			receiver = new MyListBroadcastReceiver();
			// Registered only while building a new root and unregistered in onDestroy, so it lives
			// as long as the fragment, not as long as the view.
			BroadcastUtils.registerReceiver(getActivity(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
		} else {
			// A reused root can still be attached to its previous container, and adding it to a
			// new one would fail unless it is detached first.
			ViewGroup viewGroup = (ViewGroup) root.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(root);
			}
		}
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		// Detaching here lets the retained root be attached again the next time onCreateView
		// returns it.
		ViewGroup viewGroup = (ViewGroup) root.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(root);
		}
		super.onDestroyView();
	}
	
	private void initView() {
		topbar = (TopBar) root.findViewById(R.id.tp_problemsets);
		if(!showTitle){
			topbar.setVisibility(View.GONE);
		}else{
			topbar.setVisibility(View.VISIBLE);
			topbar.setMiddleTitle(title);
			// The filter button on the right appears only when showftype is exactly "1"; any other
			// value, including null, hides it.
			if(!"1".equals(showftype)){
				topbar.setRightGone();
			} else {
				topbar.setRightVisible();
				topbar.setRightImage(MyApp.getInstance().resolveAttribute(R.attr.TopBarListRightIcon));
            }
		}
		
		mListView = (PullToRefreshListView)root.findViewById(R.id.pro_listView);
		mListView.setDividerHeight(0);
        // Pull-down refresh stays on, while older pages load when the list is scrolled to its end
        // rather than by a pull-up gesture.
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(true);
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);

		pageLoding = (PageLoadingLayout)root.findViewById(R.id.pageloding_layout);
	}

	private void ititData() {
		probleAdapter = new ProblemSetsAdapter(MyApp.getInstance(), true);
		mListView.setAdapter(probleAdapter);
        topbar.getImgRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Opens the filter screen for this group; the extras tell it the list type
			    // ("ask"), the allowed ftype values and the depth.
			    Intent intent = new Intent(MyApp.getInstance(), FilterActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("type", "ask");
				intent.putExtra(Constant.APP.FTYPE_ARRAY, ftypeArray);
				intent.putExtra("depth", "1");
				intent.putExtra("urlparam", "forum");
				startActivityForResult(intent, 0);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Map<String, String> param = new HashMap<String, String>();
				// Asks for page 1 in the forward direction, letting ParserUtil.pagedirection fill
				// param from the current list and page_mapper.
				ParserUtil.pagedirection(probleAdapter.getList(), page_mapper, param, false, 1, ProblemsetsFragment.this.num);
				Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param,
						new PublicHttpCallBack<String>() {

							@Override
							public void onResponse(
									String result) {
								List<Map<String, Object>> file;
								try {
									file = ParserUtil.parseResult(result);
									if (file != null && !file.isEmpty()) {
										// Pager type 1 prepends the newer items and type 2
										// replaces the whole list; any other type leaves the list
										// unchanged.
										switch(ParserUtil.getPagerType(page_mapper)){
										case 1:
											// 1表示向前分页，应该从集合的头部添加元素即可。
											probleAdapter.getList().addAll(0, file);
											break;
										case 2:
											// 2表示全量加载，直接将原来集合里的元素清空，添加新的元素即可。
											probleAdapter.getList().clear();
											probleAdapter.getList().addAll(file);
											break;
										}
										writeToCache(probleAdapter.getList());
										file.clear();
									}
									// Reset even when the response is empty, so the next scroll
									// load asks for page 2.
									page = 1;
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								probleAdapter.notifyDataSetChanged();
								mListView.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int errorType) {
								mListView.onPullDownRefreshComplete();
							}

						});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Map<String, String> param = new HashMap<String, String>();
				// page is incremented before the request, so it already names the page being
				// fetched; each failure or empty path below decrements it again. For example, page
				// 3 asks for 4 and falls back to 3 if nothing new arrives.
				ParserUtil.pagedirection(
						probleAdapter.getList(), ProblemsetsFragment.this.page_mapper, param, true, ++ProblemsetsFragment.this.page,
								ProblemsetsFragment.this.num);
				Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param,
						new PublicHttpCallBack<String>() {

							@Override
							public void onResponse(
									String result) {
								
								List<Map<String, Object>> file;
								try {
									file = ParserUtil.parseResult(result);
									if (file != null && !file.isEmpty()) {
										boolean noNewItems = true;
										// 逐个取出新数据，只追加列表中尚不存在的条目
										for(int i = 0; i < file.size();){
											Map<String, Object> temp = file.remove(i);
											if(MapUtil.contains(probleAdapter.getList(), temp, mapComm) == false){
												probleAdapter.getList().add(temp);
												noNewItems = false;
											}
										}
										// A page made up only of duplicates counts as the end of
										// the data, so the footer shows no more data and the page
										// number is rolled back.
										if(noNewItems == true){
											// 没有新的数据
											probleAdapter.notifyDataSetChanged();
											mListView.onPullUpReFreshNoMoreData();
											page--;
										} else {
											// 有新的数据
											probleAdapter.getList().addAll(file);
											file.clear();
											probleAdapter.notifyDataSetChanged();
											mListView.onPullUpRefreshComplete();
										}
										writeToCache(probleAdapter.getList());
									}else{
										probleAdapter.notifyDataSetChanged();
										mListView.onPullUpReFreshNoMoreData();
										page--;
									}
								} catch (Exception e) {
									// A response that cannot be parsed is handled like a network
									// error: the page is rolled back and the footer shows the
									// failure so the user can retry.
									page--;
									e.printStackTrace();
									mListView.onPullUpReFreshFail();
								}
							
							}

							@Override
							public void onError(int errorType) {
								page--;
								mListView.onPullUpReFreshFail();
							}
						});
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyApp.getInstance(), ProblemSetsDetailsActivity.class);
				// position indexes straight into the adapter list, so the thread id sent to the
				// details screen is the "id" of the tapped row.
				intent.putExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_TID, MapUtil.getString(probleAdapter.getList().get(position), "id"));
				intent.putExtra(ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_GID, gid);
				intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_PROBLEMSETS);
				startActivityForResult(intent, 100);
				
				// Builds the analytics payload from the list title, the thread title, the thread
				// URL with gid and id filled in, and "gid_id", then sends it as a view event.
				String extendData = HWAUtils.getHWAString(title,
						HWAUtils.LIST,  MapUtil.getString(probleAdapter.getList().get(position), "title"),
						ParserUtil.replaceGidAndTid(gid, MapUtil.getString(probleAdapter.getList().get(position), "id"), "http://knowledge.example/hi/group/{gid}/thread_{topicId}.html"),
						gid + "_" + MapUtil.getString(probleAdapter.getList().get(position), "id"), HWAUtils.VIEWID);
				HWAUtils.SendHWA(
						MyApp.getInstance(),
						HWAUtils.VIEWID,
						extendData,
						HWAUtils.VIEWCN);
			}
		});
		
		pageLoding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading layout after a failure retries the cached-then-network load.
				pageLoding.showLoading();
				getData();
				
			}
		});
     }
		
	public void pullData(){
		// Unlike getData, this clears the list first and neither reads nor writes the ACache
		// entry, so the screen shows the loading view until the new result arrives.
		pageLoding.showLoading();
		Map<String, String> param = new HashMap<String, String>();
		probleAdapter.getList().clear();
		probleAdapter.notifyDataSetChanged();
        Logic.getInstance().getFirstCard(cardId, roleId,StringUtil.mapToString(parmMap), param,
					new PublicHttpCallBack<String>() {

						@Override
						public void onResponse(String result) {
							try {
								List<Map<String, Object>> file = ParserUtil.parseResult(result);
								if (file != null && !file.isEmpty()) {
									probleAdapter.getList().addAll(file);
									file.clear();
									// Resets the scroll-load counter so the next scroll load
									// continues from page 2 of the new filter.
									page = 1;
									probleAdapter.notifyDataSetChanged();
									pageLoding.hide();
									writeToCache(probleAdapter.getList());
								}else{
									pageLoding.showNoData();
									
								}
							} catch (Exception e) {
								e.printStackTrace();
								pageLoding.showLoadingDataFail();
								
							}
						}

						@Override
						public void onError(int errorType) {
							// On failure the list stays empty; a lost connection gets the
							// full-size or small failure view depending on whether the title bar
							// is shown, and other errors get the data-failure view.
							probleAdapter.getList().clear();
							probleAdapter.notifyDataSetChanged();
							if (errorType == StateCode.NET_DISCONNECT) {
									if(showTitle){
										pageLoding.showLoadingFail();
									}else{
										pageLoding.showSmallLoadingFail();
									}
								} else {
									pageLoding.showLoadingDataFail();
								}
						}
					});
	}
		
	/**
	 * 获取数据，比对数据
	 */
	private void getData(){
		Map<String, String> param = new HashMap<String, String>();
        //获取缓存数据
		readCache();
        // param stays empty, so this request carries only the filter parameters and asks for the
        // default first page.
        Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param,
					new PublicHttpCallBack<String>() {

						@Override
						public void onResponse(String result) {
							try {
								if(parseFirstCardResult(result,false)){
									// Only a non-empty response is cached, kept for 259200 seconds
									// (three days), so an empty answer never replaces a useful
									// cached list.
									mCache.put(cacheKey, result, 259200);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// If cached data is already shown, a failed parse of the fresh
								// response leaves it on screen without an error view.
								if(cacheResult == null){
									pageLoding.showLoadingDataFail();
								}
								
							}
						
						}

						@Override
						public void onError(int errorType) {
							// Error views appear only when nothing was shown from the cache.
							if(cacheResult ==null){
							if (errorType == StateCode.NET_DISCONNECT) {
								if(showTitle){
									pageLoding.showLoadingFail();
								}else{
									pageLoding.showSmallLoadingFail();
								}
							} else {
								pageLoding.showLoadingDataFail();
							}
							}
						}
					});
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView.
		BroadcastUtils.unRegisterReceiver(getActivity(), receiver);
		super.onDestroy();
	}
	
       /**
        * Replaces the whole list with the parsed items, resets page to 1 and returns true; on an
        * empty or null result it keeps the current list, shows no-data only when nothing came from
        * the cache, and returns false. getData uses the return value to decide whether to cache
        * the response.
        */
       private boolean parseFirstCardResult(String result, boolean isCache) {
          boolean parsed = true;
			List<Map<String, Object>> files = ParserUtil.parseResult(result);
			if (files != null && !files.isEmpty()) {
				probleAdapter.getList().clear();
			    probleAdapter.getList().addAll(files);
			    files.clear();
			    page = 1;
			    probleAdapter.notifyDataSetChanged();
			    pageLoding.hide();
			}else{
				if(cacheResult == null){
					pageLoding.showNoData();
				}
				parsed = false;
			}
		return parsed;
    }
	
	/**读取缓存
	 */
	private void readCache(){
		// When caching is switched off, cacheResult stays null, so every network failure shows an
		// error view.
		if(Constant.isCache()){
			cacheResult = mCache.getAsString(cacheKey);
			if(cacheResult != null){
				 parseFirstCardResult(cacheResult,true);
			}else{
				pageLoding.showLoading();
			}
		}
	}
		
	/**   * 缓存数据（目前为空实现）
	 * @param modelsRes   */	
	private void writeToCache(List<Map<String, Object>> modelsRes) {
	}
		
	class MyListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			// Handles only deletion broadcasts tagged as coming from this problem-set list, which
			// ProblemSetsDetailsActivity receives through KEY_START_FROM when an item is opened.
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
					&& Constant.APP.START_FROM_LIST_PROBLEMSETS.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				// Removes the items whose "id" equals the deleted flag and redraws the list
				// without another request.
				ListUtils.removeDataForDeleted(probleAdapter.getList(), "id", flag);
				probleAdapter.notifyDataSetChanged();
			}
		}
	}
}
