/*
 * Shows one community topic page: a header with the topic title and a summary line, and a paged
 * list of posts below it. On creation the views are bound, then a summary request and a first-page
 * list request are both issued through Logic. Each reply is parsed from JSON into the shared list
 * that Community2Adapter renders. Scrolling to the bottom loads the next page by advancing offset
 * by limit and merging only posts whose wid is not already listed. The top bar's right text opens
 * SendMessageActivity for this topic, and tapping the loading layout repeats the initial requests.
 */
package com.huawei.android.knowledge.module.community.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.adapter.Community2Adapter;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子信息列表<br>
 *
 * @see BaseActivity
 */
public class Community2DetailActivity extends BaseActivity {
    
    private TopBar topbar;
    
    private IconImage icon;
    
    private TextView sqTv;
    
    private TextView sumTv;
    
    private PageLoadingLayout loading;
    
    private PullToRefreshInnerListView pullToRefreshInnerListView;
    
    private ListView lv;
    
    private Community2Adapter adapter;
    
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance that was handed to
     * Community2Adapter.
     */
    private List<WeiBoBean> list;
    
    /**
     * Community id read from the launching Intent extra "gid" and sent as mgid with every request;
     * it is null if the extra is absent.
     */
    private String mgid;
    
    /**
     * Topic title read from the Intent extra "title"; it is sent with every request and also shown
     * in the header.
     */
    private String title;
    
    /**
     * Page size, used both in the first-page request and in the offset arithmetic for scroll
     * loading.
     */
    private int limit = 10;
    
