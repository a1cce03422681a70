/*
 * Shows a pull-to-refresh list of videos for one card and keeps it in step with the server and
 * with deletions made elsewhere. onCreate reads the card id, role id, paging config and path
 * parameter from the launching intent, builds the views, then loads the first page through
 * logic.getFirstCard into the adapter's shared data list. Pull-down and pull-up gestures call the
 * same backend with paging parameters built by ParserUtil.pagedirection and merge results into
 * that list, while the page field tracks how many pages are loaded. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, removes deleted items from the same list.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.video.adapter.VideoListAdapter;
import com.huawei.android.knowledge.module.video.entity.VideoDetailEntity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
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
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so each register has a
     * matching unregister for this activity's lifetime.
     */
    private MyBroadcastReceiver receiver;
    private TopBar mTopBar;
    private String cid; // 标识调用的接口id
    private String roleId; // 角色id
    private PageLoadingLayout mPageLoadingLayout;
    private PullToRefreshListView mListView;
    private VideoListAdapter mListAdapter;
    /**
     * Paging configuration parsed from the "page_mapper" extra; it stays null if parsing throws,
     * and both refresh paths pass it to ParserUtil.
     */
    private Map<String, Object> page_mapper;
    /**
     * Derived once from the "dataService" extra and sent with every pull-down and pull-up request,
     * but not with the first load in initData.
     */
    private String pathParam;
    /**
     * Number of the last page merged into the list: set to 1 after the first load or a pull-down,
     * and raised before each pull-up request.
     */
    private int page ;
    /**
     * Raw "num" extra, passed unchanged into every call to ParserUtil.pagedirection.
     */
    private String num ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // 1.准备数据
        // 调用接口id
        cid = this.getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = this.getIntent().getStringExtra(Constant.APP.ROLEID);
        // A missing or malformed mapper is only logged here, so the activity still opens with
        // page_mapper left null.
        String page_mapper_str = getIntent().getStringExtra("page_mapper");
        try {
            page_mapper = ParserUtil.parsePageMapper(page_mapper_str);
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        } catch (JsonMappingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String dataService = this.getIntent().getStringExtra("dataService");
        // Computed before initView because the refresh listeners read pathParam when the user
        // pulls.
        pathParam = StringUtil.getPathParam(dataService);
        num = this.getIntent().getStringExtra("num");
        
        // 初始化View
        initView();
        
        // 初始化数据
        initData();
        
        // 监听列表删除操作的广播
        receiver = new MyBroadcastReceiver();
        // Registered after initView so that mListAdapter exists before any deletion broadcast can
        // reach the receiver.
        BroadcastUtils.registerReceiver(this, receiver,
                "com.huawei.android.knowledge.action.refreshlist.for.deleted");
    }

    
    @Override
    protected void onDestroy() {
        // 反注册接收删除操作的广播
        BroadcastUtils.unRegisterReceiver(this, receiver);
        // Unregistered before super.onDestroy so the receiver cannot touch the adapter once the
        // activity is torn down.
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initView() {
        
        // 1.初始化TopBar
        mTopBar = (TopBar) findViewById(R.id.avl_topBar);
        // 设置中间的标题
        mTopBar.setMiddleTitle(this.getIntent().getStringExtra(
                Constant.APP.TITLE_NAME));
        
        // 2.初始化PageLoadingLayout
        mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.avl_loading);
        // Tapping the loading layout after an empty or failed state shows the spinner again and
        // repeats the first load.
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoadingLayout.showLoading();
                initData();
            }
        });
        
        // 3.初始化PullToRefreshListView
        mListView = (PullToRefreshListView) findViewById(R.id.avl_listView);
        // 开启滚动自动加载功能
        mListView.setScrollLoadEnabled(true);
        mListView.setDivider(getResources().getDrawable(
                R.drawable.layer_detail_listview_divither));
        mListView.getRefreshableView().setSelector(
                getResources().getDrawable(
                        R.drawable.list_item_while_pale_gray_bg));
        // Both gestures share one listener: pull-down fetches newer data or resets to page 1, and
        // pull-up fetches the next page and appends it.
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Map<String, String> param = new HashMap<String, String>();
                        // Pull-down asks for page 1 with direction flag false, and pagedirection
                        // fills param from the current list and the mapper.
                        ParserUtil.pagedirection(mListAdapter.getData(),
                                page_mapper, param, false, 1,
                                num);
                        logic.getFirstCard(cid, roleId,
                                pathParam, param,
                                new PublicHttpCallBack<String>() {

                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            List<Map<String, Object>> data = ParserUtil
                                                    .parseResult(result);
                                            if (data != null && !data.isEmpty()) {
                                                // The mapper's pager type decides the merge:
                                                // direction-style paging puts new items above the
                                                // existing ones, and page-style paging replaces the
                                                // whole list.
                                                switch (ParserUtil.getPagerType(page_mapper)) {
                                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                                    // Inserting at index 0 keeps the items already
                                                    // loaded below the new ones.
                                                    mListAdapter.getData()
                                                            .addAll(0, data);
                                                    break;
                                                case ParserUtil.PAGER_TYPE_PAGE:
                                                    // Clearing first means the list holds only the fresh
                                                    // first page.
                                                    mListAdapter.getData()
                                                            .clear();
                                                    mListAdapter.getData()
                                                            .addAll(data);
                                                    break;

                                                default:
                                                    break;
                                                }
                                                // Safe after addAll, because the items were already
                                                // copied into the adapter's list.
                                                data.clear();
                                                mListAdapter
                                                        .notifyDataSetChanged();
                                                mListView
                                                        .onPullDownRefreshComplete();
                                            } else {
                                                mListView
                                                        .onPullDownRefreshComplete();
                                            }
                                            // Runs on every successful parse, even when the
                                            // response was empty, so the next pull-up asks for
                                            // page 2; an exception skips this reset.
                                            page = 1;
                                        } catch (Exception e) {
                                            mListView
                                                    .onPullDownRefreshComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(int errorType) {
                                        mListView
                                                .onPullDownRefreshComplete();
                                    }
                                });
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Map<String, String> param = new HashMap<String, String>();
                        // The page number is raised before the request, for example from 1 to 2;
                        // every failure branch below lowers it again so the same page is retried.
                        ParserUtil.pagedirection(mListAdapter.getData(),
                                page_mapper, param, true, ++page,
                                num);
                        logic.getFirstCard(cid, roleId,
                                pathParam, param,
                                new PublicHttpCallBack<String>() {

                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            List<Map<String, Object>> data = ParserUtil
                                                    .parseResult(result);
                                            // Only a non-empty result is appended to the end of
                                            // the list and ends the pull-up as complete.
                                            if (data != null && !data.isEmpty()) {
                                                mListAdapter.getData()
                                                        .addAll(data);
                                                mListAdapter
                                                        .notifyDataSetChanged();
                                                mListView
                                                        .onPullUpRefreshComplete();
                                                data.clear();
                                            } else {
                                                // An empty page undoes the increment (2 back to 1)
                                                // and tells the list there is no more data.
                                                -- page;
                                                mListView
                                                        .onPullUpReFreshNoMoreData();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A parse failure undoes the increment and marks the
                                            // pull-up as failed, so a retry asks for the same
                                            // page.
                                            -- page;
                                            mListView.onPullUpReFreshFail();
                                        }
                                    }

                                    @Override
                                    public void onError(int errorType) {
                                        // A network or server error is handled the same way as a
                                        // parse failure.
                                        -- page;
                                        mListView.onPullUpReFreshFail();
                                    }
                                });
                    }
                });
       
        // 设置item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Opens the detail screen for the tapped item, passing its "id" value as "fid".
                Intent intent = new Intent(VideoListActivity.this,
                        VideoDetailActivity.class);
                intent.putExtra("fid",
                        MapUtil.getString(mListAdapter.getItem(position), "id"));
                
                // This start-from marker is the value MyBroadcastReceiver checks, so only deletion
                // broadcasts tagged with it update this list.
                intent.putExtra(Constant.APP.KEY_START_FROM,
                        Constant.APP.START_FROM_LIST_VIDEO);
                
                BundleUtils
                        .openActivityWithConfigurationChange(
                                VideoListActivity.this, intent);
                
                // Builds the tracking value from this screen's title, the item's title, a detail
                // address made from the item id, and the id itself, then sends it through
                // HWAUtils.
                String value =  HWAUtils.getHWAString(VideoListActivity.this.getIntent().getStringExtra(Constant.APP.TITLE_NAME),
                        HWAUtils.LIST, MapUtil.getString(mListAdapter.getData().get(position),"title"), ParserUtil.replaceFId(MapUtil.getString(mListAdapter.getData().get(position),"id"), "http://media.example/mm/video/videoMaintain.do?method=showVideoDetail&f_id={f_id}"),MapUtil.getString(mListAdapter.getData().get(position),"id"),HWAUtils.VIEWID);
                
                HWAUtils.SendHWA(context, HWAUtils.VIEWID, value, HWAUtils.VIEWCN); 
            }

        });

        // 4.创建ListView的Adapter
        mListAdapter = new VideoListAdapter(this);
        mListView.setAdapter(mListAdapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // First load, using the overload without path or paging parameters; results are appended
        // to whatever the adapter already holds.
        logic.getFirstCard(cid, roleId, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    List<Map<String, Object>> data = ParserUtil
                            .parseResult(result);
                    // A null or empty result counts as "no data" and shows the empty page instead
                    // of the list.
                    if (data != null && !data.isEmpty()) {
                        mListAdapter.getData().addAll(data);
                        mListAdapter.notifyDataSetChanged();
                        mPageLoadingLayout.hide();
                        // Sets the starting page so the first pull-up requests page 2.
                        page = 1;
                    } else {
                        // 显示无数据页面
                        mPageLoadingLayout.showLoadingEmptyData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // 展示获取数据失败的页面
                    mPageLoadingLayout.showLoadingDataFail();
                }

            }

            @Override
            public void onError(int errorType) {
                // A lost connection gets its own failure page; any other error code shows the
                // data-failure page.
                if (errorType == StateCode.NET_DISCONNECT) {
                    // 展示加载失败的页面
                    mPageLoadingLayout.showLoadingFail();
                } else {
                    // 数据获取出错，服务器通讯错误，解析错误
                    mPageLoadingLayout.showLoadingDataFail();
                }
            }
        });

    }

    /**
     * 定义一个广播接收者用来接收更新列表的广播
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts only when the action matches and the broadcast is tagged as coming
            // from the video list; other broadcasts are ignored.
            String action = intent.getAction();
            String startFrom = intent
                    .getStringExtra(Constant.APP.KEY_START_FROM);

            // Every list item whose "id" equals the deleted flag is removed from the adapter's
            // data, and the list is redrawn.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_LIST_VIDEO.equals(startFrom)) {
                // 拿到被删除的f_id
                String flag = intent
                        .getStringExtra(Constant.APP.KEY_DELETED_FLAG);

                // 更新adapter
                ListUtils
                        .removeDataForDeleted(mListAdapter.getData(), "id", flag);
                mListAdapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * 解析Item部分JSON
     */
    public static VideoDetailEntity parseItemJson(VideoDetailEntity detail,
            JSONObject itemJson) throws Exception {

        // Parses the fields shared with the detail screen through VideoDetailActivity.parseJson,
        // then adds the list-only "blogctime" value.
        VideoDetailEntity vde = VideoDetailActivity.parseJson(detail, itemJson);

        // JSONObject.getString throws when "blogctime" is absent, and the exception passes to the
        // caller through the throws clause.
        vde.setBlogctime(itemJson.getString("blogctime"));

        return vde;
    }

}
