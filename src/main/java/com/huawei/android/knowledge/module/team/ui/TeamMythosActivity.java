/*
 * Shows one group's forum topics in a pull-to-refresh list, loaded through Logic 20 at a time and
 * filtered on two levels: a category (all, ask, discuss) built from a string array, and for ask or
 * discuss a subcategory list fetched from the server and cached per category. The filter state is
 * held in the fields ptype, ftype and time. Each new selection resets time to "0" and reloads with
 * What.ZERO, a pull-down reloads with REFRESH, and scrolling to the end calls LOADMORE with the
 * last item's cTime as the cursor. Subcategory results reach the screen through mHandler messages.
 * A receiver registered in onCreate and unregistered in onDestroy removes a deleted topic from the
 * list, and tapping a topic opens NoteDetailActivity and sends an analytics event.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamAssortmentAdapter;
import com.huawei.android.knowledge.module.team.adapter.TeamCategoryAdapter;
import com.huawei.android.knowledge.module.team.entity.TeamCategoryListModel;
import com.huawei.android.knowledge.module.team.entity.TeamCategoryModel;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;
import com.huawei.anyoffice.sdk.ui.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Class Name TeamMythosActivity
 * @Description 团队论坛UI
 */
@SuppressLint({ "ValidFragment", "CutPasteId" })
public class TeamMythosActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	// Registered in onCreate for the delete action; onDestroy unregisters the same instance.
	private MyListBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_team_mythos);
		// Read before init because init passes gid to ToLianZhangUtils and to the adapters. If the
		// extra is absent, getStringExtra returns null, which replaces the "-1" field default.
		gid = getIntent().getStringExtra(Constant.APP.GID);

		// init must run before addListener, which attaches listeners to the views init looks up.
		init();
		addListener();
		// 获取数据
		netWorkList(What.ZERO, gid, ptype, ftype, time);
		receiver = new MyListBroadcastReceiver();
		
		// This action string must match the one onReceive checks, or deletions are never applied
		// to the list.
		BroadcastUtils.registerReceiver(this, receiver,"com.huawei.android.knowledge.action.refreshlist.for.deleted");
	}

	private void init() {

		mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.team_mythos_list_pageLoading);
		ftypePageLoadingLayout = (PageLoadingLayout) findViewById(R.id.atm_pageloading_ftype);

		final String name = getIntent().getStringExtra(Constant.APP.TITLE_NAME);

		topBar = (TopBar) findViewById(R.id.tp_blogdetails);
		topBar.setMiddleTitle(name);
		// 连战
		if (ToLianZhangUtils.getInstance().isLianZhang(gid) == 1) {
			topBar.setOnClickListener(new View.OnClickListener() {
				int count = 0;

				@Override
				public void onClick(View v) {
					count++;
					if (count >= 7) {
						count = 0;
						new AlertDialog.Builder(TeamMythosActivity.this)
								.setMessage(getResources().getString(R.string.yes_or_no))
								.setPositiveButton(
										getResources().getString(R.string.sure),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Confirming passes the same gid and title on to
												// LianZhangActivity. The cancel handler is empty, so
												// cancelling only closes the dialog.
												Intent intent = new Intent();
												intent.putExtra(
														Constant.APP.GID, gid);
												intent.putExtra(
														Constant.APP.TITLE_NAME,
														name);
												intent.setClass(MyApp.getInstance(), LianZhangActivity.class);
												startActivity(intent);

											}
										})
								.setNegativeButton(
										getResources().getString(R.string.cancel),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
					}
				}
			});
		}
		// card is kept as the first argument of the analytics string built when a topic is tapped.
		card = name;
		// The adapter starts with a null list. A ZERO or REFRESH response with items replaces it.
		cateAdapter = new TeamCategoryAdapter(this, null);
		selsetAll = (LinearLayout) findViewById(R.id.team_mythos_list_all);
		// Both fields look up the same view id, so the category menu and the subcategory menu
		// share one ListView. Each time a menu is shown, its adapter, height and click listener
		// are set on that view again.
		team_mythos_p = (ListView) findViewById(R.id.team_mythos_list_allcategory);
		team_mythos_f = (ListView) findViewById(R.id.team_mythos_list_allcategory);

		mPullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.team_mythos_list_category);
		// Loading more happens only when the list is scrolled to its end, which then calls
		// onPullUpToRefresh.
		mPullToRefreshInnerListView.setPullLoadEnabled(false);// 关闭底部上拉加载功能
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);// 是否显示上划加载更多
		team_mythos_list_category = mPullToRefreshInnerListView
				.getRefreshableView();
		team_mythos_list_category.setDivider(getResources().getDrawable(
				R.drawable.transparent_background));
		team_mythos_list_category.setSelector(getResources().getDrawable(
				R.drawable.transparent_background));
		mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
		mPullToRefreshInnerListView.setOnRefreshListener(this);

		team_mythos_btn_ptype = findViewById(R.id.team_mythos_btn_ptype);
		team_mythos_btn_ftype = findViewById(R.id.team_mythos_btn_ftype);
		linear = (LinearLayout) findViewById(R.id.team_mythos_linear);

	}

	private void addListener() {
		team_mythos_btn_ptype.setOnClickListener(this);
		team_mythos_btn_ftype.setOnClickListener(this);
		linear.setOnClickListener(this);
		team_mythos_list_category.setOnItemClickListener(new OnlistCategoryItemClick());// 列表项的点击

		// Tapping the subcategory loading panel, for example after a failure, retries the fetch
		// for the current ptype. The ask and discuss branches of onClick set ptype before
		// fetching, so the retry asks for the same category.
		ftypePageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ftypePageLoadingLayout.showLoading();
				category(What.THREE, gid, ptype);
			}
		});
		// Tapping the page loading layout retries the first page with the current filters.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();
				netWorkList(What.ZERO, gid, ptype, ftype, time);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches the adapter after teardown.
		BroadcastUtils.unRegisterReceiver(this, receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.team_mythos_btn_ptype:// 分类
		{
			// selsetAll works as the drop-down panel and linear as the overlay behind it. Tapping
			// the overlay closes both.
			team_mythos_p.setVisibility(View.VISIBLE);
			ftypePageLoadingLayout.hide();
			// The button toggles: when the panel is already showing, the tap only closes it.
			if (selsetAll.isShown()) {
				selsetAll.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
			} else {
				// The category rows are built once from R.array.ptype with ptype set to index + 1,
				// so rows 0, 1 and 2 carry the values of ALL, ASK and DISCUSS.
				if (ptypeCategoryModels == null || ptypeCategoryModels.isEmpty()) {
					String[] ptypeNames = MyApp.getInstance().getResources().getStringArray(R.array.ptype);
					for (int i = 0; i < ptypeNames.length; i++) {
						TeamCategoryModel mTeamCategoryModel = new TeamCategoryModel();
						mTeamCategoryModel.setName(ptypeNames[i]);
						mTeamCategoryModel.setPtype(i+1);
						ptypeCategoryModels.add(mTeamCategoryModel);
					}
				}
				// The adapter is created once. Its height is the measured height of row 0 times
				// the row count, for example 3 rows of 48 px give 144 px, so every row shows
				// without scrolling. The result is cached in ptypeHeight.
				if (ptypeAdapter == null) {
					ptypeAdapter = new TeamAssortmentAdapter(this,
							ptypeCategoryModels, gid);

					View temp = ptypeAdapter.getView(0, null, null);
					temp.measure(0, 0);
					ptypeHeight = temp.getMeasuredHeight() * ptypeCategoryModels.size();
				}
				// Height, adapter and listener are applied again on every open because the
				// subcategory menu may have replaced them on the shared ListView.
				ViewGroup.LayoutParams params = team_mythos_p.getLayoutParams();
				params.height = ptypeHeight;
				team_mythos_p.setLayoutParams(params);
				team_mythos_p.setAdapter(ptypeAdapter);
				team_mythos_p.setOnItemClickListener(new pItemClick());
				selsetAll.setVisibility(View.VISIBLE);
				linear.setVisibility(View.VISIBLE);

			}
			break;
		}

		case R.id.team_mythos_btn_ftype: // 提问  讨论 			
			// Nothing happens before the category menu has been opened once, or while the selected
			// category row is 0.
			if (ptypeAdapter == null || ptypeAdapter.getPtypePosition() == 0) {
				break;
			} else {
				if (selsetAll.isShown()) {
					selsetAll.setVisibility(View.GONE);
					linear.setVisibility(View.GONE);
				} else {
					// The shared list is cleared and then refilled from the cache for the selected
					// category.
					if (ftypeCategoryModels == null) {
						ftypeCategoryModels = new ArrayList<TeamCategoryModel>();
					}
					ftypeCategoryModels.clear();
					// Row 1 maps to ASK and row 2 to DISCUSS. If that category's cache is empty,
					// the loading panel is shown, a fetch starts with What.THREE, and the method
					// returns. The list then appears later, when CODE_FTYPE_SUCCESS arrives.
					if (ptypeAdapter != null && ptypeAdapter.getPtypePosition() == 1) {			//提问
						if (ftypeAskCategoryModels == null || ftypeAskCategoryModels.isEmpty()) {	
							showFTypeLoadinglayout();
							category(What.THREE, gid, ASK);
							ptype = ASK;
							return;
						} else {
							ftypeCategoryModels.addAll(ftypeAskCategoryModels);
						}
					} else if (ptypeAdapter != null && ptypeAdapter.getPtypePosition() == 2) {	// 讨论
						if (ftypeDiscussCategoryModels == null || ftypeDiscussCategoryModels.isEmpty()) {
							showFTypeLoadinglayout();
							category(What.THREE, gid, DISCUSS);
							ptype = DISCUSS;
							return;
						} else {
							ftypeCategoryModels.addAll(ftypeDiscussCategoryModels);
						}
					}
					// A cached list is shown through the handler, not directly.
					mHandler.sendMessage(mHandler
							.obtainMessage(CODE_SHOW_FTYPELISTVIEW));
					// These GONE calls run before the queued message is handled, so
					// showFTypeListView makes the panel visible again right after.
					selsetAll.setVisibility(View.GONE);
					linear.setVisibility(View.GONE);
				}
			}
			break;
		// Tapping the overlay closes the drop-down without changing any filter.
		case R.id.team_mythos_linear:
			selsetAll.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * @Description 子类型选择加载框的显示方法
	 */
	private void showFTypeLoadinglayout() {
		// Both menu lists are hidden, and the loading panel fills the drop-down at width / 1.8,
		// for example 600 px on a 1080 px wide screen.
		team_mythos_f.setVisibility(View.GONE);
		team_mythos_p.setVisibility(View.GONE);
		ftypePageLoadingLayout.showLoading();
		ViewGroup.LayoutParams params = ftypePageLoadingLayout.getLayoutParams();
		params.height = (int) (DeviceInfo.width / 1.8);
		ftypePageLoadingLayout.setLayoutParams(params);
		selsetAll.setVisibility(View.VISIBLE);
		linear.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description 子类型选择列表的显示方法
	 */
	private void showFTypeListView() {
		ftypePageLoadingLayout.hide();
		team_mythos_f.setVisibility(View.VISIBLE);
		// The adapter is created once and holds the same ftypeCategoryModels object that later
		// fetches clear and refill, so it always shows the current contents. Its height is row
		// height times row count, capped at width / 1.8: 10 rows of 80 px on a 1080 px screen give
		// min(800, 600) = 600, and the list then scrolls. This height is also kept from the first
		// build.
		if (ftypeAdapter == null) {
			ftypeAdapter = new TeamAssortmentAdapter(this,
					ftypeCategoryModels, gid);
			View temp = ftypeAdapter.getView(0, null, null);
			temp.measure(0, 0);
			ftypeHeight = temp.getMeasuredHeight()
					* ftypeCategoryModels.size();
			ftypeHeight = (ftypeHeight < (int) (DeviceInfo.width / 1.8)) ? ftypeHeight
					: (int) (DeviceInfo.width / 1.8);
		}
		ViewGroup.LayoutParams params = team_mythos_f.getLayoutParams();
		params.height = ftypeHeight;
		team_mythos_f.setLayoutParams(params);
		team_mythos_f.setAdapter(ftypeAdapter);
		team_mythos_f.setOnItemClickListener(new fItemClick());
		selsetAll.setVisibility(View.VISIBLE);
		linear.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting the cursor to "0" makes the pull fetch the first page again with the current
		// filters.
		time = "0";
		netWorkList(What.REFRESH, gid, ptype, ftype, time);

	}

	/**
	 * @Description 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no items there is nothing to page after, so the footer just finishes. Otherwise the
		// cTime of the last loaded item is sent as the time cursor.
		if (models.isEmpty() || models == null) {
			mPullToRefreshInnerListView.onPullUpRefreshComplete();

		} else {
			netWorkList(What.LOADMORE, gid, ptype, ftype,models.get(models.size() - 1).getcTime());

		}

	}

	/**
	 * @Description 获取数据
	 * @param mWhat
	 * @param gid
	 * @param ptype
	 * @param ftype
	 * @param time
	 */
	private void netWorkList(final What mWhat, String gid, int ptype,
			String ftype, String time) {
		// The arguments hide the fields of the same names, and the callback uses these captured
		// values. Language and page size of 20 are fixed.
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("gid", gid);
		valueMap.put("ptype", String.valueOf(ptype));
		valueMap.put("ftype", ftype);
		valueMap.put("time", time);
		valueMap.put("lang", "zh-cn");
		valueMap.put("pagesize", "20");
		Logic.getInstance().getTeamMythos(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {

				// Only a valid result string is parsed. An invalid one ends a REFRESH or LOADMORE
				// through onError(0), but leaves the page loading layout as it is for ZERO.
				if (StringUtil.checkStringIsValid(result)) {
					switch (mWhat) {
					case ZERO:// 刷新数据
						// Both pull indicators are finished, because a ZERO load can start while
						// either one is active.
						mPullToRefreshInnerListView.onPullDownRefreshComplete();
						mPullToRefreshInnerListView.onPullUpRefreshComplete();
						try {
							// models is replaced by a new list here. A non-OK code or a missing
							// key throws, which shows the data-failed state.
							models = parseJSONForTeamCategoryList(result);
							if (models == null || models.isEmpty()) {
								mPageLoadingLayout.showNoData();
							} else {
								cateAdapter = new TeamCategoryAdapter(
										TeamMythosActivity.this, models);
								team_mythos_list_category.setAdapter(cateAdapter);
								cateAdapter.notifyDataSetChanged();
								mPageLoadingLayout.hide();
								// After a new first page arrives, any open filter drop-down is
								// closed.
								selsetAll.setVisibility(View.GONE);
								linear.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							mPageLoadingLayout.showLoadingDataFail();
						}
						break;
					case REFRESH:// 刷新数据
						try {
							ArrayList<TeamCategoryListModel> mArrayList = parseJSONForTeamCategoryList(result);
							// The new items replace the list only when the fetch returned
							// items. With an empty result the pull just ends.
							if (mArrayList == null || mArrayList.isEmpty()) {
								mPullToRefreshInnerListView
										.onPullDownRefreshComplete();
							} else {
								// models is cleared and refilled in place, then bound to a new
								// adapter.
								models.clear();
								models.addAll(mArrayList);
								cateAdapter = new TeamCategoryAdapter(
										TeamMythosActivity.this, models);
								team_mythos_list_category.setAdapter(cateAdapter);
								mPageLoadingLayout.hide();
								mPullToRefreshInnerListView
										.onPullDownRefreshComplete();
							}

						} catch (Exception e) {
							mPullToRefreshInnerListView.onPullDownRefreshComplete();
						}
						break;
					case LOADMORE:// 上拉加载更多
						try {
							// ftype is the value this request was sent with, and tempFType is the
							// latest selection. If the user changed the subcategory while this
							// page was loading, the response is dropped and the footer shows no
							// more data.
							if (!tempFType.equals(ftype)) {
								mPullToRefreshInnerListView
										.onPullUpReFreshNoMoreData();
								break;
							}
							ArrayList<TeamCategoryListModel> mArrayList = parseJSONForTeamCategoryList(result);
							// An empty page is the signal that all data has been loaded.
							if (mArrayList == null || mArrayList.isEmpty()) {

								mPullToRefreshInnerListView
										.onPullUpReFreshNoMoreData();
							} else {

								// The new page is appended to the same list the adapter holds, so
								// notifying the adapter is enough to show it.
								models.addAll(mArrayList);// 添加更多数据
								cateAdapter.notifyDataSetChanged();

								mPullToRefreshInnerListView
										.onPullUpRefreshComplete();

							}

						} catch (Exception e) {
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
				// A ZERO failure shows the network icon when the device is disconnected and the
				// generic data-failed view otherwise. REFRESH and LOADMORE only finish their
				// indicators.
				switch (mWhat) {
				case ZERO:// 刷新数据
					if (errorType == StateCode.NET_DISCONNECT) {
						mPageLoadingLayout.showLoadingFail(
										R.mipmap.network_not_found_dig,
										getResources().getDimensionPixelOffset(
														R.dimen.pageloading_small_fail_tips_marginTop));

					} else {
						mPageLoadingLayout.showLoadingDataFail();
					}
					break;
				case REFRESH:// 刷新数据
					mPullToRefreshInnerListView.onPullDownRefreshComplete();
					break;
				case LOADMORE:// 上拉加载更多
					mPullToRefreshInnerListView.onPullUpReFreshFail();
					break;
				default:
					break;
				}

			}
		}, valueMap);
	}

	/**
	 * @Description 分类数据
	 * @param mWhat
	 * @param gid
	 * @param ptype
	 */
	private void category(final What mWhat, String gid, final int ptype) {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("gid", gid);
		// The ptype argument (2 or 3) is compared with ASK and DISCUSS.
		// For any other value no t_type is sent.
		switch (ptype) {
		case ASK:
			valueMap.put("t_type", "ask");
			break;
		case DISCUSS:
			valueMap.put("t_type", "discuss");
			break;
		}
		valueMap.put("lang", "zh-cn");
		// The handler clears the shared list, parses into the cache for ptype and copies the cache
		// into the shared list. Only a non-empty What.THREE result posts CODE_FTYPE_SUCCESS. A
		// parse failure, an empty list or onError posts CODE_FTYPE_FAILED. For an invalid result
		// string the list is cleared and no message is sent.
		Logic.getInstance().getTeamCategory(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				if (null == ftypeCategoryModels) {
					ftypeCategoryModels = new ArrayList<TeamCategoryModel>();
				} else {
					ftypeCategoryModels.clear();
				}
				if (StringUtil.checkStringIsValid(result)) {
					try {
						// This is the final ptype parameter, not the field, so the response lands
						// in the cache for the category that was requested.
						if (ptype == ASK) {
							ftypeAskCategoryModels = parseJSONForTeamCategory(result);
							ftypeCategoryModels.addAll(ftypeAskCategoryModels);
						} else if (ptype == DISCUSS) {
							ftypeDiscussCategoryModels = parseJSONForTeamCategory(result);
							ftypeCategoryModels.addAll(ftypeDiscussCategoryModels);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						mHandler.sendMessage(mHandler
								.obtainMessage(CODE_FTYPE_FAILED));
						return;
					}
					if (ftypeCategoryModels != null
							&& !ftypeCategoryModels.isEmpty()) {
						switch (mWhat) {
						case THREE:
							mHandler.sendMessage(mHandler
									.obtainMessage(CODE_FTYPE_SUCCESS));
							break;
						default:
							break;
						}
					} else {
						mHandler.sendMessage(mHandler
								.obtainMessage(CODE_FTYPE_FAILED));
					}
				}
			}

			@Override
			public void onError(int errorType) {
				mHandler.sendMessage(mHandler.obtainMessage(CODE_FTYPE_FAILED));
			}
		}, valueMap);

	}

	/**
	 * @Description 解析于选列表
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public ArrayList<TeamCategoryModel> parseJSONForTeamCategory(String obj)
			throws Exception {

		// Expects data.data.items, each item with string keys name and ftype. Any missing key
		// throws a JSONException, and no response code is checked.
		JSONObject object = new JSONObject(obj).getJSONObject("data").getJSONObject("data");
		ArrayList<TeamCategoryModel> arrayList = new ArrayList<TeamCategoryModel>();
		JSONArray jsonArray = object.getJSONArray("items");
		for (int i = 0; i < jsonArray.length(); i++) {
			TeamCategoryModel model = new TeamCategoryModel();
			JSONObject teamJSONObject = jsonArray.getJSONObject(i);
			model.setName(teamJSONObject.getString("name"));
			model.setFtype(teamJSONObject.getString("ftype"));
			arrayList.add(model);
		}

		return arrayList;
	}

	/**
	 * @Description 团队论坛的列表解析
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public ArrayList<TeamCategoryListModel> parseJSONForTeamCategoryList(String jsonObject)
			throws Exception {
		// Expects data.code equal to RESPONSE_CODE_OK; any other code throws. Items are then read
		// from data.data.items, and one missing key in any item makes the whole page fail.
		JSONObject object = new JSONObject(jsonObject).getJSONObject("data");
		int code = object.getInt("code");
		if (Constant.APP.RESPONSE_CODE_OK != code) {
			throw new Exception();
		}
		object = object.getJSONObject("data");
		ArrayList<TeamCategoryListModel> arrayList = new ArrayList<TeamCategoryListModel>();
		JSONArray jsonArray = object.getJSONArray("items");
		for (int i = 0; i < jsonArray.length(); i++) {
			TeamCategoryListModel model = new TeamCategoryListModel();
			JSONObject teamJSONObject = jsonArray.getJSONObject(i);
			model.setSummary(teamJSONObject.getString("summary"));
			model.setGid(teamJSONObject.getString("gid"));
			model.setReward(teamJSONObject.getString("reward"));
			model.setViewcount(teamJSONObject.getString("viewcount"));
			model.setReplycount(teamJSONObject.getString("replycount"));
			model.setcTime(teamJSONObject.getString("cTime"));
			model.setQ_status(teamJSONObject.getString("q_status"));
			model.setTopic_type(teamJSONObject.getString("topic_type"));
			StringBuffer replace = new StringBuffer();
			model.setTitle(teamJSONObject.getString("title"));
			model.setDig_count(teamJSONObject.getString("dig_count"));
			model.setQ_status(model.getQ_status()); // hwa需要
			model.setTopic_type(model.getTopic_type()); // hwa需要
			model.setTopicId(teamJSONObject.getString("topicId"));
			model.setIsdel(teamJSONObject.getString("isdel"));
			arrayList.add(model);

		}

		return arrayList;
	}

	// The handler is created while the activity is built on the main thread, so every message is
	// handled on the UI thread.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CODE_FTYPE_SUCCESS:// 提问讨论获取数据成功

				// Shows the subcategory list built from the list that category() just filled.
				ftypePageLoadingLayout.hide();
				team_mythos_f.setVisibility(View.VISIBLE);
				showFTypeListView();
				break;
			case CODE_FTYPE_FAILED:// 提问讨论获取数据失败
				// Shows a retry view in the subcategory panel. Tapping it fetches again through
				// the listener set in addListener.
				int marginTop = getResources()
						.getDimensionPixelOffset(R.dimen.pageloading_small_refresh_btn_ftype);
				int refresh_padding = getResources()
						.getDimensionPixelOffset(R.dimen.pageloading_refresh_btn_padding_small);
				ftypePageLoadingLayout.showLoadingFail(R.mipmap.network_not_found,
						marginTop, refresh_padding);
				break;
			case CODE_SHOW_FTYPELISTVIEW:// 显示提问讨论列表框
				showFTypeListView();
				break;
			// Same layout as the failure case above, but with the small loading-failed icon.
			case CODE_FTYPE_DATA_FAILED:
				marginTop = getResources()
				.getDimensionPixelOffset(R.dimen.pageloading_small_refresh_btn_ftype);
				refresh_padding = getResources()
				.getDimensionPixelOffset(R.dimen.pageloading_refresh_btn_padding_small);
				ftypePageLoadingLayout.showLoadingFail(R.mipmap.icon_loading_failed_small,
						marginTop, refresh_padding);
				break;
			default:

				break;

			}
		}
	};
	private ListView team_mythos_list_category;// 列表
	private TeamCategoryAdapter cateAdapter;
	private LinearLayout selsetAll;
	private ListView team_mythos_p;
	private ListView team_mythos_f;

	private View team_mythos_btn_ptype;// 分类選項	分类
	private View team_mythos_btn_ftype;	// 提問	提问
	// Group id sent with every request and stored in each list item.
	private String gid = "-1";

	private static final int CODE_FTYPE_SUCCESS = 100;// 提问讨论成功
	private static final int CODE_FTYPE_FAILED = 101;// 提问讨论失败
	private static final int CODE_SHOW_FTYPELISTVIEW = 102;// 显示提问讨论列表框
	private static final int CODE_FTYPE_DATA_FAILED = 103;// 提问讨论数据获取失败
	private String card;

	// The currently selected category: ALL, ASK or DISCUSS.
	private int ptype = ALL;
	// The most recently selected ftype, used to drop load-more responses that belong to an earlier
	// subcategory.
	private static String tempFType = "all";
	private String ftype = "all";
	// Paging cursor; "0" asks for the first page.
	private String time = "0";

	private final static int ALL = 1;
	private final static int ASK = 2;
	private final static int DISCUSS = 3;
	private TeamAssortmentAdapter ptypeAdapter = null;
	private TeamAssortmentAdapter ftypeAdapter = null;
	// The adapter built in showFTypeListView holds this one list object, so it is refilled in
	// place and never replaced.
	private ArrayList<TeamCategoryModel> ftypeCategoryModels = new ArrayList<TeamCategoryModel>(); // ftype列表 - 根据讨论和提问改变
	private ArrayList<TeamCategoryModel> ptypeCategoryModels = new ArrayList<TeamCategoryModel>(); // 这是分类列表(全部、提问、讨论)
	// Per-category caches, so reopening the subcategory menu skips the network.
	private ArrayList<TeamCategoryModel> ftypeAskCategoryModels = new ArrayList<TeamCategoryModel>(); // 全部--提问 列表
	private ArrayList<TeamCategoryModel> ftypeDiscussCategoryModels = new ArrayList<TeamCategoryModel>(); //全部--讨论 列表
	private PullToRefreshInnerListView mPullToRefreshInnerListView;// 刷新组件
	private PageLoadingLayout mPageLoadingLayout;// 页面加载框
	private PageLoadingLayout ftypePageLoadingLayout;// 子类型加载框
	private LinearLayout linear;
	private TopBar topBar;
	private ArrayList<TeamCategoryListModel> models = new ArrayList<TeamCategoryListModel>();

	// Heights measured once, when each menu's adapter is created.
	private int ptypeHeight;
	private int ftypeHeight;

	private class pItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			selsetAll.setVisibility(View.GONE);

			// Picking a different category resets the cursor, sets the subcategory to "all", and
			// resets the subcategory selection to row 0 when it has more than one row, then
			// reloads. Picking the current row only closes the panel.
			if (arg2 != ptypeAdapter.getPtypePosition()) {
				ptypeAdapter.setPtypePosition(arg2);
				time = "0";// 点击列表后开头第一条列表则些值为初始值
				// The ptype stored when the rows were built, index + 1.
				ptype = ptypeCategoryModels.get(arg2).getPtype();// 切换选择的分类
				ftype = "all";

				tempFType = ftype;
				if (ftypeAdapter != null) {
					if (ftypeAdapter.getCount() > 1) {
						ftypeAdapter.setPtypePosition(0);
					}
				}

				// 根据选择的分类进行获取数据
				mPageLoadingLayout.showLoading();
				netWorkList(What.ZERO, gid, ptype, ftype, time);

			} else {
				selsetAll.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 
	 * @Describe: 讨论子类型的切换点击事件
	 */
	private class fItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			selsetAll.setVisibility(View.GONE);
	
			// Picking a different subcategory keeps ptype, resets the cursor and reloads with the
			// new ftype. Picking the current row only closes the panel.
			if (arg2 != ftypeAdapter.getPtypePosition()) {
				
				ftypeAdapter.setPtypePosition(arg2);
				time = "0";// 点击列表后开头第一条列表则些值为初始值

				ftype = ftypeCategoryModels.get(arg2).getFtype();// 切换选择的ftype

				// Recorded so that any load-more response still pending for the previous
				// subcategory is dropped.
				tempFType = ftype;
				// 根据选择的分类进行获取数据
				mPageLoadingLayout.showLoading();
				netWorkList(What.ZERO, gid, ptype, ftype, time);

			} else {
				selsetAll.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);

			}
		}

	}

	/*
	 * 团队论坛列表的点击事件监听
	 */
	private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is used directly as an index into models.
			if (models.isEmpty() || models == null) {
			} else {
				TeamCategoryListModel mTeamCategoryListModel = models
						.get(arg2);
				Intent mIntent = new Intent();
				mIntent.putExtra(Constant.APP.TOPICID,
						mTeamCategoryListModel.getTopicId());
				mIntent.putExtra(Constant.APP.GID,
						mTeamCategoryListModel.getGid());
				// onReceive acts only on broadcasts that carry this same start-from marker.
				mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_MY_TEAM);
				mIntent.setClass(TeamMythosActivity.this,NoteDetailActivity.class);
				startActivity(mIntent);
				TeamMythosActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
				// The analytics string combines the title, the cleaned topic title, a thread
				// address filled in with gid and topic id, and the id "gid_topicId". It is then
				// sent with SendHWA.
				String hwa = HWAUtils.getHWAString(card,HWAUtils.LIST,
						StringUtil.replaceAll(
								models.get(arg2).getTitle(),
								false),
						ParserUtil.replaceGidAndTid(gid,mTeamCategoryListModel.getTopicId(),
										 "http://team.example/hi/group/{gid}/thread_{topicId}.html"),
						mTeamCategoryListModel.getGid() + "_"
								+ mTeamCategoryListModel.getTopicId(),
						HWAUtils.VIEWID);
				HWAUtils.SendHWA(context, HWAUtils.VIEWID, hwa, HWAUtils.VIEWCN);
			}

		}

	}

	class MyListBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			
			// Acts only on the delete action sent with START_FROM_LIST_MY_TEAM. The deleted flag
			// holds the topic id to remove.
			String action = intent.getAction();
			String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
			//删除
			if("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals( action ) &&
					Constant.APP.START_FROM_LIST_MY_TEAM.equals(startFrom)){
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				List<TeamCategoryListModel> list = cateAdapter.getList();
				// The filtered copy is built before the adapter's list is cleared, because it is
				// made from that list. For example, topics [a, b, c] with flag b leave [a, c].
				list = removeDataForDeleted(list,flag);
				cateAdapter.getList().clear();
				cateAdapter.getList().addAll(list);
				cateAdapter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	// Returns a new list that leaves out every item whose topicId equals onlyFlag. A null or empty
	// input gives an empty list. onlyFlag must not be null, since equals is called on it.
	public static List<TeamCategoryListModel> removeDataForDeleted( List<TeamCategoryListModel> list,String onlyFlag){
		
		List<TeamCategoryListModel> newList = new ArrayList<TeamCategoryListModel>();
		if(null == list || list.isEmpty()){
			return newList;
		}
		for(int i = 0; i < list.size(); i++){
			TeamCategoryListModel model = list.get(i);
			if(onlyFlag.equals(model.getTopicId())){
				continue;
			}
			newList.add(model);
		}
		return newList;
	}

}
