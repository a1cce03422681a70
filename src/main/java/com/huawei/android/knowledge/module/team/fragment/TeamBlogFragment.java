/*
 * Shows a team's blog list in a pull-to-refresh list view and opens a blog's detail screen when a
 * row is tapped. onCreateView inflates the layout once, wires the widgets in init, and starts the
 * first load through firstNetWork. Later pulls and scroll-to-end loads go through netWorkList,
 * which builds paging parameters from the current rows and merges the response into the shared
 * models list. The page counter and models are shared by every callback, and a broadcast receiver
 * removes deleted rows from the same list.
 */
package com.huawei.android.knowledge.module.team.fragment;

import android.annotation.SuppressLint;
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
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamBlogAdapter;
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

public class TeamBlogFragment extends BaseListFragment implements
		PullToRefreshBase.OnRefreshListener {

	private ListView mListView;
	private PullToRefreshInnerListView mPullToRefreshInnerListView;
	private PageLoadingLayout mPageLoadingLayout;
	private TopBar topBar;

	/**
	 * Rows shown by the adapter; firstNetWork replaces this list outright, netWorkList merges into
	 * it, and the receiver reassigns it after removing deleted rows.
	 */
	private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();

	private TeamBlogAdapter cateAdapter;
	/**
	 * Two rows count as equal when their "id" strings match; this is used to skip duplicates on
	 * page-type load-more.
	 */
	private MapUtil.IMapEquals iMap;
	
	
	private MyListBroadcastReceiver receiver;


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a recreated view reuses it and only needs detaching from
		// its old parent (below); setup, first load and receiver registration happen once.
		if (root == null) {
			root = getLocalInflater(inflater).inflate(
					R.layout.actitity_team_blog, null);
			try {
				// If the mapper string is absent or fails to parse, the exception is only printed
				// and page_mapper keeps its previous value.
				if (pageMapperStr != null) {
					page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pathParam = StringUtil.getPathParam(dataService);
			iMap = new MapUtil.IMapEquals() {

				@Override
				public boolean equals(Map<String, Object> map1,
						Map<String, Object> map2) {
					return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
				}
			};

			// init must run before firstNetWork because the load callbacks use mListView and
			// mPageLoadingLayout.
			init();
			firstNetWork(cardId,roleId);
			
			receiver = new MyListBroadcastReceiver();
			// Registered only on the first inflation; onDestroy undoes it.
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
		// Pairs with the registration in onCreateView.
		BroadcastUtils.unRegisterReceiver(getActivity(), receiver);
		super.onDestroy();
	}

	private void init() {
		mPageLoadingLayout = (PageLoadingLayout) root
				.findViewById(R.id.atb_list_pageLoading);
		topBar = (TopBar) root.findViewById(R.id.atb_title);
		topBar.setMiddleTitle(title);

		mPullToRefreshInnerListView = (PullToRefreshInnerListView) root
				.findViewById(R.id.atb_list);
		// The pull-up gesture is off; load-more is started instead by scrolling to the end of the
		// list.
		mPullToRefreshInnerListView.setPullLoadEnabled(false);
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);
		mListView = mPullToRefreshInnerListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(getResources().getDrawable(
				R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(
				R.drawable.transparent_background));
		mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
		mPullToRefreshInnerListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new OnlistCategoryItemClick());

		// Tapping the loading or fail layout retries the first load from scratch.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();
				firstNetWork(cardId,roleId);
			}
		});
	}

	// 下拉刷新事件
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down only closes the header until the first load has filled the list.
		if (models == null || models.isEmpty()) {
			mPullToRefreshInnerListView.onPullDownRefreshComplete();
			return;
		}
		netWorkList(What.REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		netWorkList(What.LOADMORE);
	}

	/**
	 * The page counter is advanced before ParserUtil.pagedirection fills valueMap, so a false
	 * result must roll it back. For example, page 1 becomes 2 for load-more and returns to 1 on
	 * failure, while refresh always ends with page reset to 1.
	 */
	private void netWorkList(What mWhat) {
		Map<String, String> valueMap = new HashMap<String, String>();
		boolean pagerflag;
		switch (mWhat) {
		case LOADMORE:
			pagerflag = ParserUtil.pagedirection(models, page_mapper, valueMap,
					true, ++page, num);
			if (!pagerflag) {
				page--;
				mPullToRefreshInnerListView.onPullUpReFreshFail();
				return;
			}
			break;
		case REFRESH:
			pagerflag = ParserUtil.pagedirection(models, page_mapper, valueMap,
					false, ++page, num);
			if (!pagerflag) {
				page = 1;
				mPullToRefreshInnerListView.onPullDownRefreshComplete();
				return;
			}
			break;
		}
		// This overload also sends pathParam and the paging values. The callback switches on the
		// same mWhat, so each request keeps its own load-more or refresh handling.
		Logic.getInstance().getFirstCard(
				cardId, roleId,pathParam, valueMap,
				new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						// An invalid response goes through onError so the page counter and the
						// footer or header are restored the same way as a network error.
						if (!StringUtil.checkStringIsValid(result)) {
							// 请求数据不成功
							onError(0);
							return;
						}
						switch (mWhat) {
						case LOADMORE:
							// 加载更多
							try {
								List<Map<String, Object>> mArrayList = ParserUtil
										.parseResult(result);
								if (mArrayList != null && !mArrayList.isEmpty()) {
									switch (ParserUtil
											.getPagerType(page_mapper)) {
									case ParserUtil.PAGER_TYPE_DIRECTION:
										models.addAll(mArrayList);
										break;
									case ParserUtil.PAGER_TYPE_PAGE:
										// 取出并添加所有未在列表中的数据
										for (int i = 0; i < mArrayList.size();) {
											Map<String, Object> temp = mArrayList
													.remove(i);
											if(!MapUtil.contains(models, temp, iMap)){
												models.add(temp);
											}
										}
										break;
									}
									cateAdapter.notifyDataSetChanged();
									mPullToRefreshInnerListView
											.onPullUpRefreshComplete();
									mArrayList.clear();
								} else {
									// An empty page means no further data, so the counter advanced
									// before the request is taken back.
									--page;
									mPullToRefreshInnerListView
											.onPullUpReFreshNoMoreData();
								}
							} catch (Exception e) {
								--page;
								mPullToRefreshInnerListView
										.onPullUpReFreshFail();
							}
							break;
						case REFRESH:
							// 刷新
							try {
								List<Map<String, Object>> mArrayList = ParserUtil
										.parseResult(result);
								if (mArrayList != null && !mArrayList.isEmpty()) {
									switch (ParserUtil
											.getPagerType(page_mapper)) {
									case ParserUtil.PAGER_TYPE_DIRECTION:// 倒叙
										// Direction paging puts the newer rows in front of the
										// existing ones.
										models.addAll(0, mArrayList);
										break;
									case ParserUtil.PAGER_TYPE_PAGE:// 正叙
										// Page paging replaces the list with the first page.
										models.clear();
										models.addAll(mArrayList);
										break;
									}
									// 传入adapter
									cateAdapter = new TeamBlogAdapter(
											getActivity(), models);
									mListView.setAdapter(cateAdapter);
									mPullToRefreshInnerListView
											.onPullDownRefreshComplete();
									mArrayList.clear();
								} else {
									mPullToRefreshInnerListView
											.onPullDownRefreshComplete();
								}
							} catch (Exception e) {
								mPullToRefreshInnerListView
										.onPullDownRefreshComplete();
								// 可能是解析错误
							}
							// Every refresh outcome leaves the counter at 1, so the next load-more
							// asks for page 2.
							page = 1;
							break;
						}
					}

					@Override
					public void onError(int errorType) {
						switch (mWhat) {
						case LOADMORE:
							--page;
							mPullToRefreshInnerListView.onPullUpReFreshFail();
							break;
						case REFRESH:
							page = 1;
							mPullToRefreshInnerListView.onPullDownRefreshComplete();
							break;
						}
					}
				});
	}

	/**
	 * Uses the overload without paging values, and the parsed result becomes models itself rather
	 * than being merged into it.
	 */
	private void firstNetWork(String cardId,String roleId) {
		Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					models = ParserUtil.parseResult(result);
					if (models != null && !models.isEmpty()) {
						// 传入adapter
						cateAdapter = new TeamBlogAdapter(getActivity(),
								models);
						mListView.setAdapter(cateAdapter);
						mPageLoadingLayout.hide();
						// 首页即第 1 页，加载更多从第 2 页开始
						page = 1;
					} else {
						// An empty or null parse shows the no-data state, and no adapter is set.
						mPageLoadingLayout.showNoData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageLoadingLayout.showLoadingDataFail();
				}
			}

			@Override
			public void onError(int errorType) {
				// A lost connection shows a full or small failure view depending on showTitle; any
				// other error shows the data-failure view.
				if (errorType == StateCode.NET_DISCONNECT) {
					if (showTitle) {
						mPageLoadingLayout.showLoadingFail();
					} else {
						mPageLoadingLayout.showSmallLoadingFail();
					}
				} else {
					mPageLoadingLayout.showLoadingDataFail();
				}
			}
		});
	}

	/**
	 * Removes the row whose "id" matches the deleted flag. It acts only when the action matches
	 * and the start-from extra is the hot-blog list marker.
	 */
	class MyListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			//删除刷新
			if("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_LIST_HOT_BLOG.equals(startFrom)){
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				cateAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	// listview的条目点击事件,跳转到对应的博客详情
	private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {
		/**
		 * Opens the tapped row's detail with its id and the same start-from marker that the
		 * receiver checks, then reports the view to analytics.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Object> mTeamCategoryListModel = models.get(position);
			Intent mIntent = new Intent();
			mIntent.putExtra(Constant.APP.BLOGID,
					MapUtil.getString(mTeamCategoryListModel, "id"));
			mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_HOT_BLOG);
			mIntent.setClass(getActivity(), BlogDetailActivity.class);
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
			// The analytics payload combines the list title, the row's title, a page address built
			// from the row id, and the id.
			String extendData = HWAUtils.getHWAString(title, HWAUtils.LIST,
					MapUtil.getString(models.get(position), "title"),ParserUtil.replaceBlogId(MapUtil.getString(models.get(position), "id"), "http://intranet.example/hi/blog/154981_{blogID}.html"),
					MapUtil.getString(models.get(position), "id"), HWAUtils.VIEWID);
			HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, extendData,HWAUtils.VIEWCN);
		}
	}

}
