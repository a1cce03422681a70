/*
 * Shows a card listing items that people are viewing, five per page, with a button that moves to
 * the next page. cusInit parses the card's data-service query into param on a pool thread, then
 * renders either the card's embedded result (caching it) or a cached copy. firstNetWork fetches
 * the list over the network and rebuilds it. models holds the whole filtered list and mDatas the
 * slice for currentPage that the adapter displays; totalPage bounds paging. A broadcast receiver
 * registered while attached replaces or prunes models when items change on the detail list screen.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.CardTeamWatchingAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.team.ui.TeamWatchingActivity;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 大家齐看卡片 **/

public class PeopleLookCardView extends BaseCardView {
    /** 每页显示大家看的条目 **/
    private final int PAGE_SHOW_COUNT = 5;
    private final static String TAG = "PeopleLookCardView";
    private ListViewEx mListview;
    /** 保存数据的list **/
    private List<Map<String, Object>> mDatas;
    /**
     * Recreated whenever the list is replaced, but always bound to mDatas, so refilling mDatas and
     * notifying is enough to change pages.
     */
    private CardTeamWatchingAdapter adapter;
    /**
     * Only assigned in setTatolPage, from the card's show number.
     */
    private int showNumber;
    /** 过滤后的数据列表 **/
    private List<Map<String, Object>> models;
    /**
     * Raw response string of the last loaded list; clickMore hands it to the detail list screen so
     * it need not reload the same items.
     */
    private String result;
    /** 本地缓存 **/
    private ACache mCache;
    /**
     * Built from the class simple name, card id and user id, so each user and card pair gets its
     * own cache entry.
     */
    private String cacheKey;
    /** 缓存结果 **/
    private String cacheResult;
    /** 当前显示页码 **/
    private int currentPage = 1;
    /** 数据的总页数 **/
    private int totalPage;
    /**
     * Query parameters from the data-service URL, filled on a background thread in cusInit; update
     * and clickMore reuse them.
     */
    private HashMap<String, String> param;
    private MyBroadcastReceiver receiver;
    private IntentFilter receiverFilter;
    /**
     * Tracks registration so register and unregister stay paired across attach and detach cycles.
     */
    private boolean receiverRegistered;

