/*
 * Shows a pull-to-refresh list of documents fetched through the first-card request, displaying a
 * cached copy first when caching is enabled and then replacing it with the network result.
 * onCreateView builds the view once, sets up the list and adapter, then loads data; later calls
 * reuse the same root view. Pull-down reloads the first page, scrolling to the end appends the
 * next page, and a broadcast removes deleted items. The shared list field backs the adapter, and
 * the page counter tracks the last page that loaded successfully.
 */
package com.huawei.android.knowledge.module.w3file.fragment;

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
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.w3file.adapter.W3FileAdapter;
import com.huawei.android.knowledge.module.w3file.entity.W3File;
import com.huawei.android.knowledge.module.w3file.ui.W3FileDetail;
import com.huawei.android.knowledge.utility.tool.ACache;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class W3FileListFragment extends BaseListFragment {

	private TopBar topbar;
	private PullToRefreshListView listview;
	private PageLoadingLayout tipview;

	private W3FileAdapter adapter;
	private List<Map<String, Object>> list;
	private MapUtil.IMapEquals mapComm;
	private ACache mCache;
	private String cacheKey;
	private String firstCardResult;
	private MyListBroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its data are built only on the first call; later calls detach the kept root
		// from its old parent, because a view that already has a parent cannot be attached to a
		// new one.
		if (root == null) {
			root = getLocalInflater(inflater).inflate(R.layout.activity_w3file_list, null);

			// Two list items count as the same when their "id" strings match; paging uses this to
			// skip items that are already shown.
			mapComm = new MapUtil.IMapEquals() {

				@Override
				public boolean equals(Map<String, Object> item1,
						Map<String, Object> item2) {
					return MapUtil.getString(item1, "id")
							.equals(MapUtil.getString(item2, "id"));
				}

			};

			// A mapper string that fails to parse is only logged, so page_mapper keeps its
			// previous value.
			try {
				if (pageMapperStr != null)
					page_mapper = ParserUtil
							.parsePageMapper(pageMapperStr);
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			pathParam = StringUtil.getPathParam(dataService);

			mCache = ACache.get(MyApp.getInstance());

			// initView must run before initData, since it creates the list and adapter that the
			// parsing code fills.
			initView();

			initData();
			
			// Registered once, together with the view, and unregistered in onDestroy rather than
			// onDestroyView, because the retained view keeps showing the list.
			receiver = new MyListBroadcastReceiver();
			BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		return root;
	}
	
	@Override
	public void onDestroyView() {
		if(root != null && root.getParent() != null) {
			((ViewGroup)root.getParent()).removeView(root);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
		super.onDestroy();
	}

	/**
	 * 初始化加载
	 */
	private void initData() {

		// The cache key joins the request URL, gid and the user's w3id, so each card and user gets
		// a separate cache entry.
		cacheKey = Logic.getInstance().getFirstCardUrl(cardId,roleId)
				+ gid + MyApp.getInstance().getUserW3id();

		if (Constant.isCache()) {
			firstCardResult = mCache.getAsString(cacheKey);

			// Cached data is shown at once; the network request below still runs and replaces it.
			if (firstCardResult != null) { // 缓存中有数据
				tipview.hide();

				parseFirstCardResult(firstCardResult);
			}
		}

		Logic.getInstance().getFirstCard(cardId,
				roleId, new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// Only a response that parses into a list is cached, so a bad reply
							// never overwrites a good cached copy.
							if (parseFirstCardResult(result)) {
								// 存入缓存
								mCache.put(cacheKey, result,
										259200);
							}
						} catch (Exception e) {
							// Exceptions thrown by ParserUtil.parseResult inside
							// parseFirstCardResult end up here.
							e.printStackTrace();
							// 解析失败且缓存中无数据时，显示加载数据失败页面
							if (firstCardResult == null) {
								tipview.showLoadingDataFail();
							}
						}
					}

					@Override
					public void onError(int error) {
						// 当请求数据失败且缓存中无数据时，显示失败页面
						if (firstCardResult == null) {
							if (StateCode.HTTP_NOT_OK == error
									|| StateCode.ERROR_JSON_PARSE == error) {
								tipview.showLoadingDataFail();
							} else if (StateCode.ERROR_TIMEOUT == error
									|| StateCode.NET_DISCONNECT == error) {
								// Without a title bar, the smaller failure view is used.
								if (showTitle) {
									tipview.showLoadingFail();
								} else {
									tipview.showSmallLoadingFail();
								}
							}
						}
					}

				});
	}

	/**
	 * 解析JSON串--List:id,name
	 */
	public static List<W3File> parseJson(String jsonstr) throws Exception {
		// Returns null when there is no "List" key. getString throws if an entry lacks "id" or
		// "name". No code in this class calls this method.
		JSONObject json = new JSONObject(jsonstr);

		List<W3File> list = null;

		if (json.has("List")) {
			JSONArray array = json.getJSONArray("List");

			list = new ArrayList<W3File>();
			W3File model;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);

				model = new W3File();
				model.setId(obj.getString("id"));
				model.setName(obj.getString("name"));

				list.add(model);
			}
		}

		return list;
	}

	/**
	 * 初始化控件和数据
	 */
	private void initView() {

		topbar = (TopBar) root.findViewById(R.id.awl_topbar);
		topbar.setMiddleTitle(title);
		if (!showTitle) {
			topbar.setVisibility(View.GONE);
		}

		listview = (PullToRefreshListView) root.findViewById(R.id.awl_list);

		tipview = (PageLoadingLayout) root.findViewById(R.id.awl_tip);
		// Tapping the failure view shows the spinner and runs the whole cache-then-network load
		// again.
		tipview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipview.showLoading();
				initData();
			}
		});

		listview.setDivider(getLocalResource().getDrawable(
				R.drawable.layer_detail_listview_divither));
		listview.setScrollLoadEnabled(true);
		listview.setPullLoadEnabled(false);
		listview.getRefreshableView().setVerticalScrollBarEnabled(false);
		listview.getRefreshableView().setSelector(
				getLocalResource().getDrawable(R.drawable.list_item_bg_selector));
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Map<String, String> maps = new HashMap<String, String>();
				// The request parameters for the first page are written into maps, based on the
				// current list and page_mapper.
				ParserUtil.pagedirection(list, page_mapper, maps, false, 1, num);

				Logic.getInstance().getFirstCard(cardId, roleId, pathParam,
						maps, new PublicHttpCallBack<String>() {

							@Override
							public void onResponse(String result) {
								try {
									List<Map<String, Object>> newlist = ParserUtil
											.parseResult(result);

									if (newlist != null) {
										switch (ParserUtil
												.getPagerType(page_mapper)) {
										// Direction paging puts the newer items before the ones
										// already shown, while page paging replaces the whole
										// list.
										case ParserUtil.PAGER_TYPE_DIRECTION:
											list.addAll(0, newlist);
											break;
										case ParserUtil.PAGER_TYPE_PAGE:
											list.clear();
											list.addAll(newlist);
											break;
										}

										newlist.clear();
									}

									// The list and refresh state are updated even when parsing
									// fails, so the spinner always stops.
									page = 1;
								} catch (Exception e) {
									e.printStackTrace();
								}

								adapter.notifyDataSetChanged();
								listview.onPullDownRefreshComplete();
							}

							@Override
							public void onError(int error) {
								listview.onPullDownRefreshComplete();
							}

						});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Map<String, String> maps = new HashMap<String, String>();
				// page is raised before the request and lowered again on a null result, an
				// exception or an error. For example, if page 3 fails, page falls back to 2 and
				// the next scroll asks for 3 again.
				ParserUtil.pagedirection(list, page_mapper, maps, true,
						++page, num);

				Logic.getInstance().getFirstCard(cardId, roleId, pathParam,
						maps, new PublicHttpCallBack<String>() {

							@Override
							public void onResponse(String result) {
								try {
									List<Map<String, Object>> newlist = ParserUtil
											.parseResult(result);

									if (newlist != null) {
										switch (ParserUtil
												.getPagerType(page_mapper)) {
										case ParserUtil.PAGER_TYPE_DIRECTION:
											// Direction results are appended whole by the addAll
											// below.
											break;
										case ParserUtil.PAGER_TYPE_PAGE:
											Map<String, Object> temp;

											// 丢弃开头已存在的数据，直到第一条新数据
											for (int i = 0; i < newlist.size();) {
												temp = newlist.remove(i);
												if (MapUtil.contains(list, temp,
														mapComm)) {
												} else {
													list.add(temp);
													break;
												}
											}
											break;
										default:
											// 未知分页类型：不追加本页数据
											newlist.clear();
											break;
										}

										if (!newlist.isEmpty()) { // 过滤后仍有数据
											list.addAll(newlist);
										}

										newlist.clear();

										adapter.notifyDataSetChanged();
										listview.onPullUpRefreshComplete();
									} else {
										// A null result means no more pages, so the raised page
										// number is rolled back.
										--page;

										adapter.notifyDataSetChanged();
										listview.onPullUpReFreshNoMoreData();
									}
								} catch (Exception e) {
									--page;
									e.printStackTrace();
									listview.onPullUpReFreshFail();
								}
							}

							@Override
							public void onError(int error) {
								--page;

								listview.onPullUpReFreshFail();
							}

						});
			}

		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyApp.getInstance(), W3FileDetail.class);
				// The start-from marker sent here is the same value the receiver checks, so delete
				// broadcasts from the detail screen reach this list.
				intent.putExtra("id", MapUtil.getString(list.get(position), "id"));
				intent.putExtra("title", title);
				intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_W3FILE);
				startActivity(intent);

				// Sends an analytics event built from the item's title and a document address
				// derived from its id.
				String HWAparam = HWAUtils.getHWAString(title, HWAUtils.LIST, 
						MapUtil.getString(list.get(position), "title"), ParserUtil.replaceId(MapUtil.getString(list.get(position), "id"), "http://docs.corp.example/info/cn/doc/viewDoc.do?did={id}"), 
						"", HWAUtils.VIEWID);
				HWAUtils.SendHWA(MyApp.getInstance(), 
						HWAUtils.VIEWID,HWAparam, HWAUtils.VIEWCN);
			}

		});

		list = new ArrayList<Map<String, Object>>();
		adapter = new W3FileAdapter(list);

		listview.setAdapter(adapter);
	}

	/**
	 * 解析FirstCard返回的内容
	 * 
	 * @param result
	 *            FirstCard返回的内容
	 * @return 是否解析成功
	 */
	private boolean parseFirstCardResult(String result) {
		// Replaces the list with the parsed result and resets page to 1. It returns false only
		// when parsing gives null. Parser exceptions are not caught here, so they reach the
		// caller.
		boolean flag = true;
			List<Map<String, Object>> newlist = ParserUtil
					.parseResult(result);

			if (newlist != null) {
				list.clear();
				list.addAll(newlist);

				newlist.clear();

				page = 1;

				adapter.notifyDataSetChanged();
				tipview.hide();
			} else {
				flag = false;
				// While the cached copy is being parsed, firstCardResult is already non-null, so
				// no failure view is shown over it.
				if (firstCardResult == null) {
					tipview.showLoadingDataFail();
				}
			}

		return flag;
	}
	
	class MyListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			// Acts only on the delete action sent from this list's detail screen, and removes the
			// items whose "id" matches the deleted flag.
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_LIST_W3FILE.equals(startFrom)) {// W3文件从此删除
				String deletedFlag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				list = ListUtils.removeDataForDeleted(list, "id", deletedFlag);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

}