    /**
     * Start index of the last page requested. A first-page reply resets it to 0 and each scroll
     * load adds limit, so after two successful scroll loads it is 20.
     */
    private int offset = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_community_detail);
        // Order matters: initView creates the list and adapter and reads the extras that
        // initData's requests send, and initEvent needs topbar and loading to be bound first.
        initView();
        initData();
        initEvent();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        list = new ArrayList<WeiBoBean>();
        mgid = getIntent().getStringExtra("gid");
        title = getIntent().getStringExtra("title");
        topbar = (TopBar) findViewById(R.id.comment_detail_topbar);
        topbar.setTopBarBackGroundColor(0);
        topbar.setTvRightTextColor(Color.parseColor("#ffffffff"));
        topbar.setLeftImage(R.mipmap.back_lianzhang);
        topbar.setLineVisible(false);
        topbar.setIsDisableConnected(false);
        topbar.setRightText(getResources().getString(R.string.send_tie));
        icon = (IconImage) findViewById(R.id.comment_detail_icon);
        sqTv = (TextView) findViewById(R.id.comment_detail_text);
        sumTv = (TextView) findViewById(R.id.topic_text);
        // The header wraps the title in hash marks, e.g. "# Travel #"; a missing extra yields "#
        // null #".
        sqTv.setText("# " + title + " #");
        loading = (PageLoadingLayout) findViewById(R.id.community_pageLoading);
        pullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.community_lv);
        // 设置是否可以下拉刷新
        pullToRefreshInnerListView.setPullLoadEnabled(false);
        // 设置是否可以上拉刷新
        pullToRefreshInnerListView.setScrollLoadEnabled(true);
        lv = pullToRefreshInnerListView.getRefreshableView();
        lv.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setCacheColorHint(Color.WHITE);
        adapter = new Community2Adapter(this, list, title);
        lv.setAdapter(adapter);
        // Pull-down rereads the summary and the first page, while pull-up fetches the next page
        // after the current offset.
        pullToRefreshInnerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initInfoData();
                initListData(true);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset advances before the request so that the following page is asked for;
                // e.g. from 10 it becomes 20 and requests items 20 to 29. Both failure paths below
                // subtract limit again.
                offset += limit;
                Map<String, String> params = new HashMap<String, String>();
                params.put("w3_id", MyApp.getInstance().getUserW3id());
                params.put("mgid", "" + mgid);
                params.put("title", title);
                params.put("offset", "" + offset);
                params.put("limit", "10");
                Logic.getInstance().getweibolist(params, new PublicHttpCallBack<String>() {
                    
                    @Override
                    public void onResponse(String result) {
                        try {
                            List<WeiBoBean> temp = new ArrayList<WeiBoBean>();
                            JSONObject json = new JSONObject(result);
                            JSONArray jsonArray = json.optJSONArray("data");
                            // A reply without a "data" array, a non-numeric ctime, or a missing
                            // user object throws inside this loop. The catch then drops the whole
                            // page.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                WeiBoBean bean = new WeiBoBean();
                                JSONObject item = new JSONObject(jsonArray.get(i).toString());
                                bean.groupid = item.optString("groupId");
                                bean.wid = item.optString("wid");
                                bean.content = item.optString("content");
                                bean.com_c = item.optString("com_c");
                                bean.trans_c = item.optString("trans_c");
                                bean.dig_c = item.optInt("dig_c");
                                long time = Long.parseLong(item.optString("ctime"));
                                bean.ctime = DateUtil.getTime(time);
                                // The user object is converted back to text and parsed again for
                                // each field that is read from it.
                                String user = item.opt("user").toString();
                                bean.w3_id = new JSONObject(user).optString("w3_id");
                                bean.nc = new JSONObject(user).optString("nc");
                                bean.isPraise = item.optBoolean("praise");
                                temp.add(bean);
                            }
                            // A non-empty page is merged without duplicates. An empty page means
                            // the server has no more posts, so further scroll loading is stopped.
                            if (temp != null && !temp.isEmpty()) {
                                addData(list, temp);
                                temp.clear();
                                adapter.notifyDataSetChanged();
                                pullToRefreshInnerListView.onPullUpRefreshComplete();
                            } else {
                                adapter.notifyDataSetChanged();
                                pullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                            }
                        } catch (Exception e) {
                            // Parsing failed, so the offset is rolled back and the list is marked
                            // as having no more data.
                            offset -= limit;
                            pullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                        }
                    }
                    
                    @Override
                    public void onError(int errorType) {
                        // A network or server failure rolls the offset back, so the next pull-up
                        // retries the same page.
                        offset -= limit;
                        pullToRefreshInnerListView.onPullUpReFreshFail();
                    }
                });
            }
        });
    }
    
    /**
     * 加载数据
     */
    private void initData() {
        // Shows the full-page loading state; only the list request's callbacks hide it.
        loading.showLoading();
        // 请求吧主信息以及圈子信息
        initInfoData();
        // 请求圈子列表
        initListData(false);
    }
    
    /**
     * 请求圈子列表
     */
    private void initListData(final boolean isRefresh) {
        // Always asks for the first page at offset 0. isRefresh tells whether a pull-down
        // indicator must be closed when the reply arrives.
        Map<String, String> params = new HashMap<String, String>();
        params.put("w3_id", MyApp.getInstance().getUserW3id());
        params.put("mgid", mgid);
        params.put("title", title);
        params.put("offset", "0");
        params.put("limit", "" + limit);
        Logic.getInstance().getweibolist(params, new PublicHttpCallBack<String>() {
            
            @Override
            public void onResponse(String result) {
                try {
                    // The offset is reset only when a reply arrives, which keeps scroll paging
                    // relative to the first page now shown. The loading view is hidden before
                    // parsing, so a malformed reply does not leave it showing.
                    offset = 0;
                    loading.hide();
                    List<WeiBoBean> temp = new ArrayList<WeiBoBean>();
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WeiBoBean bean = new WeiBoBean();
                        JSONObject item = new JSONObject(jsonArray.get(i).toString());
                        bean.groupid = item.optString("groupId");
                        bean.wid = item.optString("wid");
                        bean.isPraise = item.optBoolean("praise");
                        bean.content = item.optString("content");
                        bean.com_c = item.optString("com_c");
                        bean.trans_c = item.optString("trans_c");
                        bean.dig_c = item.optInt("dig_c");
                        long time = Long.parseLong(item.optString("ctime"));
                        bean.ctime = DateUtil.getTime(time);
                        // optJSONObject yields null when "user" is absent; the next line then
                        // throws into the catch.
                        JSONObject user = item.optJSONObject("user");
                        bean.w3_id = user.optString("w3_id");
                        bean.nc = user.optString("nc");
                        temp.add(bean);
                    }
                    // The first page replaces the whole list rather than merging into it, so posts
                    // loaded by earlier scrolls are dropped.
                    list.clear();
                    list.addAll(temp);
                    temp.clear();
                    adapter.notifyDataSetChanged();
                    if (isRefresh) {
                        pullToRefreshInnerListView.onPullDownRefreshComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even after a parse failure the pull-down indicator is closed, but the list
                    // keeps its old contents.
                    if (isRefresh) {
                        pullToRefreshInnerListView.onPullDownRefreshComplete();
                    }
                }
                
            }
            
            @Override
            public void onError(int errorType) {
                loading.hide();
                // During a pull-down the existing list stays and only the indicator closes. On the
                // initial load a failure view is shown instead, and tapping it retries through the
                // listener set in initEvent.
                if (isRefresh) {
                    pullToRefreshInnerListView.onPullDownRefreshComplete();
                } else {
                    // 259：无网络
                    if (errorType == StateCode.NET_DISCONNECT) {
                        loading.showSmallLoadingFail();
                    } else {
                        loading.showSmallLoadingDataFail();
                    }
                }
            }
        });
    }
    
    /**
     * 请求吧主信息以及圈子信息
     */
    private void initInfoData() {
        // Summary request. Its errors are ignored, so the summary line keeps its previous text.
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("mgid", "" + mgid);
        parms.put("title", title);
        parms.put("w3_id", MyApp.getInstance().getUserW3id());
        Logic.getInstance().getInfo(parms, new PublicHttpCallBack<String>() {
            
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing "data" or "user" object causes a NullPointerException, which the
                    // catch swallows.
                    JSONObject jsonData = obj.optJSONObject("data").optJSONObject("user");
                    String w3_id = jsonData.optString("w3_id");
                    String nc = jsonData.optString("nc");
                    String feed = obj.optJSONObject("data").optString("feed_c");
                    // The summary is the feed count, the topic_detail string, the nickname and the
                    // w3_id, joined with no separators.
                    sumTv.setText(feed + getResources().getString(R.string.topic_detail) + nc + w3_id);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onError(int errorType) {
                
            }
        });
    }
    
    /**
     * 添监听
     */
    private void initEvent() {
        // The right text starts a new post, passing the community id and the title wrapped in hash
        // marks as the prefilled topic.
        topbar.getTvRight().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Community2DetailActivity.this, SendMessageActivity.class);
                intent.putExtra(Constant.APP.GID, mgid);
                intent.putExtra(Constant.APP.TOPIC_MESSAGE, "#" + title + "#");
                startActivity(intent);

            }
        });
        // Tapping the loading layout reruns both requests; this is the retry path after a failure
        // view.
        loading.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
    
    /**
     * Appends each bean from temp whose wid matches none already in list. Because it checks
     * against the list as it grows, duplicates within temp are also skipped; e.g. list wids {a,b}
     * and temp {b,c,c} end as {a,b,c}. Posts without a wid get an empty string from optString, so
     * only the first of them is kept. The cost grows with the product of both sizes.
     */
    private void addData(List<WeiBoBean> list, List<WeiBoBean> temp) {
        if (list == null || temp == null) {
            return;
        }
        for (int i = 0; i < temp.size(); i++) {
            boolean flag = true;
            WeiBoBean bean = temp.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (bean.wid.equals(list.get(j).wid)) {
                    flag = false;
                }
            }
            if (flag) {
                list.add(bean);
            }
        }
    }
    
    /** 微博对象 **/
    public class WeiBoBean {
        public String w3_id;
        
        public String com_c;// 评论数量
        
        public String groupid;// 圈子id标志
        
        public String nc;// 昵称
        
        /**
         * Post id, used by addData as the duplicate key.
         */
        public String wid;
        
        public String content;
        
        public int dig_c;// 点赞数量
        
        public String ctime;// 发表时间
        
        public String trans_c;// 转发数量
        
        /**
         * Whether the current user has liked the post, read from the "praise" field.
         */
        public boolean isPraise;
    }
}
