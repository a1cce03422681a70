/*
 * Shows a pull-to-refresh list of entries for a w3 id and label taken from the intent. It pages
 * with a time cursor (cTime) instead of page numbers. The cursor starts at "0". Each successful
 * parse sets it to the followTime of the last row, and load-more sends it to get the next batch.
 * Pull-down resets the cursor and replaces the rows; load-more appends. Rows are maps produced by
 * ParserUtil, kept in mDatas and shown through MeFansAdapter.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.os.Bundle;
import android.view.View;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.me.adapter.MeFansAdapter;
import com.huawei.android.knowledge.module.me.entity.MeFans;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the raw listener type, so the refresh callbacks receive an untyped PullToRefreshBase.
 */
public class MeFansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    // 数据集
    private List<Map<String, Object>> mDatas;
    private Map<String, Object> models;
    private PullToRefreshListView listView;
    private MeFansAdapter adapter;
    // 标题栏
    private TopBar topbar;
    private PageLoadingLayout pageLoadingLayout;
    /**
     * Not sent in any request; the fetch position is carried by cTime. It changes only on an empty
     * load-more and in the REFRESH branch that checks for a null list.
     */
    private int page = 1;
    private String title;
    private String w3id;
    /**
     * Intent value passed to getMeFansList as its own argument, separate from the request map.
     */
    private String lable;
    /**
     * Held per instance of this screen. onCreate and pull-down both reset
     * it to "0" to fetch from the start.
     */
    String cTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_fans);
        // title must be read before initView, which shows it in the top bar.
        lable = this.getIntent().getStringExtra("lable");
        cTime = "0";
        title = this.getIntent().getStringExtra("title");
        w3id = this.getIntent().getStringExtra("W3ID");
        mDatas = new ArrayList<Map<String, Object>>();
        models = new HashMap<String, Object>();
        initView();
        pageLoadingLayout.showLoading();
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoadingLayout.showLoading();
                FirstNetWork(What.ONE, cTime, w3id, lable);
            }
        });
        FirstNetWork(What.ONE, cTime, w3id, lable);
    }

    /**
     * The cTime parameter hides the field. Callers pass the field's current value, and
     * responses write back to the field.
     */
    private void FirstNetWork(final What what, String cTime, final String w3id, String lable) {
        // Request keys are "time" (the cursor) and "W3Id".
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("time", cTime);
        valueMap.put("W3Id", w3id);
        Logic.getInstance().getMeFansList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {

                try {
                    switch (what) {
                        // parserJson swallows its own errors. A bad first response therefore
                        // leaves mDatas empty and ends on the no-data view rather than a failure
                        // view. A non-empty result binds the adapter a second time.
                        case ONE:
                            parserJson(result);
                            adapter = new MeFansAdapter(MeFansActivity.this, mDatas);
                            listView.setAdapter(adapter);
                            pageLoadingLayout.hide();
                            if(mDatas==null || mDatas.isEmpty()) {
                                pageLoadingLayout.showNoData();
                            }else {
                           	 adapter = new MeFansAdapter(MeFansActivity.this, mDatas);
                                listView.setAdapter(adapter);
                                pageLoadingLayout.hide();
							}
                            break;
                        case REFRESH:
                            // parserJson refills mDatas in place. A fresh adapter is then bound
                            // over it, and the pull-down indicator ends in both branches.
                            parserJson(result);
                            if (mDatas == null) {
                                page = 1;
                                listView.onPullDownRefreshComplete();
                            } else {
                                listView.onPullDownRefreshComplete();
                                adapter = new MeFansAdapter(MeFansActivity.this, mDatas);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case LOADMORE:
                            // Parsed inline rather than through parserJson because load-more must
                            // append rather than replace. Any JSON error here reaches the catch,
                            // which marks the footer failed.
                            JSONObject objects = new JSONObject(result);
                            JSONObject data = objects.getJSONObject("data");
                            JSONObject datam = data.getJSONObject("data");
                            JSONArray jsonArray = datam.getJSONArray("items");
                            List<Map<String, Object>> file = ParserUtil.parseResultArray(jsonArray.toString());
                            // New rows are appended, and the cursor moves to the last row's
                            // followTime. For example, if that value is "1500", the next load-more
                            // sends time "1500".
                            if (!file.isEmpty() && file != null) {
                                mDatas.addAll(mDatas.size(), file);
                                MeFansActivity.this.cTime = MapUtil.getString(mDatas.get(mDatas.size() - 1), "followTime");
                                adapter.notifyDataSetChanged();
                                listView.onPullUpRefreshComplete();
                                // addAll already copied the row references into mDatas, so
                                // clearing the parsed list leaves the displayed rows intact.
                                file.clear();

                            } else {
                                // An empty batch leaves cTime where it was and shows the
                                // no-more-data footer.
                                page--;
                                listView.onPullUpReFreshNoMoreData();
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (what == What.LOADMORE) {
                        listView.onPullUpReFreshFail();
                    }
                }


            }

            @Override
            public void onError(int errorType) {
                // The pull that asked ends, then the same page-level failure view is used whatever
                // the mode, including pull refresh and load-more.
                if (what == What.REFRESH) {
                    listView.onPullDownRefreshComplete();
                } else if (what == What.LOADMORE) {
                    listView.onPullUpReFreshFail();
                }
                if (errorType == StateCode.NET_DISCONNECT) {
                    pageLoadingLayout.showLoadingFail();
                } else {
                    pageLoadingLayout.showLoadingDataFail();
                }

            }
        }, valueMap, lable);
    }

    /**
     * Replaces mDatas in place, keeping the list the adapter holds, and sets cTime from the last
     * row. A null parse result leaves both untouched. With zero items, the list is cleared before
     * get(size() - 1) throws. The catch absorbs that, so the list ends empty and cTime keeps its
     * previous value.
     */
    private void parserJson(final String result) {
        try {
            JSONObject objects = new JSONObject(result);
            JSONObject data = objects.getJSONObject("data");
            JSONObject datam = data.getJSONObject("data");
            JSONArray jsonArray = datam.getJSONArray("items");
            List<Map<String, Object>> file = ParserUtil.parseResultArray(jsonArray.toString());
            if (file != null) {
                mDatas.clear();
                mDatas.addAll(file);
                cTime = MapUtil.getString(mDatas.get(mDatas.size() - 1), "followTime");
                file.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mDatas with 100 row maps of MeFans objects whose fields are the row index as text,
     * then binds a new adapter. The inner loop writes the same key on each pass, so each map ends
     * with one entry.
     */
    private void initData() {
        mDatas = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 100; i++) {
            models = new HashMap<String, Object>();
            for (int j = 0; j < 100; j++) {
                MeFans mefans = new MeFans();
                mefans.setname("" + i);
                mefans.setW3id("" + i);
                mefans.setDepartment("" + i);
                models.put("" + i, mefans);

            }
            mDatas.add(models);
        }
        adapter = new MeFansAdapter(this, mDatas);
        listView.setAdapter(adapter);
    }

    /**
     * Unlike the blog list, no item click listener is registered, so rows do not open anything.
     */
    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        listView.setDivider(getResources().getDrawable(R.drawable.layer_detail_listview_divither));
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.list_item_bg_selector));
        // 刷新事件监听
        listView.setOnRefreshListener(this);
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.fans_pageloding_layout);
        topbar = (TopBar) findViewById(R.id.fans_tab);
        topbar.setMiddleTitle(title);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting the cursor to "0" makes the request start from the beginning; the field value
        // is passed as the argument.
        cTime = "0";
        FirstNetWork(What.REFRESH, cTime, w3id, lable);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends the cursor left by the last successful parse, so the server continues after the
        // last row shown.
        FirstNetWork(What.LOADMORE, cTime, w3id, lable);
    }
}
