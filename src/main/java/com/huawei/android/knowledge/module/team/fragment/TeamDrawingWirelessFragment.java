/*
 * Shows a list of rows for the fragment's card and role. It loads them from the cache first, then
 * from the network, and supports pull-down refresh, scroll-to-load-more, opening a detail screen
 * on tap and dropping rows after a delete broadcast. onCreateView builds the view once. It then
 * calls firstNetWork, which shows any cached response and always asks the server for fresh data;
 * parseFirstCardResult copies the rows into the shared models list behind the adapter. The pull
 * handlers prepend, append or replace rows according to the pager type in page_mapper. currPage
 * follows the last loaded page. The receiver registered in onCreateView is unregistered in
 * onDestroy.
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
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamDrawingWirelessAdapter;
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

/**
 * The InflateParams lint check is suppressed because onCreateView inflates the layout with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class TeamDrawingWirelessFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener
{
    private PageLoadingLayout mPageLoadingLayout; // 加载页面
    
    private PullToRefreshInnerListView mPullToRefreshInnerListView; // 刷新类
    
    /**
     * Rows shown in the list. The adapter is built over this same list, so any add, remove or
     * clear here shows on screen after notifyDataSetChanged.
     */
    private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    
    private TopBar topBar; // 标题栏
    
    private TeamDrawingWirelessAdapter cateAdapter; // 适配器
    
    private ListView team_mythos_list_category; // 列表
    
    /**
     * Raised before each scroll-up request and lowered again when that request brings nothing new
     * or fails. It is set back to 1 after a pull-down refresh or a successful first load.
     */
    private int currPage = 1; // 现在页码
    
    /**
     * Treats two rows as the same item when their "id" strings are equal; used to skip rows
     * already in models when a page is appended.
     */
    private MapUtil.IMapEquals iMap;
        
    /**
     * Cached response read in firstNetWork. When it is non-null, cached rows are already on
     * screen, so later network failures do not replace them with failure views.
     */
    private String firstCardResult;
    
    private ACache mCache; // 缓存
    
    /**
     * Made from the request URL, gid and the user's id, so each group and user gets its own cache
     * entry.
     */
    private String cacheKey;
    
    private MyListBroadcastReceiver receiver;
    
    /**
     * <默认构造函数>
     */
    public TeamDrawingWirelessFragment()
    {
        super();
    }
    
    /**
     * The view is built only when root is null. Later calls reuse root and first detach it from
     * its old parent, since a view cannot be added to a second parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        if (root == null)
        {
            // 通过LayoutInflater实例化布局
            root =
                getLocalInflater(inflater).inflate(
                    R.layout.actitity_team_picture_say,
                    null);
            
            // 初始化工作放这里
            try
            {
                // Parse errors are only printed, so page_mapper keeps whatever value it had
                // before.
                if (null != pageMapperStr)
                {
                    page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
                }
                
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
            catch (JsonMappingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // pathParam and page_mapper are used later by the pull handlers to build paging
            // requests.
            pathParam = StringUtil.getPathParam(dataService);
            iMap = new MapUtil.IMapEquals()
            {
                @Override
                public boolean equals(Map<String, Object> map1,
                    Map<String, Object> map2)
                {
                    return MapUtil.getString(map1, "id").equals(
                        MapUtil.getString(map2, "id"));
                }
            };
            mCache = ACache.get(getActivity());
            // init must run before addListener and firstNetWork, because both use the views it
            // looks up.
            init();
            addListener();
            firstNetWork(cardId, roleId);
            
            // 注册接收刷新列表的广播
            receiver = new MyListBroadcastReceiver();
            // Registered on the application object; onDestroy unregisters it with the same object
            // and receiver.
            BroadcastUtils.registerReceiver(MyApp.getInstance(),
                receiver,
                "com.huawei.android.knowledge.action.refreshlist.for.deleted");

        }
        else
        {
            ViewGroup viewGroup = (ViewGroup)root.getParent();
            if (viewGroup != null)
            {
                viewGroup.removeView(root);
            }
        }
        return root;
    }
    
    /**
     * Unregisters the receiver before the fragment is torn down, so a later broadcast cannot touch
     * this fragment's list.
     */
    @Override
    public void onDestroy()
    {
        // 反注册广播接收器
        BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
        super.onDestroy();
    }
    
    /**
     * 布局初始化
     */
    private void init()
    {
        mPageLoadingLayout =
            (PageLoadingLayout)root.findViewById(R.id.team_picture_say_list_pageLoading);
        topBar =
            (TopBar)root.findViewById(R.id.team_picture_say_blogdetails);
        topBar.setMiddleTitle(title);
        // Embedded use can hide the title bar; showTitle also chooses which offline failure view
        // firstNetWork shows.
        if (!showTitle)
        {
            topBar.setVisibility(View.GONE);
        }
        // The adapter shows the models list. parseFirstCardResult fills it later through
        // getModels().
        cateAdapter = new TeamDrawingWirelessAdapter(MyApp.getInstance(), models);
        mPullToRefreshInnerListView =
            (PullToRefreshInnerListView)root.findViewById(R.id.team_picture_say_list_category);
        // Pull-up is off and scroll loading is on, so onPullUpToRefresh fires when the user
        // scrolls to the end, not on an explicit pull.
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        team_mythos_list_category =
            mPullToRefreshInnerListView.getRefreshableView();
        team_mythos_list_category.setAdapter(cateAdapter);
        team_mythos_list_category.setVerticalScrollBarEnabled(false);
        team_mythos_list_category.setDivider(getLocalResource().getDrawable(R.drawable.transparent_background));
        team_mythos_list_category.setSelector(getLocalResource().getDrawable(R.drawable.list_item_while_pale_gray_bg));
        mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
        mPullToRefreshInnerListView.setOnRefreshListener(this);
        
    }
    
    /**
     * 给列表项和加载页面增加点击监听
     */
    private void addListener()
    {
        
        team_mythos_list_category.setOnItemClickListener(new OnlistCategoryItemClick());
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Tapping the loading area after a failure shows the spinner again and repeats the
                // whole first load, cache read included.
                mPageLoadingLayout.showLoading();
                firstNetWork(cardId, roleId);
                
            }
        });
    }
    
    /**
     * Asks for rows newer than those shown. With no rows there is nothing to page from, so the
     * refresh just ends.
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView)
    {
        // 下拉刷新，最新新增
        if (models == null || models.isEmpty())
        {
            mPullToRefreshInnerListView.onPullDownRefreshComplete();
            return;
        }
        
        Map<String, String> param = new HashMap<String, String>();
        // Fills param from models and page_mapper for page 1, with the direction flag false, for
        // the refresh request.
        ParserUtil.pagedirection(models, page_mapper, param, false, 1, num);
        Logic.getInstance().getFirstCard(cardId,
            roleId,
            pathParam,
            param,
            new PublicHttpCallBack<String>()
            {
                
                @Override
                public void onResponse(String result)
                {
                    try
                    {
                        List<Map<String, Object>> file =
                            ParserUtil.parseResult(result);
                        
                        if (null != file)
                        {
                            // Direction paging puts the new rows in front of the old ones; page
                            // paging replaces the list with the first page.
                            switch (ParserUtil.getPagerType(page_mapper))
                            {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    models.addAll(0, file);
                                    break;
                                case ParserUtil.PAGER_TYPE_PAGE:
                                    models.clear();
                                    models.addAll(file);
                                    break;
                                
                                default:
                                    break;
                            }
                            // models now holds the row maps themselves, so clearing file leaves
                            // the added rows in place.
                            file.clear();
                        }
                        
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The page counter goes back to 1 and the refresh ends even if parsing threw,
                    // so the header never stays spinning.
                    currPage = 1;
                    cateAdapter.notifyDataSetChanged();
                    mPullToRefreshInnerListView.onPullDownRefreshComplete();
                }
                
                @Override
                public void onError(int errorType)
                {
                    mPullToRefreshInnerListView.onPullDownRefreshComplete();
                    
                }
            });
        
    }
    
    /**
     * currPage is raised before the request is sent. For example, with page 1 shown, page 2 is
     * requested; every failure path below lowers it back to 1.
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView)
    {
        
        Map<String, String> param = new HashMap<String, String>();
        ParserUtil.pagedirection(models,
            page_mapper,
            param,
            true,
            ++currPage,
            num);
        Logic.getInstance().getFirstCard(cardId,
            roleId,
            pathParam,
            param,
            new PublicHttpCallBack<String>()
            {
                
                @Override
                public void onResponse(String result)
                {
                    try
                    {
                        List<Map<String, Object>> file =
                            ParserUtil.parseResult(result);
                        
                        // A null or empty reply means there is no next page. The counter is undone
                        // and the footer shows its no-more-data state.
                        if (file == null || file.isEmpty())
                        {
                            currPage--;
                            cateAdapter.notifyDataSetChanged();
                            mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                            return;
                            
                        }
                        else
                        {
                            switch (ParserUtil.getPagerType(page_mapper))
                            {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    if (!file.isEmpty())
                                    {
                                        models.addAll(file);
                                    }
                                    break;
                                case ParserUtil.PAGER_TYPE_PAGE:
                                    boolean flag = false; // 是否有新数据标志
                                    
                                    // i is never increased: remove(i) shrinks file each time, so
                                    // the loop takes the head row until file is empty. For
                                    // example, three rows are removed one at a time at index 0,
                                    // and each is added only if no row in models has its id.
                                    for (int i = 0; i < file.size();)
                                    {
                                        Map<String, Object> temp = file.remove(i);
                                        if (!MapUtil.contains(models,
                                            temp,
                                            iMap))
                                        {
                                            models.add(temp);
                                            flag = true;
                                        }
                                    }
                                    // If every returned row was already shown, the server repeated
                                    // known data, so this counts as the end of the list.
                                    if (!flag) // 没有更多数据
                                    {
                                        currPage--;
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
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse failure is handled like a network error: the page counter is
                        // undone and the footer shows a failure.
                        currPage--;
                        e.printStackTrace();
                        mPullToRefreshInnerListView.onPullUpReFreshFail();
                    }
                }
                
                @Override
                public void onError(int errorType)
                {
                    currPage--;
                    mPullToRefreshInnerListView.onPullUpReFreshFail();
                    
                }
            });
        
    }
    
    /**
     * 获取数据的方法（第一次进入页面）
     */
    private void firstNetWork(String cardId, String roleId)
    {
        // The key is rebuilt on every call, so a retry reads and writes the same entry for the
        // same card, role, group and user.
        cacheKey = Logic.getInstance().getFirstCardUrl(cardId, roleId)
            + gid
            + MyApp.getInstance().getUserW3id();
        // When caching is on, a cached response is shown at once and the loading view is hidden.
        // The network request below still runs and refreshes the rows.
        if (Constant.isCache())
        {
            firstCardResult = mCache.getAsString(cacheKey);
            
            if (null != firstCardResult)
            {
                mPageLoadingLayout.hide();
                parseFirstCardResult(firstCardResult);
            }
        }
        Logic.getInstance().getFirstCard(cardId,
            roleId,
            new PublicHttpCallBack<String>()
            {
                
                @Override
                public void onResponse(String result)
                {
                    try
                    {
                        // Only a response that yields at least one row is cached, so an empty
                        // reply never overwrites a good cached one.
                        if (parseFirstCardResult(result))
                        {
                            // 缓存三天
                            mCache.put(cacheKey, result, 259200);
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure view is shown only when no cached rows are on screen.
                        if (null == firstCardResult)
                        {
                            mPageLoadingLayout.showLoadingDataFail();
                        }
                    }
                    
                }
                
                @Override
                public void onError(int errorType)
                {
                    if (null == firstCardResult)
                    {
                        // With no cached rows, losing the connection shows the full or small
                        // offline view, depending on showTitle. Any other error shows the
                        // data-failure view.
                        if (errorType == StateCode.NET_DISCONNECT)
                        {
                            if (showTitle)
                            {
                                mPageLoadingLayout.showLoadingFail();
                            }
                            else
                            {
                                mPageLoadingLayout.showSmallLoadingFail();
                            }
                            
                        }
                        else
                        {
                            mPageLoadingLayout.showLoadingDataFail();
                        }
                    }
                }
            });
    }
    
    /**
     * 解析第一次返回结果
     * 
     * @param firstResult
     * @return 是否解析出数据
     */
    private boolean parseFirstCardResult(String firstResult)
    {
        // A null or empty result leaves models, and the rows already shown, as they are.
        List<Map<String, Object>> result = ParserUtil.parseResult(firstResult);
        
        if (null != result && !result.isEmpty())
        {
            if (cateAdapter == null)
            {
                cateAdapter =
                    new TeamDrawingWirelessAdapter(MyApp.getInstance(), models);
                team_mythos_list_category.setAdapter(cateAdapter);
            }
            else
            {
                // The adapter's list is models, so it is refilled in place.
                cateAdapter.getModels().clear();
                cateAdapter.getModels().addAll(result);
                cateAdapter.notifyDataSetChanged();
            }
            // A successful load hides the loading view and makes page 1 the base for the next
            // scroll-up load.
            mPageLoadingLayout.hide();
            currPage = 1;
            return true;
        }
        else
        {
            // The empty view appears only when no cached rows are shown; otherwise an empty reply
            // leaves the cached rows in place.
            if (null == firstCardResult)
            {
                mPageLoadingLayout.showNoData();
            }
            return false;
        }
        
    }
    
    
    /**
     * 每一项的点击监听
     * 
     */
    private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener
    {
        
        /**
         * position indexes models directly. Opens the tapped topic's detail screen and reports the
         * view to HWA.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
        {
            Intent mIntent = new Intent();
            // The topic id comes from the row's "id" entry and is sent to the detail screen
            // together with gid.
            String topicId =
                MapUtil.getString(models.get(position), "id");
            mIntent.putExtra(Constant.APP.TOPICID, topicId);
            mIntent.putExtra(Constant.APP.GID, gid);
            // Marks the list as the caller, so a delete made in the detail screen can be sent back
            // to this fragment's receiver.
            mIntent.putExtra(Constant.APP.KEY_START_FROM,
                Constant.APP.START_FROM_LIST_DRAWING_WIRELESS);
            mIntent.setClass(MyApp.getInstance(), NoteDetailActivity.class);
            // The activity is started from the application context rather than an Activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getInstance().startActivity(mIntent);
            
            // 上报HWA统计
            String extendData = HWAUtils.getHWAString(title,
                HWAUtils.LIST,
                MapUtil.getString(cateAdapter.getModels().get(position), "title"),
                ParserUtil.replaceGidAndTid(gid,
                    topicId,
                    "http://knowledge.example/hi/group/{gid}/thread_{topicId}.html"),
                gid + "_" + topicId,
                HWAUtils.VIEWID);
            // Sends the text built above, which holds the list title, the row title, a thread
            // address made from gid and topicId, and "gid_topicId".
            HWAUtils.SendHWA(MyApp.getInstance(),
                HWAUtils.VIEWID,
                extendData,
                HWAUtils.VIEWCN);
        }
    }
    
    /**
     * 删除后刷新列表的广播接收器
     *
     */
    class MyListBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Acts only when both the action and the start-from extra match, so deletes started from
         * other lists leave this one alone.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_LIST_DRAWING_WIRELESS.equals(startFrom))
            {
                // 刷新数据源
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Passes the deleted flag and the "id" key to ListUtils.removeDataForDeleted and
                // stores the returned list in models before redrawing.
                models = ListUtils.removeDataForDeleted(models,"id",flag);
                cateAdapter.notifyDataSetChanged();
            }
        }
    }
    
}
