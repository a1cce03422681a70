/*
 * Shows one document chosen by the intent's id: a detail request fills a header with a title and
 * an HTML body in a web view, then a paged comment request fills a pull-to-refresh list below it.
 * onCreate reads the extras, initView wires the views and listeners, and initData attaches the
 * header views and the adapter before starting the detail request. The first comment request
 * starts only after the detail response has been parsed and the header built. The loading layout
 * hides once both halves report done, and the body, title, list and reply bar appear through a
 * delayed handler message sent when the page finishes loading. Posting a reply sends JSON and, on
 * success, reloads comments from page one.
 */
package com.huawei.android.knowledge.module.w3file.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.w3file.adapter.W3CommentsAdapter;
import com.huawei.android.knowledge.module.w3file.entity.W3Attach;
import com.huawei.android.knowledge.module.w3file.entity.W3DetailModel;
import com.huawei.android.knowledge.module.w3notice.entity.W3Comment;
import com.huawei.android.knowledge.module.w3notice.entity.W3Comments;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W3FileDetail extends BaseActivity {
    /**
     * Host prefixes that sendUrlRedirect looks for in the document HTML; the first one found is
     * rewritten to the base URL's service endpoint.
     */
    public static final String W3_BETA_HOST = "http://w3-beta.intranet.example/";
    public static final String W3_HOST = "http://w3.intranet.example/";
    public static final String W3_ALPHA_HOST = "http://w3-alpha.intranet.example/";
    private LinearLayout headerGroup,viewGroup ;
    private PullToRefreshListView listview;
    private PageLoadingLayout loadIng;
    private TextView title, views,viewamount;
    private BundleWebView content;
    private CheckedTextView ctvFavorite;
    private DetailReplyView reply;
    private W3CommentsAdapter adapter;
    private TopBar topbar;
    /**
     * Number of 20-comment pages, computed from the total count in a REFRESH response. It stays 0
     * until then, so a pull-up before the first response takes the no-more-data branch because
     * curpage 1 is already >= 0.
     */
    public int totalPage = 0;
    /**
     * Built once in initData and handed to the adapter; responses clear or append to its list in
     * place and then call notifyDataSetChanged through buildList.
     */
    private W3Comments comment;
    private W3DetailModel w3Detail;
    /**
     * Page index sent as curpage, starting at 1. Pull-up increments it before requesting, and the
     * PULLUP callbacks decrement it again when that page fails or comes back empty, so it keeps
     * pointing at the last page actually loaded.
     */
    private int curpage;
    private String id;
    /**
     * headDataLoadFinish and commentDataLoadFinish together gate checkDataLoadOver; ispostReplay
     * is true while no reply is in flight and blocks repeated sends.
     */
    private boolean isCommentInit, headDataLoadFinish, commentDataLoadFinish,ispostReplay;
    private RelativeLayout noComm,nocomm;
    private int totalcoment;
    /**
     * Checked before a reply is sent; initData sets it to true.
     */
    private boolean canPost ;   //是不是已经登录了
    
    private Activity mActivity = null;
    
    public boolean isIspostReplay() {
        return ispostReplay;
    }

    public void setIspostReplay(boolean ispostReplay) {
        this.ispostReplay = ispostReplay;
    }
    

    private boolean favoriteFlag;
    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }
    /**
     * Passed to BroadcastUtils when the detail response is not a valid string.
     */
    private String startFrom;
    /**
     * Falls back to the document id in onCreate when the intent has no such extra.
     */
    private String deletedFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w3detail);
        mActivity = this;
        // This id keys the detail, comment, reply and favourite requests.
        id = getIntent().getStringExtra("id");
        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        if(deletedFlag == null){
            deletedFlag = id;
        }
        // initView must run first: initData uses the list and the header views it creates.
        initView();
        initData();
    }

    /**
     * Resets paging to page 1 and adds both header views before setting the adapter, since older
     * ListView versions require headers to be added before setAdapter. w3Detail is null on a fresh
     * creation, so the detail request runs; the else branch rebuilds the header from an existing
     * model and goes straight to the comments.
     */
    private void initData() {
        canPost = true;
        comment = new W3Comments();
        adapter = new W3CommentsAdapter(comment, this);
        listview.getRefreshableView().addHeaderView(headerGroup);
        listview.getRefreshableView().addHeaderView(viewGroup);
        listview.setAdapter(adapter);
        curpage = 1;
        if (w3Detail == null) {
            getHeaderData();
        } else {
            buildHeaderLayout();
            getCommentData(What.REFRESH);
        }

    }

    /**
     * Requests page curpage with 20 comments per page. The What value decides how the page is
     * merged: REFRESH is the first load, PULLUP appends the next page, PULLDOWN replaces the list
     * with page 1.
     */
    private void getCommentData(final What what) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        param.put("curpage", String.valueOf(curpage));
        param.put("pagenum", "20");
        Logic.getInstance().getW3DetailComment(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                // 解析评论数据
                W3Comments tComment = parseComment(result);
                switch (what) {
                /*
                 * 首次访问
                 */
                case REFRESH:
                    isCommentInit = true;
                   
                    // A response with no entries, including one that failed to parse, takes the
                    // empty branch.
                    if (tComment != null && tComment.getCommentList().size() > 0) {
                        
                        viewamount.setText(getResources().getString(R.string.video_detail_tab_comment)+"("+tComment.getCountNum()+")");
                        comment.getCommentList().clear();
                        comment.getCommentList().addAll(tComment.getCommentList());
                        
                        // Pages are rounded up: 45 comments give 45 % 20 = 5, so 45 / 20 + 1 = 3
                        // pages; 40 comments give exactly 2.
                        totalcoment = Integer.parseInt(tComment.getCountNum());
                        totalPage = (totalcoment % 20 == 0) ? totalcoment / 20 : (totalcoment / 20 + 1);
                        // setNotMore(false) is called once the last page is reached: here when
                        // everything fits on one page, and in PULLUP when curpage equals
                        // totalPage.
                        if (totalPage == 1) {
                            listview.setNotMore(false);
                        }
                        //隐藏暂无评论
                        if (listview.getRefreshableView() != null) {
                            // Removes the no-comments header that an earlier empty REFRESH may
                            // have added, for example before the first reply to this document.
                            listview.getRefreshableView().removeHeaderView(nocomm);
                        }
                        
                        listview.setScrollLoadEnabled(true);
                        buildList();
                        listview.onPullDownRefreshComplete();
                    } else {
                        // With no comments the count reads (0), scroll loading is turned off and
                        // the no-comments view is shown as a list header.
                        viewamount.setText(getResources().getString(R.string.video_detail_tab_comment)+"(0)");
                        listview.setScrollLoadEnabled(false);
                        //加暂无评论
                        listview.getRefreshableView().addHeaderView(nocomm);
                    }
                    // Set in both branches, so the loading layout also hides when there are no
                    // comments.
                    commentDataLoadFinish = true;
                    checkDataLoadOver();
                    break;

                case PULLUP:
                    if (tComment != null && tComment.getCommentList().size() > 0) {
                        // onPullUpToRefresh has already incremented curpage, so equality means
                        // this response is the final page.
                        if (curpage == totalPage) {
                            listview.setNotMore(false);
                        }
                        comment.getCommentList().addAll(tComment.getCommentList());
                        buildList();
                        listview.onPullUpRefreshComplete();
                    } else {
                        // Undoes the increment so the next pull-up asks for the same page again.
                        --curpage;
                        listview.onPullUpReFreshNoMoreData();
                    }
                    break;
                case PULLDOWN:
                    if (tComment != null && tComment.getCommentList().size() > 0) {
                        // Page 1 was requested (onPullDownToRefresh resets curpage); the list and
                        // the count label are replaced rather than appended.
                        totalcoment = Integer.valueOf(tComment.getCountNum());
                        viewamount.setText(getResources().getString(R.string.video_detail_tab_comment)+"("+tComment.getCountNum()+")");
                        comment.getCommentList().clear();
                        comment.getCommentList().addAll(tComment.getCommentList());
                        buildList();
                        listview.onPullDownRefreshComplete();
                    } else {
                        listview.onPullUpReFreshNoMoreData();
                    }
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onError(int errorType) {
                // A failed first load puts the loading layout in a failure state, with a separate
                // state for no network; tapping it retries from getHeaderData. A failed PULLUP
                // rolls curpage back, as an empty page does.
                switch (what) {
                case REFRESH:
                    isCommentInit = false;
                    if (errorType == StateCode.NET_DISCONNECT) {
                        loadIng.showLoadingFail();
                    } else {
                        loadIng.showLoadingDataFail();
                    }
                    break;
                case PULLUP:
                    --curpage;
                    listview.onPullUpReFreshFail();
                    break;

                case PULLDOWN:
                    listview.onPullUpReFreshFail();
                    break;

                default:
                    break;
                }
            }
        }, Urls.W3File.getW3CommentsUrl(), param);

    }

    /**
     * Called after the shared list has been changed in place so the adapter redraws it.
     */
    protected void buildList() {
        if (comment != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a W3Comments from the response: totalcount becomes the count string and each
     * documentCommentList entry becomes a W3Comment, with missing fields read as empty strings by
     * optString. The container is created before any parsing, so malformed JSON still returns a
     * non-null object; the list is set only when the array is present and non-empty.
     */
    protected W3Comments parseComment(String result) {
        W3Comments comments = null;
        try {
            comments = new W3Comments();
            JSONObject jResult = new JSONObject(result);
            JSONArray jList = jResult.optJSONArray("documentCommentList");
            comments.setCountNum(jResult.optString("totalcount"));
            if (jList != null && jList.length() > 0) {
                List<W3Comment> list = new ArrayList<W3Comment>();
                for (int i = 0; i < jList.length(); i++) {
                    JSONObject jObj = jList.getJSONObject(i);
                    W3Comment comm = new W3Comment();
                    comm.setUserId(jObj.optString("userid"));
                    comm.setComment_content(jObj.optString("comment_content"));
                    comm.setComment_Id(jObj.optString("comment_Id"));
                    comm.setCreate_date(jObj.optString("create_date"));
                    comm.setFrom(jObj.optString("from"));
                    comm.setPoint(jObj.optString("point"));
                    comm.setDocument_id(jObj.optString("document_id"));
                    list.add(comm);
                }
                comments.setCommentList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return comments;
    }

    /**
     * Rewrites known hosts in the body, wraps it in a full HTML page and loads it with a null base
     * URL. The title and body stay invisible here; WEB_VIEW_SHOW reveals them after the page
     * finishes.
     */
    private void buildHeaderLayout() {
        if (w3Detail != null) {
            content.loadDataWithBaseURL(null, htmlWrapper(sendUrlRedirect(w3Detail.getContent())), "text/html", "utf-8",
                    null);
            title.setText(w3Detail.getName());
            
          
            // Makes the reply field focusable again, since initView turned focus off so the
            // keyboard stays closed while the page loads.
            reply.getEditText().requestFocus();
            reply.getEditText().setFocusable(true);
            reply.getEditText().setFocusableInTouchMode(true);
            reply.getEditText().requestFocus();
            reply.getEditText().findFocus();
            // Marks the header half of the two-part load done.
            headDataLoadFinish = true;
            checkDataLoadOver();
        }
    }

    /**
     * Each half calls this when it finishes, so the loading layout hides after whichever completes
     * last.
     */
    private void checkDataLoadOver() {
        if (headDataLoadFinish && commentDataLoadFinish) {
            loadIng.setVisibility(View.GONE);
        }
    }

    
    /**
     * Appends a closing div to the body, then wraps it in an HTML document whose head loads a
     * script and a stylesheet from the app's asset folder.
     */
    private String htmlWrapper(String tmp) {
        tmp += "</div>";
        return "<html xml:lang=\"zh-CN\" dir=\"ltr\" ><head>" + "<script type=\"text/javascript\" "
                + "src=\"file:///android_asset/news/news_play.js\">" + "</script>"
                + "<link rel=\"stylesheet\" href=\"file:///android_asset/news/attachment_style.css\" type=\"text/css\"></head><body>"
                + tmp + "</body></HTML>";
    }

    /**
     * Receives the whole body HTML. Null and text that StringUtil.isEmail accepts both give an
     * empty string. Otherwise the three hosts are tried in order and only the first found is
     * rewritten: each occurrence of it becomes the base URL plus the service endpoint with
     * service=w3Internal& prepended to the rest, and every "amp;" is dropped, turning "&amp;" into
     * "&".
     */
    private String sendUrlRedirect(String requestUrl) {
        if (requestUrl == null) {
            return "";
        }

        if (StringUtil.isEmail(requestUrl)) {
            // 此处判断是否是邮箱,是页面忽略处理
            requestUrl = "";
        } else {
            if (Pattern.compile(W3_BETA_HOST).matcher(requestUrl).find()) {
                requestUrl = requestUrl.replace(W3_BETA_HOST, Urls.getBaseURL() + "/m/uniportal/service/RESTFreeServlet?" + "service=w3Internal&").replace(
                        "amp;", "");
            } else if (Pattern.compile(W3_HOST).matcher(requestUrl).find()) {
                requestUrl = requestUrl.replace(W3_HOST, Urls.getBaseURL() + "/m/uniportal/service/RESTFreeServlet?" + "service=w3Internal&").replace("amp;",
                        "");
            } else if (Pattern.compile(W3_ALPHA_HOST).matcher(requestUrl).find()) {
                requestUrl = requestUrl.replace(W3_ALPHA_HOST, Urls.getBaseURL() + "/m/uniportal/service/RESTFreeServlet?" + "service=w3Internal&").replace("amp;",
                        "");
            }
        }

        return requestUrl;

    }

    /**
     * Requests the detail with method=detail, page 1 and 30 per page; it is also the retry path
     * from the loading layout. An invalid result only broadcasts startFrom and deletedFlag and
     * returns. A valid one is parsed and shown, and only then is the first comment page requested.
     */
    private void getHeaderData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "detail");
        param.put("page", "1");
        param.put("num", "30");
        param.put("id", id);
        Logic.getInstance().getW3Detail(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                if(!StringUtil.checkStringIsValid(result)){
                    //数据为空
                    BroadcastUtils.sendBroadcast(W3FileDetail.this,startFrom,deletedFlag);
                    return;
                }
                w3Detail = parseHeader(result);
                buildHeaderLayout();
                getCommentData(What.REFRESH);

            }

            @Override
            public void onError(int errorType) {
                if (errorType == StateCode.NET_DISCONNECT) {
                    loadIng.showLoadingFail();
                } else {
                    loadIng.showLoadingDataFail();
                }

            }
        }, Urls.W3File.getW3FileDetailUrl(), param);

    }

    /**
     * Unlike parseComment, this uses getString, so the first missing required key throws, skips
     * the remaining fields and attachments, and returns a partly filled model. attachs is
     * optional, and each entry's fields default to empty or 0 when absent.
     */
    protected W3DetailModel parseHeader(String result) {
        W3DetailModel model = new W3DetailModel();
        try {
            JSONObject jData = new JSONObject(result);
            jData.optString("code");
            model.setCatalogId(jData.getString("catalogId"));
            model.setCatalogName(jData.getString("catalogName"));
            model.setContent(jData.getString("content"));
            model.setDate(jData.getString("date"));
            model.setId(jData.getString("id"));
            model.setLogo(jData.getString("logo"));
            model.setName(jData.getString("name"));
            model.setTotalNum(jData.getString("totalNum"));
            JSONArray jAttachs = jData.optJSONArray("attachs");
            if (jAttachs != null) {
                List<W3Attach> list = new ArrayList<W3Attach>();
                for (int i = 0; i < jAttachs.length(); i++) {
                    W3Attach attach = new W3Attach();
                    JSONObject jAttach = jAttachs.getJSONObject(i);
                    attach.setDesc(jAttach.optString("desc"));
                    attach.setName(jAttach.optString("name"));
                    attach.setUrl(jAttach.optString("url"));
                    attach.setId(jAttach.optInt("id"));
                    attach.setOrderId(jAttach.optInt("orderId"));
                    list.add(attach);
                }
                model.setAttachs(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Inflates the header, no-comments and count views with no parent, so initData and the comment
     * callback can add them to the list as header views. The title, body and reply bar start
     * invisible until WEB_VIEW_SHOW.
     */
    private void initView() {
        headerGroup = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.header_w3file_detail, null);
        nocomm = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.nocomm, null);
        viewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_detail_viewamount, null);

        title = (TextView) headerGroup.findViewById(R.id.title);
        content = (BundleWebView) headerGroup.findViewById(R.id.content);
        title.setVisibility(View.INVISIBLE);
        content.setVisibility(View.INVISIBLE);
        content.getSettings().setDefaultTextEncodingName("utf-8");
        WebSettings webSettings = content.getSettings();
        // Lets the script that htmlWrapper loads from the assets run in the page.
        webSettings.setJavaScriptEnabled(true);

        content.setBackgroundColor(Color.parseColor("#ffffff"));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);

        webSettings.setEnableSmoothTransition(true);

        // Link taps inside the body go to W3WebChromeClient instead of loading in this view.
        content.setWebViewClient(new W3WebChromeClient());
        
        //没有评论时显示"暂无评论"
        noComm = (RelativeLayout) findViewById(R.id.nocomment);
        
        
        listview = (PullToRefreshListView) findViewById(R.id.list);
        // The pull-down gesture is off; after a reply the comments are reloaded through REFRESH
        // instead.
        listview.setPullRefreshEnabled(false);
        listview.getRefreshableView().setVerticalScrollBarEnabled(false);
        listview.setDivider(new ColorDrawable(0));
        listview.setDividerHeight(0);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curpage = 1;
                getCommentData(What.PULLDOWN);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests only while pages remain; 45 comments give 3 pages, so pulls request
                // pages 2 and 3 and the next pull reports no more data.
                if (curpage >= totalPage) {
                    listview.onPullUpReFreshNoMoreData();
                } else {
                    ++curpage;
                    getCommentData(What.PULLUP);
                }
            }
        });
        
        loadIng = (PageLoadingLayout) findViewById(R.id.tip);
        // Retry starts again from the detail request, which in turn reloads the comments.
        loadIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIng.showLoading();
                getHeaderData();
            }
        });
        topbar = (TopBar) findViewById(R.id.topbar);
        views = (TextView) headerGroup.findViewById(R.id.views);
        viewamount= (TextView) viewGroup.findViewById(R.id.viewamount);

        reply = (DetailReplyView) findViewById(R.id.apd_drv_bottom);
        reply.setVisibility(View.INVISIBLE);
        ctvFavorite = (CheckedTextView) reply.findViewById(R.id.vdr_fav);
        ctvFavorite.setVisibility(View.VISIBLE);
        ctvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only connectivity is checked here; the success toast is shown right after
                // addW3Favorite returns, and the handler's COLLECT cases show results when those
                // messages arrive.
                if (NetworkUtil.isNetworkConnected()) {
                    addW3Favorite();
                    HW3msToast.makeText(W3FileDetail.this, R.string.detail_collect_success, 100).show();
                } else {
                    HW3msToast.makeText(W3FileDetail.this, R.string.detail_collect_failed, 100).show();
                }
            }

        });

        // The field starts unfocusable with the keyboard hidden; buildHeaderLayout makes it
        // focusable again.
        reply.getEditText().setFocusable(false);
        reply.hideSoftKeyBoardFrom();
        // Allows the first send.
        setIspostReplay(true);
        reply.setSendListener(new DetailReplyView.ISendListener() {

            @Override
            public void onSendClick(String content) {
                // A send is ignored while a reply is in flight. The text is trimmed first: empty
                // text gives the empty-comment toast, and one character gives the too-short toast,
                // so " a " is rejected. Two or more characters clear the flag, show the progress
                // dialog and post.
                if(isIspostReplay()){
                    if(canPost){
                        if (TextUtils.isEmpty(content.trim())) {
                            HW3msToast.makeText(W3FileDetail.this, R.string.detail_comment_is_null, Toast.LENGTH_SHORT).show();
                        } else if (content.trim().length() < 2) {
                            HW3msToast.makeText(W3FileDetail.this, R.string.detail_comment_is_tooshort, 100).show();
                        } else {
                            setIspostReplay(false);
                            showProgressDialog(getResources().getString(R.string.now_send));
                            postReplayMessage(content);
                        }
                    }else{
                        setIspostReplay(true);
                        HW3msToast.makeText(W3FileDetail.this, R.string.detail_reply_isnot_member, Toast.LENGTH_SHORT).show();
                    }
                
            }
            }

        });
        topbar.getTvRight().setVisibility(View.GONE);

    }

    // 添加收藏
    public void addW3Favorite() {
        // Puts the id into a link template with ParserUtil.replaceId and passes it, with the
        // document and catalog names, under the file-detail module flag; w3Detail must already be
        // loaded.
        String titleURI = ParserUtil.replaceId(id, "http://w3.intranet.example/info/cn/doc/viewDoc.do?did={id}");
        FavouriteUtil.getInstance(this).getFavouriteResult(
                ModelFlag.MODUCLE_W3FILEDETAIL,
                w3Detail.getName(),
                w3Detail.getCatalogName(),
                titleURI);
    }
    
    /**
     * The handler calls this with true on every message it receives.
     */
    private void setCollectEnable(boolean enable) {
        ctvFavorite.setEnabled(enable);
        ctvFavorite.setClickable(enable);
    }
    
    /**
     * 评论
     */
    protected void postReplayMessage(String message) {
        // Sends a JSON body with the document id, the text and fixed point, comment_type and from
        // values. If building the body throws, jsonStr stays empty and is still posted.
        String jsonStr = "";
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("id", id);
            jObject.put("comment_content", message);
            jObject.put("point", "4");
            jObject.put("comment_type", "0");
            jObject.put("from", "2");
            jsonStr = jObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logic.getInstance().getW3DetailReplay(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jData = new JSONObject(result);
                    int succ = jData.optInt("result");
                    // Only result 1 counts as success: comments reload from page 1, the input is
                    // cleared and an HWAUtils event is sent; any other value shows the failure
                    // toast.
                    if (succ == 1) {
                        curpage = 1;
                        getCommentData(What.REFRESH);
                        listview.setNotMore(true);

                        HW3msToast.makeText(W3FileDetail.this, R.string.detail_comment_success, Toast.LENGTH_SHORT).show();
                        // Scroll loading stays off until the REFRESH response finds comments and
                        // turns it back on.
                        listview.setScrollLoadEnabled(false);
                        adapter.notifyDataSetChanged();
                        reply.getEditText().setText("");
                        String extendData = HWAUtils.getHWAString(HWAUtils.W3FILEDETAIL, "", "",
                                ParserUtil.replaceId(id, "http://w3.intranet.example/info/cn/doc/viewDoc.do?did={id}"), "", HWAUtils.COMMENT);
                        HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);

                    } else {
                        HW3msToast.makeText(W3FileDetail.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every response, including one that is not JSON, so the keyboard hides,
                // the dialog closes and sending is re-enabled in all cases, as in onError.
                reply.hideSoftKeyBoardFrom();
                
                dismissProgressDialog();
                setIspostReplay(true);
            }

            @Override
            public void onError(int errorType) {
                HW3msToast.makeText(W3FileDetail.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                reply.hideSoftKeyBoardFrom();
                dismissProgressDialog();
                setIspostReplay(true);
            }
        }, jsonStr, Urls.W3File.getPostReplayMessage());
    }
    
    @Override
    protected void onDestroy() {
        // Clears pending messages first so a delayed WEB_VIEW_SHOW cannot touch views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        content.onDestory();
    }
    
    // 拦截点击url跳转
    class W3WebChromeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DetailUtil.gotoDetail(Constant.APP.FROM_HOT_BLOG_H5, url, W3FileDetail.this);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler.sendEmptyMessageDelayed(FavouriteUtil.WEB_VIEW_SHOW, 200);
        }
    }

    /**
     * Shared by favourite results and the page-shown message; every message first dismisses the
     * progress dialog and re-enables the favourite button before the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            setCollectEnable(true);
            switch (msg.what) {
            case FavouriteUtil.COLLECT_SUCCESS:
                HW3msToast.makeText(W3FileDetail.this, R.string.detail_collect_success, 100).show();
                break;
            case FavouriteUtil.COLLECT_FAILED:
                HW3msToast.makeText(W3FileDetail.this, R.string.detail_collect_failed, 100).show();
                break;
            case FavouriteUtil.CANCEL_COLLECT_SUCCESS:
                HW3msToast.makeText(W3FileDetail.this, R.string.detail_cancel_collect_success, 100).show();
                break;
            case FavouriteUtil.CANCEL_COLLECT_FAILED:
                HW3msToast.makeText(W3FileDetail.this, R.string.detail_cancel_collect_failed, 100).show();
                break;

            // Sent from onPageFinished; this is where the views hidden in initView become visible
            // together.
            case FavouriteUtil.WEB_VIEW_SHOW:
                listview.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                reply.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        };
    };
}
