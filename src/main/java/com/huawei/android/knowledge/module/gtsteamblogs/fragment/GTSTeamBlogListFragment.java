/*
 * Shows a paged list of team blog posts inside a fragment. onCreateView builds the view once,
 * fills the list from the disk cache and then from the network through firstNetWork, and registers
 * a receiver that drops deleted posts. Pull-down and scroll-to-bottom go through netWorkList,
 * which shares the inherited page counter and page_mapper with ParserUtil to build the paging
 * parameters. setFtypte and pullData reload the first page using the filter kept in parmMap. init
 * must run before any loader, because the loaders' callbacks write to the loading layout and the
 * list view it looks up.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.fragment;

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
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.adapter.GTSTeamBlogsListAdapter;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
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
 * Registers itself as the pull-to-refresh listener in init, so pull-down and scroll-to-bottom
 * events arrive at onPullDownToRefresh and onPullUpToRefresh.
 */
public class GTSTeamBlogListFragment extends BaseListFragment implements
        PullToRefreshBase.OnRefreshListener {

    private PullToRefreshInnerListView mPullToRefreshInnerListView;
    private ListView mListView;
    private GTSTeamBlogsListAdapter cateAdapter;
    /**
     * Items the list shows and item clicks read. parseFirstCardResult, load-more and the delete
     * receiver all reassign it, and parseFirstCardResult can leave it as a different object from
     * the adapter's own list.
     */
    private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    private PageLoadingLayout mPageLoadingLayout;
    private TopBar topBar;
    private String ftype = "";
    /**
     * Filter parameters parsed from the data service path. It stays null until the first pass of
     * onCreateView, so setFtypte does nothing before the view exists.
     */
    private Map<String, String> parmMap;
    /**
     * Treats two items as equal when their "id" strings match; load-more uses it to skip items
     * already in the list.
     */
    private MapUtil.IMapEquals mapComm;
    /**
     * Set in firstNetWork to the first-card URL plus gid plus the user's w3id, so each group and
     * user gets its own cached response.
     */
    private String cacheKey;
    /**
     * Holds the cached first-page response read in firstNetWork. A non-null value means cached
     * items are already on screen, so later failures leave them visible instead of showing an
     * error.
     */
    private String firstCardResult;
    private ACache mCache;
    private MyListBroadcastReceiver receiver;


    /**
     * Stores the chosen type under "ftype" in parmMap and reloads page one with it.
     */
    public void setFtypte(String fypte) {
        if (parmMap != null) {
            parmMap.put("ftype", fypte);
            pullData();
        }
    }

    /**
     * 按筛选参数重新加载列表
     */
    public void pullData() {
        // The loading state covers the list while it is cleared and reloaded.
        mPageLoadingLayout.showLoading();
        // Stays empty, so no paging parameters are sent and the server returns the first page for
        // the current filter.
        Map<String, String> param = new HashMap<String, String>();
        // The adapter may not exist yet if no first load has succeeded, so one is created here on
        // models before its list is cleared.
        if (cateAdapter == null) {
            cateAdapter = new GTSTeamBlogsListAdapter(MyApp.getInstance(), models);
            mListView.setAdapter(cateAdapter);
        }
        cateAdapter.getList().clear();
        cateAdapter.notifyDataSetChanged();
        // The overload that takes the serialized parmMap, so the ftype filter set by setFtypte
        // goes into the request.
        Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), param,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            List<Map<String, Object>> file = ParserUtil.parseResult(result);
                            if (file != null && !file.isEmpty()) {
                                cateAdapter.getList().addAll(file);
                                // addAll has already copied the references, so clearing the parsed
                                // list does not empty the adapter's list.
                                file.clear();
                                // Resets paging so the next load-more asks for the page after the
                                // first.
                                page = 1;
                                cateAdapter.notifyDataSetChanged();
                                mPageLoadingLayout.hide();
                            } else {
                                // An empty or null parse shows the no-data view, and the list
                                // stays cleared.
                                mPageLoadingLayout.showNoData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPageLoadingLayout.showLoadingDataFail();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        // On a lost connection the full-size failure view is used when the title
                        // bar is shown, and the small one when the fragment is embedded without
                        // it.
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

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // root survives across view re-creation, so inflation, parsing, the first load and
        // receiver registration happen only the first time.
        if (null == root) {
            root = getLocalInflater(inflater).inflate(
                    R.layout.activity_gts_team_blog_list, null);
            mapComm = new MapUtil.IMapEquals() {

                @Override
                public boolean equals(Map<String, Object> map1,
                                      Map<String, Object> map2) {
                    return MapUtil.getString(map1, "id").equals(
                            MapUtil.getString(map2, "id"));
                }
            };
            // A failed parse is only printed, so page_mapper keeps its previous value and paging
            // goes on with it.
            try {
                if (pageMapperStr != null)
                    page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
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
            ParserUtil.parseValueByKey(ParserUtil.REG_GID, pathParam);
            parmMap = StringUtil.stringWithMap(pathParam);
            mCache = ACache.get(getActivity());
            // init must come before firstNetWork, because the load shows results through
            // mPageLoadingLayout and mListView, which init looks up.
            init();
            firstNetWork(cardId, roleId);
            receiver = new MyListBroadcastReceiver();
            // The action string matches the one MyListBroadcastReceiver checks, so a post deleted
            // elsewhere is removed from this list.
            BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver,
                    "com.huawei.android.knowledge.action.refreshlist.for.deleted");
        } else {
            // A reused root may still be attached to its old container. Android throws if a view
            // with a parent is added again, so it is detached before being returned.
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. Unregistering in onDestroy rather than
        // onDestroyView keeps deletions arriving while only the view is torn down.
        BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
        super.onDestroy();

    }

    private void init() {
        mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.pageloding_layout);
        topBar = (TopBar) root.findViewById(R.id.gts_tab);
        // Without a title the top bar is hidden. With one, the filter button on the right appears
        // only when showftype is "1".
        if (!showTitle) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            topBar.setMiddleTitle(title);
            if (!"1".equals(showftype)) {
                topBar.setRightGone();
            } else {
                topBar.setRightVisible();
                topBar.setRightImage(MyApp.getInstance().resolveAttribute(R.attr.TopBarListRightIcon));
            }
        }
        // The filter button opens FilterActivity for this group with depth "1" and "blog" as the
        // URL parameter. The request code 0 identifies the result when it comes back.
        topBar.getImgRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApp.getInstance(),
                        FilterActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("type", "");
                intent.putExtra(Constant.APP.FTYPE_ARRAY, ftypeArray);
                intent.putExtra("depth", "1");
                intent.putExtra("urlparam", "blog");
                startActivityForResult(intent, 0);

            }
        });
        mPullToRefreshInnerListView = (PullToRefreshInnerListView) root
                .findViewById(R.id.gts_listView);
        // Pull-up loading is off and scroll loading is on, so reaching the end of the list starts
        // load-more through onPullUpToRefresh.
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        mListView = mPullToRefreshInnerListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(getLocalResource().getDrawable(
                R.drawable.transparent_background));
        mListView.setSelector(getLocalResource().getDrawable(
                R.drawable.transparent_background));
        // Key under which the widget keeps the time of the last refresh.
        mPullToRefreshInnerListView.setTimeKey("GTSTeamBlogsListActivity");
        mPullToRefreshInnerListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new OnlistCategoryItemClick());
        // Tapping the loading or failure view retries the first-page load, cache read included.
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPageLoadingLayout.showLoading();
                firstNetWork(cardId, roleId);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh runs only when items are already shown, because the paging parameters are
        // derived from the items in models.
        if (models != null && !models.isEmpty()) {
            netWorkList(What.REFRESH);
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase refreshView) {
        netWorkList(What.LOADMORE);
    }

    /**
     * Loads one page of paging results. REFRESH merges new items at the top or replaces the list,
     * and LOADMORE appends items. page is moved forward before the request and moved back or reset
     * on every path that fails or finds nothing.
     */
    public void netWorkList(final What mWhat) {
        Map<String, String> valueMap = new HashMap<String, String>();
        switch (mWhat) {
            case REFRESH:
                // page is incremented before the call. If pagedirection reports it cannot page,
                // the pull is completed and page goes back to 1.
                boolean isReadyForRefresh = ParserUtil.pagedirection(models,
                        page_mapper, valueMap, false, ++page, num);
                if (!isReadyForRefresh) {
                    page = 1;// 重新变为1
                    mPullToRefreshInnerListView.onPullDownRefreshComplete();
                    return;
                }
                break;
            case LOADMORE:
                // Same check for load-more, but a refusal undoes the increment, so page is
                // unchanged. Example: with page 2, the call gets 3, a refusal leaves page at 2.
                boolean isReadyForLoadMore = ParserUtil.pagedirection(models,
                        page_mapper, valueMap, true, ++page, num);
                if (!isReadyForLoadMore) {
                    page--; // 变回来
                    mPullToRefreshInnerListView.onPullUpReFreshFail();
                    return;
                }
                break;
        }
        // The same valueMap handed to pagedirection is sent as the request parameters, along with
        // the current filter from parmMap.
        Logic.getInstance().getFirstCard(cardId, roleId, StringUtil.mapToString(parmMap), valueMap,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        if (StringUtil.checkStringIsValid(result)) {
                            List<Map<String, Object>> mArrayList = ParserUtil
                                    .parseResult(result);
                            switch (mWhat) {
                                case REFRESH:
                                    try {
                                        if (mArrayList != null
                                                && !mArrayList.isEmpty()) {
                                            // The pager type from page_mapper decides the merge.
                                            // Type 1 puts the new items in front of the current
                                            // ones, type 2 replaces the list, and any other type
                                            // leaves models as it is.
                                            switch (ParserUtil
                                                    .getPagerType(page_mapper)) {
                                                case 1:
                                                    models.addAll(0, mArrayList);
                                                    break;
                                                case 2:
                                                    models.clear();
                                                    models.addAll(mArrayList);
                                                    break;
                                            }
                                            // A new adapter is built on models, so the list shows
                                            // the merged or replaced items even when models is not
                                            // the old adapter's list.
                                            cateAdapter = new GTSTeamBlogsListAdapter(
                                                    MyApp.getInstance(), models);
                                            mListView.setAdapter(cateAdapter);
                                            mPullToRefreshInnerListView
                                                    .onPullDownRefreshComplete();
                                            cateAdapter.notifyDataSetChanged();
                                            mArrayList.clear();
                                        } else {
                                            mPullToRefreshInnerListView
                                                    .onPullDownRefreshComplete();
                                        }
                                    } catch (Exception e) {
                                        mPullToRefreshInnerListView
                                                .onPullDownRefreshComplete();
                                    }
                                    // After any refresh outcome paging restarts from the first
                                    // page.
                                    page = 1;
                                    break;
                                case LOADMORE:
                                    try {
                                        if (mArrayList == null
                                                || mArrayList.isEmpty()) {
                                            // An empty page means the end of the data, so the
                                            // increment is undone and the footer shows no more
                                            // data.
                                            --page;
                                            cateAdapter.notifyDataSetChanged();
                                            mPullToRefreshInnerListView
                                                    .onPullUpReFreshNoMoreData();
                                        } else {
                                            boolean flag = true;
                                            // i is never incremented. remove(i) takes index 0 each
                                            // time and the rest shift left, so the loop ends when
                                            // mArrayList is empty.
                                            for (int i = 0; i < mArrayList
                                                    .size(); ) {
                                                Map<String, Object> temp = mArrayList
                                                        .remove(i);
                                                // Items whose "id" already appears are dropped.
                                                // Example: the list holds ids 1, 2, 3 and the page
                                                // returns 3, 4. Item 3 is skipped, 4 is appended and
                                                // flag becomes false.
                                                if (!MapUtil.contains(
                                                        cateAdapter.getList(),
                                                        temp, mapComm)) {
                                                    cateAdapter.getList()
                                                            .add(temp);
                                                    flag = false;
                                                }
                                            }

                                            // flag stays true only when every returned item was a
                                            // duplicate. That is treated as the end of the data:
                                            // the page is undone and no-more-data is shown.
                                            if (flag) {
                                                --page;
                                                cateAdapter
                                                        .notifyDataSetChanged();
                                                mPullToRefreshInnerListView
                                                        .onPullUpReFreshNoMoreData();
                                            } else {
                                                // models is pointed at the adapter's list so item
                                                // clicks and the delete receiver see the appended
                                                // items.
                                                models = cateAdapter.getList();
                                                models.addAll(mArrayList);
                                                cateAdapter
                                                        .notifyDataSetChanged();
                                                mPullToRefreshInnerListView
                                                        .onPullUpRefreshComplete();
                                                mArrayList.clear();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure while merging undoes the page increment, so
                                        // the same page is asked for again next time.
                                        --page;
                                        e.printStackTrace();
                                        mPullToRefreshInnerListView
                                                .onPullUpReFreshFail();
                                    }
                                    break;
                            }
                        } else {
                            // An empty or invalid body takes the error path, restoring page and
                            // completing the pull.
                            onError(0);
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        switch (mWhat) {
                            case REFRESH:
                                page = 1;
                                mPullToRefreshInnerListView
                                        .onPullDownRefreshComplete();
                                break;
                            case LOADMORE:
                                --page;
                                mPullToRefreshInnerListView.onPullUpReFreshFail();
                                break;
                        }
                    }
                });
    }


    /**
     * 第一次请求数据
     */
    private void firstNetWork(String cardId, String roleId) {
        // The key combines the request URL, group and user, so a cached response is never shown to
        // another user or group.
        cacheKey = Logic.getInstance().getFirstCardUrl(cardId, roleId) +
                gid + MyApp.getInstance().getUserW3id();
        // When caching is on, a cached response is shown at once while the network request still
        // runs and replaces it when it arrives.
        if (Constant.isCache()) {
            firstCardResult = mCache.getAsString(cacheKey);
            if (firstCardResult != null) {
                mPageLoadingLayout.hide();
                parseFirstCardResult(firstCardResult);
            }
        }
        // This overload sends no filter and no paging parameters, so it fetches the unfiltered
        // first page.
        Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // Only a response that parsed into at least one item is cached, so an empty
                    // result never overwrites good cached data.
                    if (parseFirstCardResult(result)) {
                        // 259200 equals 3 × 86400, the number of seconds in three days.
                        mCache.put(cacheKey, result, 259200);
                    }
                } catch (Exception e) {
                    // Errors are shown only when no cached list is on screen; otherwise the cached
                    // items stay.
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

    /**
     * Returns true when firstResult parsed into at least one item and was shown. The network
     * callback uses that value to decide whether to cache the response.
     */
    private boolean parseFirstCardResult(String firstResult){
        boolean mark ;
        // models is replaced by the parsed list when it has items. The first time, the adapter is
        // built on it; later, its items are copied into the adapter's own list.
        List<Map<String, Object>> parsed = ParserUtil.parseResult(firstResult);
        if (parsed != null && !parsed.isEmpty()) {
            models = parsed;
            if (cateAdapter == null) {
                cateAdapter = new GTSTeamBlogsListAdapter(MyApp.getInstance(),
                        models);
                mListView.setAdapter(cateAdapter);
            } else {
                cateAdapter.getList().clear();
                cateAdapter.getList().addAll(models);
                cateAdapter.notifyDataSetChanged();
            }
            // The first page is loaded, so the next load-more asks for page 2.
            page = 1;
            mPageLoadingLayout.hide();
            cateAdapter.notifyDataSetChanged();
            mark = true;
        } else {
            // When no cached response exists, an empty result shows the no-data view. When one
            // exists, the cached items stay on screen.
            if (firstCardResult == null) {
                mPageLoadingLayout.showNoData();
            }
            mark = false;
        }
        return mark;
    }

    private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Positions are read from models, so models must match the order the adapter shows. An
            // empty list shows a toast instead of opening a post.
            if (models != null && !models.isEmpty()) {
                // The detail screen gets the group, the post id and a marker saying it was opened
                // from the team blog list. It sends that marker back in the delete broadcast.
                Intent intent = new Intent(MyApp.getInstance(),
                        GTSTeamBlogsDetailActivity.class);
                intent.putExtra(Constant.APP.GID, gid);
                intent.putExtra(Constant.APP.BLOGID, MapUtil.getString(models.get(position), "id"));
                intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
                startActivityForResult(intent, 100);
                // "&#039" in the title is turned into an apostrophe before the analytics string is
                // built. The {gid} and {blogID} placeholders in the URL template are filled from
                // the clicked item.
                String mHWAString = HWAUtils.getHWAString(title, HWAUtils.LIST, StringUtil.replaceAll(MapUtil.getString(models.get(position), "title")
                                .replaceAll("&#039", "'"), true), ParserUtil.replaceGidAndBlogid(gid, MapUtil.getString(models.get(position), "id"), "http://blogs.example/hi/group/{gid}/blog_{blogID}.html"), gid + "_" + MapUtil.getString(models.get(position), "id"),
                        HWAUtils.VIEWID);
                // Reports the view to analytics with the title, URL and gid_id key built above.
                HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, mHWAString, HWAUtils.VIEWCN);
            } else
                Toast.makeText(MyApp.getInstance(), getResources().getString(R.string.blog_is_null), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 删除浏览列表值的广播
     */
    class MyListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Both the action and the start-from marker must match, so deletions of posts opened
            // from other lists do not touch this one.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_LIST_TEAM_BLOG.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Removes the items whose "id" matches the deleted flag and refreshes the adapter.
                // models gets the returned list, which is not necessarily the list the adapter
                // holds.
                models = ListUtils.removeDataForDeleted(models, "id", flag);
                cateAdapter.notifyDataSetChanged();
            }
        }

    }
}
