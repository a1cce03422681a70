/*
 * Shows a pull-to-refresh list of topic posts for one group, set through setMgid, setLabel and
 * setTitle before the view is created. onCreateView inflates the layout once, keeps it in root for
 * reuse, then calls loadData. getData4Net requests a page of posts and turns each post's HTML
 * content into a SpannableString with clickable link spans using buildContent. It then either
 * merges the page into the current adapter list or replaces the adapter, depending on op_type.
 * isLoading keeps requests from overlapping, and isfristload controls whether a non-network error
 * shows the full failure page.
 */
package com.huawei.android.knowledge.module.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.expo.Bean.NewsTopicInfo;
import com.huawei.android.knowledge.module.expo.adapter.NewsTopic4NewAdapter;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.LinkSpan;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 新闻主题的fragment
 */

public class CommunityDetailNewTopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = CommunityDetailNewTopicFragment.class.getSimpleName();
    private PullToRefreshListView mPullToRefreshInnerListView;
    private NewsTopic4NewAdapter adapter;
    private TopBar tb;
private PageLoadingLayout mPageLoadingLayout;
    private ListView mListView;
    //防止重复请求
    private boolean isLoading = false;
    /**
     * Stays true until a pull, a scroll-load or loadNewData4Result runs; only onError reads it.
     */
    private boolean isfristload = true;
    /**
     * Group id sent as the "mgid" request parameter; it must be set before onCreateView triggers
     * the first load.
     */
    private String mgid;
    /**
     * Picks the request flag in getTalk, and loadData only requests when it is "newstopic" or
     * "choiceess".
     */
    private String label;
    private Gson gson;
    private String title;

    public void setMgid(String mgid) {
        this.mgid = mgid;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    /**
     * If the view already exists, initView runs again so the top bar shows or hides the new title;
     * this also re-binds the list and loading views.
     */
    public void setTitle(String title) {
        this.title = title;
        if (null != root) {
            initView();
        }
    }

    private String talk;

    /**
     * Sent as the "flag" parameter: "talk" for "newstopic", and "choose" for any other label, null
     * included.
     */
    public String getTalk() {
        return "newstopic".equals(label) ? "talk" : "choose";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root outlives view recreation; when it is reused it is detached from its old parent,
        // because Android will not add a view that already has a parent.
        if (null == root) {
            root = getLocalInflater(inflater).inflate(R.layout.fragment_news_topic_list, null);
            initView();
        } else {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        // A fresh Gson is made and a load starts on every view creation, so coming back to the
        // fragment fetches the list again.
        gson = new Gson();
        loadData();
        return root;
    }

    private void loadData() {
        // op_type "0" with an empty ctime asks for the newest page, which replaces the whole list
        // when it arrives.
        if (null != label && ("newstopic".equals(label) || "choiceess".equals(label))) {
            getData4Net(getTalk(), mgid, "0", "");
        }
    }

    private void getData4Net(String talk, String mgid, String op_type, String ctime) {
        // Set before the request and cleared in both onResponse and onError, so the pull and
        // resume handlers skip while a request is in flight.
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("app_id", "45");
        map.put("mgid", mgid);
        map.put("w3_id", MyApp.getInstance().getUserW3id());
        map.put("type", "talk");
        map.put("flag", talk);
        map.put("ctime", ctime);
        map.put("limit", "10");
        map.put("op_type", op_type);
        map.put("gid", AppUtils.getInstance().getGid());
        Logic.getInstance().getNewsTopicList(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                // Both indicators are completed whichever gesture started the request, since the
                // callback does not know which one did.
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                mPullToRefreshInnerListView.onPullUpRefreshComplete();
                isLoading = false;
                // A null parse result or any failure while merging is thrown inside this try and
                // handled by the catch below.
                try {
                    NewsTopicInfo newsTopicInfo = gson.fromJson(result, NewsTopicInfo.class);
                    List<NewsTopicInfo.DataEntity> temp = newsTopicInfo.getData();
                    if (temp != null && temp.size() > 0) {
                        for (NewsTopicInfo.DataEntity info : temp) {
                            if (null != info && !TextUtils.isEmpty(info.getContent())) {
                                String content = info.getContent();
                                // Only content that passes this check gets ssContent; other posts
                                // keep it unset.
                                if (StringUtil.checkStringIsValid(content)) {
                                    List<SpanHolder> spanHolders = new ArrayList<>();
                                    // buildContent fills spanHolders with character ranges into
                                    // the plain text it returns, so the spans line up with that
                                    // text.
                                    SpannableString ss = new SpannableString(buildContent(spanHolders, content));
                                    for (SpanHolder span : spanHolders) {
                                        ss.setSpan(span.span, span.startIndex, span.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    spanHolders.clear();
                                    info.setSsContent(ss);
                                }
                            }
                        }
                    }
                    if (null != adapter && null != adapter.getList()) {
                        // Refresh at the top: pinned entries (hasTop == 1) already in the list are
                        // removed first, because the new batch brings its own. They are gathered
                        // into a separate list before removal so the adapter list is not changed
                        // while it is being iterated. Example: list [P, A, B] with P pinned and
                        // batch [P2, C] gives [P2, C, A, B].
                        if ("1".equals(op_type)) {
                            if (null != temp && temp.size() > 0) {
                                ArrayList<NewsTopicInfo.DataEntity> dataEntities = new ArrayList<NewsTopicInfo.DataEntity>();
                                for (NewsTopicInfo.DataEntity dataEntity : adapter.getList()) {
                                    if (1 == dataEntity.getHasTop()) {
                                        dataEntities.add(dataEntity);
                                    }
                                }
                                for (NewsTopicInfo.DataEntity dataEntity : dataEntities) {
                                    adapter.getList().remove(dataEntity);
                                }
                                adapter.getList().addAll(0, temp);
                                adapter.notifyDataSetChanged();
                            }
                        } else if ("2".equals(op_type)) {
                            if (null != temp && temp.size() > 0) {
                                ArrayList<NewsTopicInfo.DataEntity> dataEntities = new ArrayList<NewsTopicInfo.DataEntity>();
                                for (NewsTopicInfo.DataEntity dataEntity : temp) {
                                    if (1 == dataEntity.getHasTop()) {
                                        dataEntities.add(dataEntity);
                                    }
                                }
                                for (NewsTopicInfo.DataEntity dataEntity : dataEntities) {
                                    temp.remove(dataEntity);
                                }
                                adapter.getList().addAll(temp);
                                adapter.notifyDataSetChanged();
                            } else {
                                mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                            }
                        } else {
                            if (null != temp && !temp.isEmpty()) {
                                setData(temp);
                                mPageLoadingLayout.hide();
                            } else {
                                mPageLoadingLayout.showNoData();
                            }
                        }
                    } else {
                        // No adapter yet, as on the first load: the page becomes the list, or the
                        // no-data view is shown.
                        if (null != temp && !temp.isEmpty()) {
                            setData(temp);
                            mPageLoadingLayout.hide();
                        } else {
                            mPageLoadingLayout.showNoData();
                        }
                    }


                } catch (Exception e) {
                    // When items are already on screen, the failure shows only in the list footer;
                    // otherwise the loading layout shows its small failure view.
                    if (null != adapter && null != adapter.getList() && adapter.getList().size() > 0) {
                        mPullToRefreshInnerListView.onPullUpReFreshFail();
                    } else {
                        mPageLoadingLayout.showSmallLoadingFail();
                    }
                }
            }


            @Override
            public void onError(int errorType) {
                isLoading = false;
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                mPullToRefreshInnerListView.onPullUpRefreshComplete();

                // A lost connection always reports failure. Other errors show the full failure
                // page only on the first load, and later requests just stop their indicators.
                if (errorType == StateCode.NET_DISCONNECT) {
                    if (null != adapter && null != adapter.getList() && adapter.getList().size() > 0) {
                        mPullToRefreshInnerListView.onPullUpReFreshFail();
                    } else {
                        mPageLoadingLayout.showSmallLoadingFail();
                    }
                } else {
                    if (isfristload) {
                        mPageLoadingLayout.showLoadingDataFail();
                    }
                }
            }
        }, map);
    }

    /**
     * Builds a new adapter around the given list each time, so any earlier list, including merged
     * pages, is discarded.
     */
    private void setData(List<NewsTopicInfo.DataEntity> temp) {
        adapter = new NewsTopic4NewAdapter(getActivity(), temp, true);
        mListView.setAdapter(adapter);
    }

    private void initView() {
        tb = (TopBar) root.findViewById(R.id.news_topic_tab);
        // The top bar is visible only when a title has been set.
        if (null != title) {
            tb.setMiddleTitle(title);
            tb.setVisibility(View.VISIBLE);
        } else {
            tb.setVisibility(View.GONE);
        }
        initListView();
        mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.pageloding_layout);

        // Tapping the loading layout retries the list request and also calls firstNetWork on the
        // host. The host must be a CommunityDetailActivity, or the cast throws.
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoadingLayout.showLoading();
                loadData();
                ((CommunityDetailActivity) getActivity()).firstNetWork();
            }
        });

    }

    private void initListView() {
        mPullToRefreshInnerListView = (PullToRefreshListView) root.findViewById(R.id.news_tppic_listView);
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        mListView = mPullToRefreshInnerListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        // The transparent divider and selector hide the ListView's default separators and press
        // highlight.
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
        mListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        mPullToRefreshInnerListView.setOnRefreshListener(this);
    }

    /**
     * Sends the ctime of the first item (empty when there are no items) with op_type "0". Because
     * an adapter usually exists, the response replaces the list rather than prepending to it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            isfristload = false;
            String time = (null != adapter && null != adapter.getList() && !adapter.getList().isEmpty())
                    ? adapter.getList().get(0).getCtime() : "";
            getData4Net(getTalk(), mgid, "0", time);
        }
    }

    /**
     * Sends the ctime of the last item with op_type "2". A null adapter or an empty list makes the
     * lookup throw, and the catch marks the footer as failed without sending a request.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            isfristload = false;
            try {
                String time = adapter.getList().get(adapter.getList().size() - 1).getCtime();
                getData4Net(getTalk(), mgid, "2", time);
            } catch (Exception e) {
                mPullToRefreshInnerListView.onPullUpReFreshFail();
            }

        }

    }

    /**
     * Reloads from the ctime of the first non-pinned entry, skipping the pinned entries at the
     * top. Example: [P (hasTop 1), A, B] uses A's ctime. If every entry is pinned, no request is
     * sent. With no adapter, the newest page is requested.
     */
    public void loadNewData4Result() {
        if (!isLoading) {
            isfristload = false;
            if (null != adapter) {
                List<NewsTopicInfo.DataEntity> list = adapter.getList();
                if (null != list && !list.isEmpty()) {
                    for (NewsTopicInfo.DataEntity dataEntity : list) {
                        if (1 != dataEntity.getHasTop()) {
                            String time = dataEntity.getCtime();
                            getData4Net(getTalk(), mgid, "0", time);
                            break;
                        }
                    }
                }
            } else {
                getData4Net(getTalk(), mgid, "0", "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The global flag is cleared before the reload, so one raised flag causes only one reload.
        if (Constant.APP.NEW_TOPIC_FLAG) {
            Constant.APP.NEW_TOPIC_FLAG = false;
            this.loadNewData4Result();
        }
    }

    /**
     * One clickable range: startIndex inclusive and endIndex exclusive in the text built by
     * buildContent, plus the span object to apply there.
     */
    class SpanHolder {
        private int endIndex;

        private int startIndex;

        private Object span;

    }

    //解析超链接，叠加样式
    private String buildContent(final List<SpanHolder> spanHolders, String content) {
        final Elements links = Jsoup.parse(content).getElementsByTag("a");
        String s1 = StringUtil.replaceAll(content, true).replaceAll("<img\\s+.*?/>", "");
        StringBuilder sb = new StringBuilder(s1);
        if (links != null && links.size() > 0) {
            for (Element link : links) {
                SpanHolder spanHolder = new SpanHolder();
                // The jsoup output writes "&" inside attributes as "&amp;", while the raw content
                // holds a plain "&", so it is turned back before searching for the tag.
                String temp = link.outerHtml().replace("&amp;", "&");
                spanHolder.startIndex = sb.indexOf(temp);
                if (spanHolder.startIndex == -1) {//res返回时丢失前面应该存在的空格，导致找不到匹配的字符串
                    // Retries with a space before the closing ">" of the opening tag.
                    temp = temp.replace("\">", "\" >");
                    spanHolder.startIndex = sb.indexOf(temp);
                }
                if (spanHolder.startIndex != -1) {
                    // The end index is measured from the text put in the link's place.
                    spanHolder.endIndex = spanHolder.startIndex + link.text().length();
                    String contentText = link.text();
                    sb = sb.replace(spanHolder.startIndex, spanHolder.startIndex + temp.length(), contentText);
                    String href = link.attr("href");
                    String title = link.attr("title");
                    // A title attribute that starts with the forum group address overrides href as
                    // the click target.
                    if (StringUtil.checkStringIsValid(title) && title.startsWith("http://forum.example/hi/group")) {
                        href = title;
                    }
                    spanHolder.span = new LinkSpan(href, new LinkSpan.IClickSpan() {
                        @Override
                        public void onClick(String url) {
                            // URLs starting with "http" open a detail page. Anything else is read
                            // as query-style parameters that open a second-level community.
                            if (StringUtil.checkStringIsValid(url)) {
                                if (url.startsWith("http")) {
                                    DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, url, getActivity());
                                } else {// 二级社区
                                    try {
                                        Intent intent = new Intent(getActivity(), Community2DetailActivity.class);
                                        // Takes the text after "title=" up to the next "&". A URL
                                        // without "title=" makes indexOf return -1, so substring
                                        // throws, and the catch below swallows it and nothing
                                        // opens. Example: "p?mgid=12&title=Abc%20D&x=1" gives
                                        // "Abc%20D", which is decoded to "Abc D".
                                        String title = url.substring(url.indexOf("title=")).substring("title=".length());
                                        if (title.contains("&")) {
                                            title = title.substring(0, title.indexOf("&"));
                                        }
                                        // Splits on "&" and keeps the value after "mgid=" from the
                                        // last part that contains it. In the example above this is
                                        // "12", passed as the "gid" extra.
                                        String s[] = url.split("&");
                                        String mgid = "";
                                        for (String temp : s) {
                                            if (temp.contains("mgid=")) {
                                                mgid = temp.substring(temp.indexOf("mgid=") + "mgid=".length());
                                            }
                                        }
                                        intent.putExtra("gid", mgid);
                                        intent.putExtra("title", URLDecoder.decode(title, "utf-8"));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                    spanHolders.add(spanHolder);
                }
            }
        }
        // Returns the plain text, whose indexes the recorded spans refer to.
        return sb.toString();
    }
}
