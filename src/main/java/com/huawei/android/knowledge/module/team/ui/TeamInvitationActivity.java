/*
 * Shows a paged list of one group's posts, filtered by two dropdowns: ptype (all, ask or discuss,
 * built from a string array) and ftype (categories fetched from the server for the chosen ptype
 * and cached). onCreate reads the card, role, page_mapper and dataService extras, then loads the
 * first page through firstNetWork. A filter pick reloads the list through netWorkList with
 * What.ZERO, and pull-down and scroll-to-bottom page through getFirstCard with parameters built by
 * ParserUtil.pagedirection from page_mapper. Every response writes the shared models list shown by
 * cateAdapter. Category responses post codes to mHandler, which shows the ftype list or a failure
 * view, and a broadcast removes deleted posts from models.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamAssortmentAdapter;
import com.huawei.android.knowledge.module.team.adapter.TeamCardCategoryAdapter;
import com.huawei.android.knowledge.module.team.entity.TeamCategoryModel;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *    我的数字大脑所有帖子界面
 */
public class TeamInvitationActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Message codes for mHandler: category() posts SUCCESS, FAILED (no network) or DATA_FAILED,
	 * and onClick posts SHOW_FTYPELISTVIEW when the chosen ptype's categories are already cached.
	 */
	private static final int CODE_FTYPE_SUCCESS = 100;
	
	private static final int CODE_FTYPE_FAILED = 101;
	
	private static final int CODE_SHOW_FTYPELISTVIEW = 102;
	
	private static final int CODE_FTYPE_DATA_FAILED = 103;

	/**
	 * 所有帖子的空载入界面
	 */
	private PageLoadingLayout mPageLoadingLayout;	

	/**
	 *   ftype分类的载入界面
	 */
	private PageLoadingLayout ftypePageLoadingLayout;

	/**
	 * 整个活动的标题栏
	 */
	private TopBar topBar;

	/**
	 * 选择帖子类别的布局
	 */
	private LinearLayout selsetAll;

	/**
	 * 背景透明线性布局
	 */
	private LinearLayout linear;
	
	/**
	 * Buttons that open the ptype and ftype dropdowns; both dropdowns appear inside selsetAll over
	 * the linear backdrop.
	 */
	private View team_mythos_btn_ptype;

	private View team_mythos_btn_ftype;
	
	/**
	 * 选择分类的listview  （全部、提问、讨论）
	 */
	private ListView team_mythos_p;
	
	/**
	 * 选择ftype分类的listview
	 */
	private ListView team_mythos_f;
	
	/**
	 * 所有帖子 具体的列表listview
	 */
	private ListView team_mythos_list_category;

	/**
	 * Built with null data in init() and replaced by a new instance whenever a fresh first page
	 * arrives, so any notify call reaches only the adapter current at that moment.
	 */
	private TeamCardCategoryAdapter cateAdapter;

	/**
	 * Sent as the gid parameter of every list and category request and put into the detail intent.
	 */
	private String gid = "-1";// 我的数字大脑的gid  默认值为-1
	/**
	 * Equals the ptype row index plus one, as set in onClick; the value 1 makes the retry click
	 * repeat the initial request instead of a filtered one.
	 */
	private int ptype = 1; //全部
	/**
	 * Reset to "all" on each ptype change and set from the picked category on each ftype change.
	 */
	public String ftype = "all";
	/**
	 * Set to "0" by both item clicks and sent only by netWorkList.
	 */
	private String time = "0";

	/**
	 * Created on the first open of the ptype dropdown; its getPtypePosition holds the selected
	 * row, which the ftype button reads to pick a category cache.
	 */
	private TeamAssortmentAdapter ptypeAdapter = null;
	
	/**
	 * Created once in showFTypeListView over ftypeCategoryModels, so that list is refilled in
	 * place and never replaced while the adapter uses it.
	 */
	private TeamAssortmentAdapter ftypeAdapter = null;
	/**
	 * 当前显示的Ftype类型
	 */
	private ArrayList<TeamCategoryModel> ftypeCategoryModels = new ArrayList<TeamCategoryModel>();
	/**
	 * Ptype类型
	 */
	private ArrayList<TeamCategoryModel> ptypeCategoryModels = new ArrayList<TeamCategoryModel>();

	/**
	 * 提问Ftype类型
	 */
	private ArrayList<TeamCategoryModel> ftypeAskCategoryModels = new ArrayList<TeamCategoryModel>();
	
	/**
	 * 讨论Ftype类型
	 */
	private ArrayList<TeamCategoryModel> ftypeDiscussCategoryModels = new ArrayList<TeamCategoryModel>();
	
	/**
	 * Rows of the main list, one map per post keyed by "id", "title" and so on; firstNetWork and
	 * the ZERO branch replace it and pair that with a new adapter, while pulls change it in place.
	 */
	private List<Map<String,Object>> models = new ArrayList<Map<String,Object>>();

	/**
	 * 上拉刷新view
	 */
	private PullToRefreshInnerListView mPullToRefreshInnerListView;

	/**
	 * Identify the card for every getFirstCard call; read once from the intent.
	 */
	private String cardId = "";
	private String roleId = "";

	/**
	 * 总页数
	 */
	private String num;

	/**
	 * 全局map
	 */
	private Map<String,Object> page_mapper;

	/**
	 * 头一个请求的路径
	 */
	private String pathParam;

	/**
	 * 当前页
	 */
	private int currPage = 1;

	/**
	 * 属性防重复请求数据
	 */
	private MapUtil.IMapEquals iMap;

	/**
	 * Raw service string from the intent; gid and pathParam are derived from it in onCreate.
	 */
	private String dataService;
	
	/**
	 * Static, so shared by every instance of this activity; set only in fItemClick and compared in
	 * the LOADMORE branch, which drops a page whose ftype no longer matches.
	 */
	private static String tempFType = "all";   //备份ftype，在向服务器请求数据时，比如用户刚刚点击了"全部"，立刻又点击了"精华",用于解决：网络请求服务器慢的时候数据不对的现象
	
	/**
	 * 广播，用于跳转到详情返回 更新列表
	 */
	private MyGTSList receiver;
	
	/**
	 * Pixel heights for the dropdown list, computed once when each adapter is created and reused
	 * on every later open.
	 */
	private int ptypeHeight ;
	
	private int ftypeHeight ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_team_mythos);
		//注册广播
		receiver = new MyGTSList();
		// Paired with the unregister call in onDestroy; the receiver prunes models when a post is
		// deleted.
		BroadcastUtils.registerReceiver(this, receiver,
				"com.huawei.android.knowledge.action.refreshlist.for.deleted");

		// Two post maps count as the same post when their "id" strings match; the PAGE branch of
		// onPullUpToRefresh uses this to skip posts already listed.
		iMap = new MapUtil.IMapEquals() {

			@Override
			public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
				return MapUtil.getString(map1,"id").equals(MapUtil.getString(map2,"id"));
			}
		};

		cardId = getIntent().getStringExtra(Constant.APP.CARDID);
		roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
		String page_mapper_str = getIntent().getStringExtra("page_mapper");
		// Failures are only printed and leave page_mapper unset, which is then passed to every
		// pagedirection and getPagerType call.
		try {
			page_mapper = ParserUtil.parsePageMapper(page_mapper_str);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dataService = getIntent().getStringExtra("dataService");
		// Passed to pagedirection on each pull as the page-count bound.
		num = getIntent().getStringExtra("num");//只是为了检查总页数获取的参数
		// 获取gid	
		gid = ParserUtil.parseValueByKey("id=(\\d+&)", dataService);
		
		pathParam = StringUtil.getPathParam(dataService);

		// The request goes out after init(): its callback, which can run at once when there is no
		// network, uses team_mythos_list_category and mPageLoadingLayout.
		init();
		firstNetWork(cardId, roleId);
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
		BroadcastUtils.unRegisterReceiver(this, receiver);
		super.onDestroy();
	}

	/**
	 * 控件实例
	 */
	private void init() {
		mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.team_mythos_list_pageLoading);
		ftypePageLoadingLayout =(PageLoadingLayout) findViewById(R.id.atm_pageloading_ftype);
		String name = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
		topBar = (TopBar) findViewById(R.id.tp_blogdetails);
		
		topBar.setMiddleTitle(name);
		// Starts with no data so pull callbacks can call notifyDataSetChanged before the first
		// page arrives.
		cateAdapter = new TeamCardCategoryAdapter(this, null);

		selsetAll = (LinearLayout) findViewById(R.id.team_mythos_list_all);
		team_mythos_p = (ListView) findViewById(R.id.team_mythos_list_allcategory);
		// Found by the same id as team_mythos_p, so both fields hold one ListView; the dropdown
		// switches between ptype and ftype by swapping its adapter, height and item listener.
		team_mythos_f = (ListView) findViewById(R.id.team_mythos_list_allcategory);
		mPullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.team_mythos_list_category);//展现具体的分类
		// Pull-up is off and scroll-to-end loading is on, so onPullUpToRefresh fires when the list
		// is scrolled to the bottom.
		mPullToRefreshInnerListView.setPullLoadEnabled(false);
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);
		team_mythos_list_category = mPullToRefreshInnerListView.getRefreshableView();
		team_mythos_list_category
				.setDivider(getResources().getDrawable(R.drawable.transparent_background));

		team_mythos_list_category
				.setSelector(getResources().getDrawable(R.drawable.transparent_background));
		mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
		mPullToRefreshInnerListView.setOnRefreshListener(this);
		team_mythos_btn_ptype = findViewById(R.id.team_mythos_btn_ptype);
		team_mythos_btn_ftype = findViewById(R.id.team_mythos_btn_ftype);
		linear = (LinearLayout)findViewById(R.id.team_mythos_linear);

	}

	/**
	 * 控件监听
	 */
	private void addListener() {

		team_mythos_btn_ptype.setOnClickListener(this);
		team_mythos_btn_ftype.setOnClickListener(this);
		linear.setOnClickListener(this);
		team_mythos_list_category.setOnItemClickListener(new OnlistCategoryItemClick());
		
		// In its failure state this layout acts as a retry button: it repeats the category fetch
		// for the current ptype with THREE so the result opens the list.
		ftypePageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ftypePageLoadingLayout.showLoading();
				category(What.THREE, gid, ptype);
			}
		});
		
		// Retry for the main list: ptype 1 repeats the initial unfiltered request, any other ptype
		// repeats the filtered request with the current ftype and time.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();

				if(ptype == 1){
					firstNetWork(cardId, roleId);
				} else {
					netWorkList(What.ZERO, gid, ptype, ftype, time);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.team_mythos_btn_ptype:
			// The ftype path hides this shared ListView while its categories load, so it is made
			// visible again before opening ptype.
			team_mythos_p.setVisibility(View.VISIBLE);//防止listview隐藏了，此处变为可见状态
			ftypePageLoadingLayout.hide();//防止此前可能隐藏了，导致ftype弹不出listview
			// The button toggles: a second tap closes the dropdown and its backdrop.
			if(selsetAll.isShown()){
				selsetAll.setVisibility(View.GONE);	
				linear.setVisibility(View.GONE);
				
			}else{
				// Built once from the string array; row i gets ptype i+1, so rows 0, 1 and 2 map
				// to ptype 1, 2 and 3.
				if(ptypeCategoryModels == null || ptypeCategoryModels.isEmpty()){
					String[] ptypeNames = getResources().getStringArray(R.array.ptype);//"全部","提问","讨论"
					for(int i = 0;i< ptypeNames.length ;i++){
						TeamCategoryModel mTeamCategoryModel = new TeamCategoryModel();
						mTeamCategoryModel.setName(ptypeNames[i]);
						mTeamCategoryModel.setPtype(i+1);
	
						ptypeCategoryModels.add(mTeamCategoryModel);
					}
				}
				// One row is measured with unspecified specs and multiplied by the row count to
				// give the list a fixed height, e.g. a 48 px row times 3 rows gives 144 px.
				if(ptypeAdapter == null){
					ptypeAdapter = new TeamAssortmentAdapter(this,ptypeCategoryModels,gid);
					//获取item的高度,设置listview的高度，用于在ScrollView中显示多个item
					View temp = ptypeAdapter.getView(0, null, null);  
					temp.measure(0, 0);
					ptypeHeight = temp.getMeasuredHeight() * ptypeCategoryModels.size();
				}
				ViewGroup.LayoutParams params = team_mythos_p.getLayoutParams();
				params.height = ptypeHeight;
				team_mythos_p.setLayoutParams(params);
				team_mythos_p.setAdapter(ptypeAdapter);
				team_mythos_p.setOnItemClickListener(new pItemClick());
				selsetAll.setVisibility(View.VISIBLE);	
				linear.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.team_mythos_btn_ftype:
			// Acts only after a ptype other than the first row was picked; before the ptype
			// dropdown is first opened ptypeAdapter is null and the tap does nothing.
			if(ptypeAdapter !=null && ptypeAdapter.getPtypePosition()!=0){
				if(selsetAll.isShown()){
					selsetAll.setVisibility(View.GONE);	
					linear.setVisibility(View.GONE);
					
				}else{
					if(ftypeCategoryModels == null){
						ftypeCategoryModels = new ArrayList<TeamCategoryModel>();
					}
					// Cleared in place because ftypeAdapter, once built, holds this same list.
					ftypeCategoryModels.clear();
					// Row 1 is ask: an empty cache shows the spinner, fetches with ptype 2 and
					// leaves the switch; the response then posts CODE_FTYPE_SUCCESS to show the
					// list.
					if(ptypeAdapter != null && ptypeAdapter.getPtypePosition() == 1){//选择“提问”,获取提问的分类，不用每次点击都去取，设置静态分类
						if(ftypeAskCategoryModels == null || ftypeAskCategoryModels.isEmpty()){
							/**
							 * 获取"提问"模块下的动态分类
							 */
							showFTypeLoadinglayout();
							category(What.THREE, gid, 2);					
							// Keeps ptype equal to the pending fetch so the retry click on
							// ftypePageLoadingLayout asks for the same category set.
							ptype = 2;
							break;
						} else {
							ftypeCategoryModels.addAll(ftypeAskCategoryModels);	
						}
					}else if(ptypeAdapter != null && ptypeAdapter.getPtypePosition()==2){//选择“讨论”
						if(ftypeDiscussCategoryModels == null || ftypeDiscussCategoryModels.isEmpty()){
							/**
							 * 获取"讨论"模块下的动态分类
							 */
							showFTypeLoadinglayout();
							
							category(What.THREE, gid, 3);
							ptype = 3;
							break;		
						} else {
							ftypeCategoryModels.addAll(ftypeDiscussCategoryModels);
						}
					}
					// Goes through mHandler so cached and fetched categories take the same display
					// path.
					mHandler.sendMessage(mHandler.obtainMessage(CODE_SHOW_FTYPELISTVIEW));
				}	
			}
			
			break;	
			
		// Tapping the translucent backdrop closes whichever dropdown is open.
		case R.id.team_mythos_linear:
			selsetAll.setVisibility(View.GONE);	
			linear.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Hides the shared list and shows the spinner at a height of width/1.8, e.g. 1080 px wide
	 * gives 600 px, inside the opened dropdown.
	 */
	private void showFTypeLoadinglayout() {
		team_mythos_f.setVisibility(View.GONE);
		team_mythos_p.setVisibility(View.GONE);
		ftypePageLoadingLayout.showLoading();
		ViewGroup.LayoutParams params = ftypePageLoadingLayout.getLayoutParams();
		params.height = (int)(DeviceInfo.width/1.8);
		ftypePageLoadingLayout.setLayoutParams(params);
		
		selsetAll.setVisibility(View.VISIBLE);	
		linear.setVisibility(View.VISIBLE);
	}

	/**
	 * The height comes from the first build only: row height times the item count then, capped at
	 * width/1.8, e.g. 50 px times 20 items = 1000 px, capped to 600 px on a 1080 px screen; it is
	 * not recomputed for a later category set. getView(0, ...) needs a non-empty list, and the
	 * shown callers post only in that case.
	 */
	private void showFTypeListView() { 
		ftypePageLoadingLayout.hide();
		
		if(ftypeAdapter == null){
			ftypeAdapter = new TeamAssortmentAdapter(this,ftypeCategoryModels,gid);
			//获取item的高度,设置listview的高度，用于在ScrollView中显示多个item
			View temp = ftypeAdapter.getView(0, null, null);  
			temp.measure(0, 0);
			ftypeHeight = temp.getMeasuredHeight() * ftypeCategoryModels.size();
			ftypeHeight = ftypeHeight< (int)(DeviceInfo.width/1.8)? ftypeHeight : (int)(DeviceInfo.width/1.8);
		}
		ViewGroup.LayoutParams params = team_mythos_f.getLayoutParams();
		params.height = ftypeHeight;
		team_mythos_f.setLayoutParams(params);
		team_mythos_f.setAdapter(ftypeAdapter);
		team_mythos_f.setOnItemClickListener(new fItemClick());
		team_mythos_f.setVisibility(View.VISIBLE);
		selsetAll.setVisibility(View.VISIBLE);	
		linear.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		/**
		 * 下拉刷新逻辑区域
		 */
		Map<String,String> param = new HashMap<String, String>();
		// Refresh parameters come from the current models and page_mapper with direction false and
		// page 1.
		ParserUtil.pagedirection(models, page_mapper, param, false, 1 ,num);
		param.put("ptype", String.valueOf(ptype));
		param.put("ftype", ftype);
		param.put("gid", gid);
		param.put("type", String.valueOf(ftype));
		param.put("lang", "zh-cn");		
		
		logic.getFirstCard(cardId, roleId, param, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try{
					List<Map<String,Object>> file = ParserUtil.parseResult(result);
					if(file!=null){
						// DIRECTION prepends the new posts ahead of the old ones; PAGE replaces
						// the list with page 1; any other pager type leaves models as it was.
						switch (ParserUtil.getPagerType(page_mapper)) {
						case ParserUtil.PAGER_TYPE_DIRECTION:
							models.addAll(0,file);
							break;
						case ParserUtil.PAGER_TYPE_PAGE:
							models.clear();
							models.addAll(file);
							break;
						default:
							break;
						}
						file.clear();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Reset even when parsing failed, so the next scroll-to-end asks for page 2.
				currPage = 1;
				cateAdapter.notifyDataSetChanged();
				mPullToRefreshInnerListView.onPullDownRefreshComplete();
			}

			@Override
			public void onError(int errorType) {
				mPullToRefreshInnerListView.onPullDownRefreshComplete();
			}
			
		});
		
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		/**
		 * 向上拉加载更多逻辑区域
		 */
		if(models == null || models.isEmpty()){
			mPullToRefreshInnerListView.onPullUpRefreshComplete();
			return;	
		}
		
		
		/**
		 * 走到这里，说明models里是有数据的
		 */
		Map<String,String> param = new HashMap<String, String>();
		// currPage is raised before the request and every failure path lowers it again, e.g. 3
		// becomes 4 for the request and returns to 3 on error.
		ParserUtil.pagedirection(models, page_mapper, param, true, ++currPage ,num);
		
		param.put("ptype", String.valueOf(ptype));
		param.put("ftype", ftype);
		param.put("gid", gid);
		param.put("lang", "zh-cn");
		param.put("type", String.valueOf(ftype));
		
		logic.getFirstCard(cardId, roleId, param, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				/** 解析数据 **/
				try {					
					List<Map<String,Object>> file = ParserUtil.parseResult(result);
					// A null or empty page means the end was reached: the page number is rolled
					// back and no-more-data is shown.
					if (file != null && !file.isEmpty()) {
						switch (ParserUtil.getPagerType(page_mapper)) {
						case ParserUtil.PAGER_TYPE_DIRECTION:
							if(!file.isEmpty()){
								models.addAll(file);
							}
							break;
						case ParserUtil.PAGER_TYPE_PAGE:
							// Each pass removes index 0, so the loop ends when file is empty; only
							// posts whose id is not yet in models are appended, and if none were
							// new the page counts as a repeat, currPage rolls back and
							// no-more-data is shown.
							boolean flag =false;
							int i= 0;
							for(;i<file.size();){
								Map<String,Object> temp = file.remove(i);
								if(!MapUtil.contains(models, temp, iMap)){
									models.add(temp);
									flag = true;
								}
							}
							if(!flag){
								--currPage;
								cateAdapter.notifyDataSetChanged();
								mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
							}
							break;
						default:
							break;
						}
						file.clear();	
						cateAdapter.notifyDataSetChanged();
						mPullToRefreshInnerListView.onPullUpRefreshComplete();
					} else {
						--currPage;
						cateAdapter.notifyDataSetChanged();
						mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
					}
				} catch (Exception e) {
					--currPage;
					e.printStackTrace();
					mPullToRefreshInnerListView.onPullUpReFreshFail();
				}
			}

			@Override
			public void onError(int errorType) {
				--currPage;
				mPullToRefreshInnerListView.onPullUpReFreshFail();
			}
			
		});
	}

	
	/**
	 *   按ptype、ftype请求对应的帖子列表
	 * @param myWhat
	 * @param gid
	 * @param ptype
	 * @param ftype
	 * @param time
	 */
	private void netWorkList(final What myWhat,final String gid,final int ptype,final String ftype,final String time) {

		// Every filtered request starts at the given time with a normal page size; type is fixed
		// to "1" here.
		Map<String,String> valueMap = new HashMap<String, String>();
		valueMap.put("ptype",String.valueOf(ptype));
		valueMap.put("ftype", ftype);
		valueMap.put("gid", gid);
		valueMap.put("time", time);
		valueMap.put("type", "1");
		valueMap.put("lang", "zh-cn");
		
		valueMap.put("pagesize", String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));
			
		Logic.getInstance().getFirstCard(cardId,roleId,valueMap,
				new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String result) {
						// For ZERO an invalid result changes nothing on screen; the other kinds
						// route it through onError with 0.
						if (StringUtil.checkStringIsValid(result)) {
							switch (myWhat) {
							case ZERO:
								try {
									// Replaces models and builds a new adapter over it; the
									// dropdown closes only on success, and an empty result shows
									// the no-data view.
									models = ParserUtil.parseResult(result);
									if(models!=null && !models.isEmpty()){
										cateAdapter = new TeamCardCategoryAdapter(TeamInvitationActivity.this, models);
										team_mythos_list_category.setAdapter(cateAdapter);
										mPageLoadingLayout.hide();
										selsetAll.setVisibility(View.GONE);	
										linear.setVisibility(View.GONE);
									}else{
										mPageLoadingLayout.showNoData();
									}
								} catch (Exception e) {
									mPageLoadingLayout.showLoadingDataFail();
								}
								break;
							case REFRESH:
								try {
									// The list is swapped for the new page only when it already
									// held posts; in every case the pull-down indicator is
									// completed.
									List<Map<String,Object>> mArrayList = ParserUtil.parseResult(result);
									if(models!=null && !models.isEmpty()){
										models.clear();
										models.addAll(mArrayList);
										cateAdapter = new TeamCardCategoryAdapter(TeamInvitationActivity.this, models);
										team_mythos_list_category.setAdapter(cateAdapter);
										mPullToRefreshInnerListView.onPullDownRefreshComplete();
								
									}else{
										mPullToRefreshInnerListView
												.onPullDownRefreshComplete();
									}
								} catch (Exception e) {
									mPullToRefreshInnerListView.onPullDownRefreshComplete();
								}
								break;
							case LOADMORE:
								try {
									// A page requested for an earlier ftype is dropped and
									// reported as no more data.
									if(tempFType.equals(ftype)){
										List<Map<String,Object>> mArrayList = ParserUtil.parseResult(result);
										if(mArrayList!=null && !mArrayList.isEmpty()){
											models.addAll(mArrayList);
											cateAdapter.notifyDataSetChanged();
											mPullToRefreshInnerListView.onPullUpRefreshComplete();
										}else{
											mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
										}
									}else{
										mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
									}
								} catch (Exception e) {
									mPullToRefreshInnerListView.onPullUpReFreshFail();
								}
								break;

							default:
								break;
							}
						} else if (myWhat != What.ZERO) {
							onError(0);
						}
					}

					@Override
					public void onError(int errorType) {
						switch (myWhat) {
						case ZERO:
							if(errorType == StateCode.NET_DISCONNECT){
								mPageLoadingLayout.showLoadingFail(R.mipmap.network_not_found_dig, getResources().getDimensionPixelOffset(R.dimen.pageloading_small_fail_tips_marginTop));
							}else{
								mPageLoadingLayout.showLoadingDataFail();
							}
							break;
						case REFRESH:
							mPullToRefreshInnerListView.onPullDownRefreshComplete();
							break;
						case LOADMORE:
							mPullToRefreshInnerListView.onPullUpReFreshFail();
							break;

						default:
							break;
						}
					}
				});
	}
	
	/**
	 * 获取"提问"或"讨论"下的ftype分类
	 * 
	 * @param myWhat
	 * @param gid
	 * @param ptype
	 */
	private void category(final What myWhat, String gid,final int ptype) {
		// ptype 2 asks for "ask" and 3 for "discuss"; any other ptype sends no t_type.
		Map<String,String> valueMap = new HashMap<String, String>();
		valueMap.put("gid", gid);
		switch (ptype) {
		case 2:
			valueMap.put("t_type", "ask");
			break;
		case 3:
			valueMap.put("t_type", "discuss");
			break;
		}
		
		valueMap.put("lang", "zh-cn");
		
		Logic.getInstance().getTeamCategory(new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				// The shared list is emptied before the result is checked, so a failed parse
				// leaves it empty and THREE then posts DATA_FAILED; when the result fails the
				// validity check no message is posted.
				if(ftypeCategoryModels == null){
					ftypeCategoryModels = new ArrayList<TeamCategoryModel>();
				}else{
					ftypeCategoryModels.clear();
				}
				if(StringUtil.checkStringIsValid(result)){
					try {
						if(ptype==2){//提问
							// The cache is replaced whole; any ptype other than 2 fills the
							// discuss cache.
							ftypeAskCategoryModels = parseJSONForTeamCategory(result);
							ftypeCategoryModels.addAll(ftypeAskCategoryModels);
						}else{//讨论
							ftypeDiscussCategoryModels = parseJSONForTeamCategory(result);
							ftypeCategoryModels.addAll(ftypeDiscussCategoryModels);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}					
					// Only THREE posts the message that shows the list (or the failure view when no
					// item could be read). Other What values only fill the caches.
					switch (myWhat) {
					case THREE:
						mHandler.sendMessage(mHandler.obtainMessage(ftypeCategoryModels.isEmpty() ? CODE_FTYPE_DATA_FAILED : CODE_FTYPE_SUCCESS));
						break;
					}

				}
			}

			@Override
			public void onError(int errorType) {
				if(errorType == StateCode.NET_DISCONNECT){
					mHandler.sendMessage(mHandler.obtainMessage(CODE_FTYPE_FAILED));
				} else {
				    mHandler.sendMessage(mHandler.obtainMessage(CODE_FTYPE_DATA_FAILED));
				}

			}
		}, valueMap);
	}

	/**
	 * Expects the categories at data.data.items, each with "name" and "ftype"; a missing key
	 * throws and aborts the whole parse, and an empty items array gives an empty list.
	 */
	public ArrayList<TeamCategoryModel> parseJSONForTeamCategory(String json) throws Exception{
		JSONObject object = new JSONObject(json)
		.getJSONObject("data").getJSONObject("data");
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
	 * 进入活动的默认请求，请求全部的数据
	 * @param cardId
	 * @param roleId
	 */
	private void firstNetWork(final String cardId, final String roleId) {
		// Uses the getFirstCard form without a parameter map; the result replaces models and gets
		// a new adapter.
		Logic.getInstance().getFirstCard(cardId, roleId,new PublicHttpCallBack<String>() {
			
			@Override
			public void onResponse(String result) {
				Log.i("alexdoe", "first--更多："+result);
				try {
					models = ParserUtil.parseResult(result);
					if(models!=null && !models.isEmpty()){
						cateAdapter = new TeamCardCategoryAdapter(TeamInvitationActivity.this, models);
						team_mythos_list_category.setAdapter(cateAdapter);
						mPageLoadingLayout.hide();
					}else{
						mPageLoadingLayout.showNoData();
					}
				} catch (Exception e) {
					mPageLoadingLayout.showLoadingDataFail();
				}			
			}
			
			@Override
			public void onError(int errorType) {
				if(errorType == StateCode.NET_DISCONNECT){
				    mPageLoadingLayout.showLoadingFail(R.mipmap.network_not_found_dig, getResources().getDimensionPixelOffset(R.dimen.pageloading_small_fail_tips_marginTop));
				} else {
					mPageLoadingLayout.showLoadingDataFail();
				}
				
			}
		});
	}

	/**
	 * 跳转到详情页面
	 */
	private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The tap position is used directly as the index into models.
			if(models == null || models.isEmpty()){
				return;
			}
			Intent mIntent = new Intent();
			mIntent.putExtra(Constant.APP.GID, gid);
			mIntent.putExtra(Constant.APP.TOPICID,MapUtil.getString(models.get(position), "id"));
			// The start-from marker sent here is what MyGTSList checks when a delete broadcast
			// comes back from the detail screen.
			mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_GTS);
			mIntent.setClass(TeamInvitationActivity.this, NoteDetailActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.enter_righttoleft,R.anim.out_righttoleft);
			
			//hwa统计相关
			String extendData = HWAUtils.getHWAString(getIntent().getStringExtra(Constant.APP.TITLE_NAME),
					HWAUtils.LIST,
					MapUtil.getString(models.get(position), "title"),
					ParserUtil.replaceGidAndTid(gid, MapUtil.getString(models.get(position), "id"), "http://kb.example/hi/group/{gid}/thread_{topicId}.html"),
					gid + "_" + MapUtil.getString(models.get(position), "id"),
					HWAUtils.VIEWID);
			// The event carries the screen title, the post title, a link with gid and id filled
			// in, and a "gid_id" key.
			HWAUtils.SendHWA(context,
					HWAUtils.VIEWID, extendData,
					HWAUtils.VIEWCN);
		}
	}

	/**
	 * Picking the current row only closes the dropdown; another row resets time and ftype, moves
	 * the ftype selection back to row 0 and reloads page one with ZERO, whose success closes the
	 * dropdown.
	 */
	private class pItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, 
				int position, long id) {
			selsetAll.setVisibility(View.GONE);	
			if(position == ptypeAdapter.getPtypePosition()){
				selsetAll.setVisibility(View.GONE);	
				linear.setVisibility(View.GONE);
			} else {
				ptypeAdapter.setPtypePosition(position);
                time = "0";
    			ftype = "all";
            	ptype = ptypeCategoryModels.get(position).getPtype();
            	// Row 0 of the ftype list is taken as "all" here; the reset is skipped when the
            	// adapter has one row or fewer.
            	if(ftypeAdapter != null && ftypeAdapter.getCount()>1){
            		ftypeAdapter.setPtypePosition(0);//置为全部
            	}
                mPageLoadingLayout.showLoading();
    			netWorkList(What.ZERO, gid, ptype, ftype, time);            	
			}	
		}
		
	}
	
	
	/**
	 * Same flow as pItemClick for categories; tempFType records the new ftype so a stale LOADMORE
	 * page can be told apart.
	 */
	private class fItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, 
				int position, long id) {
			selsetAll.setVisibility(View.GONE);
			if(position == ftypeAdapter.getPtypePosition()){
				selsetAll.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
			} else {
				ftypeAdapter.setPtypePosition(position);		
				time = "0";
                ftype = ftypeCategoryModels.get(position).getFtype();  
                tempFType = ftype;
                mPageLoadingLayout.showLoading();
    			netWorkList(What.ZERO, gid, ptype, ftype, time);            	
			}
			
		}
		
	}
	
	/**
	 * 广播接收者（当列表停留在该页，可以通过某种机制把该页要删除的内容
	 * 过滤掉，刷新页面，而不用每次都要从服务器获得全新的数据）
	 */
	class MyGTSList extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the delete action with this list's start-from marker; posts whose "id"
			// matches the deleted flag are removed from models.
			String action = intent.getAction();
			String startFrom = intent
					.getStringExtra(Constant.APP.KEY_START_FROM);
			if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
					&& Constant.APP.START_FROM_LIST_GTS.equals(startFrom)) {
				// 移除要删除的条目，刷新适配器
				String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
				models = ListUtils.removeDataForDeleted(models, "id", flag);
				cateAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 这里是处理弹出等待框的地方，便于用户体验
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the activity, so its messages run on the main thread and
			// may touch views.
			switch (msg.what) {
			case CODE_FTYPE_SUCCESS:
				ftypePageLoadingLayout.hide();
			    // Makes the shared ListView visible before showFTypeListView sets the ftype
			    // adapter on it.
			    team_mythos_f.setVisibility(View.VISIBLE);
		        showFTypeListView(); 
				break;
			case CODE_FTYPE_FAILED:
			    int marginTop = getResources().getDimensionPixelOffset(R.dimen.pageloading_small_refresh_btn_ftype);
			    int refresh_padding = getResources().getDimensionPixelOffset(R.dimen.pageloading_refresh_btn_padding_small);
				// The no-network icon is shown; the layout stays clickable and retries through the
				// listener set in addListener.
				ftypePageLoadingLayout.showLoadingFail(R.mipmap.network_not_found, marginTop, refresh_padding);
				break;
			case CODE_SHOW_FTYPELISTVIEW:
				showFTypeListView();
				break;
			case CODE_FTYPE_DATA_FAILED:
				int dataMarginTop = getResources().getDimensionPixelOffset(R.dimen.pageloading_small_refresh_btn_ftype);
			    int dataRefresh_padding = getResources().getDimensionPixelOffset(R.dimen.pageloading_refresh_btn_padding_small);
			    // Same retry layout with the generic failure icon, used for a failed or empty
			    // category parse and for non-network errors.
			    ftypePageLoadingLayout.showLoadingFail(R.mipmap.icon_loading_failed_small, dataMarginTop, dataRefresh_padding);
			    break;
			default:
				break;
			}
		}
	};
}
