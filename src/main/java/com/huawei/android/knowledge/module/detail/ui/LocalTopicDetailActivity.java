/*
 * Shows one community topic post with its paged comments, and lets the user favourite it, share
 * it, comment on it and reply to a comment. onCreate starts a background "emotion" HandlerThread,
 * builds the views, then fires two independent requests: loadDetailData for the post and
 * loadCommentData("0") for the first comment page. Each success callback sets its own done flag
 * and calls checkData, which hands detailModel and commentList to the adapter only when both flags
 * are true, so the two replies may arrive in either order. buildContent turns markup into plain
 * text plus LinkSpan and EmotionSpan ranges; emotion spans are kept in lists so scrolling can
 * pause them and onDestroy can release them. sendComment posts text mirrored from the reply dialog
 * and puts the returned comment at the top of the list.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.detail.adapter.LocalTopicDetailAdapter;
import com.huawei.android.knowledge.module.detail.entity.TopicDetailModel;
import com.huawei.android.knowledge.module.detail.entity.WeiBoComment;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.EmotionSpan;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.LinkSpan;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.NewsTopicAdapterUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.WeiBoReplyDialog;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Activity that reads the topic id, community id, an optional gid and a comment_from flag from its
 * Intent, using the keys below.
 */
public class LocalTopicDetailActivity extends BaseActivity {
    public static final String KEY_TOPIC_ID = "topicId";

    public static final String KEY_GID = "gid";

    public static final String KEY_COMMUNITY_ID = "communityId";

    /**
     * Extra read with a default of true; when false, checkData scrolls to the comment section and
     * opens the reply dialog once loading ends.
     */
    public static final String KEY_COMMMENT_FROM = "comment_from";

    private String titleName;

    private String teamName;

    /**
     * Filled by both responses: the detail response sets the post fields and the comment response
     * sets the comment count, so whichever arrives first creates it through getDetailModel.
     */
    private TopicDetailModel detailModel;

    private DetailReplyView mReplyView;

    /**
     * Comment being replied to; null means a top-level comment. Set by onCommentClick, cleared
     * when the reply text becomes empty or after a successful send.
     */
    private WeiBoComment replyComment;

    private WeiBoReplyDialog mReplyDialog;

    private TopBar mTopBar;

    /**
     * Stays null until the first comment response or a successful send; later pages are appended
     * and newly sent comments are inserted at index 0.
     */
    private List<WeiBoComment> commentList;

    private PullToRefreshListView mListView;

    private LocalTopicDetailAdapter mAdapter;

    private PageLoadingLayout mPageLoading;

    /**
     * Set only after a detail response has been fully parsed; the retry click reloads the detail
     * only while this is false.
     */
    private boolean isDetailLoadOver;

    /**
     * Set only after the first comment page ("0") has been parsed; later pages never touch it.
     */
    private boolean isCommentLoadOver;

    /**
     * Emotion spans built with block=false; the scroll listener blocks and unblocks them, and
     * onDestroy releases them.
     */
    private List<EmotionSpan> emotionSpanList;

    /**
     * Emotion spans built with block=true for the shared original post; they are blocked at
     * creation, left out of the scroll loop, and released in onDestroy.
     */
    private List<EmotionSpan> recyleSpanList;

    private String communityId;

    private String topicId;

    /**
     * Handler on mEmotionHandlerThread's looper, passed to every EmotionSpan and to the reply
     * dialog.
     */
    private Handler mEmotionHandler;

    private HandlerThread mEmotionHandlerThread;

    private String gid;

