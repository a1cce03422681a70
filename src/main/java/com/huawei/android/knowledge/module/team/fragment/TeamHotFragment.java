/*
 * Shows a pull-to-refresh list of discussion rows for a team card, fetched through
 * Logic.getFirstCard with filter parameters parsed from the data service path. On first view
 * creation it shows any cached reply for the same URL, group and user before the network reply
 * arrives, and caches non-empty replies. Pull-down and scroll-to-end call hot, which builds paging
 * parameters from the current rows and the page counter, then prepends, replaces or appends the
 * returned rows. setFtypte and pullData reload the list from scratch. A broadcast receiver drops
 * deleted rows, and a row click opens its detail screen and sends an analytics event.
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
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamHotAdapter;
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
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

@SuppressLint("InflateParams")
public class TeamHotFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener {

	private MyListBroadcastReceiver receiver;
	private ListView team_mythos_list_category;// 分类列表
	/**
	 * Rows handed to the adapter; hot and the delete receiver change this list directly.
	 */
	private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
	private TeamHotAdapter cateAdapter;

	private PullToRefreshInnerListView mPullToRefreshInnerListView; // 下拉刷新

	/** 加载状态界面 */
	private PageLoadingLayout mPageLoadingLayout;

	/**
	 * Query parameters parsed from the data service path; stays null until onCreateView runs, and
	 * setFtypte writes the filter type into it.
	 */
	private Map<String, String> parmMap;
	private String ftype = "";

	/**
	 * Clears the shown rows and fetches the first page again with the current parmMap; unlike
	 * firstNetWork it neither reads nor writes the cache.
	 */
	public void pullData() {
		mPageLoadingLayout.showLoading();

		Map<String, String> param = new HashMap<>();

		cateAdapter.getList().clear();
		cateAdapter.notifyDataSetChanged();
		// The empty param map sends no paging fields, so the reply is the first page.
		Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param, new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				try {
					List<Map<String, Object>> file = ParserUtil.parseResult(result);
					if (file == null || file.isEmpty()) {
						mPageLoadingLayout.showNoData();
					} else {
						cateAdapter.getList().addAll(file);
						file.clear();
						// Resets the counter so the next load-more asks for page 2.
						page = 1;
						cateAdapter.notifyDataSetChanged();
						mPageLoadingLayout.hide();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPageLoadingLayout.showLoadingDataFail();
				}
			}

			@Override
			public void onError(int errorType) {
				if (errorType == StateCode.NET_DISCONNECT) {
					// With the title bar shown the full-size failure view is used, otherwise the
					// small one.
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
	 * Does nothing before onCreateView has built parmMap, so a filter type set that early is not
	 * kept.
	 */
	public void setFtypte(String fypte) {
		if (parmMap != null) {
			parmMap.put("ftype", fypte);
			pullData();
		}
	}

	private ACache mCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCache = ACache.get(getActivity());
		// The inflated root is kept across view recreation, so setup, the first request and
		// receiver registration run only once.
		if (root == null) {
			root = getLocalInflater(inflater).inflate(R.layout.actitity_team_hot, null);
			try {
				// Parse errors are only logged and leave page_mapper unchanged.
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
			parmMap = StringUtil.stringWithMap(pathParam);
			init();
			addListener();
			// Must follow init and addListener, because the request callbacks use the loading
			// layout and adapter they create.
			firstNetWork(cardId, roleId);// 第一次请求接口

			receiver = new MyListBroadcastReceiver();
			// Unregistered in onDestroy, not onDestroyView, so deletions are still applied while
			// the view is detached.
			BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
		} else {
			// A reused root may still be attached to its old container and must be detached before
			// it is returned again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		// Detaching here lets the kept root be attached to a new container on the next
		// onCreateView.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		super.onDestroyView();
	}

	private TopBar topBar;

	private void init() {
		// 初始化布局
		mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.team_hot_list_pageLoading);
		topBar = (TopBar) root.findViewById(R.id.team_hot_blogdetails);
		if (!showTitle) {
			topBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
			topBar.setMiddleTitle(title);// 头标题
			// The filter icon is shown only when showftype is exactly "1".
			if (!"1".equals(showftype)) {
				topBar.setRightGone();
			} else {
				topBar.setRightVisible();
				topBar.setRightImage(MyApp.getInstance().resolveAttribute(R.attr.TopBarListRightIcon));
			}
		}

		cateAdapter = new TeamHotAdapter(MyApp.getInstance(), models);

		mPullToRefreshInnerListView = (PullToRefreshInnerListView) root.findViewById(R.id.team_hot_list_category);
		mPullToRefreshInnerListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		// Pull-up is off and scroll-to-end loading is on, so onPullUpToRefresh runs when the list
		// is scrolled to its last row.
		mPullToRefreshInnerListView.setPullLoadEnabled(false);
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);
		team_mythos_list_category = mPullToRefreshInnerListView.getRefreshableView();
		team_mythos_list_category.setAdapter(cateAdapter);
		team_mythos_list_category.setDivider(getLocalResource().getDrawable(R.drawable.transparent_background));
		team_mythos_list_category.setSelector(getLocalResource().getDrawable(R.drawable.transparent_background));

		// Key under which the refresh widget stores its last-refresh time.
		mPullToRefreshInnerListView.setTimeKey("TeamHotActivity");

		mPullToRefreshInnerListView.setOnRefreshListener(this);
	}

	private void addListener() {
		// Opens the filter screen for the discussion list of this group with request code 0.
		topBar.getImgRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyApp.getInstance(), FilterActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("type", "discuss");
				intent.putExtra(Constant.APP.FTYPE_ARRAY, ftypeArray);
				intent.putExtra("depth", "1");
				intent.putExtra("urlparam", "forum");
				startActivityForResult(intent, 0);
			}
		});

		team_mythos_list_category.setOnItemClickListener(new OnlistCategoryItemClick());

		// Tapping the loading or failure view retries the first load.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPageLoadingLayout.showLoading();
				firstNetWork(cardId, roleId);
			}
		});
	}

	private String cacheKey;
	private String firstCardResult;

	/** 初始化第一个网络请求加载 */
	private void firstNetWork(String cardId, String roleId) {
		Map<String, String> param = new HashMap<String, String>();
		// The key joins the request URL with the group id and user id, so each filter, group and
		// user gets its own cache entry.
		cacheKey = Logic.getInstance().getFirstCardUrl(cardId, roleId, StringUtil.mapToString(parmMap), param) + gid + MyApp.getInstance().getUserW3id();
		if (Constant.isCache()) {
			firstCardResult = mCache.getAsString(cacheKey);
			// A cached reply is drawn at once; the network reply below then replaces it.
			if (firstCardResult != null) {
				mPageLoadingLayout.hide();
				parseFirstCardResult(firstCardResult);
			}
		}
		Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// Only a reply with at least one row is cached, for 259200 seconds.
					if (parseFirstCardResult(result)) {
						mCache.put(cacheKey, result, 259200);// 缓存保存三天
					}
				} catch (Exception e) {
					// Failure views appear only when no cached rows are already on screen.
					if (firstCardResult == null) {
						mPageLoadingLayout.showLoadingDataFail();
					}
				}
			}

			@Override
			public void onError(int errorType) {
				if (firstCardResult == null) {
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
			}

		});
	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// With no rows loaded, pull-down only closes the refresh header; the list is filled only
		// by the first load or by pullData.
		if (models == null || models.isEmpty()) {
			mPullToRefreshInnerListView.onPullDownRefreshComplete();
			return;
		}
		hot(What.REFRESH, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		hot(What.LOADMORE, true);
	}

	/**
	 * Sends a paging request; mWhat decides both how valueMap is filled and how the reply is
	 * merged, and upOrDown is not read.
	 */
	public void hot(final What mWhat, final boolean upOrDown) {

		Map<String, String> valueMap = new HashMap<String, String>();

		switch (mWhat) {
		case REFRESH:
			// REFRESH always asks for page 1 with the page size num.
			ParserUtil.pagedirection(models, page_mapper, valueMap, false, 1, num);
			break;
		case LOADMORE:
			// The counter moves before the request; from page 1 this asks for page 2, and an empty
			// or failed reply moves it back to 1.
			ParserUtil.pagedirection(models, page_mapper, valueMap, true, ++page, num);
			break;
		default:
			break;
		}

		Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), valueMap, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				// An invalid reply string is routed to onError, except for ZERO, which then shows
				// nothing.
				if (StringUtil.checkStringIsValid(result)) {
					switch (mWhat) {
					case REFRESH:
						try {
							List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
							if (mArrayList == null || mArrayList.isEmpty()) {
								mPullToRefreshInnerListView.onPullDownRefreshComplete();
							} else {
								// A direction pager puts the new rows in front of the current
								// ones, a page pager replaces them all, and any other type leaves
								// the rows unchanged.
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
								mArrayList.clear();
								// A new adapter is set after a refresh, so later
								// notifyDataSetChanged calls go to this one.
								cateAdapter = new TeamHotAdapter(MyApp.getInstance(), models);
								team_mythos_list_category.setAdapter(cateAdapter);
								mPullToRefreshInnerListView.onPullDownRefreshComplete();
								page = 1;
							}
						} catch (Exception e) {
							mPullToRefreshInnerListView.onPullDownRefreshComplete();
						}
						break;
					case LOADMORE:
						try {
							List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
							if (mArrayList == null || mArrayList.isEmpty()) {
								// Undoes the pre-increment so a later load-more retries the same
								// page.
								page--;
								mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
							} else {
								models.addAll(mArrayList);
								cateAdapter.notifyDataSetChanged();
								mPullToRefreshInnerListView.onPullUpRefreshComplete();
							}
						} catch (Exception e) {
							page--;
							mPullToRefreshInnerListView.onPullUpReFreshFail();
						}
						break;
					default:
						break;
					}
				} else if (mWhat != What.ZERO) {
					onError(0);
				}
			}

			@Override
			public void onError(int errorType) {
				// Each mode closes its own widget state; only LOADMORE rolls back the page
				// counter.
				switch (mWhat) {
				case ZERO:
					if (showTitle)
						mPageLoadingLayout.showLoadingFail();
					else
						mPageLoadingLayout.showSmallLoadingFail();
					break;
				case REFRESH:
					mPullToRefreshInnerListView.onPullDownRefreshComplete();
					break;
				case LOADMORE:
					mPullToRefreshInnerListView.onPullUpReFreshFail();
					page--;
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Handles the deletion broadcast only when it carries the hot-discussion start tag, which row
	 * clicks in this fragment add to the detail intent.
	 */
	class MyListBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_LIST_HOT_DISSCUSS.equals(startFrom)) {
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				// Removes the rows whose "id" equals the broadcast flag and redraws the list.
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				cateAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
		super.onDestroy();
	}

	/** 列表项点击 */
	private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// position indexes models directly, since the list view has no header rows added here.
			Map<String, Object> mTeamCategoryListModel = models.get(position);
			Intent mIntent = new Intent();

			mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(mTeamCategoryListModel, "id"));
			mIntent.putExtra(Constant.APP.GID, gid);
			mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_HOT_DISSCUSS);

			mIntent.setClass(MyApp.getInstance(), NoteDetailActivity.class);
			// The activity is started from the application context, which Android allows only with
			// FLAG_ACTIVITY_NEW_TASK.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApp.getInstance().startActivity(mIntent);

			// The analytics payload carries the list title, the row title and a thread URL built
			// by filling in the group id and topic id.
			String extendData = HWAUtils.getHWAString(title, HWAUtils.LIST, MapUtil.getString(models.get(position),
					"title"), ParserUtil.replaceGidAndTid(gid, MapUtil.getString(mTeamCategoryListModel, "id"),
					"http://portal.example/hi/group/{gid}/thread_{topicId}.html"), "", HWAUtils.VIEWID);
			HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
		}
	}

	/**
	 * Refills the models list, which the adapter shows, with the parsed rows and returns true only
	 * when there are rows, so empty or failed results are never cached. The no-data view appears
	 * only when no cached result was shown first.
	 */
	private boolean parseFirstCardResult(String firstResult) {
		List<Map<String, Object>> result = ParserUtil.parseResult(firstResult);
		boolean isParseSuccess = true;
		// An empty reply shows the no-data view only if no cached rows were drawn, so a later
		// empty network reply keeps the cached rows visible.
		if (result == null || result.isEmpty()) {
			if (firstCardResult == null) {
				mPageLoadingLayout.showNoData();
			}
			isParseSuccess = false;
		} else {
			// In the usual order init has already made the adapter, so the else branch runs; the
			// first branch covers a call before init.
			if (cateAdapter == null) {
				cateAdapter = new TeamHotAdapter(MyApp.getInstance(), models);
				team_mythos_list_category.setAdapter(cateAdapter);
			} else {
				cateAdapter.getList().clear();
				cateAdapter.getList().addAll(result);
				cateAdapter.notifyDataSetChanged();
			}
			mPageLoadingLayout.hide();
			page = 1;
		}
		return isParseSuccess;
	}

}
