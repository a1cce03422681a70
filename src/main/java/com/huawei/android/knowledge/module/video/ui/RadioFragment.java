/*
 * Shows a pull-to-refresh list of rows from one card. On first build it draws any cached response
 * at once when caching is on, then always fetches the card from the network, replaces the list and
 * caches the raw text. Pull down and pull up go through netWorkList, which pages via ParserUtil
 * and prepends, replaces or appends into the shared models list, advancing the page counter before
 * each request and rolling it back on failure. Tapping a row opens Video3MSDetailActivity with
 * that row's fields, and the root view is built once and reused with its scroll state.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.video.adapter.RadioAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.ACacheListEntity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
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

public class RadioFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView         mList;
    private RadioAdapter                  mAdapter;
    /**
     * Rows currently shown, each a map parsed from a response; replaced by parseFirstCardResult,
     * grown by netWorkList, and read by position on item click.
     */
    private ArrayList<Map<String, Object>>     models;
    private TopBar                        topBar;
    private PageLoadingLayout             mPageLoadingLayout;
    /**
     * Scroll state of the inner ListView, taken in onDestroyView and applied when initViews reuses
     * root.
     */
    private Parcelable                    save;
    private ACache                        mCache;

    private String                        cacheKey;
    /**
     * Cached text read by the last firstNetWork; while non-null a cached list is on screen, so
     * failures leave it shown instead of an error view.
     */
    private String                        cacheResult;
    private ACacheListEntity              wCacheListEntity;
    private ACacheListEntity              rCacheListEntity;
    /**
     * Row equality by "id", used to drop duplicates during paged load-more.
     */
    private MapUtil.IMapEquals                 iMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache is tied to the application, not the activity; initViews either builds root
        // once or reuses it, and that same root is returned each time.
        mCache = ACache.get(MyApp.getInstance());
        wCacheListEntity = new ACacheListEntity();
        initViews(inflater);
        return root;
    }

    @Override
    public void onDestroyView() {
        // root outlives the view so it can be returned again, and a View can have only one parent,
        // so it is detached here; the list's scroll state is saved for reuse. Failures are
        // swallowed so super.onDestroyView still runs.
        try {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            save = mList.getRefreshableView().onSaveInstanceState();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        } catch (Exception e) {

        }

        super.onDestroyView();
    }

    private void initViews(LayoutInflater inflater) {
        // First build: find views, wire listeners, parse paging rules, build cacheKey and start
        // the first load; the else branch skips all of this.
        if (root == null) {
            root = getLocalInflater(inflater).inflate(R.layout.fragment_radio, null);
            mList = (PullToRefreshListView) root.findViewById(R.id.radio_list);
            mList.setScrollLoadEnabled(true);
            mList.setVerticalScrollBarEnabled(false);
            mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.radio_list_pageLoading);
            topBar = (TopBar) root.findViewById(R.id.radio_title);
            if (showTitle) {
                topBar.setMiddleTitle(title);
                topBar.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
            }
            mList.setDividerHeight(0);
            mList.setTimeKey("RadioFragment");
            mList.getRefreshableView().setSelector(getLocalResource().getDrawable(R.drawable.list_item_while_pale_gray_bg));

            mList.setOnRefreshListener(this);
            // Retry after a failed first load: show the spinner again and rerun firstNetWork,
            // which re-reads the cache too.
            mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPageLoadingLayout.showLoading();
                    firstNetWork(cardId, roleId);

                }
            });
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes models directly, so models must hold the same rows in the
                    // same order as the adapter.
                    Map<String, Object> mData = models.get(position);

                    Intent intent = new Intent(MyApp.getInstance(), Video3MSDetailActivity.class);
                    intent.putExtra("dataType", "1");
                    intent.putExtra("gid", gid);
                    intent.putExtra("title", MapUtil.getString(mData, "title"));
                    intent.putExtra("fid", MapUtil.getString(mData, "ivideo_resource_id"));
                    String extendData;
                    // Rows whose hi_resource_id is "101" fill the first URL template with module
                    // "2"; all others fill the second with module "1" and also get the modouleType
                    // extra. Either way the result becomes extendData for HWAUtils.SendHWA.
                    if (MapUtil.getString(mData, "hi_resource_id").equals("101")) {
                        extendData = HWAUtils.getHWAString(
                                title,
                                HWAUtils.LIST,
                                MapUtil.getString(mData, "title", ""),
                                ParserUtil
                                    .replaceVideo(
                                            MapUtil.getString(mData, "ivideo_resource_id"),
                                            gid,
                                            MapUtil.getString(mData, "entity_id"),
                                            MapUtil.getString(mData, "id"),
                                            "1",
                                            "2",
                                            MapUtil.getString(mData, "dig_count"),
                                            MapUtil.getString(mData, "title"),
                                            "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}"),
                                gid, HWAUtils.VIEWID);

                    } else {
                        intent.putExtra("modouleType","1");
                        extendData = HWAUtils.getHWAString(
                                title,
                                HWAUtils.LIST,
                                MapUtil.getString(mData, "title", ""),
                                ParserUtil
                                    .replaceVideo(
                                            MapUtil.getString(mData, "ivideo_resource_id"),
                                            gid,
                                            MapUtil.getString(mData, "entity_id"),
                                            MapUtil.getString(mData, "id"),
                                            "1",
                                            "1",
                                            MapUtil.getString(mData, "dig_count"),
                                            MapUtil.getString(mData, "title"),
                                            "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}"),
                                gid, HWAUtils.VIEWID);
                    }
                    // Row fields go out under new names: entity_id as blogID, id as mapId,
                    // dig_count as digCount, beside ivideo_resource_id as fid above.
                    intent.putExtra("blogID", MapUtil.getString(mData, "entity_id"));
                    intent.putExtra("mapId", MapUtil.getString(mData, "id"));
                    intent.putExtra("digCount", MapUtil.getString(mData, "dig_count"));
                    HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                    BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);

                }
            });
            try {
                // Parsed only when pageMapperStr is set; on a parse error the exception is printed
                // and page_mapper keeps its earlier value, which later paging reads for its pager
                // type.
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
            iMap = new MapUtil.IMapEquals() {

                @Override
                public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {

                    // Two rows match when their "id" strings are equal; MapUtil.contains uses this
                    // during load-more.
                    return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
                }
            };
            // Keyed by card, role, group and user so each user's cached list stays apart. Example:
            // cardId c1, roleId r2, gid g3, user u4 gives "RadioFragment" + first-card URL +
            // "/c1/r2/cng3u4".
            cacheKey = RadioFragment.class.getSimpleName() + Urls.Card.getFirstCardUrl() + "/" + cardId + "/" + roleId + "/cn"
                    + gid + MyApp.getInstance().getUserW3id();
            firstNetWork(cardId, roleId);

        } else {
            // Reuse path: the old root comes back with no reload, so the earlier rows stay; the
            // scroll position is restored if one was saved.
            if (root != null && root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            if (save != null) {
                mList.getRefreshableView().onRestoreInstanceState(save);
            }
        }

    }

    private void writeToCache(ArrayList<Map<String, Object>> modelsRes) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only refreshes an already filled list; with nothing loaded it just ends the indicator,
        // leaving the first load to firstNetWork and its retry.
        if (models != null && !models.isEmpty()) {
            netWorkList(What.REFRESH);
        } else {
            mList.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Load-more always tries; netWorkList rolls page back if it cannot or does not get rows.
        netWorkList(What.LOADMORE);

    }

    private void netWorkList(final What mWhat) {

        final Map<String, String> valueMap = new HashMap<String, String>();
        // page is advanced before ParserUtil.pagedirection sees it, and valueMap is passed in and
        // then sent with the request. A false result means no request: refresh resets page to 1,
        // load-more undoes the increment. Example: at page 2 a pull up tries 3; on failure page
        // returns to 2.
        switch (mWhat) {
        case REFRESH:
            if (!ParserUtil.pagedirection(models, page_mapper, valueMap, false, ++page, num)) {
                page = 1;
                mList.onPullDownRefreshComplete();
                return;
            }
            break;
        case LOADMORE:
            if (!ParserUtil.pagedirection(models, page_mapper, valueMap, true, ++page, num)) {
                --page;
                mList.onPullUpReFreshFail();
                return;
            }
            break;
        }
        // Each outcome below ends the matching indicator; load-more keeps the page increment only
        // when rows were added.
        Logic.getInstance().getFirstCard(cardId, roleId, pathParam, valueMap, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                // An invalid string is handled as onError(0), taking the same rollback as a
                // network failure.
                if (StringUtil.checkStringIsValid(result)) {
                    switch (mWhat) {
                    case REFRESH:
                        try {
                            List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
                            if (mArrayList == null || mArrayList.isEmpty()) {
                                mList.onPullDownRefreshComplete();
                            } else {
                                // Direction paging puts the fetched rows in front of the current
                                // ones; page paging replaces the whole list.
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    models.addAll(0, mArrayList);
                                    break;

                                case ParserUtil.PAGER_TYPE_PAGE:
                                    models.clear();
                                    models.addAll(mArrayList);
                                    break;

                                }

                                // Refresh sets a fresh adapter over models, unlike load-more,
                                // which only notifies the existing one.
                                mAdapter = new RadioAdapter(models, MyApp.getInstance());
                                mList.setAdapter(mAdapter);

                                mList.onPullDownRefreshComplete();
                                mArrayList.clear();
                                writeToCache(models);
                            }

                        } catch (Exception e) {
                            mList.onPullDownRefreshComplete();
                        }

                        // Runs after both success and failure, so a refresh always leaves page at
                        // 1.
                        page = 1;
                        break;
                    case LOADMORE:
                        try {
                            List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
                            if (mArrayList == null || mArrayList.isEmpty()) {
                                --page;
                                mList.onPullUpReFreshNoMoreData();
                            } else {
                                // Direction paging appends as is; page paging appends only rows
                                // whose id is not yet listed, per iMap.
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    models.addAll(mArrayList);
                                    break;

                                case ParserUtil.PAGER_TYPE_PAGE:
                                    // 从头取出新数据，不重复的都加入
                                    Map<String, Object> temp;
                                    int i = 0;
                                    // i stays 0. Each remove(0) shrinks the list, so the loop ends
                                    // when it is empty. Example: response [A,B,C] with A already
                                    // shown drops A and appends B and C.
                                    while (i < mArrayList.size()) {
                                        temp = mArrayList.remove(i);
                                        if (!MapUtil.contains(models, temp, iMap)) {
                                            models.add(temp);
                                        }
                                    }
                                    break;

                                }

                                mAdapter.notifyDataSetChanged();
                                mList.onPullUpRefreshComplete();
                                mArrayList.clear();
                                writeToCache(models);
                            }
                        } catch (Exception e) {
                            --page;
                            mList.onPullUpReFreshFail();
                        }
                        break;
                    }
                } else {
                    onError(0);
                }
            }

            @Override
            public void onError(int errorType) {

                switch (mWhat) {
                case REFRESH:
                    page = 1;
                    mList.onPullDownRefreshComplete();

                    break;
                case LOADMORE:
                    --page;
                    mList.onPullUpReFreshFail();
                    break;
                }
            }
        });

    }

    private void firstNetWork(String cardId, String roleId) {
        // 先读取缓存
        cacheResult = Constant.isCache() ? mCache.getAsString(cacheKey) : null;
        if (Constant.isCache()) {
            if (cacheResult != null) {
                mPageLoadingLayout.hide();
                parseFirstCardResult(cacheResult);
            }
        }

        // The request is sent even after a cache hit, and its result replaces the cached rows on
        // screen.
        Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    // Only a response that yields rows is stored, with page reset to 1; the raw
                    // text is cached, not the parsed rows.
                    if (parseFirstCardResult(result)) {
                        // 缓存三天（秒）
                        mCache.put(cacheKey, result, 259200);
                        page = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The error view appears only when no cached list is on screen.
                    if (cacheResult == null)
                        mPageLoadingLayout.showLoadingDataFail();

                }

            }

            @Override
            public void onError(int errorType) {
                // With no cached list shown, a lost connection gets the large or small failure
                // view depending on showTitle; any other error gets the data-failure view.
                if (cacheResult == null)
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

    /**
     * Parses result into models and shows it, returning true only when at least one row came back;
     * both the cached text and the network reply go through here.
     */
    private boolean parseFirstCardResult(String result) {
        models = (ArrayList<Map<String, Object>>) ParserUtil.parseResult(result);
        if (models != null && !models.isEmpty()) {
            if (mAdapter == null) {
                mAdapter = new RadioAdapter(models, MyApp.getInstance());
                mList.setAdapter(mAdapter);

            } else {
                // The adapter's own list is refilled in place rather than swapped for models, and
                // models then points at it, so later appends reach the screen.
                mAdapter.getList().clear();
                mAdapter.getList().addAll(models);
                models = mAdapter.getList();
                mAdapter.notifyDataSetChanged();
            }
            mPageLoadingLayout.hide();
            return true;
        } else {
            // An empty result shows the no-data view only when no cached list is on screen.
            if (cacheResult == null)
                mPageLoadingLayout.showNoData();
            return false;
        }
    }

}
