/*
 * Shows a pull-to-refresh list of discussion entries loaded from a card service, with an optional
 * advertising header above it. onCreateView takes one of two routes. If the inherited results
 * string is valid, a posted task builds the header and list from it. Otherwise it reads the cache
 * and calls getData. Both routes end in getListData and parseListData, which fill the adapter list
 * and save it to an ACache entry. Pull-down fetches newer items through getRequest, pull-up
 * appends items whose "id" is not yet listed, and a broadcast receiver removes entries deleted
 * elsewhere. All loaders share the page counter; first loads and pull-down reset it to 1, while
 * pull-up steps it back when nothing new arrives.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.card.widget.AdvCardView;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.adapter.GTSTeamBlogsListAddPic4TypeAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.ACacheListEntity;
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

/**
 * Also receives both pull directions of the list, so it must be registered as the list's refresh
 * listener, as initView does.
 */
public class DiscussListAddPicFragment extends BaseListFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Query parameters parsed from the path of the "2066" card's data service; they are turned
     * back into a parameter string for each pull-up request.
     */
    private Map<String, String> parmMap;

    /**
     * Created either in onCreateView or in the task posted by praseResult, always over showFile;
     * its list is the single source for rows, cache writes and de-duplication.
     */
    private GTSTeamBlogsListAddPic4TypeAdapter adapter;

    /**
     * Created in onCreate, before onCreateView can post the header-building task to it.
     */
    private Handler mHandler = null;

    /**
     * Treats two entries as equal when their "id" strings match; pull-up uses it to skip items
     * already shown.
     */
    private MapUtil.IMapEquals mapComm;

    /**
     * Loading, failure and no-data overlay; its top margin is pushed below the ad header when one
     * is shown.
     */
    private PageLoadingLayout pageLoding;

    /**
     * The write entity is reused across saves; the read entity keeps the last cache hit, which
     * readCacheIfOk checks.
     */
    private ACacheListEntity wCacheListEntity, rCacheListEntity;

    /**
     * The first item in a card list with view style "2066"; stays null without one, and pull-up
     * then reports no more data.
     */
    private CardDetail cardDetail;

    private CardBigData cardBigData;

    /**
     * cacheKey is fixed once in onCreateView, so the gid it includes is whatever the field held at
     * that moment.
     */
    private String cacheKey, cacheResult;

    private ACache mCache;

    /**
     * Only read here: pull-down and pull-up start a request only while it is false.
     */
    private boolean isLoading;

    /**
     * Backing list handed to the adapter; cleared in onDestroy.
     */
    private List<Map<String, Object>> showFile = new ArrayList<Map<String, Object>>();

    /**
     * Team and topic id of the last clicked row, passed to the detail screen.
     */
    private String gid = null, topicId = null;

    /**
     * Ad carousel created only for a "1000" header card; lifecycle callbacks forward pause and
     * destroy state to it.
     */
    private AdvCardView adv;

    private View mDetailView;

    private PullToRefreshListView listview = null;

    private Map<String, String> param;

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private MyListBroadcastReceiver receiver;

    /**
     * The list from the last network parse; getListData removes any entries still held in it from
     * the adapter before parsing again.
     */
    List<Map<String, Object>> file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Marks the ad view destroyed so it can stop its own work before the fragment goes away.
        if (adv != null) {
            adv.setIsDestroy(true);
        }
        if (mHandler != null) {
            // Drops pending posts, including a header task from praseResult that has not run yet,
            // so it cannot touch views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
        showFile.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad view while the fragment is hidden; onResume clears the flag again.
        if (adv != null) {
            adv.setIsOnPause(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adv != null) {
            adv.setIsOnPause(false);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated root is kept and reused, so loading and receiver registration happen only
        // on the first call.
        if (root == null) {
            root = getLocalInflater(inflater).inflate(
                    R.layout.activity_card_main_fragment, container, false);
            mCache = ACache.get(MyApp.getInstance());
            wCacheListEntity = new ACacheListEntity();
            // Example: with roleId "r", cardId "c" and English on, the key is the first-card URL +
            // "/r/c/en" followed by gid and the user id, so each user and language gets a separate
            // cache entry.
            cacheKey = Urls.Card.getFirstCardUrl() + "/" + roleId + "/" + cardId
                    + "/" + (MyApp.getInstance().isEnglish() ? "en" : "cn")
                    + gid + MyApp.getInstance().getUserW3id();
            mapComm = new MapUtil.IMapEquals() {
                @Override
                public boolean equals(Map<String, Object> map1,
                        Map<String, Object> map2) {
                    return MapUtil.getString(map1, "id").equals(
                            MapUtil.getString(map2, "id"));
                }
            };
            initView();
            initData();
            // praseResult returns true as soon as it has posted its task, so the default adapter,
            // cache read and network fetch below run only when results is not usable.
            if (!praseResult(results)) {
                adapter = new GTSTeamBlogsListAddPic4TypeAdapter(
                        MyApp.getInstance(), showFile);
                listview.setAdapter(adapter);
                readCacheNormal();
                getData();
            }
            receiver = new MyListBroadcastReceiver();
            BroadcastUtils
                    .registerReceiver(
                            MyApp.getInstance(),
                            receiver,
                            "com.huawei.android.knowledge.action.refreshlist.for.deleted");
        } else {
            // A view can have only one parent, so a reused root is detached from its old container
            // before being returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initData() {
        // Tapping the overlay after a failure shows loading again and repeats the initial fetch.
        pageLoding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoding.showLoading();
                getData();
            }
        });
        pageLoding.showLoading();
        pageLoding.setVisibility(View.VISIBLE);
    }

    private void getListData(String result, boolean isCache) {
        try {
            // Removes entries from the previous parse that are still in the adapter, so a repeated
            // load does not stack them.
            if (file != null && file.size() > 0
                    && adapter.getList().size() > 0) {
                adapter.getList().removeAll(file);
            }
            file = ParserUtil.parseResult(result);
            parseListData(file, isCache);
        } catch (Exception e) {
            e.printStackTrace();
            if (!readCacheIfOk()) {
                pageLoding.showSmallLoadingDataFail();
            }
        }
    }

    /**
     * Network data (isCache false) replaces the list and is then saved; cached data is appended
     * and not written back, so a cache read never rewrites itself.
     */
    private void parseListData(List<Map<String, Object>> file, boolean isCache) {
        try {
            if (file != null && !file.isEmpty()) {
                if (!isCache) {
                    adapter.getList().clear();
                }
                adapter.getList().addAll(file);
                // The input list is emptied after its items are copied into the adapter list.
                file.clear();
                // A successful first load starts paging over from page 1.
                page = 1;
                adapter.notifyDataSetChanged();
                pageLoding.hide();
                if (!isCache) {
                    writeToCache(adapter.getList());
                }
            } else {
                // With an empty result, rows already shown from the cache stay; otherwise the
                // no-data overlay appears.
                if (!readCacheIfOk()) {
                    pageLoding.showNoData();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!readCacheIfOk()) {
                pageLoding.showSmallLoadingDataFail();
            }
        }
    }

    /**
     * Returns true whenever result is a valid string, even if the posted task later fails; that
     * task catches its own errors and shows the data-failure overlay.
     */
    private boolean praseResult(final String result) {
        boolean ret = false;

        if (StringUtil.checkStringIsValid(result)) {
            cardBigData = ParserUtil.parseCardBigData(cardId, result, null);
            // Posting defers the header and adapter setup until after onCreateView has returned
            // root.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        mDetailView = LayoutInflater
                                .from(MyApp.getInstance())
                                .inflate(R.layout.card_main_fragment_head, null);
                        LinearLayout liLayout = (LinearLayout) mDetailView
                                .findViewById(R.id.card_main_fragment_head_ll);
                        // An empty item list throws here and ends in the catch block, which shows
                        // the failure overlay.
                        CardDetail advDetail = cardBigData.getItems().get(0);
                        if ("1000".equals(cardBigData.getItems().get(0)
                                .getViewStyle())) {
                            // The ad height follows the screen width at a 37:72 ratio, multiplied
                            // before dividing in integer math; for a width of 1080, 1080 * 37 / 72
                            // = 555.
                            int height = DeviceInfo.width * 37 / 72;
                            advDetail.setAdvHeight(height);
                            FrameLayout.LayoutParams llp = (android.widget.FrameLayout.LayoutParams) pageLoding
                                    .getLayoutParams();
                            // Moves the loading overlay below the ad so the ad stays visible while
                            // the list loads.
                            llp.topMargin = height;
                            pageLoding.setLayoutParams(llp);
                            pageLoding.showLoading();
                            adv = new AdvCardView(MyApp.getInstance(),
                                    advDetail);
                            liLayout.addView(adv, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                        // The header is added before setAdapter, and it is not selectable, so item
                        // clicks subtract the header count from the position.
                        listview.getRefreshableView()
                                .addHeaderView(mDetailView, null, false);
                        adapter = new GTSTeamBlogsListAddPic4TypeAdapter(
                                MyApp.getInstance(), showFile);
                        listview.setAdapter(adapter);
                        // Every "2066" item is handled in turn, so if several exist, the last one
                        // sets cardDetail, the paging parameters and roleId.
                        for (int i = 0; i < cardBigData.getItems().size(); i++) {
                            if ("2066".equals(cardBigData.getItems().get(i)
                                    .getViewStyle())) {
                                cardDetail = cardBigData.getItems().get(i);
                                dataService = cardDetail.getDataService();
                                pathParam = StringUtil.getPathParam(dataService);
                                parmMap = StringUtil.stringWithMap(pathParam);
                                roleId = cardBigData.getItems().get(i)
                                        .getCardId();
                                // With no embedded result (blank, "null" or "[]"), cached rows are
                                // shown first and then the card is fetched from the network;
                                // otherwise the embedded result is parsed directly.
                                if (!StringUtil.checkStringIsValid(cardDetail
                                        .getResult())
                                        || "null".equals(cardDetail.getResult())
                                        || "[]".equals(cardDetail.getResult())) {
                                    readCacheNormal();
                                    Map<String, String> valueMap = new HashMap<String, String>();
                                    // Increments page while computing paging values; a later
                                    // successful parse resets it to 1.
                                    ParserUtil.pagedirection(adapter.getList(),
                                            page_mapper, valueMap, false,
                                            ++page, num);
                                    Logic.getInstance().getFirstCard(roleId,
                                            cardId,
                                            new PublicHttpCallBack<String>() {

                                                @Override
                                                public void onResponse(
                                                        String result) {
                                                    getListData(result, false);
                                                }

                                                @Override
                                                public void onError(
                                                        int errorType) {
                                                    // A lost connection shows the full failure page when
                                                    // a title is shown and the small one otherwise; any
                                                    // other error shows the data-failure variant.
                                                    if (errorType == StateCode.NET_DISCONNECT) {
                                                        if (showTitle) {
                                                            pageLoding
                                                                    .showLoadingFail();
                                                        } else {
                                                            pageLoding
                                                                    .showSmallLoadingFail();
                                                        }
                                                    } else {
                                                        pageLoding
                                                                .showSmallLoadingDataFail();
                                                    }
                                                }
                                            });
                                } else {
                                    getListData(cardDetail.getResult(), false);
                                }

                            }
                        }
                    } catch (Exception e) {
                        mDetailView = null;
                        pageLoding.showSmallLoadingDataFail();
                    }
                }
            });
            ret = true;
        }
        return ret;
    }

    /**
     * Fetches the first page for roleId and cardId, sending the result through getListData as
     * network data.
     */
    private void getData() {
        Logic.getInstance().getFirstCard(roleId, cardId,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        getListData(result, false);
                    }

                    @Override
                    public void onError(int errorType) {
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
                });
    }

    private void initView() {

        pageLoding = (PageLoadingLayout) root
                .findViewById(R.id.activity_card_main_loading);

        listview = (PullToRefreshListView) root
                .findViewById(R.id.activity_card_main_listview);

        // The scroll bar is disabled twice in this setup, so removing one of the calls changes
        // nothing.
        listview.getRefreshableView().setSelector(
                getLocalResource().getDrawable(
                        R.drawable.list_item_while_pale_gray_bg));

        listview.getRefreshableView().setVerticalScrollBarEnabled(false);

        // 设置分割线
        listview.setDividerHeight(0);

        listview.setScrollLoadEnabled(true);

        listview.setOnRefreshListener(this);

        listview.getRefreshableView().setVerticalScrollBarEnabled(false);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Converts the list position to an adapter index; with one header, position 3 maps
                // to item 2.
                int i = position
                        - listview.getRefreshableView()
                                .getHeaderViewsCount();
                gid = MapUtil
                        .getString(adapter.getList().get(i), "teamId");
                topicId = MapUtil.getString(adapter.getList().get(i), "id");
                openNoteDetail(gid, topicId, i);
                // Sends an analytics view event labelled with the item title and gid_topicId.
                String viewLabel = HWAUtils.getHWAString(
                        HWAUtils.JINGHUADISCUSS,
                        "",
                        MapUtil.getString(adapter.getList().get(i), "title"),
                        "", gid + "_" + topicId, HWAUtils.VIEWID);
                HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, viewLabel,
                        HWAUtils.VIEWCN);
            }
        });
    }

    /**
     * Pull-down path: asks ParserUtil whether a refresh request can be built from the current list
     * and the page mapper, filling valueMap with its parameters.
     */
    private void getRequest() {
        Map<String, String> valueMap = new HashMap<String, String>();
        boolean isReadyForRefresh = ParserUtil.pagedirection(
                adapter.getList(), page_mapper, valueMap, false, ++page, num);
        // If no request can be built, the pull is ended at once and paging starts over.
        if (!isReadyForRefresh) {
            page = 1;
            listview.onPullDownRefreshComplete();
        } else {
            Logic.getInstance().getFirstCard(roleId, cardId, pathParam,
                    valueMap, new PublicHttpCallBack<String>() {

                        @Override
                        public void onResponse(String result) {
                            if (StringUtil.checkStringIsValid(result)) {
                                try {
                                    List<Map<String, Object>> mArrayList = ParserUtil
                                            .parseResult(result);
                                    if (mArrayList != null
                                            && !mArrayList.isEmpty()) {
                                        // PAGER_TYPE_DIRECTION: prepend new items, PAGER_TYPE_PAGE: replace the list
                                        switch (ParserUtil
                                                .getPagerType(page_mapper)) {
                                        case ParserUtil.PAGER_TYPE_DIRECTION:
                                            adapter.getList().addAll(0,
                                                    mArrayList);
                                            break;
                                        case ParserUtil.PAGER_TYPE_PAGE:
                                            adapter.getList().clear();
                                            adapter.getList()
                                                    .addAll(mArrayList);
                                            break;
                                        }
                                        adapter.notifyDataSetChanged();
                                        listview.onPullDownRefreshComplete();
                                        mArrayList.clear();
                                        // Only a non-empty response changes the list, so only that
                                        // case is saved to the cache.
                                        writeToCache(adapter.getList());
                                    } else {
                                        listview.onPullDownRefreshComplete();
                                    }
                                } catch (Exception e) {
                                    listview.onPullDownRefreshComplete();
                                }
                                // Each completed pull-down, with data, empty or failed, resets
                                // page to 1 so the next load-more starts fresh.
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
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (!isLoading) {
            getRequest();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Without a "2066" card there are no paging parameters, so load-more reports the end of
        // the list.
        if (cardDetail == null) {
            listview.onPullUpReFreshNoMoreData();
            return;
        }
        if (!isLoading) {
            Map<String, String> valueParams = new HashMap<String, String>();
            Map<String, Object> pager_mapper = null;
            try {
                // The page mapper is parsed again on each pull; on IOException pager_mapper stays
                // null and is still passed on.
                pager_mapper = ParserUtil.parsePageMapper(pageMapperStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // true asks for the next page after the current list, filling valueParams and
            // incrementing page.
            ParserUtil.pagedirection(adapter.getList(), pager_mapper,
                    valueParams, true, ++page, num);
            Logic.getInstance().getFirstCard(cardDetail.getCardId(),
                    cardDetail.getRoleId(), StringUtil.mapToParam(parmMap),
                    valueParams, new PublicHttpCallBack<String>() {

                        @Override
                        public void onResponse(String result) {
                            List<Map<String, Object>> file = ParserUtil
                                    .parseResult(result);
                            if (file != null && !file.isEmpty()) {
                                // Stays true only if every returned item is already listed.
                                // Example: shown ids 1, 2, 3 and response 3, 4 append 4 and clear
                                // it; response 2, 3 leave it true.
                                boolean flag = true;
                                // Move items not yet shown into the adapter list
                                for (int i = 0; i < file.size();) {
                                    // Each pass removes the head of the response, so the loop ends
                                    // when the response is empty.
                                    Map<String, Object> temp = file.remove(i);
                                    if (!MapUtil.contains(adapter.getList(),
                                            temp, mapComm)) {
                                        adapter.getList().add(temp);
                                        flag = false;
                                    }
                                }
                                if (flag) {
                                    // Nothing new arrived, so the page step is undone and the list
                                    // reports no more data.
                                    --page;
                                    adapter.notifyDataSetChanged();
                                    listview.onPullUpReFreshNoMoreData();
                                } else {
                                    adapter.getList().addAll(file);
                                    file.clear();
                                    adapter.notifyDataSetChanged();
                                    listview.onPullUpRefreshComplete();
                                }
                                writeToCache(adapter.getList());
                            } else {
                                // An empty or unparsable response also undoes the page step.
                                --page;
                                adapter.notifyDataSetChanged();
                                listview.onPullUpReFreshNoMoreData();
                            }

                        }

                        @Override
                        public void onError(int errorType) {
                            // A failed load-more undoes the page step, so the same page is
                            // requested next time.
                            --page;
                            listview.onPullUpReFreshFail();

                        }
                    });
        }
    }

    /**
     * Opens the note detail with its topic and team ids; the list source value tags it so a later
     * deletion broadcast is matched back to this list.
     */
    private void openNoteDetail(String gid, String topicId, int position) {
        Intent intent = new Intent();
        int i = adapter.getItemViewType(position) + 1;
        intent.putExtra(Constant.APP.TOPICID, topicId);
        intent.putExtra(Constant.APP.KEY_START_FROM,
                Constant.APP.START_FROM_LIST_HOT_DISSCUSS);
        intent.putExtra(Constant.APP.GID, gid);
        intent.setClass(getActivity(), NoteDetailActivity.class);
        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(),
                intent);
    }

    private void writeToCache(List<Map<String, Object>> modelsRes) {
        // Nothing is saved when caching is turned off in Constant.
        if (Constant.isCache()) {
            // The entity's list is reused: cleared if it has items, created if missing, then
            // filled with a copy of the current rows.
            if (wCacheListEntity.listData != null
                    && wCacheListEntity.listData.size() > 0) {
                wCacheListEntity.listData.clear();
            } else {
                wCacheListEntity.listData = new ArrayList<Map<String, Object>>();
            }
            wCacheListEntity.listData.addAll(modelsRes);
            // keep for three days
            mCache.put(cacheKey, wCacheListEntity, 259200);
        }
    }

    private void readCacheNormal() {
        // The cache is read even when caching is off, but its rows are shown only when it is on.
        rCacheListEntity = (ACacheListEntity) mCache.getAsObject(cacheKey);

        if (Constant.isCache() && rCacheListEntity != null) {
            parseListData(rCacheListEntity.listData, true);
        }
    }

    /**
     * True only when caching is on, a cache entry was read, and the adapter has rows, meaning
     * cached content is on screen and should not be replaced by an error overlay.
     */
    private boolean readCacheIfOk() {
        return Constant.isCache() && rCacheListEntity != null
                && adapter != null && adapter.getList().size() > 0;
    }

    /**
     * Listens for the deletion broadcast registered in onCreateView and removes the deleted entry
     * from the list.
     */
    class MyListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String startFrom = intent
                    .getStringExtra(Constant.APP.KEY_START_FROM);

            // Reacts only to deletions from detail screens opened by this list, and only once the
            // adapter exists.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_LIST_HOT_DISSCUSS
                            .equals(startFrom) && adapter != null) {
                String flag = intent
                        .getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // The deleted flag extra is matched against each row's "id" field.
                ListUtils.removeDataForDeleted(adapter.getList(), "id",
                        flag);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
