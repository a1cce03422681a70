/*
 * Shows a card-based recommendation list with a pull-to-refresh list view and an ad header. On
 * first view creation it parses a team card list string: either the preloaded `results` or one
 * fetched by `getData`, with a cached copy shown first when caching is enabled. Parsing posts a
 * runnable that builds the header. That runnable picks the item with view style "901" as
 * `cardDetail` and loads the list through `getListData`. Pull-down asks for items newer than the
 * last request time and puts them first. Pull-up asks for the next page and appends items whose id
 * is not already shown. The list handlers and item clicks all rely on `cardDetail`, `param`,
 * `adapter` and `page`, which only exist once the posted header runnable has run.
 */
package com.huawei.android.knowledge.module.integration;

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
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.card.widget.AdvCardView;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.integration.adapter.CardMainFragmentNewAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.ACacheListEntity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.ListRefresHint;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardMainFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    // 当前时间
    private long curDateL;

    // 结束时间
    private long endDateL;

    // 页面加载状态布局
    private PageLoadingLayout pageLoding;

    // 列表对象
    private PullToRefreshListView listview = null;

    // 适配器对象
    private CardMainFragmentNewAdapter adapter;

    // 是否正在加载标志
    private boolean isLoading;

    /**
     * Built in initView from the path parameters of the inherited dataService; only the pull-up
     * request sends it.
     */
    private Map<String, String> parmMap;

    /**
     * Query parameters of the current list request, rebuilt by getListData and getDownToRefresh;
     * pull-up works on a copy so its paging fields stay out of it.
     */
    private Map<String, String> param;

    /**
     * Treats two list items as the same when their "id" strings are equal; pull-up uses it to skip
     * items already in the adapter.
     */
    private com.huawei.android.knowledge.utility.tool.MapUtil.IMapEquals mapComm;

    /**
     * Created in onCreate on the main thread, so the header runnable posted by praseResult runs on
     * the UI thread; it is also handed to the refresh hint.
     */
    private Handler mHandler = null;

    /**
     * Ad view in the list header; null until the header is built, so the pause and resume calls
     * check it first.
     */
    private AdvCardView adv;

    /**
     * Starts as "down" and becomes "up" on the first pull-down; parseFirstCardResult checks it.
     */
    private String pullState = "down";

    /**
     * Card that defines the list request; stays null until the header runnable finds an item with
     * view style "901", and every list request dereferences it.
     */
    private CardDetail cardDetail;

    private ListRefresHint refreshTv = null;

    /**
     * List header; once set, later header runnables return at once, so the header is added only
     * once; it is reset to null when building fails so a retry builds it again.
     */
    private View mDetailView;

    private ACache mCache;

    /**
     * Cached list read by getListData; while it is non-null, network errors leave the cached list
     * on screen instead of a failure state.
     */
    private ACacheListEntity rCacheListEntity;

    private ACacheListEntity wCacheListEntity;

    /**
     * First-card URL plus gid plus the user's id, so cached lists are kept apart per card, role,
     * group and user.
     */
    private String cacheFirstCardKey;

    /**
     * Team card list URL (with the "en" or "cn" language code) plus gid plus the user's id.
     */
    private String cacheTeamCaListKey;

    /**
     * Cached team card list string; when it is non-null, getData's error handler leaves the screen
     * alone.
     */
    private String teamCardResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curDateL = System.currentTimeMillis();
        // Cache instance shared by getData and getListData for reads and writes.
        mCache = ACache.get(MyApp.getInstance());
        wCacheListEntity = new ACacheListEntity();
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is kept across view recreation, so the inflating, parsing and loading below run
        // only for the first view; later calls reuse root with its header and list intact.
        if (root == null) {
            root = getLocalInflater(inflater).inflate(R.layout.activity_card_main_fragment, container, false);
            mapComm = new MapUtil.IMapEquals() {
                @Override
                public boolean equals(Map<String, Object> m1, Map<String, Object> m2) {
                    return MapUtil.getString(m1, "id").equals(MapUtil.getString(m2, "id"));
                }
            };
            initView();
            initData();
            // 解析从服务器得到的结果
            if (!praseResult(results)) {
                getData();
            }
        } else {
            // A reused root may still be attached to the previous container, and a view cannot
            // have two parents.
            if (root.getParent() != null) {
                ((ViewGroup)root.getParent()).removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onPause() {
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
    public void onDestroyView() {
        // Detaching here lets the kept root be added to a new container on the next onCreateView.
        if (root != null && root.getParent() != null) {
            ((ViewGroup)root.getParent()).removeView(root);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending runnable, so a posted header build never touches
            // views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 初始化数据
    private void initData() {
        // Tapping the loading layout retries: the whole card list when no header exists yet,
        // otherwise only the list data.
        pageLoding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoding.showLoading();
                // 如果头部视图为空，则重新请求数据然后解析，否则仅仅请求列表数据
                if (mDetailView == null) {
                    getData();
                } else {
                    getListData();
                }
            }
        });

        // Both are null on the first creation, so the loading state shows until data arrives.
        if (cardDetail == null || cacheFirstCardKey == null) {
            pageLoding.showLoading();
            pageLoding.setVisibility(View.VISIBLE);
        }
    }

    private void getListData() {
        param = new HashMap<String, String>();
        // Parameters come from the text after the last "?" of the card's data service, with
        // "{$w3Id}" replaced by the user's id; for example "svc?a=1&u={$w3Id}" gives a=1 and
        // u=<id>.
        String[] temps = cardDetail.getDataService()
                .substring(cardDetail.getDataService().lastIndexOf("?") + 1)
                .replace("{$w3Id}", MyApp.getInstance().getUserW3id()).split("&");
        for (String s : temps) {
            String[] keyValue = s.split("=");
            // Pairs without a value, such as "flag" or "b=", are skipped; "a=b=c" keeps only "b",
            // the second piece of the split.
            if (keyValue.length > 1) {
                param.put(keyValue[0], keyValue[1]);
            }
        }

        cacheFirstCardKey = Logic.getInstance().getFirstCardUrl(cardDetail.getCardId(), cardDetail.getRoleId()) + gid
                + MyApp.getInstance().getUserW3id();
        try {
            rCacheListEntity = (ACacheListEntity)mCache.getAsObject(cacheFirstCardKey);
            // With caching on and a cached list present, that list is shown at once (isCache true)
            // and the network request below still runs and replaces it; otherwise isLoading blocks
            // pulls until a response is parsed.
            if (Constant.isCache()) {
                if (rCacheListEntity != null) {
                    pageLoding.hide();
                    SearchLog.i("weijiang", "CardMainFragment(连长推荐)缓存：rCacheListEntity != null ==> 开始刷新");
                    parseFirstCardResult(rCacheListEntity.listData, true);
                } else {
                    isLoading = true;
                }
            } else {
                isLoading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Issued whether or not a cached list was shown.
        Logic.getInstance().getFirstCard(cardDetail.getCardId(), cardDetail.getRoleId(), param,
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        List<Map<String, Object>> file = ParserUtil.parseResult(result);
                        parseFirstCardResult(file, false);
                    }

                    @Override
                    public void onError(int errorType) {
                        // Errors change the screen only when no cached list is shown; a lost
                        // connection shows the full or the small failure view depending on the
                        // inherited showTitle.
                        if (rCacheListEntity == null) {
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
     * Returns true when a non-empty list was shown, and false for a null or empty list or an
     * exception; the adapter must already exist, which praseResult's runnable ensures before
     * calling getListData.
     */
    private boolean parseFirstCardResult(List<Map<String, Object>> file, boolean isCache) {
        try {
            listview.onPullDownRefreshComplete();

            isLoading = false;
            if (pullState.equals("up")) {
                listview.onPullDownRefreshComplete();
            }

            if (file != null && !file.isEmpty()) {
                // A non-empty result replaces the whole list; the passed list is cleared after
                // copying, so the caller's list ends up empty.
                adapter.getList().clear();
                if (!isCache) {
                    writeToCache(file, cardDetail.getCardId(), cardDetail.getRoleId());
                }
                adapter.getList().addAll(file);
                file.clear();
                // Paging restarts at 1, so the next pull-up asks for page 2.
                page = 1;
                adapter.notifyDataSetChanged();

                pageLoding.hide();

                endDateL = System.currentTimeMillis();
                DateUtil.getDataTimeMin("CardMainFragment ==> ", curDateL, endDateL);
            } else {
                // An empty network result shows the no-data state; an empty cached list keeps the
                // loading state while the network request is still pending.
                if (!isCache) {
                    pageLoding.showNoData();
                } else {
                    pageLoding.showLoading();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void writeToCache(final List<Map<String, Object>> modelsRes, final String carIds, final String roleIds) {
    }

    private void getDownToRefresh() {
        // The previous request time goes into this request. The current time is saved for the next
        // one once a response arrives. On the first pull the stored value is the empty default.
        String lasterTime = SharePreferenceUtil.getSpStringValue(MyApp.getInstance(), "lastreqdate",
                "lastreqdate", "");
        final String lastreqdate = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        String s = "" + (new Date()).getTime();
        // Fills the card's recommend-data template with the user's id and the previous request
        // time.
        String jsonInfo = cardDetail.getRecommendNewDataParam().replace("{$w3Id}", MyApp.getInstance().getUserW3id())
                .replace("{$lastreqdate}", lasterTime);
        String url;
        try {
            // If the service URL already has "jsonInfo=", everything after it is replaced with the
            // new parameter. For example "svc?a=1&jsonInfo=old" becomes "svc?a=1&jsonInfo=" +
            // jsonInfo. Otherwise "?jsonInfo=" + jsonInfo is appended.
            if (cardDetail.getDataService().indexOf("jsonInfo=") != -1) {
                String head = cardDetail.getDataService().substring(0,
                        cardDetail.getDataService().indexOf("jsonInfo=") + "jsonInfo=".length());
                url = head + jsonInfo;
            } else {
                url = cardDetail.getDataService() + "?jsonInfo=" + jsonInfo;
            }
            // Only the query part is kept for the parameter map below.
            url = url.substring(url.lastIndexOf("?") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the refresh indicator so the list is not left refreshing when the URL cannot
            // be built.
            listview.onPullDownRefreshComplete();
            return;
        }

        // Replaces the shared params, so later pull-ups page with this request's parameters.
        param = new HashMap<String, String>();
        String[] temps = url.split("&");
        for (String s1 : temps) {
            String[] keyValue = s1.split("=");
            if (keyValue.length > 1) {
                param.put(keyValue[0], keyValue[1]);
            }
        }

        SearchLog.i("---", "----" + url);

        Logic.getInstance().getFirstCard(cardDetail.getCardId(), cardDetail.getRoleId(), param,
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        SearchLog.i("weijiang", "下拉刷新result" + result);
                        // The time is saved only after a successful response, so a failed pull
                        // sends the same previous time again.
                        SharePreferenceUtil.putSpStringValue(MyApp.getInstance(), "lastreqdate", "lastreqdate",
                                lastreqdate);
                        listview.onPullDownRefreshComplete();
                        isLoading = false;
                        List<Map<String, Object>> file = ParserUtil.parseResult(result);
                        // Each shown item whose summary equals a new item's summary is removed,
                        // and the new items are then put first in server order; for example shown
                        // [A, B] and new [B', C], with B' sharing B's summary, gives [B', C, A].
                        if (file != null && !file.isEmpty()) {
                            for (int j = 0; j < file.size(); j++) {
                                String newSummary = MapUtil.getString(file.get(j), "summary");
                                for (int i = 0; i < adapter.getList().size(); i++) {
                                    String summary = MapUtil.getString(adapter.getList().get(i), "summary");
                                    if (newSummary.equals(summary)) {
                                        adapter.getList().remove(i);
                                        // Removal shifts later items left, so the index steps back
                                        // to check the item that moved into this slot.
                                        i--;
                                    }
                                }
                            }
                            adapter.getList().addAll(0, file);
                            adapter.notifyDataSetChanged();
                            writeToCache(adapter.getList(), cardDetail.getCardId(), cardDetail.getRoleId());

                            // The hint reads the refresh string, then the count of new items, then
                            // the "new" string; it is only set when items arrived.
                            refreshTv.setListRefresTv(getResources().getString(R.string.lz_home_refresh) + file.size()
                                    + getResources().getString(R.string.lz_home_new));

                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        // A failed pull only closes the indicator; the list and the saved time
                        // stay as they were.
                        listview.onPullDownRefreshComplete();
                    }
                });

    }

    /**
     * Returns true as soon as a valid string is parsed and the header job is posted; building the
     * header and loading the list happen later and report failures themselves.
     */
    private boolean praseResult(String result) {
        try {
            if (StringUtil.checkStringIsValid(result)) {
                final CardBigData cardBigData = ParserUtil.parseCardBigData(cardId, result, null);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the cached copy and the network response in getData can reach this,
                        // and only the first one builds the header.
                        if (mDetailView != null) {
                            return;
                        }
                        try {
                            mDetailView = LayoutInflater.from(MyApp.getInstance())
                                    .inflate(R.layout.card_main_fragment_head, null);
                            LinearLayout liLayout = (LinearLayout)mDetailView
                                    .findViewById(R.id.card_main_fragment_head_ll);
                            // The first item is used as the ad card.
                            CardDetail advDetail = cardBigData.getItems().get(0);
                            // 适配手机，广告图长宽比为 (720 / 370)
                            int height = DeviceInfo.width * 37 / 72;
                            advDetail.setAdvHeight(height);
                            // Moves the loading layout down by the ad height so it sits below the
                            // header instead of covering the ad; this relies on the layout's
                            // params being FrameLayout params.
                            FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams)pageLoding.getLayoutParams();
                            llp.topMargin = height;
                            pageLoding.setLayoutParams(llp);
                            pageLoding.showLoading();
                            adv = new AdvCardView(MyApp.getInstance(), advDetail);
                            refreshTv = new ListRefresHint(MyApp.getInstance(), mHandler);
                            liLayout.addView(refreshTv);
                            liLayout.addView(adv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            // The header is added as not selectable; getHeaderViewsCount then
                            // includes it, which the click handler subtracts.
                            listview.getRefreshableView().addHeaderView(mDetailView, null, false);
                            adapter = new CardMainFragmentNewAdapter(MyApp.getInstance(), null);
                            listview.setAdapter(adapter);
                            // The first item with view style "901" becomes cardDetail, and its
                            // paramMapper feeds page_mapper for paging; if no item matches,
                            // cardDetail stays null and no list is requested.
                            for (int i = 0; i < cardBigData.getItems().size(); i++) {
                                if ("901".equals(cardBigData.getItems().get(i).getViewStyle())) {
                                    cardDetail = cardBigData.getItems().get(i);
                                    page_mapper = ParserUtil.parsePageMapper(cardDetail.getParamMapper());
                                    getListData();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Resetting the header lets the retry click take the getData path and
                            // build it again.
                            mDetailView = null;
                            pageLoding.showSmallLoadingDataFail();
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void getData() {
        try {
            cacheTeamCaListKey = Logic.getInstance()
                    .getTeamCardListUrl(cardId, MyApp.getInstance().isEnglish() ? "en" : "cn") + gid
                    + MyApp.getInstance().getUserW3id();
            if (Constant.isCache()) {
                teamCardResult = mCache.getAsString(cacheTeamCaListKey);
                // A cached string is shown right away; the later network response then finds the
                // header built, so for that response praseResult only returns true and the string
                // is re-cached.
                if (teamCardResult != null) {
                    praseResult(teamCardResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logic.getInstance().getTeamCardList(cardId, MyApp.getInstance().isEnglish() ? "en" : "cn",
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        SearchLog.i("weijiang", "res1" + result);
                        if (!praseResult(result)) {
                            pageLoding.showSmallLoadingDataFail();
                        } else {
                            // The result is cached only when praseResult accepted it.
                            mCache.put(cacheTeamCaListKey, result, 259200);
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        // Failure states appear only when no cached card list was shown.
                        if (teamCardResult == null) {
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

    // 初始化界面
    private void initView() {

        pageLoding = (PageLoadingLayout)root.findViewById(R.id.activity_card_main_loading);

        listview = (PullToRefreshListView)root.findViewById(R.id.activity_card_main_listview);

        listview.getRefreshableView().setSelector(getLocalResource().getDrawable(R.drawable.list_item_while_pale_gray_bg));
        listview.setDividerHeight(0);
        listview.setScrollLoadEnabled(false);
        listview.setVerticalScrollBarEnabled(false);
        // This fragment handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        listview.setOnRefreshListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 减去头部数量
                    int i = position - listview.getRefreshableView().getHeaderViewsCount();
                    int type = Integer.parseInt(MapUtil.getString(adapter.getList().get(i), "type"));
                    // Items of any type other than 4 or 5 open through DetailUtil with the item's
                    // url.
                    if (type != 4 && type != 5) {
                        DetailUtil.gotoDetail(Constant.APP.START_FROM_LIST_TUIJIAN,
                                MapUtil.getString(adapter.getList().get(i), "url"), MyApp.getInstance());
                    } else {
                        String urlStr = MapUtil.getString(adapter.getList().get(i), "url");
                        // The target may be wrapped after "url="; everything from that marker on
                        // is kept and the marker removed, and the result is URL-decoded below.
                        if (urlStr != null && urlStr.contains("url=")) {
                            urlStr = urlStr.substring(urlStr.indexOf("url="));
                            urlStr = urlStr.replace("url=", "");
                        }
                        String path;
                        String result;
                        try {
                            // A bad encoding or a malformed URL ends the click early, before
                            // analytics are sent.
                            urlStr = URLDecoder.decode(urlStr, "UTF-8");
                            URL urls = new URL(urlStr);
                            path = urls.getPath();
                            urls.getQuery();
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                            return;
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                            return;
                        }
                        Intent intent = new Intent();
                        String fIds = MapUtil.getString(adapter.getList().get(i), "fIds").replace("[", "")
                                .replace("]", "");
                        intent.putExtra("fid", fIds);
                        intent.putExtra("digCount", MapUtil.getString(adapter.getList().get(i), "digCount"));
                        // Type 4 is sent as "2" and type 5 as "1".
                        intent.putExtra("dataType", type == 4 ? "2" : "1");
                        intent.putExtra("title", MapUtil.getString(adapter.getList().get(i), "title"));
                        String result1;
                        // Blog links: for a path such as "/hi/group/12/blog_34" the match
                        // "hi/group/12/blog_34" gives gid "12" and blog id "34", the text after
                        // the first "_".
                        if (path.startsWith("/hi/group/") && path.contains("blog_") && (result = isMatcher(
                                "hi/group/\\d*/\\w*_\\d*", urlStr)) != null) {
                            result = result.replace("hi/group/", "");
                            String gid = result.split("/")[0];
                            String blogid = result.split("/")[1];
                            blogid = blogid.substring(blogid.indexOf("_") + 1);
                            Pattern p = Pattern.compile("mapID=\\d*");
                            p.matcher(urlStr);
                            intent.setClass(MyApp.getInstance(), GTSTeamBlogsDetailActivity.class);
                            intent.putExtra(Constant.APP.GID, gid);
                            intent.putExtra(Constant.APP.BLOGID, blogid);
                            intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
                            startActivityForResult(intent, 100);

                        } else if (path.startsWith("/hi/group/") && path.contains("thread_")
                                && (result1 = isMatcher("hi/group/\\d*/thread_\\d+", urlStr)) != null) {
                            result1 = result1.replace("hi/group/", "");
                            String gid = result1.split("/")[0];
                            String blogid = result1.split("/")[1];
                            blogid = blogid.substring(blogid.indexOf("_") + 1);
                            Pattern p = Pattern.compile("mapID=\\d*");
                            p.matcher(urlStr);
                            intent.putExtra(Constant.APP.TOPICID, blogid);
                            intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_HOT_DISSCUSS);
                            intent.putExtra(Constant.APP.GID, gid);
                            intent.setClass(getActivity(), NoteDetailActivity.class);
                            BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);
                        }
                    }

                    // Analytics are sent for every click that gets this far, whether or not a
                    // screen was opened.
                    String extendData = HWAUtils.getHWAString(HWAUtils.TUIJIAN, HWAUtils.CARD,
                            MapUtil.getString(adapter.getList().get(i), "title"),
                            MapUtil.getString(adapter.getList().get(i), "url"), "", HWAUtils.VIEWID);
                    HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // pathParam and dataService are inherited; the parsed map is used only by pull-up.
        pathParam = StringUtil.getPathParam(dataService);
        parmMap = StringUtil.stringWithMap(pathParam);
    }

    /**
     * Returns the first substring matching regex anywhere in urlStr, since find is used rather
     * than a full match, or null when nothing matches.
     */
    private String isMatcher(String regex, String urlStr) {
        String resultStr = null;
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regex);

        Matcher m = pattern.matcher(urlStr);
        if (m.find()) {
            resultStr = m.group();
        }
        return resultStr;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulls are ignored while the first list load is pending.
        if (!isLoading) {
            pullState = "up";
            getDownToRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!isLoading) {
            // Works on a copy so the paging fields that pagedirection adds never reach the shared
            // params.
            Map<String, String> param = new HashMap<String, String>();
            param.putAll(this.param);
            // page is raised before the request and lowered again when no new item arrives.
            ParserUtil.pagedirection(adapter.getList(), page_mapper, param, true, ++page, num);
            Logic.getInstance().getFirstCard(cardDetail.getCardId(), cardDetail.getRoleId(),
                    StringUtil.mapToParam(parmMap), param, new PublicHttpCallBack<String>() {
                        @Override
                        public void onResponse(String result) {
                            List<Map<String, Object>> file = ParserUtil.parseResult(result);
                            if (file != null && !file.isEmpty()) {
                                boolean flag = true;
                                int i = 0;
                                // Each response item is taken out and appended only if no shown
                                // item has the same id; flag stays true when every item was a
                                // duplicate.
                                while (i < file.size()) {
                                    Map<String, Object> temp = file.remove(i);
                                    if (!MapUtil.contains(adapter.getList(), temp, mapComm)) {
                                        adapter.getList().add(temp);
                                        flag = false;
                                    }
                                }
                                // Only duplicates means there is nothing new, so the page count is
                                // rolled back and the footer shows that no more data exists.
                                if (flag) {
                                    --page;
                                    adapter.notifyDataSetChanged();
                                    listview.onPullUpReFreshNoMoreData();
                                } else {
                                    adapter.getList().addAll(file);
                                    file.clear();
                                    // 更新数据
                                    adapter.notifyDataSetChanged();
                                    listview.onPullUpRefreshComplete();
                                }
                                writeToCache(adapter.getList(), cardDetail.getCardId(), cardDetail.getRoleId());
                            } else {
                                // 更新数据
                                --page;
                                adapter.notifyDataSetChanged();
                                listview.onPullUpReFreshNoMoreData();
                            }
                        }

                        @Override
                        public void onError(int errorType) {
                            // A failed page request only shows the failure state in the list
                            // footer.
                            listview.onPullUpReFreshFail();
                        }
                    });
        }
    }

}
