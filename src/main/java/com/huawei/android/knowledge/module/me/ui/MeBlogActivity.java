/*
 * Shows the signed-in user's blog posts in a pull-to-refresh list, fetched twenty per page for the
 * w3 id held by MyApp. onCreate builds the views and sends a ONE request; pull-down resets the
 * page to 1 and sends REFRESH, and the pull-up callback advances the page and sends LOADMORE. A
 * single callback serves all three modes by switching on the What value captured when the request
 * was made. It parses each response with parseData, then either replaces or appends to mDatas, the
 * list the adapter reads. Tapping a row opens NoteDetailActivity for that post.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.me.adapter.MeBlogAdapter;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself receives the list's pull-down and pull-up events once initView registers it
 * as the refresh listener.
 */
public class MeBlogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    // 数据集
    private List<MeBlod> mDatas;
    private Map<String, Object> models;
    private PullToRefreshListView listView;
    private MeBlogAdapter adapter;
    // 标题栏
    private TopBar topbar;
    private PageLoadingLayout pageLoadingLayout;
    /**
     * Page number sent as curPage. Pull-down resets it to 1, load-more increments it before the
     * request, and a load-more error decrements it so the next attempt asks for the same page
     * again.
     */
    private int page = 1;
    private String title;
    /**
     * Comes from the application object rather than the intent, so this screen always lists the
     * signed-in user's posts.
     */
    private String w3id;
    private IconImage authorIcon;// 作者头像
    /**
     * One list row. Every value is kept as the string read from JSON. The four user fields are
     * copied from the response's single user object into each row. parseData never sets summary or
     * viewcount, so those stay null.
     */
    public class MeBlod {
        private String userNameCn; // 作者名
        private String userId;
        private String userW3id;
        private String userFaceName;
        private String gid;
        private String viewcount;
        private String topicId; // topicId
        private String mapId; // mapId
        private String title; // title
        private String lastreuname; // lastreuname
        private String summary;
        private String cTime;
        private String dig_count;
        private String replycount;

        public String getUserNameCn() {
            return userNameCn;
        }

        public void setUserNameCn(String userNameCn) {
            this.userNameCn = userNameCn;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        public String getUserW3id() {
            return userW3id;
        }

        public void setUserW3id(String userW3id) {
            this.userW3id = userW3id;
        }

        public String getUserFaceName() {
            return userFaceName;
        }

        public void setUserFaceName(String userFaceName) {
            this.userFaceName = userFaceName;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getViewcount() {
            return viewcount;
        }

        public void setViewcount(String viewcount) {
            this.viewcount = viewcount;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getMapId() {
            return mapId;
        }

        public void setMapId(String mapId) {
            this.mapId = mapId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLastreuname() {
            return lastreuname;
        }

        public void setLastreuname(String lastreuname) {
            this.lastreuname = lastreuname;
        }

        public String getcTime() {
            return cTime;
        }

        public void setcTime(String cTime) {
            this.cTime = cTime;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getDig_count() {
            return dig_count;
        }

        public void setDig_count(String dig_count) {
            this.dig_count = dig_count;
        }

        public String getReplycount() {
            return replycount;
        }

        public void setReplycount(String replycount) {
            this.replycount = replycount;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_blog);
        // Must be read before initView, which puts it in the top bar.
        title = this.getIntent().getStringExtra("title");
        w3id = MyApp.getInstance().getUserW3id();
        mDatas = new ArrayList<MeBlod>();
        models = new HashMap<String, Object>();
        // Must run before the loading calls below, because it assigns pageLoadingLayout.
        initView();
        pageLoadingLayout.showLoading();
        // Tapping the loading layout retries the first load with page 1; the page field is not
        // changed.
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageLoadingLayout.showLoading();
                FirstNetWork(What.ONE, w3id, 1);
            }
        });
        FirstNetWork(What.ONE, w3id, 1);
    }

    /**
     * The page parameter hides the field, so callers pass the value to request. The request asks
     * for pagesize 20 at curPage, for example curPage "3" when page is 3. what is final because
     * the anonymous callback reads it to choose how to apply the result.
     */
    private void FirstNetWork(final What what, final String w3id, int page) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("w3Id", w3id);
        valueMap.put("pagesize", 20 + "");
        valueMap.put("curPage", page + "");
        Logic.getInstance().getMeBlogList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                // A result that fails this check is handled in the else branch the same way as a
                // parse exception.
                if(StringUtil.checkStringIsValid(result)) {
                    listView.setVisibility(View.VISIBLE);
                    try {
                        // A response whose code is not "200" yields an empty list rather than an
                        // exception. Malformed JSON or a missing key throws and lands in the catch
                        // below.
                        ArrayList<MeBlod> list = parseData(result);
                        switch (what) {
                            case ONE:
                                // A non-empty first page replaces mDatas, binds a new adapter and
                                // hides the loading view; an empty one shows the data-failure
                                // view.
                                if(list.size()>0) {
                                    if (mDatas != null) {
                                        mDatas.clear();
                                    } else {
                                        mDatas = new ArrayList<MeBlod>();
                                    }
                                    mDatas.addAll(list);
                                    adapter = new MeBlogAdapter(MeBlogActivity.this, mDatas);
                                    listView.setAdapter(adapter);
                                    pageLoadingLayout.hide();
                                } else {
                                    pageLoadingLayout.showLoadingDataFail();
                                }
                                // Repeats the non-empty work above. On an empty list, showNoData
                                // runs after showLoadingDataFail, so the no-data view is the state
                                // left on screen.
                                if (list != null && !list.isEmpty()) {
                                    adapter = new MeBlogAdapter(MeBlogActivity.this, mDatas);
                                    listView.setAdapter(adapter);
                                    pageLoadingLayout.hide();
                                } else {
                                    pageLoadingLayout.showNoData();
                                }
                                break;
                            // This calls notifyDataSetChanged on the adapter a successful first
                            // load created, or creates it. An empty result keeps the rows already
                            // shown.
                            case REFRESH:
                                if(list.size()>0) {
                                    if (mDatas != null) {
                                        mDatas.clear();
                                    } else {
                                        mDatas = new ArrayList<MeBlod>();
                                    }
                                    mDatas.addAll(list);
                                    if (adapter == null) {
                                        adapter = new MeBlogAdapter(MeBlogActivity.this, mDatas);
                                        listView.setAdapter(adapter);
                                        pageLoadingLayout.hide();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Reached on every REFRESH path, including an empty result, so the
                                // pull-down indicator always ends.
                                listView.onPullDownRefreshComplete();
                                break;
                            // Appends to the same list the adapter was built on, so
                            // notifyDataSetChanged is enough. It uses the adapter created by an
                            // earlier successful load. An empty page leaves both the rows and the
                            // page counter as they are.
                            case LOADMORE:
                                if(list.size()>0) {
                                    mDatas.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                                listView.onPullUpRefreshComplete();
                                break;
                            default:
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
                            default:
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
                        default:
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
                        MeBlogActivity.this.page--;
                        listView.onPullUpReFreshFail();
                        if (errorType == StateCode.NET_DISCONNECT) {
                            pageLoadingLayout.showLoadingFail();
                        } else {
                            pageLoadingLayout.showLoadingDataFail();
                        }
                        break;
                    default:
                        break;
                }

            }
        }, valueMap);
    }

    /**
     * Expects code "200" and, under data.data, a user object plus an items array. optJSONObject
     * returns null for a missing level, and the next call on it throws. A missing required key
     * makes getString throw. Either exception escapes to the caller's catch, and the whole page is
     * discarded.
     */
    private ArrayList<MeBlod> parseData(String data) throws Exception {
        ArrayList<MeBlod> meBlods = new ArrayList<MeBlod>();
        JSONObject jsonObject = new JSONObject(data);
        String code = jsonObject.getString("code");
        if (code.equals("200")) {
            // The payload is nested twice under "data", so the same key is unwrapped two times.
            jsonObject = jsonObject.optJSONObject("data");
            jsonObject = jsonObject.optJSONObject("data");
            // User details are read once per response and then copied into every row built below.
            JSONObject jsonObject2 = jsonObject.optJSONObject("user");
            String userNameCn = jsonObject2.getString("nameCn");
            String userId = jsonObject2.getString("userId");
            String userW3id = jsonObject2.getString("w3Id");
            String userFaceName = jsonObject2.getString("faceURL");
            JSONArray jsonArray = jsonObject.optJSONArray("items");
            // All eight item fields are required. One item missing a key throws and discards the
            // whole response, not just that row.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobj = jsonArray.getJSONObject(i);
                MeBlod meBlod = new MeBlod();
                String topicId = jsonobj.getString("topicId");
                String mapId = jsonobj.getString("mapId");
                String title = jsonobj.getString("title");
                String lastreuname = jsonobj.getString("lastreuname");
                String cTime = jsonobj.getString("cTime");
                String replycount = jsonobj.getString("replycount");
                String dig_count = jsonobj.getString("dig_count");
                String gid = jsonobj.getString("gid");
                meBlod.setTopicId(topicId);
                meBlod.setMapId(mapId);
                meBlod.setTitle(title);
                meBlod.setLastreuname(lastreuname);
                meBlod.setReplycount(replycount);
                meBlod.setDig_count(dig_count);
                meBlod.setcTime(cTime);
                meBlod.setGid(gid);
                meBlod.setUserNameCn(userNameCn);
                meBlod.setUserId(userId);
                meBlod.setUserW3id(userW3id);
                meBlod.setUserFaceName(userFaceName);
                meBlods.add(meBlod);
            }

        }
        return meBlods;
    }

    /**
     * Enables the widget's scroll loading and disables its pull loading, so only the pull-down
     * gesture and scroll loading trigger requests. It reads title, so onCreate must set title
     * first.
     */
    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.blog_listView);
        listView.setDivider(getResources().getDrawable(R.drawable.layer_detail_listview_divither));
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.list_item_bg_selector));
        // 刷新事件监听
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the row's topic id and gid, plus a marker naming this
                // list as the screen that opened it.
                MeBlod meblog = (MeBlod) adapter.getItem(position);
                Intent intent = new Intent(MeBlogActivity.this, NoteDetailActivity.class);
                intent.putExtra(Constant.APP.TOPICID, meblog.getTopicId());
                intent.putExtra(Constant.APP.GID, meblog.getGid());
                intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_MEBLOG_LIST);
                startActivity(intent);
            }
        });
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.blog_pageloding_layout);
        topbar=(TopBar)findViewById(R.id.blog_tab);
        topbar.setMiddleTitle(title);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 means a later load-more continues from page 2.
        page = 1;
        FirstNetWork(What.REFRESH, w3id, page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request is sent; onError in LOADMORE mode undoes it.
        page++;
        FirstNetWork(What.LOADMORE, w3id, page);
    }

}
