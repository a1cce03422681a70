/*
 * Shows a list of content rows for one card, first from a raw result string handed over by the
 * launching screen and later from network fetches for the same card id, role id and parameters.
 * Each raw response is parsed and filtered into maps that are kept in models and shown through
 * TeamWatchingAdapter. A tap on a row opens its dataSource link and sends an analytics event.
 * Pull-down refetches the card and replaces the rows, while pull-up only reports that there is no
 * more data. The raw response of the last fetch is kept in dataResult and broadcast back when the
 * user leaves, and a registered receiver drops rows when a deletion broadcast tagged with this
 * list's start-from value arrives.
 */
package com.huawei.android.knowledge.module.team.ui;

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
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.adapter.TeamWatchingAdapter;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明 ：同事围观内容
 * 
 */

@SuppressLint({ "ValidFragment", "CutPasteId" })
@SuppressWarnings("rawtypes")
public class TeamWatchingActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {

    private ListView mListView;
    private TeamWatchingAdapter cateAdapter;
    private PullToRefreshInnerListView mPullToRefreshInnerListView;
    private PageLoadingLayout mPageLoadingLayout;
    // Rows currently shown. They are replaced wholesale by the first load and by the deletion
    // receiver, and read by position in the item click handler, so they must stay in step with the
    // adapter's rows.
    private List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    private String cardId = "";
    private String roleId = "";
    private String title = "";
    // Extra request parameters passed in under KEY_PARAM and reused unchanged for every fetch of
    // this card.
    private HashMap<String, String> param;
    private TopBar topBar;
    public static final String KEY_PARAM = "param";
    // Raw list result handed over by the launching screen under INTENT_LISTS. It is parsed once at
    // creation, without a network request.
    private String cardResult;
    // Raw response of the last fetch that was kept. It stays null when only the handed-over result
    // was shown, and in that case leaving the screen sends no refresh broadcast.
    private String dataResult;
    // Extra key used both for the incoming list read in onCreate and for the data put into the
    // outgoing card refresh broadcast.
    public static String INTENT_LISTS="list_data";
    private MyListBroadcastReceiver receiver;
    // init must run before firstNetWork, because the first load sets the adapter on mListView and
    // updates mPageLoadingLayout, and both views are looked up in init. The receiver is registered
    // last and is unregistered in onDestroy.
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_team_watching);
        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        param = (HashMap<String, String>) getIntent().getSerializableExtra(
                          KEY_PARAM);
        cardResult = getIntent().getStringExtra(INTENT_LISTS);
        init();
        firstNetWork(cardResult);
        receiver = new MyListBroadcastReceiver();
        BroadcastUtils.registerReceiver(TeamWatchingActivity.this, receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
    }

    
    @Override
    protected void onDestroy() {
    	BroadcastUtils.unRegisterReceiver(TeamWatchingActivity.this, receiver);
        super.onDestroy();
    }
    
    private void init() {
        mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.atw_list_pageLoading);
        topBar = (TopBar) findViewById(R.id.atw_title);
        topBar.setMiddleTitle(title);
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
            	// Sends the same broadcast as onBackPressed, so the card is told of the latest
            	// data whichever way the screen is left.
            	if(dataResult != null) {
            		Intent intent = new Intent();
            		intent.setAction("com.huawei.android.knowledge.action.notify.card.refresh.data");
            		intent.putExtra(INTENT_LISTS, dataResult);
            		sendBroadcast(intent);
            	}
                finish();
            }
        });
        mPullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.atw_list);
        // Only the scroll-triggered footer is enabled, and it lands in onPullUpToRefresh, which
        // reports no more data.
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        mListView = mPullToRefreshInnerListView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(
                R.drawable.transparent_background));
        mListView.setSelector(getResources().getDrawable(
                R.drawable.transparent_background));
        mPullToRefreshInnerListView
                .setTimeKey("TeamMythosActivity");
        mPullToRefreshInnerListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new OnlistCategoryItemClick());
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry goes to the network instead of reparsing cardResult, so a failed or
                // empty handed-over result can be fetched again.
                mPageLoadingLayout.showLoading();
                firstNetWork(cardId, roleId, param);
            }
        });

    }

    // Decodes the URL as UTF-8, picks a branch by path prefix and opens the matching detail screen
    // with ids cut out of the decoded string by regex. Any other path, or a regex with no match,
    // returns without navigating. Decoding and URL errors are only printed.
    private void gotoDetail(String url) {
        try {
            String result = URLDecoder.decode(url, "UTF-8");
            URL urls = new URL(result);
            String path = urls.getPath();
            Intent intent = new Intent();
            if (path.startsWith("/info/cn/doc/viewDoc.do")) {
                HW3msToast.makeText(this, R.string.function_is_developing, 100)
                        .show();
                return;
            } else if (path.startsWith("/hi/group/")) {
                // Example: a decoded URL with path /hi/group/12/thread_34 matches
                // hi/group/12/thread_34, which becomes 12/34 after both replaces. Splitting on the
                // slash gives GID 12 and TOPICID 34.
                Pattern p = Pattern.compile("hi/group/\\d*/thread_\\d*");
                Matcher m = p.matcher(result);
                if (!m.find())
                    return;
                String resultStr = m.group();
                if (resultStr == null || "".equals(resultStr))
                    return;
                resultStr = resultStr.replace("hi/group/", "").replace(
                        "thread_", "");
                intent.setClass(this, NoteDetailActivity.class);
                intent.putExtra(Constant.APP.TOPICID, resultStr.split("/")[1]);
                intent.putExtra(Constant.APP.GID, resultStr.split("/")[0]);

            } else if (path.startsWith("/mm/video/videoMaintain.do")) {
                // Video links start their own screen through BundleUtils and return before the
                // shared startActivity, and nothing opens when the string has no f_id. For f_id=88
                // the extra fid is 88.
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(result);
                if (m.find()) {
                    intent.setClass(this, VideoDetailActivity.class);
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                    BundleUtils.openActivityWithConfigurationChange(this, intent);
                }
                return;
            } else if (path.startsWith("/hi/bbs/")) {
                // The match is hi/bbs/ followed by digits, so the TID passed on is just those
                // digits.
                Pattern p = Pattern.compile("hi/bbs/\\d*");
                Matcher m = p.matcher(result);
                if (!m.find())
                    return;

                intent.setClass(this, BBSDetailActivity.class);
                intent.putExtra(Constant.APP.TID, m.group().replace("hi/bbs/",
                        ""));
            } else if (path.startsWith("/hi/blog/")) {
                // Example: hi/blog/5_77 leaves 5_77, and only the part after the underscore, 77,
                // is passed as BLOGID.
                Pattern p = Pattern.compile("hi/blog/\\d*_\\d*");
                Matcher m = p.matcher(result);
                if (!m.find())
                    return;
                String _result = m.group().replace("hi/blog/", "");
                intent.setClass(this, BlogDetailActivity.class);
                intent.putExtra(Constant.APP.BLOGID, _result.split("_")[1]);
            } else {
                return;
            }
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (MalformedURLException e) {

            e.printStackTrace();
        }

    }


    @SuppressWarnings("unchecked")
    private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // position is used directly as an index into models, so the list view rows must line
            // up one to one with models.
            Map<String, Object> model = models.get(position);
            if (model != null) {
                String url = MapUtil.getString(model, "dataSource");
                if (StringUtil.checkStringIsValid(url)) {
                    // START_FROM_LIST_PEOPLE_LOOK is the same value that MyListBroadcastReceiver
                    // checks, which ties deletion broadcasts back to this list.
                    DetailUtil.gotoDetail(
                            Constant.APP.START_FROM_LIST_PEOPLE_LOOK, url,
                            TeamWatchingActivity.this);
                    overridePendingTransition(R.anim.enter_righttoleft,
                            R.anim.out_righttoleft);
                    // Builds the analytics payload from the screen title, the list type, the row's
                    // title and its URL.
                    String extendData = HWAUtils.getHWAString(title,
                            HWAUtils.LIST, MapUtil.getString(
                                    models.get(position),
                                    "title"), url, "", HWAUtils.VIEWID);
                    HWAUtils.SendHWA(TeamWatchingActivity.this, HWAUtils.VIEWID,
                            extendData, HWAUtils.VIEWCN);
                }
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        netWorkList(What.REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Makes no request for further pages and marks the footer as having no more data.
        mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
    }

    

    // Refetches the whole card and applies the response according to mWhat: REFRESH replaces the
    // rows and LOADMORE appends them. REFRESH closes the header on success, on an exception and on
    // an invalid result. LOADMORE sets the footer to complete, no more data, or failed.
    @SuppressWarnings("unchecked")
    private void netWorkList(final What mWhat) {

        Logic.getInstance().getFirstCard(cardId, roleId, param,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        if (StringUtil.checkStringIsValid(result)) {
                            List<Map<String, Object>> mArrayList;

                            switch (mWhat) {
                            case REFRESH:
                                try {
                                    mArrayList = ListUtils
                                            .filterListForPeopleLook(ParserUtil
                                                    .parseResult(result));
                                    // The raw response is kept even when it parses to no rows, so
                                    // the next back navigation broadcasts it.
                                    dataResult = result;
                                    // When nothing was shown before, a refresh builds a new adapter
                                    // from the fetched rows, if any, and closes the header.
                                    if (models == null
                                            || models.isEmpty()) {
                                        if (mArrayList != null && !mArrayList.isEmpty()) {
                                            models = mArrayList;
                                            cateAdapter = new TeamWatchingAdapter(
                                                    TeamWatchingActivity.this, models);
                                            mListView.setAdapter(cateAdapter);
                                            mPageLoadingLayout.hide();
                                        }
                                        mPullToRefreshInnerListView
                                                .onPullDownRefreshComplete();
                                    } else {

                                        // The existing adapter is reused and its rows are replaced
                                        // in place. If parsing yields null, addAll throws and the
                                        // catch still closes the header.
                                        cateAdapter.getModels().clear();
                                        cateAdapter.getModels().addAll(
                                                mArrayList);
                                        mArrayList.clear();
                               cateAdapter.notifyDataSetChanged();
                                        mPullToRefreshInnerListView
                                                .onPullDownRefreshComplete();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    mPullToRefreshInnerListView
                                            .onPullDownRefreshComplete();
                                }
                                break;
                            case LOADMORE:

                                try {
                                    mArrayList = ListUtils
                                            .filterListForPeopleLook(ParserUtil
                                                    .parseResult(result));
                                    // An empty or null batch marks the footer as having no more
                                    // data. Otherwise the rows are appended to models and the
                                    // adapter is notified.
                                    if (mArrayList == null
                                            || mArrayList.isEmpty()) {
                                        mPullToRefreshInnerListView
                                                .onPullUpReFreshNoMoreData();
                                    } else {

                                        models.addAll(mArrayList);
                                        mPullToRefreshInnerListView
                                                .onPullUpRefreshComplete();

                                        cateAdapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mPullToRefreshInnerListView
                                            .onPullUpReFreshFail();
                                }
                                break;
                            default:
                                break;
                            }
                        } else if (mWhat == What.REFRESH) {
                            // A null or invalid response closes the header only for REFRESH. For
                            // LOADMORE the footer is left as it was.
                            mPullToRefreshInnerListView
                                    .onPullDownRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        // Request failures close the header for a refresh and mark the footer as
                        // failed for a load-more.
                        switch (mWhat) {
                        case REFRESH:
                            mPullToRefreshInnerListView
                                    .onPullDownRefreshComplete();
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

    // Network version of the first load, used by the retry tap. It replaces models with the parsed
    // rows and moves the loading layout to no-data, hidden or failed.
    @SuppressWarnings("unchecked")
    private void firstNetWork(String cardId, String roleId,
            HashMap<String, String> param) {

        Logic.getInstance().getFirstCard(cardId, roleId, param,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            models = ListUtils
                                    .filterListForPeopleLook(ParserUtil
                                            .parseResult(result));

                            if (models == null || models.isEmpty()) {
                                mPageLoadingLayout.showNoData();
                            } else {
                            	// dataResult is kept here only when rows exist, unlike a pull-down
                            	// refresh, which keeps it even for an empty result.
                            	dataResult = result;
                                cateAdapter = new TeamWatchingAdapter(
                                        TeamWatchingActivity.this, models);
                                mListView.setAdapter(cateAdapter);
                                mPageLoadingLayout.hide();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            mPageLoadingLayout.showLoadingDataFail();
                        }

                    }

                    @Override
                    public void onError(int errorType) {

                        // A lost connection shows the loading-failed state, and any other error
                        // type shows the data-failed state.
                        if (errorType == StateCode.NET_DISCONNECT) {
                            mPageLoadingLayout.showLoadingFail();
                        } else {
                            mPageLoadingLayout.showLoadingDataFail();
                        }
                    }

                });

    }

    // Parses the handed-over result the same way a fetched response is parsed, without a request.
    // It leaves dataResult untouched, so back navigation sends nothing until a fetch succeeds. A
    // parse exception shows the data-failed state.
    private void firstNetWork(String result) {

        try {
            models = ListUtils.filterListForPeopleLook(ParserUtil
                    .parseResult(result));

            if (models == null || models.isEmpty()) {
                mPageLoadingLayout.showNoData();
            } else {
                cateAdapter = new TeamWatchingAdapter(TeamWatchingActivity.this,
                        models);
                mListView.setAdapter(cateAdapter);
                mPageLoadingLayout.hide();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            mPageLoadingLayout.showLoadingDataFail();
        }
    }
    
 
    
    @Override
    public void onBackPressed() {
    	// Hand the latest list data back so the card can refresh itself
    	if(dataResult != null) {
    		// Uses the same action and INTENT_LISTS key as the top bar back button.
    		Intent intent = new Intent();
    		intent.setAction("com.huawei.android.knowledge.action.notify.card.refresh.data");
    		intent.putExtra(INTENT_LISTS, dataResult);
    		sendBroadcast(intent);
    	}
    	super.onBackPressed();
    }
    
    // Registered in onCreate for the deleted-list action. It ignores broadcasts whose start-from
    // value is not START_FROM_LIST_PEOPLE_LOOK, so only deletions tagged with this list's value
    // remove rows.
    class MyListBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            if("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)) {
            	if(Constant.APP.START_FROM_LIST_PEOPLE_LOOK.equals(startFrom)){
                	String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
            		// Passes models, the dataSource key and the deleted flag to ListUtils and
            		// reassigns models to the returned list before the adapter is told to redraw.
            		models = ListUtils.removeDataForDeleted(models,"dataSource",flag);
            		cateAdapter.notifyDataSetChanged();
            	}
            }
        }
    }
}
