/*
 * Shows a paged list of at-me entries fetched through logic.getMyMessageAtmMe in pages of ten,
 * which Gson parses into AtMeEntity. Before the list is shown, the comment and feed HTML of each
 * item goes through buildContent. That method reduces anchors to their text and records a LinkSpan
 * for each one in SpanHolder objects, and the result is stored on the entity as a SpannableString.
 * loadData takes a status that picks the UI path: 0 for the first or a retried load shown through
 * the page-loading view, 1 for a pull-down refresh that replaces the list, and 2 for a pull-up
 * that appends. The isLoading, offset and totalPage fields are shared between the callback and the
 * pull handlers. They stop overlapping requests and decide whether another page exists.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.me.adapter.AtMeAdapter;
import com.huawei.android.knowledge.module.me.entity.AtMeEntity;
import com.huawei.android.knowledge.module.me.entity.AtMeEntity.DataEntity.DataEntity1;
import com.huawei.android.knowledge.module.me.entity.AtMeEntity.DataEntity.DataEntity1.CommentEntity;
import com.huawei.android.knowledge.module.me.entity.AtMeEntity.DataEntity.DataEntity1.FeedEntity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.LinkSpan;
import com.huawei.android.knowledge.utility.tool.LinkSpan.IClickSpan;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase.OnRefreshListener;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AtMeListActivity extends BaseActivity implements OnRefreshListener<ListView>, OnItemClickListener {
    private PullToRefreshListView newsTppicListView;
    private PageLoadingLayout pagelodingLayout;

    /**
     * Start index of the last page that returned at least one item. Only the success callback
     * advances it, so an empty or failed page leaves it unchanged.
     */
    private int offset = 0;
    /**
     * Total reported in the response's page object and compared against offset in
     * onPullUpToRefresh; it keeps its old value when a response has no page.
     */
    private int totalPage = 0;
    /**
     * Set when every request starts and cleared in both onResponse and onError, so the pull
     * handlers do not start a second request while one is pending.
     */
    private boolean isLoading = false;
    private ListView mListView;

    private AtMeAdapter adapter;
    private TopBar newsTopicTab;
    private String tytpe;
    private String title;
    /**
     * Intent extra keys; a non-empty TITLE value becomes the top bar's middle title in initView.
     */
    public static final String ATTYPE = "atType";
    public static final String TITLE = "title";

    private Context mContext;

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_me_list);
        mContext = this;
        init();
    }

    private void init() {
        gson = new Gson();
        tytpe = getIntent().getStringExtra(ATTYPE);
        title = getIntent().getStringExtra(TITLE);

        initView();
        // The initial load uses offset 0 and status 0, so its result or failure is shown through
        // the page-loading layout rather than the pull header or footer.
        loadData(0, 0);
    }

    private void initView() {
        newsTopicTab = (TopBar) findViewById(R.id.news_topic_tab);
        newsTppicListView = (PullToRefreshListView) findViewById(R.id.news_tppic_listView);
        pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        newsTppicListView.setPullLoadEnabled(false);
        newsTppicListView.setScrollLoadEnabled(true);
        mListView = newsTppicListView.getRefreshableView();
        newsTppicListView.setDividerHeight(0);
        mListView.setSelector(getResources().getDrawable(R.drawable.white_all_drawable));
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setBackgroundResource(R.drawable.white_all_drawable);
        newsTppicListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Tapping the page-loading view retries the first page with status 0, which is the same
        // path as the initial load.
        pagelodingLayout.setOnClickListener(new OnClickListener() {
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
     * offset is sent as the start index and limit is fixed at 10, so page n starts at 10 times n.
     * The offset parameter shadows the field of the same name, which is why the callback writes
     * the field through AtMeListActivity.this.offset.
     */
    private void loadData(final int offset, final int status) {
        isLoading = true;
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("offset", offset + "");
        requestMap.put("limit", "10");
        requestMap.put("app_id", "APP_ID_PLACEHOLDER");
        requestMap.put("gid", AppUtils.getInstance().getGid());
        requestMap.put("w3_id", MyApp.getInstance().getUserW3id());
                logic.getMyMessageAtmMe(requestMap, new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        isLoading = false;
                        try {
                            AtMeEntity at = gson.fromJson(result, AtMeEntity.class);
                            // A missing level anywhere in the parsed tree sends the response down
                            // the failure branch below, which then acts according to status.
                            if (at != null && at.getData() != null && at.getData().getData() != null) {

                                // The page object may be absent. The resulting exception is caught
                                // here so the items still load and totalPage keeps its previous
                                // value.
                                try {
                                    totalPage = at.getData().getPage().getTotal();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                // First pass builds the clickable comment text. Items without a
                                // comment, or whose content fails checkStringIsValid, get no span
                                // content.
                                for (DataEntity1 item : at.getData().getData()) {
                                    CommentEntity comment = item.getComment();
                                    String txt = null;
                                    if (comment != null) {
                                        txt = item.getComment().getContent();
                                        if (StringUtil.checkStringIsValid(txt)) {
                                            List<SpanHolder> spanHolders = new ArrayList<AtMeListActivity.SpanHolder>();
                                            SpannableString ss = new SpannableString(buildContent(spanHolders, txt));
                                            for (SpanHolder spanHolder : spanHolders) {
                                                // SPAN_INCLUSIVE_EXCLUSIVE lets the span grow with
                                                // text inserted at its start but not at its end. The
                                                // indices come from buildContent and already point
                                                // into the stripped text.
                                                ss.setSpan(spanHolder.span, spanHolder.startIndex, spanHolder.endIndex,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                            }
                                            spanHolders.clear();

                                            comment.setSsContent(ss);
                                        }
                                    }
                                }

                                // Second pass does the same for feed content, so one item can
                                // carry span content on both its comment and its feed.
                                for (DataEntity1 item : at.getData().getData()) {
                                    FeedEntity feed = item.getFeed();
                                    String txt = null;
                                    if (feed != null) {
                                        txt = item.getFeed().getContent();
                                        if (StringUtil.checkStringIsValid(txt)) {
                                            List<SpanHolder> spanHolders = new ArrayList<AtMeListActivity.SpanHolder>();
                                            SpannableString ss = new SpannableString(buildContent(spanHolders, txt));
                                            for (SpanHolder spanHolder : spanHolders) {
                                                ss.setSpan(spanHolder.span, spanHolder.startIndex, spanHolder.endIndex,
                                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                            }
                                            spanHolders.clear();

                                            feed.setSsContent(ss);
                                        }
                                    }
                                }

                                if (at.getData().getData().size() > 0) {
                                    // 记录已加载到的位置，供上拉加载下一页使用
                                    AtMeListActivity.this.offset = offset;
                                    // A new adapter is built whenever status is 0 or none exists
                                    // yet, so the first non-empty result of any kind fills the
                                    // list and hides the loading view.
                                    if (status == 0 || adapter == null) {
                                        pagelodingLayout.hide();
                                        adapter = new AtMeAdapter(mContext, at.getData().getData());
                                        mListView.setAdapter(adapter);
                                        newsTppicListView.onPullDownRefreshComplete();
                                    } else {
                                        // Status 1 and 2 reuse the adapter once a non-empty load
                                        // has created it.
                                        if (1 == status) {
                                            // A refresh empties the adapter's current list before
                                            // handing it the new page, then redraws.
                                            if (adapter.getObjects() != null) {
                                                adapter.getObjects().clear();
                                            }
                                            adapter.setObjects(at.getData().getData());
                                            adapter.notifyDataSetChanged();
                                            newsTppicListView.onPullDownRefreshComplete();
                                        } else {
                                            // An append adds the new page to the list the adapter
                                            // already holds, so the list grows by up to ten items
                                            // per pull-up.
                                            adapter.getObjects().addAll(at.getData().getData());
                                            adapter.notifyDataSetChanged();
                                            newsTppicListView.onPullUpRefreshComplete();
                                        }
                                    }
                                } else {
                                    // Empty page: the first load shows the no-data view, a refresh
                                    // only closes its header, and a pull-up reports that there is
                                    // no more data.
                                    switch (status) {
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
                                // Missing data or data list: the first load shows the failure
                                // view, while the pull handlers only close or fail their
                                // indicator.
                                switch (status) {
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
                            // Only JSON syntax errors are caught here, and any status other than 0
                            // or 1 is treated as a failed pull-up.
                            if (status == 0) {
                                pagelodingLayout.showLoadingDataFail();
                            } else {
                                if (1 == status) {
                                    newsTppicListView.onPullDownRefreshComplete();
                                } else {
                                    newsTppicListView.onPullUpReFreshFail();
                                }
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        isLoading = false;
                        // Both pull indicators are closed first, whatever the status, before the
                        // code picks a view.
                        newsTppicListView.onPullDownRefreshComplete();
                        newsTppicListView.onPullUpRefreshComplete();
                        if (errorType == StateCode.NET_DISCONNECT) {
                            // When nothing is shown yet, a lost connection is reported according
                            // to status. Once items are listed, onPullUpReFreshFail is called
                            // whatever the status.
                            if (adapter == null || adapter.getObjects() == null || adapter.getObjects().size() <= 0){
                                switch (status) {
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
                            } else {
                                newsTppicListView.onPullUpReFreshFail();
                            }
                        } else {
                            // Other error types change the view only for the first load; after a
                            // refresh or pull-up the list stays as it was.
                            if (status == 0) {
                                pagelodingLayout.showLoadingDataFail();
                            }
                        }

                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts at offset 0 with status 1, and if a request is pending the
        // header is closed at once instead. The pull-up footer is reset in either case.
        if (!isLoading) {
            loadData(0, 1);
        } else {
            newsTppicListView.onPullDownRefreshComplete();
        }
        newsTppicListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            try {
                // Example: with totalPage 25, pages start at 0, 10, 20 and 30. After the third
                // page offset is 20, and since 20 < 25 offset 30 is requested. If that page is
                // empty, the status 2 branch reports no more data and offset stays 20. While a
                // request is pending, this handler does nothing.
                if (offset < totalPage) {
                    loadData(offset + 10, 2);
                    newsTppicListView.onPullDownRefreshComplete();
                } else {
                    newsTppicListView.onPullUpReFreshNoMoreData();
                }
            } catch (Exception e) {
                newsTppicListView.onPullUpReFreshFail();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null && adapter.getObjects() != null) {
            // The click position indexes the adapter's list directly.
            DataEntity1 model = adapter.getObjects().get(position);
            Intent intent = new Intent(mContext, LocalTopicDetailActivity.class);

            // Feed ids take priority over comment ids. If the entry has neither, the detail screen
            // still starts, without these extras.
            if (model != null && model.getFeed() != null) {
                intent.putExtra("communityId", model.getFeed().getGroupId() + "");
                intent.putExtra("topicId", model.getFeed().getWid() + "");
                intent.putExtra("gid", AppUtils.getInstance().getGid());
            } else if (model != null && model.getComment() != null) {
                intent.putExtra("communityId", model.getComment().getGroupId() + "");
                intent.putExtra("topicId", model.getComment().getWid() + "");
                intent.putExtra("gid", AppUtils.getInstance().getGid());
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns the content with each anchor it can locate replaced by the anchor's text, and adds
     * one SpanHolder per such anchor. For instance, if the cleaned text is x <a href="u">ab</a> y,
     * the result is x ab y with a span from 2 to 4 whose URL is u.
     */
    private String buildContent(final List<SpanHolder> spanHolders, String content) {

        // Anchors are collected from the content before it is altered, so their outer HTML must
        // still appear in the cleaned text for a span to be made. Anchors that cannot be found are
        // skipped.
        Elements elements = Jsoup.parse(content).getElementsByTag("a");
        content = StringUtil.replaceAll(content, true);
        // 过滤掉img标签
        content = content.replaceAll("<img\\s+.*?/>", "");
        StringBuilder sb = new StringBuilder(content);
        for (Element element : elements) {
            SpanHolder spanHolder = new SpanHolder();
            // Jsoup writes a bare & in attributes as &amp;, so it is turned back to match the raw
            // text.
            String elementStr = element.outerHtml().replace("&amp;", "&");
            // indexOf searches from the start each time. Because each matched anchor is replaced
            // at once, two identical anchors map to successive occurrences.
            spanHolder.startIndex = sb.indexOf(elementStr);
            // 找不到时在 "> 之间补一个空格再查找一次
            if (spanHolder.startIndex == -1) {
                elementStr = elementStr.replace("\">", "\" >");
                spanHolder.startIndex = sb.indexOf(elementStr);
            }
            if (spanHolder.startIndex != -1) {
                // The end uses the length of the element's text, which is the replacement text.
                spanHolder.endIndex = spanHolder.startIndex + element.text().length();
                String src = element.text();
                // The replacement shortens the builder, so later anchors are searched in the
                // already updated text and their indices fit the returned string.
                sb = sb.replace(spanHolder.startIndex, spanHolder.startIndex + elementStr.length(), src);
                String url = element.attr("href");
                String titleUrl = element.attr("title");
                // A title attribute starting with the fixed prefix checked here replaces href as
                // the link target.
                if (StringUtil.checkStringIsValid(titleUrl) && titleUrl.startsWith("http://portal.example/hi/group")) {
                    url = titleUrl;
                }
                spanHolder.span = new LinkSpan(url, new IClickSpan() {
                    @Override
                    public void onClick(String url) {
                        if (StringUtil.checkStringIsValid(url)) {
                            // Any URL starting with http, https included, opens through
                            // DetailUtil. Anything else is read as a query string for the
                            // community screen.
                            if (url.startsWith("http")) {
                                DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, url, mContext);
                            } else {
                                try {
                                    Intent group = new Intent(getActivity(), Community2DetailActivity.class);
                                    // title is the text after the first title= up to the next &,
                                    // then URL-decoded as UTF-8. For a=1&mgid=12&title=A%20B&b=2
                                    // it yields A B. A URL without title= makes substring throw,
                                    // and the catch below then opens nothing.
                                    String title = url.substring(url.indexOf("title=")).substring("title=".length());
                                    if (title.contains("&")) {
                                        title = title.substring(0, title.indexOf("&"));
                                    }

                                    // mgid comes from the last &-separated part containing mgid=,
                                    // with that key removed; in the example above it is 12. It
                                    // stays empty when no part matches, and it is sent as the gid
                                    // extra.
                                    String[] s = url.split("&");
                                    String mgid = "";
                                    for (String u : s) {
                                        if (u.contains("mgid=")) {
                                            mgid = u.replace("mgid=", "");
                                        }
                                    }
                                    group.putExtra("gid", mgid);
                                    group.putExtra("title", URLDecoder.decode(title, "utf-8"));
                                    startActivity(group);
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

        return sb.toString();
    }

    /**
     * startIndex is inclusive and endIndex exclusive, both positions in the string buildContent
     * returns; span holds the LinkSpan.
     */
    class SpanHolder {
        private int startIndex;
        private int endIndex;
        private Object span;
    }
}
