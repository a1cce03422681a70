/*
 * Shows a paged, pull-to-refresh list of comment messages requested with the user's gid and w3 id.
 * loadData sends an offset and a page size of 10 through the inherited logic object. Its callback
 * parses the JSON with Gson and turns each comment's HTML into a SpannableString with clickable
 * link spans through buildContent. It then creates, replaces or extends the adapter according to
 * the downOrUp mode. Pull-down restarts at offset 0, and scrolling to the end asks for offset + 10
 * while offset is below totalPage. isLoading is set before each request and cleared in both
 * callbacks, so the two pull handlers skip starting a second request. Tapping a row opens the
 * topic detail screen for that item's group and wid.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.huawei.android.knowledge.module.me.adapter.CommentMeAdapter;
import com.huawei.android.knowledge.module.me.entity.CommentMeEntity;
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
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 评论项目列表
 */
public class CommentMeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    /**
     * 评论人标题
     */
    public static final String TITLE = "title";
    /**
     * 评论人类型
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
    private CommentMeAdapter adapter;
    /**
     * 偏移量
     */
    private int offset = 0;
    /**
     * 数据总数
     */
    private int totalPage = 0;
    /**
     * 评论人到标题
     */
    private String title;
    /**
     * 评论人类型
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null until a non-empty page has arrived, so the release call is guarded.
        if (adapter != null) {
            adapter.release();
        }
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
        // before loadData so the callback finds the list and loading views in place.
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

        // Up-pull gestures are off; new pages are fetched by scrolling to the end of the list
        // instead, which reports through the refresh listener set below.
        newsTppicListView.setPullLoadEnabled(false);
        newsTppicListView.setScrollLoadEnabled(true);
        // The adapter and item clicks attach to the inner ListView, not to the pull-to-refresh
        // wrapper.
        mListView = newsTppicListView.getRefreshableView();
        newsTppicListView.setDividerHeight(0);
        mListView.setSelector(getResources().getDrawable(R.drawable.white_all_drawable));
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setBackgroundResource(R.drawable.white_all_drawable);
        newsTppicListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Tapping the loading layout retries a first load (mode 0) from offset 0, which rebuilds
        // the adapter if the result is not empty.
        pagelodingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(0, 0);
                pagelodingLayout.showLoading();

            }
        });
        // With no title extra the top bar keeps the title from its layout.
        if (!TextUtils.isEmpty(title)) {
            newsTopicTab.setMiddleTitle(title);
        }
    }

    /**
     * 加载评论列表数据
     * 
     * @param biginIndex
     *            偏移量
     * @param downOrUp
     *            0 首次加载, 1 下拉刷新, 2 上拉加载
     */
    private void loadData(final int biginIndex, final int downOrUp) {
        // Cleared again in onResponse and onError; while true, onPullDownToRefresh and
        // onPullUpToRefresh start no request.
        isLoading = true;

        HashMap<String, String> requestMap = new HashMap<String, String>();

        requestMap.put("offset", biginIndex + "");
        // The page size of 10 matches the step of 10 that onPullUpToRefresh adds to offset.
        requestMap.put("limit", "10");
        requestMap.put("app_id", "45");
        requestMap.put("gid", AppUtils.getInstance().getGid());
        requestMap.put("w3_id", MyApp.getInstance().getUserW3id());

        // The answer arrives in exactly one of the two callbacks below; each maps the outcome onto
        // the view state for the mode that started the request.
        logic.getMyMessageCommMe(requestMap, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                isLoading = false;
                try {
                    // A null result, a missing data object or a missing item list all fall into
                    // the failure branch further down rather than being treated as an empty page.
                    CommentMeEntity commentMeInfo = gson.fromJson(result, CommentMeEntity.class);
                    if (commentMeInfo != null && commentMeInfo.getData() != null && commentMeInfo.getData().getData() != null) {

                        // Read in its own try so that missing page info does not stop the list
                        // from showing; totalPage then keeps its previous value.
                        try {
                            totalPage = commentMeInfo.getData().getPage().getTotal();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Each item with valid content gets a styled copy in ssContent; items
                        // without content or comment info are left unchanged for the adapter to
                        // handle.
                        for (CommentMeEntity.DataEntity.DataEntity1 info : commentMeInfo.getData().getData()) {
                            CommentMeEntity.DataEntity.DataEntity1.CommentInfoEntity commentInfo = info.getCommentInfo();
                            if (commentInfo != null) {
                                String content = commentInfo.getContent();
                                if (StringUtil.checkStringIsValid(content)) {
                                    List<SpanHolder> spanHolders = new ArrayList<SpanHolder>();
                                    // buildContent returns the text with link tags replaced by
                                    // their visible text and fills spanHolders with the matching
                                    // character ranges, so both must come from the same call.
                                    SpannableString ss = new SpannableString(buildContent(spanHolders, content));
                                    for (SpanHolder span : spanHolders) {
                                        // Each LinkSpan covers the half-open range [startIndex,
                                        // endIndex) of the rebuilt text.
                                        ss.setSpan(span.span, span.startIndex, span.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    }
                                    spanHolders.clear();
                                    commentInfo.setSsContent(ss);
                                }
                            }
                        }
                        // Only a non-empty page moves offset, so after an empty load-more page
                        // offset still points at the last page that had rows.
                        if (commentMeInfo.getData().getData().size() > 0) {
                            // 记录当前已加载的偏移量
                            offset = biginIndex;
                            // A refresh that arrives before any adapter exists also lands here,
                            // which is why the pull-down header is completed in this branch too.
                            if (downOrUp == 0 || adapter == null) {
                                pagelodingLayout.hide();
                                adapter = new CommentMeAdapter(mContext, commentMeInfo.getData().getData());
                                mListView.setAdapter(adapter);
                                newsTppicListView.onPullDownRefreshComplete();
                            } else if (1 == downOrUp) {
                                // Refresh drops the old rows and puts this page in their place, so
                                // the list restarts at offset 0.
                                if (adapter.getObjects() != null) {
                                    adapter.getObjects().clear();
                                }
                                adapter.setObjects(commentMeInfo.getData().getData());
                                adapter.notifyDataSetChanged();
                                newsTppicListView.onPullDownRefreshComplete();
                            } else {
                                // Load-more appends to the rows already shown; this branch is
                                // reached only when adapter is not null.
                                adapter.getObjects().addAll(commentMeInfo.getData().getData());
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
                    // When the network is down and rows are already shown, the footer shows a
                    // failure and the list stays visible whatever the mode.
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
                // offset is the start index of the last non-empty page and totalPage the server's
                // total; with a total of 25, pages load at 0, 10 and 20, then offset 20 < 25 asks
                // for 30, that page comes back empty and the footer shows no more data.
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
            CommentMeEntity.DataEntity.DataEntity1 model = adapter.getObjects()
                    .get(position);
            Intent intent = new Intent(mContext, LocalTopicDetailActivity.class);
            // When the row model is null the detail screen still opens, but with no extras.
            if (model != null) {
                intent.putExtra("communityId", "" + model.getGroupId());
                intent.putExtra("topicId", "" + model.getWid());
                intent.putExtra("gid", AppUtils.getInstance().getGid());
            }

            mContext.startActivity(intent);
        }
    }

    /**
     * 将内容中的链接标签替换为文本, 并记录对应的Span
     * 
     * @param spanHolders
     *            收集生成的Span
     * @param content
     *            文本
     * @return 去除链接标签后的文本
     */
    private String buildContent(List<SpanHolder> spanHolders, String content) {
        // Links are taken from the original HTML, while the text they are searched in is the
        // cleaned copy built below.
        Elements links = Jsoup.parse(content).getElementsByTag("a");
        String s1 = StringUtil.replaceAll(content, true);
        // 如果表情内容 <img src="" 则需要删除
        s1 = s1.replaceAll("<img\\s+.*?/>", "");
        // A StringBuilder lets each found link tag be replaced in place while later searches run
        // on the updated text.
        StringBuilder sb = new StringBuilder(s1);
        SpanHolder spanHolder;
        String temp, contentText;

        for (Element link : links) {

            spanHolder = new SpanHolder();
            // outerHtml writes & as &amp;, so it is turned back to & to match the raw text.
            temp = link.outerHtml().replace("&amp;", "&");

            // indexOf searches from the start, but every matched tag is replaced, so a second
            // identical link is found at its own position in a later pass.
            spanHolder.startIndex = sb.indexOf(temp);
            // If the serialized tag is not found, the search is repeated with a space before the
            // closing bracket of each quoted attribute, so <a href="u"> is also matched as <a
            // href="u" >.
            if (spanHolder.startIndex == -1) {
                temp = temp.replace("\">", "\" >");
                spanHolder.startIndex = sb.indexOf(temp);
            }
            // A link found in neither form stays as raw markup in the text and gets no span.
            if (spanHolder.startIndex != -1) {
                // The whole tag is replaced by its text, so the span covers exactly the visible
                // text; <a href="u">abc</a> found at 5 gives the range 5 to 8.
                spanHolder.endIndex = spanHolder.startIndex + link.text().length();
                contentText = link.text();
                sb = sb.replace(spanHolder.startIndex, (spanHolder.startIndex + temp.length()), contentText);
                String href = link.attr("href");

                // title 为群组地址时优先使用
                String title = link.attr("title");
                // The title attribute takes the place of href only when it is valid and starts
                // with the group address prefix.
                if (StringUtil.checkStringIsValid(title) && title.startsWith("http://community.example/hi/group")) {
                    href = title;
                }
                spanHolder.span = new LinkSpan(href, new LinkSpan.IClickSpan() {
                    @Override
                    public void onClick(String url) {
                        if (StringUtil.checkStringIsValid(url)) {
                            // Addresses starting with http open through DetailUtil; anything else
                            // is read as a query string naming a community group.
                            if (url.startsWith("http")) {
                                DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, url, mContext);
                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), Community2DetailActivity.class);
                                    // From "a=1&title=Foo%20Bar&mgid=7" this yields "Foo%20Bar",
                                    // decoded below to "Foo Bar"; a url without "title=" makes
                                    // substring throw, the catch swallows it and nothing opens.
                                    String title = url.substring(url.indexOf("title="));
                                    if (title.contains("&")) {
                                        title = title.substring("title=".length(), title.indexOf("&"));
                                    } else {
                                        title = title.substring("title=".length());
                                    }
                                    // Every "&"-separated part containing "mgid=" is checked, so
                                    // the last one wins; with none, the gid extra is an empty
                                    // string.
                                    String[] s = url.split("&");
                                    String mgid = "";
                                    for (String temp : s) {
                                        if (temp.contains("mgid=")) {
                                            mgid = temp.replace("mgid=", "");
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
                // Only links that were found in the text get a holder, so each holder's range
                // points at real text.
                spanHolders.add(spanHolder);
            }
        }

        // The caller must apply the recorded spans to this exact returned string, since the ranges
        // refer to it.
        return sb.toString();

    }

    /**
     * 辅助类用于Span的处理
     */
    class SpanHolder {
        /**
         * span标签开始位置
         */
        private int startIndex;
        /**
         * span标签结束位置
         */
        private int endIndex;
        /**
         * span标签对象
         */
        private Object span;

    }

}
