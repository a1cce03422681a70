/*
 * Shows one tab of events as a single-column pull-to-refresh list, fetched through
 * Logic.getFirstCard as a list of maps and drawn by VipEventAdapter. onViewCreated finds the views
 * and calls init, which sets up paging and sends the first request. After that, pull-down and
 * scroll-triggered load-more go through netWorkList, which shares the page counter, page_mapper
 * and the models list with the first load. A tap opens a video or blog detail screen, chosen by
 * the adapter's item view type, and sends a statistics event. roleId and cardId should be set
 * before the view is created, because init sends the first request with them.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.exposure.adapter.VipEventAdapter;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipEvent4PullFragment extends BaseListFragment implements
		PullToRefreshBase.OnRefreshListener<GridView> {
	private View root;
	private PageLoadingLayout pagelodingLayout;
	private GridView refreshableView;
	private PullToRefreshGridView vipTalkGridView;
	private VipEventAdapter cateAdapter;
	/**
	 * Rows currently shown: null until the first answer, replaced by every loadData answer, then
	 * grown or reset by netWorkList.
	 */
	private List<Map<String, Object>> models;
	/**
	 * Counts two rows as the same when their "id" strings match; load-more uses it to drop rows
	 * already in the list.
	 */
	private MapUtil.IMapEquals mapComm;
	/**
	 * Sent as the "tag" parameter of paging requests; roleId and cardId pick the card in every
	 * getFirstCard call.
	 */
	private String title = "";
	private String cardId = "";
	private String roleId = "";
	private String w3Id = "";

	public void setW3Id(String w3Id) {
		this.w3Id = w3Id;
	}

	@Override
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	@Override
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so the layout is inflated and mapComm
		// is built only once per fragment instance.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_vip_talk, null);

			mapComm = new MapUtil.IMapEquals() {
				@Override
				public boolean equals(Map<String, Object> map1,
						Map<String, Object> map2) {
					return MapUtil.getString(map1, "id").equals(
							MapUtil.getString(map2, "id"));
				}
			};
		} else {
			// A reused root may still be attached to its old container, and Android refuses to add
			// a view that already has a parent, so it is detached first.
			ViewGroup viewGroup = (ViewGroup) root.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(root);
			}
		}
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		vipTalkGridView = (PullToRefreshGridView) view
				.findViewById(R.id.vip_talk__gridView);
		pagelodingLayout = (PageLoadingLayout) view
				.findViewById(R.id.pageloding_layout);
		init();
	}

	private void init() {
		// Tapping the loading or error layout shows the spinner again and repeats the first
		// request.
		pagelodingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pagelodingLayout.showLoading();
				loadData();
			}
		});
		refreshableView = vipTalkGridView.getRefreshableView();
		// One column makes the grid behave as a plain list; with pull-up disabled and scroll load
		// enabled, load-more fires when the list is scrolled to its end.
		refreshableView.setNumColumns(1);
		vipTalkGridView.setPullLoadEnabled(false);
		vipTalkGridView.setScrollLoadEnabled(true);
		vipTalkGridView.setOnRefreshListener(this);
		refreshableView.setVerticalScrollBarEnabled(false);
		refreshableView.setSelector(getLocalResource().getDrawable(
				R.drawable.transparent_background));
		// The tab's paging description, handed on by VipDetailActivity: pull-down and load-more
		// ask for their page through it; loadData brings page 1, so a load-more asks for page 2.
		page = 1;
		// If the mapper string cannot be parsed, page_mapper keeps its previous value and only the
		// stack trace is printed.
		try {
			page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadData();
		initEvent();
	}

	/**
	 * 列表项点击：打开详情页并上报统计
	 */
	private void initEvent() {
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String gid = AppUtils.getInstance().getGid();
				// With no rows there is nothing to open, so the tap only shows the deleted-entry
				// message.
				if (models == null || models.isEmpty()) {
					Toast.makeText(MyApp.getInstance(),
							getResources().getString(R.string.blog_has_deleted),
							Toast.LENGTH_SHORT).show();
					return;
				}
				String url = "";
				// View type 4 opens the video detail screen with dataType "2", and its statistics
				// URL is built from the blog-style template.
				if (cateAdapter.getItemViewType(position) == 4) {
					Intent intent = new Intent(MyApp.getInstance(),
							Video3MSDetailActivity.class);
					intent.putExtra("dataType", "2");
					intent.putExtra("gid", gid);
					intent.putExtra(
							"title",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"title"));
					// The "fids" value arrives as a bracketed list and only its first id is sent;
					// for example "[12,34]" becomes "12,34" and then "12".
					String fIds = MapUtil
							.getString(cateAdapter.getList().get(position),
									"fids")
							.replace("[", "").replace("]", "");
					if (fIds.contains(",")) {
						fIds = fIds.split(",")[0];
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("fid", fIds);
					intent.putExtra(
							"blogID",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"blogId"));
					intent.putExtra(
							"mapId",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"mapId"));
					intent.putExtra("modouleType", "2");
					intent.putExtra("digCount", MapUtil.getString(cateAdapter
							.getList().get(position), "admireCount"));
					BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);
					// Fills the template placeholders with the same fid, gid, mapId, counts and
					// title as the intent, giving the URL for the statistics event below.
					url = ParserUtil.replaceVideo(fIds,gid,"",MapUtil.getString(cateAdapter
							.getList().get(position), "mapId"),"2","2",MapUtil.getString(cateAdapter
									.getList().get(position),"admireCount"),
									MapUtil.getString(cateAdapter
											.getList().get(position),"title"),"http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
					
				} else if (cateAdapter.getItemViewType(position) == 5) {
					// View type 5 follows the same steps as type 4, but uses dataType "1" and the
					// thread-style URL template.
					Intent intent = new Intent(MyApp.getInstance(),
							Video3MSDetailActivity.class);
					intent.putExtra("dataType", "1");
					intent.putExtra("gid", gid);
					intent.putExtra(
							"title",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"title"));
					String fIds = MapUtil
							.getString(cateAdapter.getList().get(position),
									"fids")
							.replace("[", "").replace("]", "");
					if (fIds.contains(",")) {
						fIds = fIds.split(",")[0];
					}
					intent.putExtra("fid", fIds);
					intent.putExtra("modouleType", "2");
					intent.putExtra(
							"blogID",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"blogId"));
					intent.putExtra(
							"mapId",
							MapUtil.getString(
									cateAdapter.getList().get(position),
									"mapId"));
					intent.putExtra("digCount", MapUtil.getString(cateAdapter
							.getList().get(position), "admireCount"));
					BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);
					url = ParserUtil.replaceVideo(fIds,gid,"",MapUtil.getString(cateAdapter
							.getList().get(position), "mapId"),"2","2",MapUtil.getString(cateAdapter
									.getList().get(position),"admireCount"),
									MapUtil.getString(cateAdapter
											.getList().get(position),"title"),"http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
				} else {
					// Any other view type is a team blog: it opens the blog detail screen for a
					// result with request code 100, and only gid and blogId fill the URL.
					Intent intent = new Intent(MyApp.getInstance(),
							GTSTeamBlogsDetailActivity.class);
					intent.putExtra(Constant.APP.GID, gid);
					intent.putExtra(Constant.APP.BLOGID,
							MapUtil.getString(models.get(position),
									"blogId"));
					intent.putExtra(Constant.APP.KEY_START_FROM,
							Constant.APP.START_FROM_LIST_TEAM_BLOG);
					startActivityForResult(intent, 100);
					url = ParserUtil.replaceGidAndBlogid(gid,MapUtil.getString(models.get(position),
							"blogId"),"http://portal.example/hi/group/{gid}/blog_{blogID}.html");
				}
				// Each successful branch ends here, so every opened row sends one view event
				// carrying the row title and the URL built above.
				String jsonString=HWAUtils.getHWAString("大V动态", "", MapUtil.getString(cateAdapter
						.getList().get(position),"title"), url, "", HWAUtils.VIEWID);
				HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID,jsonString,HWAUtils.VIEWCN);
			}
		});
	}

	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The first load sends an empty parameter string and an empty paging map, unlike
		// netWorkList, which adds gid, author, tag and the paging values.
		Logic.getInstance().getFirstCard(roleId, cardId, "", map,
				new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String result) {
						try {
							models = ParserUtil.parseResult(result);
							// An empty first answer shows the no-data state and creates no
							// adapter; pull-down then does nothing, because onPullDownToRefresh
							// checks models.
							if (models == null || models.isEmpty()) {
								pagelodingLayout.showNoData();
								return;
							}
							initView(models);
							pagelodingLayout.hide();
						} catch (Exception e) {
							pagelodingLayout.showLoadingDataFail();
						}
					}

					@Override
					public void onError(int errorType) {

						if (errorType == StateCode.NET_DISCONNECT) {
							pagelodingLayout.showSmallLoadingFail();
						} else {
							pagelodingLayout.showLoadingDataFail();
						}
					}
				});
	}

	private void initView(List<Map<String, Object>> stringList) {
		// Each successful loadData builds a new adapter over the freshly parsed list, so a retry
		// replaces the old adapter and its rows.
		cateAdapter = new VipEventAdapter(getActivity(), stringList);
		refreshableView.setAdapter(cateAdapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Refresh needs existing rows to page from, so without a first page the pull-down
		// indicator is closed at once.
		if (models == null || models.isEmpty()) {
			vipTalkGridView.onPullDownRefreshComplete();
			return;
		}
		netWorkList(What.REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		netWorkList(What.LOADMORE);
	}

	/**
	 * 此处进行数据加载
	 * 
	 * @param mWhat
	 */
	public void netWorkList(final What mWhat) {
		// The host must be a VipDetailActivity, because its id is sent as the "author" parameter
		// and any other host fails the cast.
		VipDetailActivity activity = (VipDetailActivity) getActivity();
		Map<String, String> valueMap = new HashMap<String, String>();
		switch (mWhat) {
		case REFRESH:
			// page is raised before the call, and pagedirection fills valueMap from models and
			// page_mapper; the fourth argument is false for refresh and true for load-more. If
			// refresh is not ready, page goes back to 1.
			boolean isReadyForRefresh = ParserUtil.pagedirection(models,
					page_mapper, valueMap, false, ++page, num);
			if (!isReadyForRefresh) {
				page = 1;
				vipTalkGridView.onPullDownRefreshComplete();
				return;
			}
			break;
		case LOADMORE:
			boolean isReadyForLoadMore = ParserUtil.pagedirection(models,
					page_mapper, valueMap, true, ++page, num);
			// A load-more that is not ready undoes the increment, for example page 2 back to 1, so
			// the next attempt asks for the same page.
			if (!isReadyForLoadMore) {
				page--;
				vipTalkGridView.onPullUpReFreshFail();
				return;
			}

		}
		final HashMap<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("gid", AppUtils.getInstance().getGid());
		parmMap.put("author", activity.id);
		parmMap.put("tag", title);
		Logic.getInstance().getFirstCard(roleId, cardId,
				StringUtil.mapToString(parmMap), valueMap,
				new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String result) {
						// An invalid body is sent through onError(0), so it rolls page back and
						// closes the indicator just as a network failure does.
						if (StringUtil.checkStringIsValid(result)) {
							List<Map<String, Object>> mArrayList = ParserUtil
									.parseResult(result);
							switch (mWhat) {
							case REFRESH:
								try {
									if (mArrayList == null
											|| mArrayList.isEmpty()) {
										vipTalkGridView
												.onPullDownRefreshComplete();
									} else {
										// PAGER_TYPE_DIRECTION puts the new rows in front of the
										// current ones. PAGER_TYPE_PAGE replaces the whole list.
										switch (ParserUtil
												.getPagerType(page_mapper)) {
										case ParserUtil.PAGER_TYPE_DIRECTION:
											models.addAll(0, mArrayList);
											break;
										case ParserUtil.PAGER_TYPE_PAGE:
											models.clear();
											models.addAll(mArrayList);
											break;
										}
										// The adapter is created here if none was set yet, and it
										// is bound to models so the merged rows show at once.
										if (cateAdapter == null) {
											cateAdapter = new VipEventAdapter(
													MyApp.getInstance(), models);
											refreshableView
													.setAdapter(cateAdapter);
										}
										vipTalkGridView.onPullDownRefreshComplete();
										cateAdapter.notifyDataSetChanged();
										mArrayList.clear();
									}
								} catch (Exception e) {
									vipTalkGridView.onPullDownRefreshComplete();
								}
								// page returns to 1 after every refresh answer, whether rows came
								// back, none did, or parsing failed.
								page = 1;
								break;
							case LOADMORE:
								try {
									if (mArrayList == null
											|| mArrayList.isEmpty()) {
										page--;
										cateAdapter.notifyDataSetChanged();
										vipTalkGridView
												.onPullUpReFreshNoMoreData();
										return;
									}
									Map<String, Object> temp;
									boolean flag = true;
									int i = 0;
									// i never moves, because each remove(0) shifts the next row to
									// index 0, so the loop empties mArrayList. Rows whose id is
									// already shown are skipped and the others are appended.
									// Example: shown ids {1,2,3} and answer {3,4} append only 4.
									while (i < mArrayList.size()) {
										temp = mArrayList.remove(i);
										if (MapUtil.contains(
												cateAdapter.getList(), temp,
												mapComm)) {
											continue;
										}
										flag = false;
										cateAdapter.getList().add(temp);
									}
									// flag stays true only if every returned row was already
									// shown, for example answer {2,3}, which counts as no more
									// data and undoes the page increment.
									if (flag) {
										page--;
										cateAdapter.notifyDataSetChanged();
										vipTalkGridView
												.onPullUpReFreshNoMoreData();
										return;
									}
									models.addAll(mArrayList);
									cateAdapter.notifyDataSetChanged();
									vipTalkGridView.onPullUpRefreshComplete();
									mArrayList.clear();
								} catch (Exception e) {
									// Any failure while merging undoes the page increment and
									// shows the load-more failure footer.
									page--;
									e.printStackTrace();
									vipTalkGridView.onPullUpReFreshFail();
								}
								break;
							}
						} else {
							onError(0);
						}
					}

					@Override
					public void onError(int errorType) {
						// Network and invalid-body failures leave the rows untouched: refresh
						// resets page to 1 and load-more undoes its increment.
						switch (mWhat) {
						case REFRESH:
							page = 1;
							vipTalkGridView.onPullDownRefreshComplete();
							break;

						case LOADMORE:
							page--;
							vipTalkGridView.onPullUpReFreshFail();
							break;
						}
					}
				});
	}
}
