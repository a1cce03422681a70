/*
 * Shows a pull-to-refresh list of cards, pages through them and opens a detail URL for a tapped
 * entry. onCreate reads the card, role, title and paging settings from the launching Intent,
 * builds the views in init, then makes the first request with firstNetWork. Pull-down and
 * scroll-up gestures go through netWorkList, which works out the next page, sends the request and
 * merges the rows into the shared models list. The page counter is kept in step with success or
 * failure. A broadcast receiver registered in onCreate and released in onDestroy removes deleted
 * entries from the shown list.
 */
package com.huawei.android.knowledge.module.espace.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.espace.adapter.ESpaceListAdapter;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.SafeBrowserUtil;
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

@SuppressLint({"ValidFragment", "CutPasteId"}) public class ESpaceListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {

    // Passed with roleId to every getFirstCard call, both the first load and each paged one.
    private String cardId = "";
    private String roleId = "";
    // Rows shown by the list. The adapter is built on this list, so rows added later appear after
    // notifyDataSetChanged. firstNetWork replaces it with the parsed result, which may be null.
    private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    private ListView mListView;
    private ESpaceListAdapter cateAdapter;
    private PullToRefreshInnerListView mPullToRefreshInnerListView;
    private PageLoadingLayout mPageLoadingLayout;
    private TopBar topBar;
    private String title = "";
    // Paging settings parsed from the "page_mapper" extra. It stays null when the extra is missing
    // or fails to parse. ParserUtil uses it both to pick the pager type and to fill the request
    // values.
    private Map<String, Object> page_mapper;
    // Number of the last page loaded. firstNetWork sets it to 1, a refresh resets it to 1, and a
    // load-more leaves it at the page just received.
    private int page;
    // Treats two rows as the same when their "id" strings match. The page-type load-more uses it
    // to drop rows already shown.
    private MapUtil.IMapEquals iMap;
    // Path taken from the "dataService" extra. Only the paged request in netWorkList sends it; the
    // first load does not.
    private String pathParam;
    private String num;
    private MyListBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_team_bbs);
        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        // A missing extra, or one that fails to parse, only leaves page_mapper null. Each failure
        // is printed and onCreate carries on.
        String page_mapper_str = getIntent().getStringExtra("page_mapper");
        if (null != page_mapper_str) {
            try {
                page_mapper = ParserUtil.parsePageMapper(page_mapper_str);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String dataService = getIntent().getStringExtra("dataService");
        pathParam = StringUtil.getPathParam(dataService);
        num = getIntent().getStringExtra("num");
        // init must run before firstNetWork, because its callbacks write to mListView and
        // mPageLoadingLayout.
        init();
        firstNetWork(cardId, roleId);
        iMap = new MapUtil.IMapEquals() {

            @Override
            public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
                return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
            }
        };
        receiver = new MyListBroadcastReceiver();
        // Paired with the unregister call in onDestroy, so the receiver lives only as long as this
        // activity.
        BroadcastUtils.registerReceiver(this, receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
    }

    @Override
    protected void onDestroy() {
        BroadcastUtils.unRegisterReceiver(this, receiver);
        super.onDestroy();
    }

    private void init() {

        mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.atbbs_list_pageLoading);
        topBar = (TopBar) findViewById(R.id.atbbs_title);
        topBar.setMiddleTitle(title);
        mPullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.atbbs_list);
        // Loading more is driven by scrolling to the end rather than by a pull-up gesture.
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        mListView = mPullToRefreshInnerListView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));// 去掉默认的横线
        mListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        mPullToRefreshInnerListView.setTimeKey("TeamMythosActivity");
        mPullToRefreshInnerListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new OnlistCategoryItemClick());
        // Tapping the loading layout after a failure or an empty result shows the spinner again
        // and repeats the first request.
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
        // Skipped when nothing has loaded yet, including when the first parse returned null.
        if (models != null && !models.isEmpty()) {
            netWorkList(What.REFRESH);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        netWorkList(What.LOADMORE);
    }

    // The page counter moves before the request, so a failure has to undo it. For example, with
    // page 2 a load-more asks for page 3; if that page comes back empty it falls back to 2. With
    // page 3 a refresh asks for page 4, and page always ends at 1 once the refresh finishes.
    private void netWorkList(final What mWhat) {
        // Filled by ParserUtil.pagedirection from models, page_mapper, the page number and num,
        // then handed to getFirstCard as the paging values.
        Map<String, String> valueMap = new HashMap<String, String>();
        switch (mWhat) {
        case REFRESH:
            boolean isReadyForRefresh = ParserUtil
                    .pagedirection(models, page_mapper, valueMap, false, ++page, num);
            // When no refresh can be built, the gesture is closed at once and no request is sent.
            if (!isReadyForRefresh) {
                page = 1;
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                return;
            }

            break;
        case LOADMORE:
            boolean isReadyForLoadMore = ParserUtil
                    .pagedirection(models, page_mapper, valueMap, true, ++page, num);
            if (!isReadyForLoadMore) {
                page--;
                mPullToRefreshInnerListView.onPullUpReFreshFail();
                return;
            }

            break;
        default:
            break;
        }

        Logic.getInstance().getFirstCard(cardId, roleId, pathParam, valueMap, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                // An invalid body goes through onError(0), so the page counter is rolled back in
                // the same way as for a network failure.
                if (StringUtil.checkStringIsValid(result)) {
                    switch (mWhat) {
                    case REFRESH:
                        try {
                            List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
                            if (mArrayList != null && !mArrayList.isEmpty()) {
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    // PAGER_TYPE_DIRECTION puts refreshed rows in front of the
                                    // existing ones; PAGER_TYPE_PAGE replaces the whole list. Any
                                    // other type leaves models unchanged but still rebinds the
                                    // adapter.
                                    models.addAll(0, mArrayList);
                                    break;

                                case ParserUtil.PAGER_TYPE_PAGE:
                                    models.clear();
                                    models.addAll(mArrayList);
                                    break;
                                }
                                // A refresh builds a new adapter on models rather than just
                                // notifying the old one.
                                cateAdapter = new ESpaceListAdapter(ESpaceListActivity.this, models);
                                mListView.setAdapter(cateAdapter);
                                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                                // Only the temporary list is cleared. models already holds its own
                                // references to these rows.
                                mArrayList.clear();
                            } else {
                                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                            }
                        } catch (Exception e) {
                            mPullToRefreshInnerListView.onPullDownRefreshComplete();
                        }

                        // Reached after success, an empty result or a parse error alike, so the
                        // next load-more always asks for page 2.
                        page = 1;
                        break;
                    case LOADMORE:
                        try {
                            List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
                            if (mArrayList != null && !mArrayList.isEmpty()) {
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                case ParserUtil.PAGER_TYPE_DIRECTION:
                                    models.addAll(mArrayList);
                                    break;
                                case ParserUtil.PAGER_TYPE_PAGE:
                                    // skip entries already shown, append the new ones
                                    for (Map<String, Object> temp : mArrayList) {
                                        if (!MapUtil.contains(models, temp, iMap)) {
                                            models.add(temp);
                                        }
                                    }
                                    break;
                                }
                                // Relies on cateAdapter from the first load or a refresh; any
                                // exception here is caught below and handled as a failed
                                // load-more.
                                cateAdapter.notifyDataSetChanged();
                                mPullToRefreshInnerListView.onPullUpRefreshComplete();
                                mArrayList.clear();
                            } else {
                                // An empty page means the end of the data. The counter returns to
                                // the last page that had rows, so a later scroll asks for the same
                                // page again.
                                --page;
                                mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                            }
                        } catch (Exception e) {
                            --page;
                            mPullToRefreshInnerListView.onPullUpReFreshFail();
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    onError(0);
                }
            }

            @Override
            public void onError(int errorType) {
                // Same rollback as in the request-building step: a refresh resets to page 1 and a
                // load-more gives back its increment.
                switch (mWhat) {
                case REFRESH:
                    page = 1;
                    mPullToRefreshInnerListView.onPullDownRefreshComplete();

                    break;
                case LOADMORE:
                    --page;
                    mPullToRefreshInnerListView.onPullUpReFreshFail();
                    break;
                default:
                    break;
                }
            }
        });

    }

    private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Concatenating with "" turns a missing "tid" into the text "null" instead of
            // throwing.
            String tid = "" + models.get(position).get("tid");
            String reqUrl = Urls.getESpaceDetailUrl() + tid;
            // The URL is opened through the context held by CardContainerFragment, not through
            // this activity.
            SafeBrowserUtil.openSafeBrowser(CardContainerFragment.innerContext, reqUrl);
            // Builds the analytics payload from the screen title, the row title, the URL and tid,
            // then sends it under HWAUtils.VIEWID.
            String logExtendValue = HWAUtils
                    .getHWAString(getIntent().getStringExtra(Constant.APP.TITLE_NAME), HWAUtils.LIST,
                            MapUtil.getString(models.get(position), "title"), reqUrl, tid, HWAUtils.VIEWID);

            HWAUtils.SendHWA(context, HWAUtils.VIEWID, logExtendValue, HWAUtils.VIEWCN);
        }
    }

    // First, non-paged load. It fills models directly and switches the loading layout to hidden,
    // no-data or failed.
    private void firstNetWork(String cardId, String roleId) {
        Logic.getInstance().getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    // Replaces the models reference, so an adapter built earlier keeps pointing at
                    // the old list. A new adapter is created below for this reason.
                    models = ParserUtil.parseResult(result);
                    if (models != null && !models.isEmpty()) {
                        cateAdapter = new ESpaceListAdapter(ESpaceListActivity.this, models);
                        mListView.setAdapter(cateAdapter);
                        // This is page 1, so the first load-more asks for page 2.
                        page = 1;
                        mPageLoadingLayout.hide();
                    } else {
                        // A null or empty result counts as no data, not as a failure.
                        mPageLoadingLayout.showNoData();
                    }
                } catch (Exception e) {
                    mPageLoadingLayout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                // 259: network unavailable
                if (errorType == StateCode.NET_DISCONNECT) {
                    // A disconnect gets its own failure screen; every other error code shows the
                    // generic data-failure screen.
                    mPageLoadingLayout.showLoadingFail();
                } else {
                    mPageLoadingLayout.showLoadingDataFail();
                }
            }
        });
    }

    class MyListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Acts only on the deleted-item action sent from the hot BBS list start point. Other
            // senders of the same action are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_LIST_HOT_BBS.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Ignored until the first load has shown data, since there are no rows to remove
                // before then.
                if (cateAdapter != null) {
                    // Drops rows whose "id" equals the deleted flag. The returned list replaces
                    // models before the adapter is notified.
                    models = ListUtils.removeDataForDeleted(models, "id", flag);
                    cateAdapter.notifyDataSetChanged();
                }
            }
        }

    }

}
