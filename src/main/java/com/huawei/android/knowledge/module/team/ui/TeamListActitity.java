/*
 * Lists the teams the current user belongs to in a pull-to-refresh list and opens the matching
 * team screen on a tap. onCreate builds the views and listeners, reads the Intent extras, and then
 * loads page 1 through getSecondData. Later loads come from pull-down, which reloads page 1, and
 * scroll-to-bottom, which fetches the next page. All of these go through Logic.getMyTeamList with
 * dataService and are decoded by parseJSONForTeamMyTeamContent. The follow list and currPage are
 * the state these callbacks share.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamListAdapter;
import com.huawei.android.knowledge.module.team.entity.TeamlistModel;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamListActitity extends BaseActivity {

	private TopBar topBar;

	private PageLoadingLayout mPageLoadingLayout;

	private PullToRefreshListView mPullListView;
	private TeamListAdapter teamListAdapter;
	/**
	 * Fetched from ToLianZhangUtils.getInstance() on each item click, not at creation.
	 */
	ToLianZhangUtils toLianZhang;

	/**
	 * Backing list for the adapter. It is replaced as a whole on a first load or pull-down and
	 * appended to on pull-up. The adapter was built on the initial list, so every change is pushed
	 * to it through changeData.
	 */
	public List<TeamlistModel> follow = new ArrayList<TeamlistModel>();

	private String card;
	
	/**
	 * The last page requested. It is advanced before each pull-up request, stepped back when that
	 * request fails and reset to 1 after a successful pull-down.
	 */
	private int currPage = 1;

	private MapUtil.IMapEquals iMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_team_list);
		// Treats two row maps as the same team when their "teamId" strings match.
		iMap = new MapUtil.IMapEquals() {

			@Override
			public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
				return MapUtil.getString(map1, "teamId").equals(MapUtil.getString(map2, "teamId"));
			}
		};
		// initViews runs first so that the listeners exist before getSecondData, at the end of
		// onCreate, sends the first request with the dataService read below.
		initViews();

		cardId = getIntent().getStringExtra(Constant.APP.CARDID);

		roleId = getIntent().getStringExtra(Constant.APP.ROLEID);

		title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);

		String page_mapper_str = getIntent().getStringExtra("page_mapper");
		// A parse failure is only printed; page_mapper then stays null.
		try {
			page_mapper = ParserUtil.parsePageMapper(page_mapper_str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dataService = getIntent().getStringExtra("dataService");
		num = getIntent().getStringExtra("num");
		gid= ParserUtil.parseValueByKey("id=(\\d+&)", dataService);
		pathParam = StringUtil.getPathParam(dataService);
		getSecondData();
	}

	private void initViews() {
		mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.atl_pageLoading);
		topBar = (TopBar) findViewById(R.id.atl_blogdetails);
		topBar.setMiddleTitle(getResources().getString(R.string.team_list_my_team));
		card = getResources().getString(R.string.team_list_my_team);
		mPullListView = (PullToRefreshListView) findViewById(R.id.atl_pulltorefreshlistview);
		mPullListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
		mPullListView.setPullLoadEnabled(false);
		// Pull-up gestures are off, so only scrolling to the bottom triggers onPullUpToRefresh.
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setTimeKey("MainRightFragment");

		mPullListView.getRefreshableView().setDivider(null);

		teamListAdapter = new TeamListAdapter(this, follow);

		mPullListView.setAdapter(teamListAdapter);

		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toLianZhang = ToLianZhangUtils.getInstance();
				TeamlistModel tm = (TeamlistModel) teamListAdapter.getItem(position);
				// These extras are the fallback: for a return value other than -1, 0 or 1,
				// TeamMythosActivity opens without an analytics event. Cases 0 and 1 also keep the
				// isCome extra set here.
				Intent intent = new Intent();
				intent.putExtra(Constant.APP.GID, tm.getGid());
				intent.putExtra("isCome", false);
				intent.putExtra(Constant.APP.TITLE_NAME, tm.getName());
				intent.setClass(context, TeamMythosActivity.class);
				// -1 opens TeamMythosActivity. 0 opens TeamPageIndex with getTabId's result as the
				// card id. 1 opens LianZhangActivity. Each of these three sends the same MYTEAM
				// analytics event.
				switch (toLianZhang.isLianZhang(tm.getGid())) {
				case -1:
					intent.putExtra(Constant.APP.GID, tm.getGid());
					intent.putExtra("isCome", false);
					intent.putExtra(Constant.APP.TITLE_NAME, tm.getName());
					intent.setClass(context, TeamMythosActivity.class);
					String biz1 = HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", tm.getName(), tm.getGid(), "", "");
					HWAUtils.SendHWA(context, HWAUtils.MYTEAM, biz1, HWAUtils.MYTEAMCN);
					break;
				case 0:
					intent.putExtra(Constant.APP.GID, tm.getGid());
					intent.putExtra(Constant.APP.CARDID, toLianZhang.getTabId(tm.getGid()));
					intent.putExtra(Constant.APP.TITLE_NAME, tm.getName());
					intent.setClass(context, TeamPageIndex.class);
					String biz2 = HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", tm.getName(), tm.getGid(), "", "");
					HWAUtils.SendHWA(context, HWAUtils.MYTEAM, biz2, HWAUtils.MYTEAMCN);
					break;
				case 1:
					intent.putExtra(Constant.APP.GID, tm.getGid());
					intent.putExtra(Constant.APP.TITLE_NAME, tm.getName());
					intent.setClass(context, LianZhangActivity.class);
					String biz3 = HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", tm.getName(), tm.getGid(), "", "");
					HWAUtils.SendHWA(context, HWAUtils.MYTEAM, biz3, HWAUtils.MYTEAMCN);
					break;
				default:
					break;
				}

				context.startActivity(intent);
				overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
			}
		});

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Map<String, String> valueMap = new HashMap<String, String>();
				// Pull-down always reloads page 1; unlike getSecondData, neither refresh request
				// sends a "lang" parameter.
				valueMap.put("currPage", String.valueOf(1));
				valueMap.put("version", String.valueOf(2));
				valueMap.put("query_by_want", "0");
				valueMap.put("w3Id", MyApp.getInstance().getUserW3id());
				valueMap.put("pagesize", String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));

				Logic.getInstance().getMyTeamList(new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						try {
							follow = parseJSONForTeamMyTeamContent(result);
							// Reset only after a successful parse, so a failed refresh leaves the
							// paging position unchanged.
							currPage = 1;
							teamListAdapter.changeData(follow);
							mPageLoadingLayout.hide();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs whether parsing succeeded or threw, so the refresh header always
						// stops.
						mPullListView.onPullDownRefreshComplete();
					}

					@Override
					public void onError(int errorType) {
						mPullListView.onPullDownRefreshComplete();

					}

				}, valueMap, dataService);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Map<String, String> valueMap = new HashMap<String, String>();
				// Incremented before the request. For example, from page 2 it asks for page 3; on
				// an error or a parse failure it drops back to 2, so the next scroll asks for page
				// 3 again.
				++currPage;
				valueMap.put("currPage", String.valueOf(currPage));
				valueMap.put("version", String.valueOf(2));
				valueMap.put("query_by_want", "0");
				valueMap.put("w3Id", MyApp.getInstance().getUserW3id());
				valueMap.put("pagesize", String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));
				Logic.getInstance().getMyTeamList(new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						try {
							List<TeamlistModel> moreDataList = parseJSONForTeamMyTeamContent(result);
							// An empty page, including a response with totalCount 0, ends scroll
							// loading with the no-more-data state.
							if (moreDataList == null || moreDataList.isEmpty()) {

								mPullListView.onPullUpReFreshNoMoreData();
								return;
							}
							if (moreDataList.size() > 0) {
								follow.addAll(moreDataList);
								teamListAdapter.changeData(follow);
								mPageLoadingLayout.hide();
								mPullListView.onPullUpRefreshComplete();
							} else {
								mPullListView.onPullUpReFreshNoMoreData();
							}
						} catch (Exception e) {
							e.printStackTrace();
							--currPage;
							mPullListView.onPullUpReFreshFail();
						}
					}

					@Override
					public void onError(int errorType) {

						--currPage;
						mPullListView.onPullUpReFreshFail();
					}

				}, valueMap, dataService);
			}
		});

		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading layout after a failure shows the spinner again and repeats
				// the first-page request.
				mPageLoadingLayout.showLoading();
				getSecondData();
			}
		});
	}

	private void getSecondData() {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("currPage", "1");
		valueMap.put("query_by_want", "0");
		valueMap.put("version", String.valueOf(2));
		valueMap.put("w3Id", MyApp.getInstance().getUserW3id());
		valueMap.put("pagesize", String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));
		// The language follows the app's English setting.
		valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en"
				: "zh-cn");

		Logic.getInstance().getMyTeamList(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					follow = parseJSONForTeamMyTeamContent(result);
					teamListAdapter.changeData(follow);
					mPageLoadingLayout.hide();
				} catch (Exception e) {
					// A non-OK response code or malformed JSON ends here as a data failure, shown
					// differently from a network failure.
					mPageLoadingLayout.showLoadingDataFail();
				}

			}

			@Override
			public void onError(int errorType) {

				// 259: network failure
				if (errorType == StateCode.NET_DISCONNECT) {
					mPageLoadingLayout.showLoadingFail();
				} else {
					mPageLoadingLayout.showLoadingDataFail();

				}

			}

		}, valueMap, dataService);
	}

	private String cardId = "";

	private String roleId = "";

	private String title = "";

	private String dataService = "";

	private Map<String, Object> page_mapper;

	private String num;

	private String pathParam;

	private String gid;
	/**
	 * Expects data.code and then data.data.totalCount and data.data.items. It throws a plain
	 * Exception when the code is not RESPONSE_CODE_OK and a JSONException when a key is missing. A
	 * totalCount of 0 returns an empty list before items is read. Each accepted item's whiteGid,
	 * gid, icon, membercount and name are copied as strings into a TeamlistModel.
	 */
	public static ArrayList<TeamlistModel> parseJSONForTeamMyTeamContent(String original)
			throws Exception {
		ArrayList<TeamlistModel> TeamlistModels = new ArrayList<TeamlistModel>();
		JSONObject object = new JSONObject(original);

		if (null != object && !"".equals(object)) {

			object = object.getJSONObject("data");
			int code = object.getInt("code");
			if (Constant.APP.RESPONSE_CODE_OK != code) {
				throw new Exception();
			}
			object = object.getJSONObject("data");
			if (object.getInt("totalCount") == 0) {
				return TeamlistModels;
			}
			JSONArray items = object.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				TeamlistModel teamModel = new TeamlistModel();
				JSONObject item = (JSONObject) items.get(j);
				// stop at the first entry without a white-list group id
				if (item.getInt("whiteGid") == 0) {
					// Items after the first zero are dropped too: whiteGid values 5, 0, 7 yield a
					// single model.
					return TeamlistModels;
				}
				teamModel.setWhiteGid(item.getString("whiteGid"));
				teamModel.setGid(item.getString("gid"));
				teamModel.setIcon(item.getString("icon"));
				teamModel.setMembercount(item.getString("membercount"));
				teamModel.setName(item.getString("name"));
				TeamlistModels.add(teamModel);

			}

		}
		return TeamlistModels;
	}
}