    private boolean commentFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_topic_detail);
        communityId = getIntent().getStringExtra(KEY_COMMUNITY_ID);
        topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        gid = getIntent().getStringExtra(KEY_GID);
        // When the gid extra is missing or not valid by StringUtil, the app-wide gid from AppUtils
        // is used instead.
        if (!StringUtil.checkStringIsValid(gid)) {
            gid = AppUtils.getInstance().getGid();
        }
        // The thread must be started before getLooper is called, and the handler must exist before
        // initView, because initReplyDialog passes mEmotionHandler to the dialog.
        mEmotionHandlerThread = new HandlerThread("emotion");
        mEmotionHandlerThread.start();
        mEmotionHandler = new Handler(mEmotionHandlerThread.getLooper());
        // Both span lists are created before any request, because buildContent adds to them from
        // the response callbacks.
        emotionSpanList = new ArrayList<EmotionSpan>();
        recyleSpanList = new ArrayList<EmotionSpan>();
        commentFrom = getIntent().getBooleanExtra(KEY_COMMMENT_FROM, true);
        initView();
        loadDetailData();
        // "0" marks the first page: no op_type or ctime params are sent and the result goes
        // through checkData rather than the pull-up path.
        loadCommentData("0");
    }

    /**
     * Creates the model on first use, so the detail and comment callbacks share one instance
     * whichever of them runs first.
     */
    private TopicDetailModel getDetailModel() {
        if (detailModel == null) {
            detailModel = new TopicDetailModel();
        }
        return detailModel;
    }

    private void initView() {
        mTopBar = (TopBar) findViewById(R.id.altd_topbar);
        mListView = (PullToRefreshListView) findViewById(R.id.altd_list);
        // Only pull-up paging is used; the pull-down callback below is empty.
        mListView.setPullRefreshEnabled(false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state other than idle blocks the adapter and every span in
                // emotionSpanList; returning to idle unblocks them.
                mAdapter.block(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                for (EmotionSpan span : emotionSpanList) {
                    span.block(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages while fewer comments are loaded than the server total, using the raw ctime
                // of the last loaded comment as the cursor. Example: total 25 and 10 loaded, so
                // the next request sends the ctime of item 9; with all 25 loaded, or with none
                // loaded, the footer is switched to no-more-data after 500 ms.
                if (commentList.size() < detailModel.getCommentCount() && !commentList.isEmpty()) {
                    loadCommentData(commentList.get(commentList.size() - 1).getLoadCtime());
                } else {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onPullUpReFreshNoMoreData();
                        }
                    }, 500);
                }
            }
        });
        mListView.getRefreshableView().setDividerHeight(0);
        // A transparent selector and zero divider height leave the list rows without a press
        // highlight or separators.
        mListView.getRefreshableView().setSelector(new ColorDrawable(0));
        mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mAdapter = new LocalTopicDetailAdapter(this, communityId, topicId);
        mListView.setAdapter(mAdapter);
        mReplyView = (DetailReplyView) findViewById(R.id.altd_replyView);
        // The bottom edit text cannot take focus, so a tap opens mReplyDialog instead; the
        // dialog's text is copied back into this field by afterTextChanged.
        mReplyView.getEditText().setFocusableInTouchMode(false);
        mReplyView.getEditText().setFocusable(false);
        mReplyView.findViewById(R.id.vdr_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a connection, the success toast is shown before the FavouriteUtil call; the
                // saved item is the post content as a string, or "" when there is no content, with
                // a fixed label and a link built from gid, communityId and topicId.
                if (NetworkUtil.isNetworkConnected()) {
                    HW3msToast.makeText(LocalTopicDetailActivity.this, R.string.detail_collect_success, 100).show();
                    FavouriteUtil.getInstance(LocalTopicDetailActivity.this)
                            .getFavouriteResult(ModelFlag.MODUCLE_TOPICDETAIL,
                                    detailModel.getContent() != null ? detailModel.getContent().toString() : "", "话题详情",
                                    ParserUtil.replaceWeBokeUrl(gid == null ? "" : gid, communityId, topicId,
                                            "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"));
                } else {
                    HW3msToast.makeText(LocalTopicDetailActivity.this, R.string.detail_collect_failed, 100).show();
                }
            }
        });
        mReplyView.setSendListener(new DetailReplyView.ISendListener() {
            @Override
            public void onSendClick(String content) {
                sendComment();
            }
        });
        mReplyView.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplyDialog.show();
            }
        });
        // The long click is consumed and does nothing else.
        mReplyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mPageLoading = (PageLoadingLayout) findViewById(R.id.altd_pageloading);
        mPageLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reissues only the requests whose done flags are still false, so a finished
                // side is not loaded twice.
                mPageLoading.showLoading();
                if (!isDetailLoadOver) {
                    loadDetailData();
                }
                if (!isCommentLoadOver) {
                    loadCommentData("0");
                }
            }
        });
        mTopBar.setRightImage(ThemeUtils.getThemeResourceId(this, R.attr.titleBarRightShareIcon));
        mTopBar.setRightVisible();
        mTopBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {
                // Does nothing until a detail model exists. A post with no share wid is shared as
                // this topic; a reshared post is shared as the original post, using its wid and
                // group id.
                if (detailModel != null) {
                    if (detailModel.getShareWid() == null) {
                        ShareUtils.shareForAnyone(LocalTopicDetailActivity.this, "", topicId, communityId, "",
                                ParserUtil.replaceWeBokeUrl(gid == null ? "" : gid, communityId, topicId,
                                        "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                                Constant.APP.FROM_TOPIC_H5,
                                NewsTopicAdapterUtils.getShareFromTeamInfo(null));
                    } else {
                        ShareUtils.shareForAnyone(LocalTopicDetailActivity.this, "", detailModel.getShareWid(),
                                detailModel.getShareGroupid(), "", ParserUtil.replaceWeBokeUrl(gid == null ? "" : gid,
                                        detailModel.getShareGroupid(), detailModel.getShareWid(),
                                        "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                                Constant.APP.FROM_TOPIC_H5, NewsTopicAdapterUtils.getShareFromTeamInfo(null));
                    }
                }
            }
        });
        initReplyDialog();
    }

    private void initReplyDialog() {
        // The dialog is built once; the guard keeps its listeners from being registered again.
        if (mReplyDialog == null) {
            mReplyDialog = new WeiBoReplyDialog(this, mEmotionHandler);
            mReplyDialog.setOnSendListener(new WeiBoReplyDialog.OnSendListener() {
                @Override
                public void onSend() {
                    sendComment();
                }
            });
            mReplyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Restores the bottom bar hidden in onShow; if no text was entered, the reply
                    // target is dropped and both hints go back to the default.
                    mReplyView.setVisibility(View.VISIBLE);
                    if (!StringUtil.checkStringIsValid(mReplyView.getEditText().getText().toString())) {
                        replyComment = null;
                        mReplyView.getEditText().setHint(getString(R.string.detail_reply_hint));
                        mReplyDialog.setHint(getString(R.string.detail_reply_hint));
                    }
                }
            });

            mReplyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The bottom bar is hidden while the dialog is on screen.
                    mReplyView.setVisibility(View.INVISIBLE);
                }
            });
            mReplyDialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the dialog text into the bottom edit text, because sendComment reads
                    // from mReplyView. Clearing all text also cancels any reply target.
                    mReplyView.getEditText().setText(mReplyDialog.getUserComment());
                    if (!StringUtil.checkStringIsValid(s.toString())) {
                        replyComment = null;
                        mReplyView.getEditText().setHint(getString(R.string.detail_reply_hint));
                        mReplyDialog.setHint(getString(R.string.detail_reply_hint));
                    }
                }
            });
            mReplyDialog.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Requests the post by user w3 id, topic wid and community mgid; the response drives
     * mPageLoading or, on success, checkData.
     */
    private void loadDetailData() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("wid", topicId);
        param.put("mgid", communityId);
        param.put("is_internet", "1");
        Logic.getInstance().getTopicDetail(param, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status is checked twice, at the top level and again inside data: -1
                    // shows the deleted page and 3010 shows the access tips. Both return without
                    // setting isDetailLoadOver, so checkData never shows the content.
                    if (Constant.APP.RESPONSE_CODE_OK == jsonObject.optInt("code")) {
                        int status = jsonObject.optInt("status", 0);
                        if (-1 == status) {
                            mPageLoading.showIdHasDeleted(0, R.string.weibo_has_deleted);
                            return;
                        } else if (3010 == status) {
                            mPageLoading.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask,
                                    R.color.lightgray);
                            return;
                        }
                        jsonObject = jsonObject.getJSONObject("data");
                        status = jsonObject.optInt("status", 0);
                        if (-1 == status) {
                            mPageLoading.showIdHasDeleted(0, R.string.weibo_has_deleted);
                            return;
                        } else if (3010 == status) {
                            mPageLoading.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask,
                                    R.color.lightgray);
                            return;
                        }
                        detailModel = getDetailModel();
                        // getString, getLong, getBoolean and getInt throw when a field is missing;
                        // the catch below turns any such error into the data-fail page.
                        String content = jsonObject.getString("content");
                        if (StringUtil.checkStringIsValid(content)) {
                            List<SpanHolder> spanHolders = new ArrayList<SpanHolder>();
                            // block=false, so the post's emotion spans go into emotionSpanList and
                            // follow the scroll state.
                            SpannableString ss = new SpannableString(buildContent(spanHolders, content, false));
                            for (SpanHolder span : spanHolders) {
                                ss.setSpan(span.span, span.startIndex, span.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            spanHolders.clear();
                            detailModel.setContent(ss);
                        }
                        detailModel.setCtime(DateUtil.getTime(jsonObject.getLong("ctime")));
                        detailModel.setIsPraise(jsonObject.getBoolean("praise"));
                        detailModel.setViewCount(jsonObject.getString("viewCount"));
                        int digCount = jsonObject.getInt("dig_c");
                        detailModel.setDigCount(digCount);
                        JSONArray images = jsonObject.optJSONArray("images");
                        List<TopicDetailModel.Image> imageList = new ArrayList<TopicDetailModel.Image>();
                        if (images != null) {
                            for (int i = 0; i < images.length(); i++) {
                                JSONObject imageItem = images.getJSONObject(i);
                                TopicDetailModel.Image image = detailModel.new Image();
                                image.setPic_m(imageItem.optString("pic_m"));
                                image.setPic_s(imageItem.optString("pic_s"));
                                image.setPic_o(imageItem.optString("pic_o"));
                                imageList.add(image);
                            }
                        }
                        detailModel.setImages(imageList);
                        // An original_weibo_data object marks a reshare of another post; its
                        // content becomes the share title and its wid and group id build the share
                        // URL. Without it, third_party is parsed, and parseThirdParty ignores
                        // null.
                        JSONObject share = jsonObject.optJSONObject("original_weibo_data");
                        if (share != null) {
                            detailModel.setShareType(R.mipmap.web);
                            detailModel.setShareWid(share.getString("wid"));
                            detailModel.setShareGroupid(share.getString("groupId"));
                            content = share.getString("content");
                            if (StringUtil.checkStringIsValid(content)) {
                                content = StringUtil.replaceAll(content, true);
                                List<SpanHolder> spanHolders = new ArrayList<SpanHolder>();
                                // The original content is run through StringUtil.replaceAll here
                                // and again inside buildContent; block=true puts its emotion spans
                                // into recyleSpanList, blocked from the start.
                                SpannableString ss = new SpannableString(buildContent(spanHolders, content, true));
                                for (SpanHolder span : spanHolders) {
                                    ss.setSpan(span.span, span.startIndex, span.endIndex,
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                spanHolders.clear();
                                detailModel.setSharetitle(ss);
                            }
                            detailModel.setShareUrl(ParserUtil.replaceWeBokeUrl(gid == null ? "" : gid, detailModel
                                    .getShareGroupid(), detailModel.getShareWid(),
                                    "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"));
                            detailModel.setShareFrom(share.getString("gn"));
                        } else {
                            parseThirdParty(jsonObject.optJSONObject("third_party"));
                        }
                        // jsonObject is reassigned to the user object, so every read from data
                        // must come before this line.
                        jsonObject = jsonObject.getJSONObject("user");
                        detailModel.setNameCn(jsonObject.getString("nc"));
                        detailModel.setW3id(jsonObject.getString("w3_id"));
                        // Set only after every field above has parsed, so a partial parse never
                        // marks the detail as done.
                        isDetailLoadOver = true;
                        checkData();
                    } else {
                        mPageLoading.showLoadingDataFail();
                    }
                } catch (Exception e) {
                    mPageLoading.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                if (errorType == StateCode.NET_DISCONNECT) {
                    mPageLoading.showLoadingFail();
                } else {
                    mPageLoading.showLoadingDataFail();
                }
            }
        });
    }

    /**
     * Maps the third-party source to an icon, with any unknown source falling back to the blog
     * icon, then stores the title, group name and link for the share block.
     */
    private void parseThirdParty(JSONObject share) throws JSONException {
        if (share != null) {
            String type = share.getString("source");
            if ("group_share_ask".equals(type)) {
                detailModel.setShareType(R.mipmap.ask);
            } else if ("group_share_topic".equals(type)) {
                detailModel.setShareType(R.mipmap.bbs);
            } else if ("group_share_wiki".equals(type)) {
                detailModel.setShareType(R.mipmap.wiki);
            } else if ("group_share_activity".equals(type)) {
                detailModel.setShareType(R.mipmap.activity);
            } else if ("group_share_ka".equals(type)) {
                detailModel.setShareType(R.mipmap.ka);
            } else if ("group_share_file".equals(type)) {
                detailModel.setShareType(R.mipmap.doc);
            } else {
                detailModel.setShareType(R.mipmap.blog);
            }
            // A double-escaped ampersand in the title is turned back into "&" before the title is
            // cleaned by StringUtil.replaceAll.
            String title = share.getString("title").replaceAll("&amp;amp;", "&");
            detailModel.setSharetitle(new SpannableString(StringUtil.replaceAll(title, true)));
            detailModel.setShareFrom(share.optString("gnameCN", ""));
            detailModel.setShareUrl(share.getString("linkUrl"));
        }
    }

    /**
     * Loads 10 comments at a time. time "0" requests the newest page; any other value is a raw
     * ctime cursor sent with op_type 2 to fetch the comments after it.
     */
    private void loadCommentData(final String time) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("mgid", communityId);
        param.put("type", "0");
        param.put("id", topicId);
        param.put("limit", "10");
        if (!"0".equals(time)) {
            param.put("op_type", "2");
            param.put("ctime", time);
        }
        Logic.getInstance().getWeiBoComment(param, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (Constant.APP.RESPONSE_CODE_OK == jsonObject.optInt("code")) {
                        // When data is an object, its status is checked for the deleted and access
                        // cases. When data is the usual array, optJSONObject returns null and the
                        // check is skipped.
                        JSONObject errorObj = jsonObject.optJSONObject("data");
                        if (errorObj != null) {
                            int status = errorObj.optInt("status", 0);
                            if (-1 == status) {
                                mPageLoading.showIdHasDeleted(0, R.string.weibo_has_deleted);
                                return;
                            } else if (3010 == status) {
                                mPageLoading.showCenterTips(R.mipmap.limits_file_details_ask,
                                        R.string.limits_file_details_Ask, R.color.lightgray);
                                return;
                            }
                        }
                        detailModel = getDetailModel();
                        // The total arrives as a string; a non-numeric value throws, and the catch
                        // below handles it like any other parse error.
                        detailModel.setCommentCount(Integer.parseInt(jsonObject.getJSONObject("page")
                                .getString("total")));
                        JSONArray array = jsonObject.getJSONArray("data");
                        if (commentList == null) {
                            commentList = new ArrayList<WeiBoComment>();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            WeiBoComment comment = new WeiBoComment();
                            jsonObject = array.getJSONObject(i);
                            parseCommentItem(comment, jsonObject);
                            commentList.add(comment);
                        }
                        // The first page completes the initial load through checkData; a later
                        // page only finishes the footer and refreshes the adapter.
                        if ("0".equals(time)) {
                            isCommentLoadOver = true;
                            checkData();
                        } else {
                            mListView.onPullUpRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Failures on the first page show the page-level error, and failures on
                        // later pages only mark the pull-up footer as failed, leaving the loaded
                        // list on screen.
                        if ("0".equals(time)) {
                            mPageLoading.showLoadingDataFail();
                        } else {
                            mListView.onPullUpReFreshFail();
                        }
                    }
                } catch (Exception e) {
                    if ("0".equals(time)) {
                        mPageLoading.showLoadingDataFail();
                    } else {
                        mListView.onPullUpReFreshFail();
                    }
                }
            }

            @Override
            public void onError(int errorType) {
                if ("0".equals(time)) {
                    if (errorType == StateCode.NET_DISCONNECT) {
                        mPageLoading.showLoadingFail();
                    } else {
                        mPageLoading.showLoadingDataFail();
                    }
                } else {
                    mListView.onPullUpReFreshFail();
                }
            }
        });
    }

    /**
     * Fills one comment from JSON: ctime is stored raw as the paging cursor and also formatted for
     * display, and commentStatus 1 means the user has praised it. Content goes through
     * buildContent with block=false.
     */
    private void parseCommentItem(WeiBoComment comment, JSONObject jsonObject) throws JSONException {
        comment.setCid(jsonObject.getString("cid"));
        comment.setLoadCtime(jsonObject.getString("ctime"));
        comment.setCtime(DateUtil.getTime(jsonObject.getLong("ctime")));
        comment.setDigCount(jsonObject.getInt("dig_c"));
        comment.setIsPraise(1 == jsonObject.optInt("commentStatus"));
        String content = jsonObject.getString("content");
        if (StringUtil.checkStringIsValid(content)) {
            List<SpanHolder> spanHolders = new ArrayList<SpanHolder>();
            SpannableString ss = new SpannableString(buildContent(spanHolders, jsonObject
                    .getString("content"), false));
            for (SpanHolder span : spanHolders) {
                ss.setSpan(span.span, span.startIndex, span.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spanHolders.clear();
            comment.setContent(ss);
        }
        JSONObject jsonObject1 = jsonObject.getJSONObject("user");
        comment.setNameCn(jsonObject1.getString("nc"));
        comment.setW3id(jsonObject1.getString("w3_id"));
    }

    private void checkData() {
        if (isDetailLoadOver && isCommentLoadOver) {
            // Scroll loading is enabled only when at least one comment exists, so an empty topic
            // never shows the pull-up footer.
            mListView.setScrollLoadEnabled(!commentList.isEmpty());
            mAdapter.setModel(detailModel, commentList);
            mAdapter.notifyDataSetChanged();
            mPageLoading.hide();
            // Opened with comment_from false: after 500 ms the list jumps to the adapter's comment
            // position and the reply dialog opens.
            if (!commentFrom) {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(mAdapter.getCommentPosition());
                        mReplyDialog.show();
                    }
                }, 500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Blocks and releases the spans in both lists, releases the dialog and the adapter, then
        // waits up to 500 ms on the emotion thread.
        super.onDestroy();
        for (EmotionSpan span : emotionSpanList) {
            span.block(true);
            span.release();
        }
        for (EmotionSpan span : recyleSpanList) {
            span.block(true);
            span.release();
        }
        mReplyDialog.release();
        mAdapter.release();
        try {
            mEmotionHandlerThread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one span and its start and end offsets in the text that buildContent returns; callers
     * apply it with SPAN_INCLUSIVE_EXCLUSIVE after the text is final.
     */
    class SpanHolder {
        private Object span;

        private int startIndex;

        private int endIndex;
    }

    /**
     * Parses the content with Jsoup to find a and img elements, but edits a StringBuilder of the
     * StringUtil.replaceAll form of the raw text, finding each element by its serialized
     * outerHtml. Each anchor is replaced by its link text under a LinkSpan; each img tag stays in
     * the text, covered by an EmotionSpan. block chooses which span list the emotion spans join.
     */
    private String buildContent(List<SpanHolder> spanHolders, String content, boolean block) {
        Document doc = Jsoup.parse(content);
        Elements links = doc.getElementsByTag("a");
        String s1 = StringUtil.replaceAll(content, true);
        StringBuilder sb = new StringBuilder(s1);
        for (Element link : links) {
            SpanHolder spanHolder = new SpanHolder();
            // Jsoup escapes & as &amp; when serializing, so it is turned back to match the raw
            // form in the content.
            String temp = link.outerHtml().replace("&amp;", "&");
            // The search starts at 0 each time; since a matched anchor is replaced by its text, a
            // repeated identical anchor is found at its next occurrence on the next pass.
            spanHolder.startIndex = sb.indexOf(temp);
            if (spanHolder.startIndex == -1) {
                // Second try for raw markup that has a space before the closing ">" of the opening
                // tag; when both tries fail, the anchor stays as markup and gets no span.
                temp = temp.replace("\">", "\" >");
                spanHolder.startIndex = sb.indexOf(temp);
            }
            if (spanHolder.startIndex != -1) {
                // The anchor span ends at start plus the length of the anchor's text, which is
                // what replaces the tag, so the span covers exactly the link text.
                spanHolder.endIndex = spanHolder.startIndex + link.text().length();
                String contentText = link.text();
                // Anchors are handled in document order, so shortening the text here only moves
                // text after the spans already recorded; image offsets are found afterwards in the
                // final text.
                sb = sb.replace(spanHolder.startIndex, spanHolder.startIndex + temp.length(), contentText);
                String href = link.attr("href");
                String title = link.attr("title");
                // A title starting with the group-site prefix is used as the link target in place
                // of href.
                if (StringUtil.checkStringIsValid(title) && title.startsWith("http://kb.example/hi/group")) {
                    href = title;
                }
                spanHolder.span = new LinkSpan(href, new LinkSpan.IClickSpan() {
                    @Override
                    public void onClick(String url) {
                        if (StringUtil.checkStringIsValid(url)) {
                            // http links open through DetailUtil.gotoDetail. Any other link is
                            // read as a query: the title value runs to the next "&" and mgid comes
                            // from any "&" part containing "mgid=". Example:
                            // "x?title=Foo%20Bar&mgid=42" opens Community2DetailActivity with gid
                            // "42" and title "Foo Bar". A link without "title=" makes substring
                            // throw, and the catch prints the error.
                            if (url.startsWith("http")) {
                                DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, url, LocalTopicDetailActivity.this);
                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), Community2DetailActivity.class);
                                    String title = url.substring(url.indexOf("title="));
                                    if (title.contains("&")) {
                                        title = title.substring("title=".length(), title.indexOf("&"));
                                    } else {
                                        title = title.substring("title=".length());
                                    }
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
                                    // An analytics event for the span click is sent after the
                                    // community page is started.
                                    String biz = HWAUtils.getHWAString(HWAUtils.TOPICDDETAIL, HWAUtils.CLICKTOPICSPAN, "",
                                            ParserUtil.replaceWeBokeUrl(gid, communityId, topicId,
                                                    "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                                            "", HWAUtils.CLICKTOPICSPAN);
                                    HWAUtils.SendHWA(context, HWAUtils.CLICKTOPICSPAN, biz,
                                            HWAUtils.CLICKTOPICSPANCN);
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
        links = doc.getElementsByTag("img");
        // Images are searched from the end of the previous match; they are not removed from the
        // text, so this offset is what makes repeated identical img tags map to successive
        // occurrences.
        int index = 0;
        for (Element link : links) {
            SpanHolder spanHolder = new SpanHolder();
            String temp = link.outerHtml().replace("&amp;", "&");
            spanHolder.startIndex = sb.indexOf(temp, index);
            if (spanHolder.startIndex == -1) {
                // Second try with the self-closing " />" form, for raw markup written that way.
                temp = temp.replace(">", " />");
                spanHolder.startIndex = sb.indexOf(temp, index);
            }
            if (spanHolder.startIndex != -1) {
                spanHolder.endIndex = spanHolder.startIndex + temp.length();
                index = spanHolder.endIndex;
                // The image key is built from the last two path parts of src. Example:
                // "a/b/face/smile_org.gif" gives name "/smile.gif" (with "_org" and "_thumb"
                // removed) and path "/face", so the key is "/face/smile.gif". A src without "/" is
                // used whole as the path.
                String name = link.attr("src");
                String path = new String(name);
                if (StringUtil.checkStringIsValid(name)) {
                    int nameIndex = name.lastIndexOf("/");
                    if (nameIndex != -1 && nameIndex < name.length()) {
                        name = name.substring(nameIndex).replace("_org", "").replace("_thumb", "");
                        path = path.substring(0, nameIndex);
                        nameIndex = path.lastIndexOf("/");
                        if (nameIndex != -1 && nameIndex < path.length()) {
                            path = path.substring(nameIndex);
                        }
                    }
                }
                // Each EmotionSpan receives the background handler.
                spanHolder.span = new EmotionSpan(this, mEmotionHandler, path + name);
                if (block) {
                    ((EmotionSpan) spanHolder.span).block(true);
                    recyleSpanList.add((EmotionSpan) spanHolder.span);
                } else {
                    emotionSpanList.add((EmotionSpan) spanHolder.span);
                }
                spanHolders.add(spanHolder);
            }
        }
        return sb.toString();
    }

    private void sendComment() {
        // Reads the bottom edit text, which afterTextChanged keeps in step with the dialog's text.
        final Editable editable = mReplyView.getEditText().getText();
        final String comment = editable.toString();
        // Checks run on the trimmed text: empty, shorter than 2, or longer than 500 characters
        // shows a toast and sends nothing. Example: " a " trims to "a", length 1, and is rejected
        // as too short.
        if ("".equals(comment.trim())) {
            HW3msToast.makeText(this, R.string.detail_comment_is_null, 100).show();
        } else if (comment.trim().length() < 2) {
            HW3msToast.makeText(this, R.string.detail_comment_is_tooshort, 100).show();
        } else if (comment.trim().length() > 500) {
            HW3msToast.makeText(this, getResources().getString(R.string.send_message_input_more), Toast.LENGTH_SHORT)
                    .show();
        } else {
            String biz = HWAUtils.getHWAString(HWAUtils.TOPICDDETAIL, HWAUtils.COMMENT, "",
                    ParserUtil.replaceWeBokeUrl(gid, communityId, topicId,
                            "http://kb.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                    "", HWAUtils.COMMENT);
            HWAUtils.SendHWA(context, HWAUtils.COMMENT, biz, HWAUtils.COMMENTCN);
            showProgressDialog(getString(R.string.detail_requesting));
            Map<String, String> param = new HashMap<String, String>();
            param.put("w3_id", MyApp.getInstance().getUserW3id());
            param.put("mgid", communityId);
            // A reply wraps the text in the weibo_reply_comment format with the target's w3 id and
            // sends the target's cid as re_cid; otherwise the raw text is sent.
            if (replyComment != null) {
                param.put("content", getString(R.string.weibo_reply_comment, replyComment.getW3id(), comment));
                param.put("re_cid", replyComment.getCid());
            } else {
                param.put("content", comment);
            }
            param.put("wid", topicId);
            Logic.getInstance().sendWeiBoComment(param, new PublicHttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt is used here, so a response without a code throws into the catch,
                        // which shows the failure toast.
                        if (Constant.APP.RESPONSE_CODE_OK == jsonObject.getInt("code")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            WeiBoComment comment = new WeiBoComment();
                            // The created comment returned in data is parsed like a listed
                            // comment, put at the top, and the comment count is raised by one so
                            // pull-up paging stays in step with the server total.
                            parseCommentItem(comment, jsonObject);
                            if (commentList == null) {
                                commentList = new ArrayList<WeiBoComment>();
                            }
                            detailModel.setCommentCount(detailModel.getCommentCount() + 1);
                            commentList.add(0, comment);
                            mAdapter.notifyDataSetChanged();
                            mReplyView.getEditText().getText().clear();
                            if (mReplyDialog != null) {
                                mReplyDialog.clearText();
                            }
                            replyComment = null;
                            mReplyView.getEditText().setHint(getString(R.string.detail_reply_hint));
                            mReplyDialog.setHint(getString(R.string.detail_reply_hint));
                        } else {
                            // A non-OK code puts the original text back into the dialog, and
                            // afterTextChanged copies it to the bottom edit text.
                            mReplyDialog.getEdit().setText(editable);
                        }
                    } catch (Exception e) {
                        HW3msToast.makeText(LocalTopicDetailActivity.this, R.string.comment_fail,
                                Toast.LENGTH_SHORT).show();
                        mReplyDialog.getEdit().setText(editable);
                    }
                    // The progress dialog is dismissed on every onResponse path, success or
                    // failure.
                    dismissProgressDialog();
                }

                @Override
                public void onError(int errorType) {
                    dismissProgressDialog();
                    HW3msToast.makeText(LocalTopicDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                    // On a network error the text is restored straight into the bottom edit text.
                    mReplyView.getEditText().setText(comment);
                }
            });
        }
    }

    /**
     * Makes the given comment the reply target, shows its author's name in both hints and opens
     * the dialog. The target is kept until a send succeeds or the text is empty when the dialog
     * closes or changes.
     */
    public void onCommentClick(WeiBoComment comment) {
        mReplyView.getEditText().setHint(getString(R.string.reply_who, comment.getNameCn()));
        mReplyDialog.setHint(getString(R.string.reply_who, comment.getNameCn()));
        replyComment = comment;
        mReplyDialog.show();
    }
}
