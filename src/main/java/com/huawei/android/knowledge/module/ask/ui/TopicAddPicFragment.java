/*
 * Shows a pull-to-refresh list of picture-and-text topic rows loaded page by page from a card
 * service, with the first page also kept in ACache. onCreateView builds the view once. getData
 * then fills the list from the cache and from the network. onPullDownToRefresh and
 * onPullUpToRefresh fetch further rows through ParserUtil.pagedirection and the inherited page
 * counter. Every path writes into adapter.getList(), which MyListBroadcastReceiver also trims when
 * a row is reported deleted. Tapping a row opens NoteDetailActivity and sends an HWA report.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.huawei.android.knowledge.module.gtsteamblogs.adapter.GTSTeamBlogsListAddPic4TypeAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 图+文 类型列表fragment
 */
public class TopicAddPicFragment extends BaseListFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    // 下拉刷新上拉加载更多
    private PullToRefreshListView listview = null;

    /**
     * Loading, empty and error overlay; the click handler set in initData turns it back into a
     * spinner and calls getData again as a retry.
     */
    private PageLoadingLayout pageLoding;
    /**
     * Treats two rows as equal when their "id" strings match; only onPullUpToRefresh uses it, to
     * skip rows already listed under page-type paging.
     */
    private MapUtil.IMapEquals mapComm;

    /**
     * Holds the rows on screen; each load path and the receiver change adapter.getList() and then
     * call notifyDataSetChanged.
     */
    private GTSTeamBlogsListAddPic4TypeAdapter adapter;

    /**
     * Created in onCreate and cleared of callbacks and messages in onDestroy.
     */
    private Handler mHandler = null;

    /**
     * Built in getData from the first-card request URL plus gid and getUserW3id(), so a cached
     * page is kept per request and per user.
     */
    private String cacheKey;
    /**
     * Cached reply shown before the network answers, or null when caching is off or nothing was
     * stored; the callbacks show failure screens only while it is null, so an error never replaces
     * a cached list.
     */
    private String firstCardResult;
    private ACache mCache;

    /**
     * Set from the tapped row's "teamId"; getData appends it to cacheKey, and before any tap
     * string concatenation writes it as "null".
     */
    private String gid = null;
    private String topicId = null;

    private Map<String, String> param;

    private Map<String, String> parmMap;
    /**
     * Handed to the adapter's constructor as its backing list and emptied in onDestroy.
     */
    private List<Map<String, Object>> showFile = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * Registered when the root view is first built and unregistered in onDestroy.
     */
    private MyListBroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
        showFile.clear();
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(System.currentTimeMillis());
        }
        super.onDestroy();
    }

    /**
     * root outlives view recreation, so setup, the first load and receiver registration run only
     * on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A reused root is detached from its old parent before being returned, since a view can
        // have only one parent.
        if (root == null) {
            root = getLocalInflater(inflater).inflate(
                    R.layout.activity_card_main_fragment, container, false);
            mapComm = new MapUtil.IMapEquals() {
                @Override
                public boolean equals(Map<String, Object> ma,
                        Map<String, Object> mb) {
                    return MapUtil.getString(ma, "id").equals(
                            MapUtil.getString(mb, "id"));
                }
            };
            // Cache must exist before getData runs.
            mCache = ACache.get(getActivity());
            // initView must come before initData and getData, because both use pageLoding and
            // getData reads adapter.getList().
            initView();
            initData();
            getData();
            receiver = new MyListBroadcastReceiver();
            BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver,
                    "com.huawei.android.knowledge.action.refreshlist.for.deleted");
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    /**
     * Sets the retry click and parses pageMapperStr into page_mapper, which drives pagedirection
     * and getPagerType; a parse error is only printed, so page_mapper keeps its prior value.
     */
    private void initData() {
        pageLoding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoding.showLoading();
                getData();
            }
        });
        try {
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
    }

    /**
     * Loads the first page. page is incremented for the request, but parseFirstCardResult sets it
     * back to 1 on any non-empty result. With caching on, a cached copy is drawn at once and the
     * network reply still redraws the list afterwards.
     */
    private void getData() {
        Map<String, String> valueMap = new HashMap<String, String>();
        ParserUtil.pagedirection(adapter.getList(), page_mapper, valueMap,
                false, ++page, num);
        cacheKey = Logic.getInstance().getFirstCardUrl(cardId, roleId,
                pathParam, valueMap) + gid + MyApp.getInstance().getUserW3id();
        if (Constant.isCache()) {
            firstCardResult = mCache.getAsString(cacheKey);
            // A cache hit hides the overlay and fills the list; a miss shows the spinner until the
            // reply arrives.
            if (null != firstCardResult) {
                pageLoding.hide();
                parseFirstCardResult(firstCardResult);
            } else {
                pageLoding.setVisibility(View.VISIBLE);
                pageLoding.showLoading();
            }
        }
        Logic.getInstance().getFirstCard(cardId, roleId, pathParam, valueMap,
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // Only a non-empty reply returns true, so an empty list is never
                            // written over a cached one.
                            boolean isNeedCache = parseFirstCardResult(result);
                            if (isNeedCache) {
                                // 缓存三天（秒）
                                mCache.put(cacheKey, result, 259200);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure shows the error view only when no cached page is on
                            // screen.
                            if (firstCardResult == null) {
                                pageLoding.showLoadingDataFail();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        if (firstCardResult == null) {
                            // A lost connection shows the full or the small failure view depending
                            // on the inherited showTitle; any other error shows the small
                            // data-failure view.
                            if (errorType == StateCode.NET_DISCONNECT) {
                                if (showTitle) {
                                    pageLoding.showLoadingFail();
                                } else {
                                    pageLoding.showSmallLoadingFail();
                                }
                            } else {
                                pageLoding.showSmallLoadingDataFail();
                            }
                        }
                    }
                });

    }

    /**
     * Wires the list view, adapter and click handling; runs once per root view.
     */
    private void initView() {
        pageLoding = (PageLoadingLayout) root
                .findViewById(R.id.activity_card_main_loading);
        listview = (PullToRefreshListView) root
                .findViewById(R.id.activity_card_main_listview);
        listview.getRefreshableView().setSelector(
                (getLocalResource()
                        .getDrawable(R.drawable.list_item_while_pale_gray_bg)));
        listview.setDividerHeight(0);
        // Enables loading on scroll, which is what lets pulling up reach onPullUpToRefresh.
        listview.setScrollLoadEnabled(true);
        listview.getRefreshableView().setVerticalScrollBarEnabled(false);
        listview.setOnRefreshListener(this);
        adapter = new GTSTeamBlogsListAddPic4TypeAdapter(getActivity(),
                showFile);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position counts the inner ListView's header views, so they are subtracted to
                // index adapter.getList(); with one header, position 3 maps to row 2.
                int i = position
                        - listview.getRefreshableView()
                                .getHeaderViewsCount();
                gid = MapUtil.getString(adapter.getList().get(i), "teamId");
                topicId = MapUtil.getString(adapter.getList().get(i),
                        "id");
                // The computed row index, not the raw position, is passed on and used for the
                // report's title lookup.
                openNoteDetail(gid, topicId, i);
            }

        });

        // 加入参数
        pathParam = StringUtil.getPathParam(dataService);

        // 分割map参数
        parmMap = StringUtil.stringWithMap(pathParam);
    }

    /**
     * Pull down fetches newer rows. pagedirection fills valueMap from the current list and
     * page_mapper, with false where pull-up passes true, and returns false when there is nothing
     * to request. Every outcome sets page back to 1 and ends the refresh animation, so the header
     * is never left spinning.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Map<String, String> valueMap = new HashMap<String, String>();
        boolean isReadyForRefresh = ParserUtil.pagedirection(
                adapter.getList(), page_mapper, valueMap, false, ++page, num);
        if (isReadyForRefresh) {
            Logic.getInstance().getFirstCard(cardId, roleId, pathParam,
                    valueMap, new PublicHttpCallBack<String>() {
                        @Override
                        public void onResponse(String result) {
                            // An invalid or empty reply just ends the refresh and leaves the list
                            // as it is.
                            if (StringUtil.checkStringIsValid(result)) {
                                try {
                                    List<Map<String, Object>> mArrayList = ParserUtil
                                            .parseResult(result);
                                    if (mArrayList != null
                                            && !mArrayList.isEmpty()) {
                                        switch (ParserUtil
                                                .getPagerType(page_mapper)) {
                                        // PAGER_TYPE_DIRECTION puts newer rows in front of the
                                        // current list. PAGER_TYPE_PAGE replaces the list, and any
                                        // other type leaves it untouched.
                                        case ParserUtil.PAGER_TYPE_DIRECTION:
                                            adapter.getList().addAll(0,
                                                    mArrayList);
                                            break;
                                        case ParserUtil.PAGER_TYPE_PAGE:
                                            adapter.getList().clear();
                                            adapter.getList().addAll(mArrayList);
                                            break;
                                        }
                                        adapter.notifyDataSetChanged();
                                        listview.onPullDownRefreshComplete();
                                        // Rows have already been copied into the adapter list;
                                        // only the parsed list is emptied.
                                        mArrayList.clear();
                                    } else {
                                        listview.onPullDownRefreshComplete();
                                    }
                                } catch (Exception e) {
                                    listview.onPullDownRefreshComplete();
                                }
                                page = 1;
                            } else {
                                page = 1;
                                listview.onPullDownRefreshComplete();
                            }
                        }

                        @Override
                        public void onError(int errorType) {
                            page = 1;
                            listview.onPullDownRefreshComplete();
                        }
                    });
        } else { // 已经没有更多页
            page = 1;
            listview.onPullDownRefreshComplete();
        }
    }

    /**
     * Pull up loads the next page. page is incremented for the request, and each empty, invalid,
     * failed or refused path decrements it so the next pull asks for the same page again. Example:
     * page is 1 after the first load; a pull requests page 2; an empty reply moves page back to 1
     * and shows no more data.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Map<String, String> valueMap = new HashMap<String, String>();
        boolean isReadyForLoadMore = ParserUtil.pagedirection(
                adapter.getList(), page_mapper, valueMap, true, ++page, num);
        if (isReadyForLoadMore) {
            Logic.getInstance().getFirstCard(cardId, roleId, pathParam,
                    valueMap, new PublicHttpCallBack<String>() {
                        @Override
                        public void onResponse(String result) {
                            boolean checkStringIsValid = StringUtil
                                    .checkStringIsValid(result);
                            try {
                                if (checkStringIsValid) {
                                    List<Map<String, Object>> mArrayList = ParserUtil
                                            .parseResult(result);

                                    if (mArrayList != null
                                            && !mArrayList.isEmpty()) {
                                        switch (ParserUtil
                                                .getPagerType(page_mapper)) {
                                        case ParserUtil.PAGER_TYPE_DIRECTION:
                                            // Direction paging appends every returned row as is.
                                            adapter.getList().addAll(mArrayList);
                                            break;
                                        case ParserUtil.PAGER_TYPE_PAGE:
                                            // 只追加列表中尚未存在的条目
                                            Map<String, Object> temp;
                                            for (int i = 0; i < mArrayList
                                                    .size(); i++) {
                                                temp = mArrayList.get(i);
                                                // Each new row is checked against the whole current
                                                // list through mapComm, so a row whose id is already
                                                // shown is dropped.
                                                if (!MapUtil.contains(
                                                        adapter.getList(),
                                                        temp, mapComm)) {
                                                    adapter.getList().add(temp);
                                                }
                                            }
                                            break;
                                        }
                                        adapter.notifyDataSetChanged();
                                        listview.onPullUpRefreshComplete();
                                        mArrayList.clear();
                                    } else {
                                        // A valid but empty reply means the end of the list, shown
                                        // as no more data rather than as a failure.
                                        --page;
                                        listview.onPullUpReFreshNoMoreData();
                                    }
                                } else {
                                    // An invalid reply, a parse exception or a network error all
                                    // show the retryable failure footer.
                                    --page;
                                    listview.onPullUpReFreshFail();
                                }
                            } catch (Exception e) {
                                --page;
                                listview.onPullUpReFreshFail();
                            }
                        }

                        @Override
                        public void onError(int errorType) {
                            --page;
                            listview.onPullUpReFreshFail();
                        }
                    });
        } else { // 已经没有更多页
            // pagedirection refused to build a request, so the increment is undone.
            --page;
            listview.onPullUpReFreshFail();
        }

    }

    /** 点击跳转到笔记详情 */
    private void openNoteDetail(String gid, String topicId, int position) {
        // The same start-from value is what MyListBroadcastReceiver accepts, so deletion
        // broadcasts tagged with it reach this list.
        Intent intent = new Intent();
        int i = adapter.getItemViewType(position) + 1;

        intent.putExtra(Constant.APP.TOPICID, topicId);
        intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_HOT_DISSCUSS);
        intent.putExtra(Constant.APP.GID, gid);
        intent.setClass(getActivity(), NoteDetailActivity.class);
        // The position argument is the row index computed in onItemClick.
        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);

        // 上报HWA
        String extendData = HWAUtils.getHWAString(title, HWAUtils.LIST,
                MapUtil.getString(adapter.getList().get(position),
                        "title"),
                ParserUtil.replaceGidAndTid(gid, topicId,
                        "http://knowledge.example/hi/group/{gid}/thread_{topicId}.html"), gid + "_" + topicId,
                HWAUtils.VIEWID);
        // The report carries the inherited title, the row's "title", a thread URL with gid and
        // topicId filled in by replaceGidAndTid, and gid_topicId as the id.
        HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, extendData,
                HWAUtils.VIEWCN);
    }

    /**
     * 解析第一卡片数据
     * 
     * @param firstResult
     * @return 是否需要缓存
     */
    private boolean parseFirstCardResult(String firstResult) {
        // Returns true only when rows were parsed; the caller uses this to decide whether to cache
        // the raw reply.
        boolean isNeedCache = true;

        List<Map<String, Object>> file = ParserUtil.parseResult(firstResult);
        if (file != null && !file.isEmpty()) {
            // A non-empty result replaces the whole list rather than appending, and sets page to 1
            // so later pull-ups continue from the first page.
            adapter.getList().clear();
            adapter.getList().addAll(file);
            file.clear();
            page = 1;
            adapter.notifyDataSetChanged();
            pageLoding.hide();
        } else {
            isNeedCache = false;

            // A null or empty parse shows the no-data view and leaves the current rows untouched.
            pageLoding.showNoData();

        }
        return isNeedCache;
    }

    /**
     * 广播接收对象类，用于刷新列表
     */
    class MyListBroadcastReceiver extends BroadcastReceiver {
        /**
         * Acts only when both the action and the start-from extra match. It then removes the rows
         * whose "id" matches the KEY_DELETED_FLAG extra and redraws the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && (Constant.APP.START_FROM_LIST_HOT_DISSCUSS.equals(startFrom))) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                ListUtils.removeDataForDeleted(adapter.getList(), "id", flag);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
