/*
 * Shows a paged, pull-to-refresh list of like messages requested with the user's gid and w3 id.
 * loadData sends an offset and a fixed type through the inherited logic object. Its callback
 * parses the JSON with Gson and creates, replaces or extends the adapter according to the downOrUp
 * mode. Pull-down restarts at offset 0, and scrolling to the end asks for offset + 10 while offset
 * is below totalPage. isLoading is set before each request and cleared in both callbacks, so the
 * pull handlers skip starting a second request. Tapping a row opens the topic detail screen for
 * the feed behind that item.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.me.adapter.DigMeAdapter;
import com.huawei.android.knowledge.module.me.entity.DigMeEntity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.HashMap;

/**
 * 赞项目列表
 */
public class DigMeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * 赞人标题
     */
    public static final String TITLE = "title";
    /**
     * 赞人类型
     */
    public static final String ATTYPE = "atType";
    /**
     * 页面顶部栏
     */
    private TopBar newsTopicTab;
    /**
     * 加载界面
     */
    private PageLoadingLayout pagelodingLayout;
    /**
     * 列表数据
     */
    private PullToRefreshListView newsTppicListView;
    /**
     * 列表数据
     */
    private ListView mListView;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 页面适配器
     */
    private DigMeAdapter adapter;
    /**
     * 偏移量
     */
    private int offset = 0;
    /**
     * 数据总数
     */
    private int totalPage = 0;
    /**
     * 页面标题
     */
    private String title;
    /**
     * 类型
     */
    private String tytpe;
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;
    /**
     * 解析器
     */
    private Gson gson;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.android.knowledge.module.base.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_me_list);
        mContext = this;
        // init must come after setContentView, because initView looks up the views of this layout.
        init();
    }

    /**
     * 读取页面参数并加载首屏数据
     */
    private void init() {
        // gson has to exist before loadData runs, since the response callback parses with it.
        gson = new Gson();
        tytpe = getIntent().getStringExtra(ATTYPE);
        title = getIntent().getStringExtra(TITLE);
        // title is read before initView because initView puts it on the top bar, and initView runs
        // before loadData so the callback finds the views in place.
        initView();
        loadData(0, 0);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        newsTopicTab = (TopBar) findViewById(R.id.news_topic_tab);
        newsTppicListView = (PullToRefreshListView) findViewById(R.id.news_tppic_listView);
        pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);

        // Up-pull gestures are off; new pages are fetched by scrolling to the end of the list,
        // which reports through the refresh listener set below.
        newsTppicListView.setPullLoadEnabled(false);
        newsTppicListView.setScrollLoadEnabled(true);
        mListView = newsTppicListView.getRefreshableView();
        newsTppicListView.setDividerHeight(0);
        mListView.setSelector(getResources().getDrawable(R.drawable.white_all_drawable));
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setBackgroundResource(R.drawable.white_all_drawable);
        newsTppicListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Tapping the loading layout retries a first load (mode 0) from offset 0, which builds a
        // new adapter if the page is not empty.
        pagelodingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(0, 0);
                pagelodingLayout.showLoading();

            }
        });
        if (!TextUtils.isEmpty(title)) {
            newsTopicTab.setMiddleTitle(title);
        }
    }

    /**
     * 加载赞列表数据
     * 
     * @param biginIndex
     *            偏移量
     * @param downOrUp
     *            0 首次加载, 1 下拉刷新, 2 上拉加载
     */
    private void loadData(final int biginIndex, final int downOrUp) {
        // Cleared again in onResponse and onError; while true, the pull handlers start no request.
        isLoading = true;

        HashMap<String, String> requestMap = new HashMap<String, String>();
        // No page size is sent here, while onPullUpToRefresh still steps offset by 10.
        requestMap.put("offset", biginIndex + "");
        requestMap.put("app_id", "45");
        requestMap.put("type", "1");
        requestMap.put("gid", AppUtils.getInstance().getGid());
        requestMap.put("w3_id", MyApp.getInstance().getUserW3id());
        // The answer arrives in exactly one of the two callbacks below, which map the outcome onto
        // the view state for the mode that started the request.
        logic.getMyMessageDigMe(requestMap, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                isLoading = false;
                try {
                    DigMeEntity digMeInfo = gson.fromJson(result, DigMeEntity.class);
                    // A null result, a missing data object or a missing item list all lead to the
                    // failure branch further down rather than to an empty page.
                    if (digMeInfo != null && digMeInfo.getData() != null && digMeInfo.getData().getData() != null) {

                        // Read in its own try so missing page info does not stop the list from
                        // showing; totalPage then keeps its previous value.
                        try {
                            totalPage = digMeInfo.getData().getPage().getTotal();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Only a non-empty page moves offset, so after an empty load-more page
                        // offset still points at the last page with rows.
                        if (digMeInfo.getData().getData().size() > 0) {
                            // 记录当前已加载的偏移量
                            offset = biginIndex;
                            // A first load creates a new adapter each time, replacing any list
                            // shown before.
                            if (downOrUp == 0) {
                                pagelodingLayout.hide();
                                adapter = new DigMeAdapter(mContext, digMeInfo.getData().getData());
                                mListView.setAdapter(adapter);
                            } else if (1 == downOrUp) {
                                // A refresh creates the adapter when no earlier first load did.
                                if (adapter == null) {
                                    pagelodingLayout.hide();
                                    adapter = new DigMeAdapter(mContext, digMeInfo.getData().getData());
                                    mListView.setAdapter(adapter);
                                } else {
                                    // Refresh drops the old rows and puts this page in their
                                    // place.
                                    if (adapter.getObjects() != null) {
                                        adapter.getObjects().clear();
                                    }
                                    adapter.setObjects(digMeInfo.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }
                                newsTppicListView.onPullDownRefreshComplete();
                            } else {
                                // Load-more appends this page to the rows already shown.
                                adapter.getObjects().addAll(digMeInfo.getData().getData());
                                adapter.notifyDataSetChanged();
                                newsTppicListView.onPullUpRefreshComplete();
                            }

                        } else {
                            // An empty page means no data on a first load, just closes the header
                            // on refresh, and marks the footer as having no more data on
                            // load-more.
                            switch (downOrUp) {
                                case 0:
                                    pagelodingLayout.showNoData();
                                    break;
                                case 1:
                                    newsTppicListView.onPullDownRefreshComplete();
                                    break;
                                case 2:
                                    newsTppicListView.onPullUpReFreshNoMoreData();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {

                        // A response without a data list counts as a failure for the mode that
                        // asked for it.
                        switch (downOrUp) {
                            case 0:
                                pagelodingLayout.showLoadingDataFail();
                                break;
                            case 1:
                                newsTppicListView.onPullDownRefreshComplete();
                                break;
                            case 2:
                                newsTppicListView.onPullUpReFreshFail();
                                break;
                            default:
                                break;
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated the same as a missing data list.
                    if (downOrUp == 0) {
                        pagelodingLayout.showLoadingDataFail();
                    } else if (1 == downOrUp) {
                        newsTppicListView.onPullDownRefreshComplete();
                    } else {
                        newsTppicListView.onPullUpReFreshFail();
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorType) {
                isLoading = false;
                // Header and footer are both closed first, so neither keeps spinning whatever mode
                // started the request.
                newsTppicListView.onPullDownRefreshComplete();
                newsTppicListView.onPullUpRefreshComplete();

                if (errorType == StateCode.NET_DISCONNECT) {
                    // When the network is down and rows are already shown, only the footer shows a
                    // failure and the existing list stays visible.
                    if (adapter != null && adapter.getObjects() != null && adapter.getObjects().size() > 0) {
                        newsTppicListView.onPullUpReFreshFail();
                    } else {
                        switch (downOrUp) {
                            case 0:
                                pagelodingLayout.showLoadingDataFail();
                                break;
                            case 1:
                                newsTppicListView.onPullDownRefreshComplete();
                                break;
                            case 2:
                                newsTppicListView.onPullUpReFreshFail();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // For other error types only a first load changes the screen; refresh and
                    // load-more were already closed above.
                    if (downOrUp == 0) {
                        pagelodingLayout.showLoadingDataFail();
                    }
                }

            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase.OnRefreshListener
     * #onPullDownToRefresh
     * (com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull during a running request is ignored and its header is completed; the footer is
        // still reset.
        if (!isLoading) {
            // Refresh always starts again at offset 0 in mode 1.
            loadData(0, 1);
        } else {
            newsTppicListView.onPullDownRefreshComplete();
        }
        newsTppicListView.onPullUpRefreshComplete();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase.OnRefreshListener
     * #onPullUpToRefresh
     * (com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A scroll to the end during a running request does nothing.
        if (!isLoading) {
            try {
                // With a total of 25, pages load at 0, 10 and 20; offset 20 < 25 then asks for 30,
                // which comes back empty and marks the footer as having no more data.
                if (offset < totalPage) {
                    loadData(offset + 10, 2);
                    // Closes any pull-down header still showing while the next page loads.
                    newsTppicListView.onPullDownRefreshComplete();
                } else {
                    newsTppicListView.onPullUpReFreshNoMoreData();
                }

            } catch (Exception e) {
                // Any exception thrown while starting the request shows the footer in its failed
                // state.
                newsTppicListView.onPullUpReFreshFail();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (adapter != null && adapter.getObjects() != null) {
            // position is used directly as an index into the adapter's list.
            DigMeEntity.DataEntity.DataEntity1 model = adapter.getObjects()
                    .get(position);
            Intent intent = new Intent(mContext, LocalTopicDetailActivity.class);
            // The ids come from the item's feed; a null model or feed still opens the detail
            // screen, but with no extras.
            if (model != null && model.getFeed() != null) {
                intent.putExtra("communityId", "" + model.getFeed().getGroupId());
                intent.putExtra("topicId", "" + model.getFeed().getWid());
                intent.putExtra("gid", AppUtils.getInstance().getGid());
            }

            mContext.startActivity(intent);
        }
    }

}
