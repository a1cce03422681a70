/*
 * Shows the members of one community in a paged pull-to-refresh list. onCreate reads the group id
 * and title from the intent, builds the views and requests the first page. Pull-down then sends
 * REFRESH requests and pull-up sends LOADMORE requests, both through FirstNetWork. Each callback
 * parses the JSON reply into members and clears and refills the shared cDatas list (ONE, REFRESH)
 * or appends to it (LOADMORE). pageLoadingLayout covers the list while the first load is pending
 * or has failed, and the offset field carries the start position between requests.
 */
package com.huawei.android.knowledge.module.community.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.adapter.CommunityMenberAdapter;
import com.huawei.android.knowledge.module.community.entity.CommunityMenber;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityMenberActivity  extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>  {
        /**
         * Backing list of the adapter. ONE and REFRESH clear and refill this list when it is
         * non-null, and LOADMORE appends to it, so an adapter built on it shows the changes after
         * notifyDataSetChanged.
         */
        private ArrayList<CommunityMenber> cDatas;

        private PullToRefreshListView listView;

        private String title;

        private String lable;

        /**
         * Offset of the last requested page. A load-more asks from the number of members already
         * listed, so a failed page is asked for again; it is reset to 0 on pull-down.
         */
        private  int offset = 0;

        /**
         * Current user's id from MyApp, sent as w3_id on every request.
         */
        private String w3id;

        /**
         * Group id taken from the Constant.APP.GID intent extra and sent as the mgid parameter.
         */
        private String mgid;

        private PageLoadingLayout pageLoadingLayout;
        private CommunityMenberAdapter adapter;

        private Object CommunityMenbecr;

        private TopBar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_menber);
        mgid=getIntent().getStringExtra(Constant.APP.GID);
        lable=getIntent().getStringExtra("lable");
        title=getIntent().getStringExtra("title");
        w3id= MyApp.getInstance().getUserW3id();
        cDatas=new ArrayList<>();
        initView();
        pageLoadingLayout.showLoading();
        // A tap retries as a ONE request at the current offset, so a non-empty result
        // replaces the whole list.
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageLoadingLayout.showLoading();
                FirstNetWork(What.ONE,offset,w3id);
            }
        });
        // The first load always starts at 0, while the retry tap above uses the offset field.
        FirstNetWork(What.ONE,0,w3id);
    }
    /**
     * Requests one page at offset recordOffset and handles the result by what. ONE builds the
     * adapter and drives pageLoadingLayout, REFRESH replaces the rows, and LOADMORE appends. Every
     * path ends the matching pull indicator.
     */
    private void  FirstNetWork(final What what, int recordOffset, final String w3id) {
        // Builds the request parameters. app_id is a fixed value and gid comes from AppUtils.
        Map<String,String> valueMap = new HashMap<>();
        valueMap.put("w3_id", w3id);
        valueMap.put("mgid", mgid);
        valueMap.put("offset", recordOffset+"");
        valueMap.put("app_id", "45");
        // Page size. onPullUpToRefresh asks from cDatas.size(), the number of members already
        // listed, so the next request starts right after them.
        valueMap.put("limit", "20");
        valueMap.put("gid", AppUtils.getInstance().getGid());
        Logic.getInstance().getCommunityMenberList(new PublicHttpCallBack<String>(){
            @Override
            public void onResponse(String result) {
                ArrayList<CommunityMenber> list;
                // A reply that fails StringUtil's check is handled in the else branch, which
                // reports failure by request kind just like a parse error.
                if (StringUtil.checkStringIsValid(result)) {
                    // The list is made visible before parsing, so it stays visible even if parsing
                    // then fails.
                    listView.setVisibility(View.VISIBLE);
                    try {
                        // parseData throws when the reply has no top-level data object or is not
                        // JSON. The catch block below then reports the failure for this request
                        // kind.
                        list = parseData(result);
                        switch (what) {
                            case ONE:
                                // An empty first page shows the no-data state and creates no
                                // adapter.
                                if (list.size() > 0) {
                                    if (cDatas != null) {
                                        cDatas.clear();
                                    } else {
                                        cDatas = new ArrayList<>();
                                    }
                                    cDatas.addAll(list);
                                    // ONE creates the adapter, and REFRESH creates it if no ONE
                                    // load has succeeded. LOADMORE calls notifyDataSetChanged on
                                    // it, so it depends on a load having succeeded first.
                                    adapter = new CommunityMenberAdapter(CommunityMenberActivity.this, cDatas);
                                    listView.setAdapter(adapter);
                                    pageLoadingLayout.hide();
                                } else {
                                    pageLoadingLayout.showNoData();
                                }
                                break;
                            case REFRESH:
                                // An empty refresh result keeps the rows already shown and only
                                // ends the pull-down indicator.
                                if (list.size() > 0) {
                                    if (cDatas != null) {
                                        cDatas.clear();
                                    } else {
                                        cDatas = new ArrayList<>();
                                    }
                                    cDatas.addAll(list);
                                    if (adapter == null) {
                                        adapter = new CommunityMenberAdapter(CommunityMenberActivity.this, cDatas);
                                        listView.setAdapter(adapter);
                                        pageLoadingLayout.hide();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                listView.onPullDownRefreshComplete();
                                break;
                            case LOADMORE:
                                // An empty page leaves cDatas unchanged, so the next pull-up asks
                                // again from the same cDatas.size() offset.
                                if (list.size()>0) {
                                    cDatas.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                listView.onPullUpRefreshComplete();
                                break;
                        }
                    } catch (Exception e) {
                        switch (what) {
                            case ONE:
                                pageLoadingLayout.showLoadingDataFail();
                                break;
                            case REFRESH:
                                listView.onPullDownRefreshComplete();
                                break;
                            case LOADMORE:
                                listView.onPullUpReFreshFail();
                                break;
                        }
                    }
                } else {
                    switch (what) {
                        case ONE:
                            pageLoadingLayout.showLoadingDataFail();
                            break;
                        case REFRESH:
                            listView.onPullDownRefreshComplete();
                            break;
                        case LOADMORE:
                            listView.onPullUpReFreshFail();
                            break;
                    }
                }
            }

            @Override
            public void onError(int errorType) {
                switch (what) {
                    case ONE:
                        if (errorType == StateCode.NET_DISCONNECT) {
                            pageLoadingLayout.showLoadingFail();
                        } else {
                            pageLoadingLayout.showLoadingDataFail();
                        }
                        break;
                    case REFRESH:
                        listView.onPullDownRefreshComplete();
                        break;
                    case LOADMORE:
                        listView.onPullUpReFreshFail();
                        break;
                }
            }
        },valueMap);
    }

    /**
     * Binds the list and overlay and registers this activity as the refresh listener. Scroll
     * loading is enabled while pull-up loading is disabled. It must run before FirstNetWork,
     * because the callbacks use listView and pageLoadingLayout.
     */
    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.community_member_listView);
        listView.setDivider(getResources().getDrawable(R.drawable.layer_detail_listview_divither));
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.list_item_bg_selector));
        listView.setOnRefreshListener(this);
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.community_member_pageloding_layout);
        pageLoadingLayout.showLoading();
        topbar= (TopBar) this.findViewById(R.id.community_member_tab);
        // title is read from the intent before initView runs, so the top bar receives it here.
        topbar.setMiddleTitle(title);
    }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting to 0 makes the REFRESH reply replace the list from the first member
            // onward.
            offset =0;
            FirstNetWork(What.REFRESH,offset,w3id);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With 40 members shown, offset becomes 40, and the request asks for the next 20
            // starting there.
            offset=cDatas.size();
            FirstNetWork(What.LOADMORE,offset,w3id);
        }
      /**
       * Reads the array at data.data and maps each entry to a CommunityMenber. A missing array
       * yields an empty list. departEn keeps only the text after the last '>'. "A>B>C" gives "C",
       * and "A>B>" gives "B", because split drops trailing empty strings. Text with no '>' is kept
       * whole, and a missing field gives "".
       */
      private ArrayList<CommunityMenber> parseData(String result) throws Exception {
        JSONObject Object=new JSONObject(result);
        JSONArray dataArray=Object.optJSONObject("data").optJSONArray("data");
        ArrayList<CommunityMenber> list=new ArrayList<>();
        if (dataArray!=null){
            for (int i =0;i<dataArray.length();i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                CommunityMenber menber=new CommunityMenber();
                String  nc=dataObject.optString("nc");
                String userFace=dataObject.optString("userFace");
                String w3_id=dataObject.optString("w3_id");
                String[] split=dataObject.optString("departEn").split(">");
                String departEnstr=split[split.length-1];
                String is_manager=dataObject.optString("is_manager");
                menber.setW3_id(w3_id);
                menber.setNc(nc);
                menber.setDepartEn(departEnstr);
                menber.setUserFace(userFace);
                menber.setIs_manager(is_manager);
                list.add(menber);
            }
        }
        return list;
    }

}