    public PeopleLookCardView(Context context, CardDetail detail) {
        super(context, detail, false);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        cardId = detail.getCardId();
        // The change button is hidden only when the exchange flag is exactly "0".
        tvChange.setVisibility(detail.getExchangeFlag().equals("0") ? View.GONE
                : View.VISIBLE);
        mDatas = new ArrayList<Map<String, Object>>();
        // The cache comes from the application instance, not this view's context, so it is shared
        // across card instances.
        mCache = ACache.get(MyApp.getInstance());
        cacheKey = PeopleLookCardView.class.getSimpleName() + detail.getCardId()
                + MyApp.getInstance().getUserW3id();
        currentPage = 1;
        LinearLayout bodyLayout = (LinearLayout) inflater.inflate(R.layout.people_look_card_lv, null);
        mListview = (ListViewEx) bodyLayout
                .findViewById(R.id.people_look_card_listview);
        mListview.setFooterDividersEnabled(false);
        title.setText(detail.getCardTitleCn());
        // Parsing and list building run off the UI thread; fillwithdata posts its adapter work
        // back through handler.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                param = new HashMap<String, String>();
                // Keeps the text after the last '?', substitutes the user id for the {$w3Id}
                // placeholder, then splits on '&'. For example "svc?a=1&uid={$w3Id}" yields a=1
                // and uid set to the current user id.
                String[] temps = detail.getDataService()
                        .substring(detail.getDataService().lastIndexOf("?") + 1)
                        .replace("{$w3Id}", MyApp.getInstance().getUserW3id())
                        .split("&");
                for (String s : temps) {
                    String[] keyValue = s.split("=");
                    // Pieces without a value are dropped; for "x=a=b" the split gives three parts
                    // and only "a" is kept.
                    if (keyValue.length > 1) {
                        param.put(keyValue[0], keyValue[1]);
                    }
                }
                // An embedded result is rendered directly and cached with 10 * 60 as its save
                // time, so a later instance without a result can still show it.
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    fillwithdata(detail.getResult());
                    result = detail.getResult();
                    mCache.put(cacheKey, detail.getResult(), 10 * 60);
                } else {
                    // No embedded result: needRequest is flagged and the cached string, if valid,
                    // is rendered meanwhile; cacheResult stays null when nothing was cached, which
                    // the network callbacks later check.
                    needRequest = true;
                    cacheResult = mCache.getAsString(cacheKey);
                    if (StringUtil.checkStringIsValid(cacheResult)) {
                        fillwithdata(cacheResult);
                    }
                }
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes mDatas, the current page slice, not models; items with no
                // dataSource do nothing when clicked.
                String url = (String) mDatas.get(position).get("dataSource");
                if (url != null) {
                    DetailUtil.gotoDetail(
                            Constant.APP.START_FROM_CARD_PEOPLE_LOOK, url,
                            getContext());
                    // The analytics event carries the card title, the clicked item's title and its
                    // URL.
                    String extendData = HWAUtils.getHWAString(
                            detail.getCardTitleCn(), HWAUtils.CARD,
                            MapUtil.getString(mDatas.get(position),"title"), url, "",
                            HWAUtils.VIEWID);
                    HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData,
                            HWAUtils.VIEWCN);
                }
            }
        });
        // The filter holds the refresh and deleted actions handled by MyBroadcastReceiver;
        // registration happens here at once and again in onAttachedToWindow after any detach.
        receiver = new MyBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.huawei.android.knowledge.action.notify.card.refresh.data");
        intentfilter.addAction("com.huawei.android.knowledge.action.refreshlist.for.deleted");
        receiverFilter = intentfilter;
        registerRefreshReceiver();
        return bodyLayout;
    }

    /**
     * 该方法只初始化和用于手动刷新数据
     * 
     * @param results
     */
    private void fillwithdata(final String results) {
        try {
            models = ParserUtil.parseResult(results);
            // Page count is the ceiling of size over PAGE_SHOW_COUNT, then capped by the
            // configured home page number. Example: 12 items give 12/5 = 2 plus 1 = 3 pages; with
            // a home page number of "2" only the first 10 items are ever reachable.
            models = ListUtils.filterListForPeopleLook(models);
            if (models != null && !models.isEmpty()) {
                // 每页显示5条
                totalPage = models.size() / PAGE_SHOW_COUNT
                        + (models.size() % PAGE_SHOW_COUNT > 0 ? 1 : 0);
                // 如果采编配置的全部条目页数小于totalPage，就设置那个
                if (totalPage > Integer.parseInt(detail.getHomePageNumber())) {
                    totalPage = Integer.parseInt(detail.getHomePageNumber());
                }
                mDatas.clear();
                // For page 2 the slice takes indices 5 through 9, stopping early if models is
                // shorter.
                int startIndex = (currentPage - 1) * PAGE_SHOW_COUNT;
                for (int i = startIndex, j = 0; i < models.size()
                        && j < PAGE_SHOW_COUNT; i++, j++) {
                    mDatas.add(models.get(i));
                }
                // The adapter is created and attached on the handler thread because the caller
                // runs on a pool thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        adapter = new CardTeamWatchingAdapter(getContext(), mDatas);
                        adapter.setShowCount(PAGE_SHOW_COUNT);
                        mListview.setAdapter(adapter);
                        requestLayout();
                    }
                });
                // refreshStop runs only when items exist or on an exception; an empty parse leaves
                // the refresh state untouched.
                refreshStop();
            }
        } catch (Exception ex) {
            // A home page number that is not an integer also ends up here through parseInt.
            refreshStop();
            ex.printStackTrace();
        }
    }

    @Override
    public void clickChange() {
        // Does nothing until a list has been loaded.
        if (models != null) {
            // 当页码当前页面大于总页面时，重置当前页码为1
            if (!models.isEmpty() && totalPage > 1) {
                currentPage++;
                if (currentPage > totalPage) {
                    currentPage = 1;
                }
            }
            needMeasure = true;
            Log.i(TAG, "当前页:" + currentPage + "总页数:" + totalPage + "每页要显示的条目："
                    + PAGE_SHOW_COUNT);
            // showNewData reslices models for the new currentPage and notifies the existing
            // adapter.
            showNewData();
            requestLayout();
            String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                    HWAUtils.CHANGE, "", "", "", HWAUtils.CHANGE);
            HWAUtils.SendHWA(con, HWAUtils.CHANGE, extendData, "");
        }
    }

    private void showNewData() {
        // Relies on adapter already being set, since it only notifies; callers that replace the
        // list set a fresh adapter before calling this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDatas.clear();
                int startIndex = (currentPage - 1) * PAGE_SHOW_COUNT;
                for (int i = startIndex, j = 0; i < models.size() && j < PAGE_SHOW_COUNT; i++, j++) {
                    mDatas.add(models.get(i));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Derives the page count from the show number instead of the list size, keeping the smaller of
     * that and the home page number; a show number of 12 gives 3 pages, capped to 2 if the home
     * page number is 2.
     */
    private void setTatolPage() {
        int tempTotalPage = Integer
                .parseInt(detail.getHomePageNumber());
        showNumber = Integer.parseInt(detail.getShowNumber());
        Log.i(TAG, "showNumber:" + showNumber);
        totalPage = showNumber / PAGE_SHOW_COUNT
                + (showNumber % PAGE_SHOW_COUNT > 0 ? 1 : 0);
        if (totalPage <= tempTotalPage) {
            tempTotalPage = totalPage;
        }
        totalPage = tempTotalPage;
    }

    /** 获取首页 **/
    private void firstNetWork(String cardId, String roleId,
            HashMap<String, String> param) {
        // On a non-empty response the content is cached, pages recounted and a new adapter bound
        // before showNewData fills mDatas; currentPage is kept, not reset.
        Logic.getInstance().getFirstCard(cardId, roleId, param,
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(final String content) {
                        try {
                            models = ParserUtil.parseResult(content);
                            models = ListUtils
                                    .filterListForPeopleLook(models);
                            if (models != null && !models.isEmpty()) {
                                mCache.put(cacheKey, content, 10 * 60);
                                needMeasure = true;
                                totalPage = models.size()
                                        / PAGE_SHOW_COUNT
                                        + (models.size()
                                                % PAGE_SHOW_COUNT > 0 ? 1 : 0);
                                if (totalPage > Integer.parseInt(detail
                                        .getHomePageNumber())) {
                                    totalPage = Integer.parseInt(detail
                                            .getHomePageNumber());
                                }
                                adapter = new CardTeamWatchingAdapter(
                                        getContext(), mDatas);
                                adapter.setShowCount(PAGE_SHOW_COUNT);
                                mListview.setAdapter(adapter);
                                showNewData();
                                requestLayout();
                            } else {
                                // An empty filtered list removes the card from its parent.
                                removeSelf();
                            }
                            // result is stored even when the list was empty.
                            result = content;
                            refreshStop();
                        } catch (Exception e) {
                            // Parse or number failures remove the card only when no cached copy
                            // was shown earlier.
                            refreshStop();
                            if (cacheResult == null) {
                                removeSelf();
                            }
                        }
                    }

                    @Override
                    public void onError(int error) {
                        // A network error follows the same rule: the card stays if it is showing
                        // cached data.
                        refreshStop();
                        if (cacheResult == null) {
                            removeSelf();
                        }
                    }
                });
    }

    @Override
    public void clickFresh() {
    }

    @Override
    public void clickMore() {
        // The detail screen receives the raw result, the parsed param map, the data-service URL,
        // page row count and parameter mapper so it can continue paging itself.
        Intent intent = new Intent(getContext(), TeamWatchingActivity.class);
        intent.putExtra(Constant.APP.CARDID, detail.getCardId());
        intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        intent.putExtra(Constant.APP.TITLE_NAME, detail.getCardTitleCn());
        intent.putExtra(TeamWatchingActivity.INTENT_LISTS, result);
        intent.putExtra("param", param);
        intent.putExtra("dataService", detail.getDataService());
        intent.putExtra("num", detail.getListPageRows());
        intent.putExtra("page_mapper", detail.getParamMapper());
        getContext().startActivity(intent);
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                HWAUtils.MORE, "", "", "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    @Override
    public void update() {
        // Reloads through firstNetWork using the param map parsed in cusInit.
        firstNetWork(detail.getCardId(), detail.getRoleId(), param);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (receiver != null && !receiverRegistered) {
            registerRefreshReceiver();
        }
    }

    private void registerRefreshReceiver() {
        // From API 33 on, registration must state export; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, receiverFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, receiverFilter);
        }
        receiverRegistered = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The guard avoids unregistering a receiver that is not registered, which Android rejects
        // with an exception.
        if (receiverRegistered) {
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // startFrom only matters for the deleted action.
            String startFrom = intent
                    .getStringExtra(Constant.APP.KEY_START_FROM);
            needMeasure = true;
            // 从 大家齐看的更多列表 收藏或取消收藏回调处理
            if ("com.huawei.android.knowledge.action.notify.card.refresh.data"
                    .equals(action)) {
                // The refresh action replaces the whole list with the one sent back by the detail
                // screen and returns to page 1.
                result = intent
                        .getStringExtra(TeamWatchingActivity.INTENT_LISTS);
                currentPage = 1;
                models= ParserUtil.parseResult(result);
                models = ListUtils.filterListForPeopleLook(models);
                totalPage = models.size()
                        / PAGE_SHOW_COUNT
                        + (models.size()
                                % PAGE_SHOW_COUNT > 0 ? 1 : 0);
                if (totalPage > Integer.parseInt(detail
                        .getHomePageNumber())) {
                    totalPage = Integer.parseInt(detail
                            .getHomePageNumber());
                }
                adapter = new CardTeamWatchingAdapter(
                        getContext(), mDatas);
                adapter.setShowCount(PAGE_SHOW_COUNT);
                mListview.setAdapter(adapter);
                showNewData();
            }
            // 对大家齐看的 收藏/取消收藏和已读处理
            else if ("com.huawei.android.knowledge.action.refreshlist.for.deleted"
                    .equals(action)) {
                if (Constant.APP.START_FROM_CARD_PEOPLE_LOOK
                        .equals(startFrom)) {
                    // Only events from this card's own entry point are handled; entries whose
                    // dataSource equals the extra are removed from models.
                    String dataSource = intent
                            .getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                    models = ListUtils.removeDataForDeleted(
                            models, "dataSource",
                            dataSource);
                    totalPage = models.size()
                            / PAGE_SHOW_COUNT 
                            + (models.size()
                                    % PAGE_SHOW_COUNT > 0 ? 1 : 0);
                    if (totalPage > Integer.parseInt(detail
                            .getHomePageNumber())) {
                        totalPage = Integer.parseInt(detail
                                .getHomePageNumber());
                    }
                    // Keeps the current page in range after a removal: with 6 items on page 2,
                    // deleting one leaves 5 items and 1 page, so currentPage becomes 1; an emptied
                    // list gives 0 pages, and Math.max keeps the page at 1.
                    if (currentPage > totalPage) {
                        currentPage = Math.max(totalPage, 1);
                    }
                    adapter = new CardTeamWatchingAdapter(
                            getContext(), mDatas);
                    adapter.setShowCount(PAGE_SHOW_COUNT);
                    mListview.setAdapter(adapter);
                    showNewData();
                }
            }
            // Layout is requested for every received broadcast, including actions that changed
            // nothing.
            requestLayout();
        }
    }

}
