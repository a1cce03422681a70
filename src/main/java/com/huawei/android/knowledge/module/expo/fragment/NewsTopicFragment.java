/*
 * Shows a pull-to-refresh list of community topic posts for the "newstopic" or "choiceess" label,
 * replaying cached JSON first and then fetching from the network. onCreateView builds the view
 * once and calls loadData, which leads to getData4Net; pull gestures, the retry view and onResume
 * reach the same method with different op_type, ctime and type values. Each response is parsed
 * with Gson and passed to parseNewsTopicListResult, which turns HTML links in post content into
 * clickable spans through buildContent and then replaces, prepends or appends adapter rows.
 * isLoading stops a second request from starting while one is pending.
 */
package com.huawei.android.knowledge.module.expo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.huawei.android.knowledge.module.expo.Bean.NewsTopicInfo;
import com.huawei.android.knowledge.module.expo.adapter.NewsTopic4NewAdapter;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.LinkSpan;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsTopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG                           = "NewsTopicFragment";
    /**
     * Replaced as a whole by setData on each first-page result, and null until the first non-empty
     * page arrives; the pull handlers rely on this, since a null adapter makes them throw into
     * their catch blocks.
     */
    private NewsTopic4NewAdapter                  adapter;
    private PageLoadingLayout                     mPageLoadingLayout;
    private TopBar                                tb;
    private String                                label;
    private PullToRefreshListView                 mPullToRefreshInnerListView;
    private ListView                              mListView;
    private Context                               mContext;
    /**
     * Set true just before each network request and cleared in both callbacks; the pull handlers
     * and loadNewData4Result do nothing while it is true.
     */
    private boolean                               isLoading           = false;
    /**
     * Cleared by any pull gesture or loadNewData4Result; onError shows the full-page failure view
     * only while it is still true.
     */
    private boolean                               isfristload            = true;                 //是否是第一次加载
    /**
     * Assigned only when getData4Net reads the cache, so null means no cached copy was read;
     * onError then checks it to decide whether the page already has something to show.
     */
    private String newsTopicListResult;
    private ACache mCache;//缓存工具类
    /**
     * Built once in onCreateView from the list URL, label, gid and user id, so each label and user
     * reads a separate cache entry.
     */
    private String cacheKey;
    /**
     * Set only when the root view is first built, so the elapsed time logged after each parse
     * counts from that moment rather than from the request.
     */
    private long curDateL;
    private long         endDateL;
    private String title;
    private String talk;

    /**
     * Must be called before onCreateView: the label becomes part of cacheKey there, and loadData
     * fetches nothing for a null or unknown label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * When the view already exists, initView runs again so the TopBar shows the new title;
     * otherwise onCreateView applies it later.
     */
    public void setTitle(String title) {
        this.title = title;
        if(root!=null){
            initView();
        }
    }

    public String getTalk() {
        // Maps the label to the request's flag parameter: "newstopic" sends "talk", and any other
        // label, including "choiceess", sends "choose". The talk field is not read here.
        return "newstopic".equals(this.label) ? "talk" : "choose";
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is kept across view recreation. The first pass sets the start time, cache and cache
        // key and inflates the layout. Later passes detach root from its old parent, because
        // Android refuses to add a view that already has a parent.
        if (root == null) {
            curDateL = System.currentTimeMillis();
            mCache = ACache.get(getActivity());
            cacheKey = Logic.getInstance().getNewsTopicListUrl()+label + AppUtils.getInstance().getGid() + MyApp.getInstance().getUserW3id();
            root=getLocalInflater(inflater).inflate(R.layout.fragment_news_topic_list, null);
            initView();
        } else {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        // gson must be assigned before loadData, because a cache hit makes getData4Net parse
        // straight away; every onCreateView starts a fresh first-page load.
        mContext = getActivity();
        gson = new Gson();
        loadData();
        return root;
    }

    @Override
    public void onDestroyView() {
    	// Detaching here lets the retained root be added again on the next onCreateView.
    	if (root != null && root.getParent() != null) {
            ((ViewGroup)root.getParent()).removeView(root);
        }
        super.onDestroyView();
    }

    private Gson         gson;
    private void loadData() {
        // Only these two labels load anything; with any other label the page stays as inflated.
        if (label != null && ("newstopic".equals(label) || "choiceess".equals(label))) {
            getData4Net(getTalk(), "0", "", 0);
        }
    }

    /**
     * op_type is sent to the server and also picks how parseNewsTopicListResult merges rows ("1"
     * prepends, "2" appends, anything else replaces). type picks what happens on an empty reply: 0
     * initial load, 1 pull-down, 2 pull-up.
     */
    private void getData4Net(final String talk, final String op_type, final String ctime,final int type) {
        // The cache is replayed only when caching is on and op_type is neither "1" nor "2", so
        // paging never shows the cached first page. The network request below always runs, so a
        // cache hit renders twice: first the cached copy, then the fresh reply.
        if (Constant.isCache() && !"2".equals(op_type) && !"1".equals(op_type)) {
            newsTopicListResult = mCache.getAsString(cacheKey);
            if (newsTopicListResult != null) {/**根据缓存加载**/
                List<NewsTopicInfo.DataEntity> temp = null;
                try {
                    NewsTopicInfo  newsTopicInfo = gson.fromJson(newsTopicListResult, NewsTopicInfo.class);
                    temp = newsTopicInfo.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared before rendering the cached copy, but set true again right below, before
                // the request is sent.
                isLoading = false;
                SearchLog.i("devlog", "NewsTopicFragment(最新话题／精华)缓存：newsTopicListResult != null ==> 开始刷新");
                parseNewsTopicListResult(temp,op_type,true,newsTopicListResult,type);
            }
        }
        isLoading=true;
        Map<String,String> map=new HashMap<String,String>();
        map.put("app_id", ""+AppUtils.getInstance().getAppId());
        map.put("gid", AppUtils.getInstance().getGid());
        map.put("w3_id", MyApp.getInstance().getUserW3id());
        map.put("type", "talk");
        map.put("flag", talk);
        map.put("limit", "10");
        map.put("op_type",op_type);
        map.put("ctime", ctime);
        // Requests ten items per page with "type" fixed to "talk"; the flag parameter carries the
        // talk argument, which chooses between the two lists.
        Logic.getInstance().getNewsTopicList(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String json) {
                // Both indicators are closed because the callback does not know which gesture
                // started the request.
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                mPullToRefreshInnerListView.onPullUpRefreshComplete();
                isLoading = false;
                List<NewsTopicInfo.DataEntity> temp = null;
                // A malformed response becomes a retry prompt, the same as a render failure below.
                try {
                    NewsTopicInfo  newsTopicInfo = gson.fromJson(json, NewsTopicInfo.class);
                    temp = newsTopicInfo.getData();
                } catch (Exception e) {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        mPullToRefreshInnerListView.onPullUpReFreshFail();
                    } else {
                        mPageLoadingLayout.showSmallLoadingFail();
                    }
                    return;
                }
                try {
                    parseNewsTopicListResult(temp,op_type,false,json,type);
                } catch (Exception e) {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        mPullToRefreshInnerListView.onPullUpReFreshFail();/**其它情况插入到最底下点击重新加载**/
                    }else{
                        mPageLoadingLayout.showSmallLoadingFail();/**在中间显示重新加载**/
                    }
                }
            }

            @Override
            public void onError(int errorno) {
                isLoading = false;
                mPageLoadingLayout.hide();
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
                mPullToRefreshInnerListView.onPullUpRefreshComplete();
                // On a lost connection, a list with rows gets the footer retry, and an empty list
                // gets the centre retry only if no cached copy was shown. Other errors show the
                // full-page failure only on the first load with no cache; later failures leave the
                // page as it is.
                if ( errorno == StateCode.NET_DISCONNECT) {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        mPullToRefreshInnerListView.onPullUpReFreshFail();
                    } else if (newsTopicListResult == null) {/**其它情况插入到最底下点击重新加载**/
                        mPageLoadingLayout.showSmallLoadingFail();/**在中间显示重新加载**/
                    }
                } else {
                    if (isfristload) {//只有第一次加载才加载
                        if (newsTopicListResult == null) {
                            mPageLoadingLayout.showLoadingDataFail();
                        }
                    }
                }
            }
        },map);
    }

    /**
     * Always builds a new adapter from temp, so earlier rows are dropped; the list view is bound
     * here if initView has not done it yet.
     */
    private void setData(List<NewsTopicInfo.DataEntity> temp) {
        try {
            adapter = new NewsTopic4NewAdapter(getActivity(), temp);
            if(mListView==null){
              initListView();
            }
            mListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tb = (TopBar) root.findViewById(R.id.news_topic_tab);
        if(title!=null){
            tb.setMiddleTitle(title);
            tb.setVisibility(View.VISIBLE);
        }else{
            tb.setVisibility(View.GONE);
        }

        // Sets the hardware-acceleration flag on the host activity's whole window each time
        // initView runs.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initListView();
        mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.pageloding_layout);
        // Tapping the loading or failure layout shows the spinner and restarts the first-page load
        // through loadData, the same path onCreateView takes.
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLoadingLayout.showLoading();
                loadData();
            }
        });
    }

    private void initListView() {
        mPullToRefreshInnerListView = (PullToRefreshListView) root.findViewById(R.id.news_tppic_listView);
        mPullToRefreshInnerListView.setPullLoadEnabled(false);
        mPullToRefreshInnerListView.setScrollLoadEnabled(true);
        mListView = mPullToRefreshInnerListView.getRefreshableView();
        mPullToRefreshInnerListView.setDividerHeight(0);
        mListView.setSelector(getResources().getDrawable(R.drawable.white_all_drawable));
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setBackgroundResource(R.drawable.white_all_drawable);
        // Registering this fragment routes both pull gestures to onPullDownToRefresh and
        // onPullUpToRefresh below.
        mPullToRefreshInnerListView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Gestures made while a request is pending are ignored. Clearing isfristload means a later
        // non-network error no longer replaces the page with the full-page failure view.
        if (!isLoading) {
            isfristload = false;
            try {
                // A null adapter throws here, and the catch closes the spinner without sending a
                // request.
                List<NewsTopicInfo.DataEntity> list = adapter.getList();
                // Pinned items (hasTop == 1) are skipped, so the refresh anchors on the ctime of
                // the first unpinned item. If every item is pinned, no request is sent and the
                // spinner is closed.
                for (NewsTopicInfo.DataEntity news : list) {
                    if (1 != news.getHasTop()) {//当有置顶的话，找到第一条
                        // op_type "0" with type 1 means a non-empty reply replaces the list
                        // through setData rather than being prepended, and an empty reply closes
                        // the pull-down spinner.
                        getData4Net(getTalk(), "0", news.getCtime(),1);
                        break;
                    }
                }
                if (!isLoading) {
                    mPullToRefreshInnerListView.onPullDownRefreshComplete();
                }
            } catch (Exception e) {
            	 mPullToRefreshInnerListView.onPullDownRefreshComplete();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            isfristload = false;
            try {
                // Anchors on the last row's ctime; with 10 rows it reads index 9. An empty list or
                // null adapter throws, and the catch shows the footer retry. op_type "2" makes the
                // reply be appended, and an empty reply marks no more data.
                String time = adapter.getList().get(adapter.getList().size() - 1).getCtime();
                getData4Net(getTalk(), "2", time,2);
            } catch (Exception e) {
                mPullToRefreshInnerListView.onPullUpReFreshFail();
            }
        }
    }

    /**
     * 加载最新数据
     */
    public void loadNewData4Result() {
        // Three cases. With rows, it sends the first row's ctime with type 1. With an adapter but
        // no rows, it sends an empty ctime with type 2, so an empty reply shows the no-more-data
        // footer. With no adapter it uses type 0, so an empty reply shows the no-data page. All
        // three use op_type "0", so replies replace the list and are cached.
        if (!isLoading) {
            isfristload = false;
            try {
                if (adapter != null) {
                    List<NewsTopicInfo.DataEntity> list = adapter.getList();
                    if (list != null && !list.isEmpty()) {
                        String time = list.get(0).getCtime();
                        getData4Net(getTalk(), "0", time,1);
                    } else {
                        getData4Net(getTalk(), "0", "",2);
                    }
                }else{
                    getData4Net(getTalk(), "0", "",0);
                }
            } catch (Exception e) {
                mPullToRefreshInnerListView.onPullDownRefreshComplete();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one setting of the shared flag triggers only
        // one reload.
        if (Constant.APP.NEW_TOPIC_FLAG) {
            Constant.APP.NEW_TOPIC_FLAG = false;
            loadNewData4Result();
        }
    }

    /**
     * Returns the content with each found anchor's markup replaced by its text, and adds to
     * spanHolders a LinkSpan and character range for each of those anchors.
     */
    private String buildContent(List<SpanHolder> spanHolders, String content) {
        /**处理#话题#*/
        Elements links = Jsoup.parse(content).getElementsByTag("a");
        content = StringUtil.replaceAll(content, true).replaceAll("<img\\s+.*?/>", "");
        StringBuilder sb = new StringBuilder(content);
        SpanHolder spanHolder;
        for (Element link : links) {
            spanHolder = new SpanHolder();
            String temp =link.outerHtml().replace("&amp;","&") ;
            // The raw content keeps "&" where Jsoup's outerHtml writes "&amp;", so that is undone
            // before searching. A second try adds a space before ">" to match markup written that
            // way. Links still not found get no span.
            spanHolder.startIndex = sb.indexOf(temp);
            if(spanHolder.startIndex==-1){
                temp = temp.replace("\">","\" >");
                spanHolder.startIndex = sb.indexOf(temp);
            }
            if (spanHolder.startIndex != -1) {
                // The end index is the start plus the link's text length. For example, <a
                // href="x">#Foo#</a> at index 5 becomes "#Foo#" with a span from 5 to 10.
                spanHolder.endIndex = spanHolder.startIndex + link.text().length();//替换文本之后的最后一个下标
                String contentText = link.text();
                // Swapping markup for shorter text shifts everything after it. Each later indexOf
                // runs on the builder as already rewritten, so later start indices are positions
                // in the shortened text.
                sb = sb.replace(spanHolder.startIndex, spanHolder.startIndex + temp.length(), contentText);
                String href = link.attr("href");
                String title = link.attr("title");
                // A title attribute that starts with the group-portal prefix checked here replaces
                // href as the click target.
                if(StringUtil.checkStringIsValid(title)&&title.startsWith("http://portal.example/hi/group")){
                    href=title;
                }
                spanHolder.span = new LinkSpan(href, new LinkSpan.IClickSpan() {
                    @Override
                    public void onClick(String str) {/**处理#话题#点击事件*/
                        if (StringUtil.checkStringIsValid(str)) {
                            // Targets starting with "http" open a detail page; any other target is
                            // read as a query string for the community detail screen.
                            if (str.startsWith("http")) {
                                DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, str, mContext);
                            } else {
                                Intent intent = null;
                                try {
                                    intent = new Intent(getActivity(), Community2DetailActivity.class);
                                    // For "topic?title=%23Foo%23&mgid=12", the title part is
                                    // "%23Foo%23", which decodes to "#Foo#", and gid becomes "12".
                                    // Without "title=", indexOf returns -1, substring(-1) throws,
                                    // the catch logs it, and nothing opens.
                                    String temp = str.substring(str.indexOf("title=")).substring("title=".length());
                                    if(temp.contains("&")){
                                        temp = temp.substring(0, temp.indexOf("&"));
                                    }
                                    String gid = "";
                                    String[] sArray = str.split("&");
                                    // Each segment containing "mgid=" overwrites gid, so the last
                                    // one wins; if there is none, gid stays empty.
                                    for (String string : sArray) {
                                        if (string.contains("mgid=")) {
                                            gid = string.substring(string.indexOf("mgid=") + "mgid=".length());
                                        }
                                    }
                                    intent.putExtra("gid", gid);
                                    intent.putExtra("title", URLDecoder.decode(temp, "utf-8"));
                                    startActivity(intent);
                                }catch (Exception e){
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
     * 处理话题列表数据
     * @param temp
     * @param op_type
     * @param result
     * @param type  0 代表第一次加载数据，1代表下拉 2为上拉
     */
    private void parseNewsTopicListResult(List<NewsTopicInfo.DataEntity> temp, String op_type,boolean isCache, String result,int type) {
        // A null or empty reply skips to the final else, where type picks the indicator to update.
        if (temp != null && temp.size() > 0) {
            /**处理#话题#*/
            for (NewsTopicInfo.DataEntity dataEntity : temp) {
                if (dataEntity != null) {
                    // Each entity with non-empty content gets a SpannableString stored through
                    // setSsContent; the raw content field is left as it was.
                    if (!TextUtils.isEmpty(dataEntity.getContent())) {
                        String content = dataEntity.getContent();
                        if (StringUtil.checkStringIsValid(content)) {
                            List<SpanHolder> spanHolders = new ArrayList<SpanHolder>();
                            SpannableString ss = new SpannableString(buildContent(spanHolders, content));
                            for (SpanHolder span : spanHolders) {
                                // Inclusive start and exclusive end match endIndex, which is the
                                // start plus the link text's length.
                                ss.setSpan(span.span, span.startIndex, span.endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            spanHolders.clear();
                            dataEntity.setSsContent(ss);
                        }
                    }
                }
                if(!isCache && "0".equals(op_type)){
                    // Only network results of the first page are written; cache replays pass
                    // isCache=true, and paging pages would stand in for the first page on the next
                    // start. The same raw JSON goes under a key with the label only and under the
                    // full per-group, per-user key. 259200 is 3 × 24 × 3600.
                    mCache.put(Logic.getInstance().getNewsTopicListUrl()+label,result,259200);
                    mCache.put(cacheKey,result,259200);
                }
            }
            // With an existing adapter, "1" prepends and "2" appends. Any other op_type, including
            // the "0" that every refresh here sends, replaces the adapter through setData and
            // hides the loading layout.
            if (adapter != null && adapter.getList() != null) {
                if("1".equals(op_type)){//下拉
                    if (temp != null && temp.size()>0) {
                        adapter.getList().addAll(0, temp);
                        adapter.notifyDataSetChanged();
                    }
                } else if("2".equals(op_type)){//上拉方法
                    if (temp != null && temp.size()>0) {
                        adapter.getList().addAll(temp);
                        adapter.notifyDataSetChanged();
                    } else {
                        mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
                    }
                }else{
                    if (temp != null && !temp.isEmpty()) {
                        setData(temp);
                         mPageLoadingLayout.hide();
                    } else {
                        if(adapter==null){//当数据为空动成空白页面
                            mPageLoadingLayout.showNoData();
                        }
                    }
                }
            } else {
                // With no adapter yet, the first non-empty page creates one whatever op_type is.
                if (temp != null && !temp.isEmpty()) {
                    setData(temp);
                    mPageLoadingLayout.hide();
                }else{
                    mPageLoadingLayout.showNoData();
                }
            }
            endDateL = System.currentTimeMillis();
            DateUtil.getDataTimeMin("微社区(NewsTopicFragment)  " + "==>" + "  ", curDateL, endDateL);

        } else {
          // type 0 shows the no-data page, 1 closes the pull-down spinner, and any other value
          // marks the footer as having no more data.
          if(type==0){
              mPageLoadingLayout.showNoData();
          } else if(1==type){//如果下拉和上拉的话
              mPullToRefreshInnerListView.onPullDownRefreshComplete();
          }else{
              mPullToRefreshInnerListView.onPullUpReFreshNoMoreData();
          }
        }
    }

    /**
     * Holds one link's span and its character range in the rewritten text; an instance is added
     * only when its link was found.
     */
    class SpanHolder {
        private Object span;
        private int    startIndex;
        private int    endIndex;
    }
}
