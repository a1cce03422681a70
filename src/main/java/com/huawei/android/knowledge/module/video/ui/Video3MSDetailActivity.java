/*
 * Shows one video or audio item from a group note or a group blog, pages through its comments, and
 * lets the user post comments, add the item to favourites and share it, on top of the detail
 * screen it extends. Intent extras fill blogId, fid, gid, modouleType and dataType. initData
 * fetches the detail, showDetailData fills the header, and afterShowDetailData calls getComment,
 * which loads comment page 1 and only then starts playback through loadCommentSuccess. A
 * modouleType of "1" selects the note endpoints and parsers; any other value, null included,
 * selects the blog ones. commnetPage is shared by pull-up paging and the response callbacks, which
 * step it back when a later page fails.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.PcUrls;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.card.dao.BrowerDbHelper;
import com.huawei.android.knowledge.module.video.entity.BlogCommentEntity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.DensityUtils;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.ReplyDialog;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video3MSDetailActivity extends VideoDetailActivity {

    /**
     * Intent extra key for the item id. The value is sent as topicId on the note path and as
     * blogID on the blog path, and showDetailData copies it onto the entity.
     */
    public static final String KEY_BLOGID = "blogID";

    /**
     * Intent extra key read into mapID by initIntentValue.
     */
    public static final String KEY_MAPID = "mapId";

    public static final String KEY_GID = "gid";

    /**
     * Intent extra key whose value chooses between the note path (MODOULE_NOTE) and the blog path
     * (every other value, null included).
     */
    public static final String KEY_MODOULETYPE = "modouleType";

    public static final String KEY_DIGCOUNT = "digCount";

    /**
     * Module value for blogs. It is also substituted for {module} in the share, favourite and
     * event links.
     */
    public static final String MODOULE_BLOG = "2";

    /**
     * Module value for notes. modouleType is compared against it to pick endpoints, parsers and
     * link templates.
     */
    public static final String MODOULE_NOTE = "1";

    /**
     * Intent extra key for the media type, read into dataType.
     */
    public static final String KEY_DATA_TYPE = "dataType";

    /**
     * dataType value that makes isRadio return true.
     */
    public static final String RADIO_TYPE = "1";

    /**
     * dataType value for video. It is also put into {type} whenever dataType is null.
     */
    public static final String VIDEO_TYPE = "2";

    /**
     * 1-based comment page number. getComment resets it to 1, a pull-up increments it before
     * requesting, and a failed later page decrements it so the same page is asked for again. Until
     * getComment first runs it keeps its default of 0, and that is the value VideoNoteDetail sends
     * as currPage.
     */
    private int commnetPage;

    /**
     * Item id from the intent. It is sent with the detail request and copied onto the entity in
     * showDetailData, so comment, share and favourite code read it from the entity.
     */
    private String blogId;

    /**
     * Group id from the intent, used like blogId: sent with the detail request and copied onto the
     * entity in showDetailData.
     */
    private String gid;

    /**
     * 媒体类型
     */
    private String dataType;

    /**
     * 话题id（3msnote)
     */
    private String mapID;

    /**
     * Created lazily by initReplyDialog on the first tap of the reply field. It stays null until
     * then, which is why sendComment checks it before clearing its text.
     */
    private ReplyDialog mReplyDialog;

    private BrowerDbHelper mDbHelper;

    /**
     * 模块类型
     */
    private String modouleType;

    /**
     * Round cover image. showDetailData styles it and makes it visible only for radio or audio
     * items.
     */
    private CircleImageView radioImage;

    /**
     * 评论输入布局
     */
    private DetailReplyView mDetailReplyView;

    /**
     * Dig counter built in code rather than found in the layout. showDetailData sets its text to
     * the dig count and gives it the selected praise icon when the user has already dug.
     */
    private TextView viewDig;

    /**
     * Favourite toggle inside the reply bar. Its click runs fav().
     */
    private CheckedTextView ctv;

    /**
     * Link to the item, built from the entity in getComment. onDestroy reads it for the back
     * event; it stays null when getComment never ran, for example when the detail failed to load.
     */
    private String titleURI;

    /**
     * Releases the adapter before the parent tears down, then sends the back event. The event's
     * page label is RADIODETAIL when isRadio() is true and VEDIODETAIL otherwise, and titleURI is
     * the link field.
     */
    @Override
    protected void onDestroy() {
        if (null != mAdapter) {
            mAdapter.onDestory();
        }

        super.onDestroy();

        String extendData = HWAUtils.getHWAString(isRadio() ? HWAUtils.RADIODETAIL : HWAUtils.VEDIODETAIL, "", "", titleURI, "", HWAUtils.COMMENT);
        HWAUtils.SendHWA(context, HWAUtils.BACK, extendData, HWAUtils.BACKCN);
    }

    /**
     * Header layout that the parent inflates for this screen.
     */
    @Override
    protected int getDetailHeaderLayout() {
        return R.layout.view_video_3ms_detail;
    }

    @Override
    protected boolean canLoadMore() {
        return true;
    }

    @Override
    protected boolean isRadio() {
        return RADIO_TYPE.equals(dataType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Database helper built on the application context.
        mDbHelper = new BrowerDbHelper(MyApp.getInstance());

    }

    @Override
    protected void initView() {
        // The parent runs first so that mListView, mAdapter and the other inherited views exist
        // before they are configured below.
        super.initView();

        // Created with this activity as its click listener, so its clicks reach onClick below and
        // fall through to the parent.
        viewDig = new TextView(this);
        viewDig.setOnClickListener(this);

        radioImage = (CircleImageView) findViewById(R.id.avd_audioImage);
        // Divider drawable between comment rows; header dividers are turned off so no line is
        // drawn under the detail header.
        mListView.setDivider(this.getResources().getDrawable(R.drawable.layer_detail_listview_divither));
        mListView.getRefreshableView().setHeaderDividersEnabled(false);

        mListView.getRefreshableView().setSelector(R.drawable.list_item_while_pale_gray_bg);

        // Pull-down does nothing. Pull-up fetches the next comment page or reports that there is
        // no more data.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Another page is requested only while fewer comments are loaded than the stored
                // total. Example: total 25 with 10 loaded moves commnetPage from 1 to 2 and
                // requests it; with 25 of 25 loaded, no request is made.
                if (mAdapter.getData().size() < entity.getCommentcount()) {
                    commnetPage++;
                    requestComment();
                } else {

                    // The no-more-data state is posted 500 ms later instead of being set at once,
                    // so the pull-up indicator is seen before it switches.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onPullUpReFreshNoMoreData();

                        }
                    }, 500);

                }
            }
        });

        // Bottom reply bar holding the input field, the send button and the favourite toggle.
        mDetailReplyView = (DetailReplyView) findViewById(R.id.avd_replyView);

        // The inline field cannot take focus, so tapping it opens no keyboard there; the click
        // listener below opens ReplyDialog instead, and the dialog copies its text back into this
        // field.
        mDetailReplyView.getEditText().setFocusableInTouchMode(false);
        mDetailReplyView.getEditText().setFocusable(false);

        ctv = (CheckedTextView) mDetailReplyView.findViewById(R.id.vdr_fav);

        ctv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fav();
            }
        });
        // The send button ignores the passed content. sendComment reads the field's text itself,
        // and that text mirrors the dialog.
        mDetailReplyView.setSendListener(new DetailReplyView.ISendListener() {

            @Override
            public void onSendClick(String content) {
                sendComment();

            }
        });

        // Builds the dialog once, then shows it on every tap.
        mDetailReplyView.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initReplyDialog();
                mReplyDialog.show();

            }

        });

        // Returning true consumes the long press, so the reply bar runs no default long-press
        // action.
        mDetailReplyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    @Override
    protected void initData() {

        // Without a valid fid no request is sent and the failure state is shown straight away.
        if (isFidEmpty()) {
            showLoadingDataFail();
        } else {
            VideoNoteDetail();
        }
    }

    /**
     * Loads the item detail. On success the entity is parsed and shown, which leads on to comment
     * loading; a missing item is reported as deleted, and a permission code shows a tip instead.
     * The note path and the blog path differ only in endpoint, parameters and the JSON key that
     * holds the detail.
     */
    private void VideoNoteDetail() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("f_id", fid);
        param.put(KEY_GID, gid);
        // The note request sends the item id as topicId, the current commnetPage as currPage and a
        // fixed addparam value.
        if (MODOULE_NOTE.equals(modouleType)) {
            param.put("topicId", blogId);
            param.put("currPage", "" + commnetPage);
            param.put("addparam", "getatme");

            logic.getVideoNoteDetail(new PublicHttpCallBack<String>() {

                @Override
                public void onResponse(String result) {
                    Log.i(TAG, "getVideoNoteDetail, result: " + result);
                    try {

                        // A result that fails checkStringIsValid is treated as a deleted item
                        // rather than a network failure.
                        if (StringUtil.checkStringIsValid(result)) {

                            JSONObject data = new JSONObject(result);

                            // isPopedom shows its own state and returns true for codes 400 to 403,
                            // so nothing else is drawn. If discuss_detail is missing, isPopedom
                            // dereferences null; the NullPointerException is caught below and
                            // shows the generic failure.
                            if (!isPopedom(data.optJSONObject("discuss_detail"))) {
                                // parseDetail returns null when the item is gone. The screen then
                                // shows the deleted state and broadcasts startFrom with
                                // deletedFlag to report the deletion.
                                entity = parseDetail(null, data.optJSONObject("discuss_detail"), data.optJSONArray("vidio_detail"));
                                if (null == entity) {
                                    showDelete();
                                    BroadcastUtils.sendBroadcast(Video3MSDetailActivity.this, startFrom, deletedFlag);
                                } else {
                                    showDetailData();
                                }
                            }

                        } else {
                            showDelete();
                            BroadcastUtils.sendBroadcast(Video3MSDetailActivity.this, startFrom, deletedFlag);
                        }
                    } catch (Exception e) {
                        // Any JSON or parsing exception in this callback ends in the generic
                        // load-failure view.
                        showLoadingDataFail();
                    }
                }

                @Override
                public void onError(int state) {
                    // A lost connection gets mPageLoading's own failure view; every other error
                    // state gets the generic data-failure view.
                    if (state == StateCode.NET_DISCONNECT) {
                        mPageLoading.showLoadingFail();
                    } else {
                        showLoadingDataFail();
                    }
                }
            }, param);

        } else {
            // The blog request adds the signed-in user's w3 id and sends the item id as blogID.
            param.put("w3_id", MyApp.getInstance().getUserW3id());
            param.put("blogID", blogId);

            logic.getVideoBlogDetail(new PublicHttpCallBack<String>() {

                @Override
                public void onResponse(String result) {
                    Log.i(TAG, "getVideoBlogDetail, result: " + result);
                    try {

                        if (StringUtil.checkStringIsValid(result)) {

                            JSONObject data = new JSONObject(result);

                            // Same handling as the note path, reading the detail from blog_detail
                            // instead of discuss_detail.
                            if (!isPopedom(data.optJSONObject("blog_detail"))) {
                                entity = parseDetail(null, data.optJSONObject("blog_detail"), data.optJSONArray("vidio_detail"));
                                if (null == entity) {
                                    showDelete();
                                    BroadcastUtils.sendBroadcast(Video3MSDetailActivity.this, startFrom, deletedFlag);
                                } else {
                                    showDetailData();
                                }
                            }

                        } else {
                            showDelete();
                            BroadcastUtils.sendBroadcast(Video3MSDetailActivity.this, startFrom, deletedFlag);
                        }
                    } catch (Exception e) {
                        showLoadingDataFail();
                    }
                }

                @Override
                public void onError(int state) {
                    if (state == StateCode.NET_DISCONNECT) {
                        mPageLoading.showLoadingFail();
                    } else {
                        showLoadingDataFail();
                    }
                }
            }, param);

        }

    }

    /**
     * Reads the nested data.code of a detail object. 400 shows the deleted view; 401, 402 and 403
     * show the access tip; any other code, or no data object, returns false and lets the caller go
     * on. videoDetail itself must not be null, because it is dereferenced at once.
     */
    private boolean isPopedom(JSONObject videoDetail) {
        JSONObject data = videoDetail.optJSONObject("data");
        boolean result = false;
        if (null != data) {
            int code = data.optInt("code");
            if (code == 400) {
                showDelete();
                result = true;
            } else if (401 == code || 402 == code || 403 == code) {
                mPageLoading.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask, R.color.lightgray);
                result = true;
            }
        }
        return result;
    }

    private boolean isFidEmpty() {
        return !StringUtil.checkStringIsValid(fid);
    }

    @Override
    protected void share() {
        if (null != entity) {
            String url = "";
            String reportFrom;
            String title;
            if (MODOULE_NOTE.equals(modouleType)) {
                url = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                url = url.replace("{f_id}", entity.getDocid());
                url = url.replace("{gid}", entity.getGid());
                url = url.replace("{id}", entity.getBlogId());
                url = url.replace("{mapID}", entity.getMapId());
                // A null dataType is filled in as VIDEO_TYPE ("2").
                url = url.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                url = url.replace("{module}", MODOULE_NOTE);
                url = url.replace("{digcount}", entity.getDigCount());
                url = url.replace("{title}", entity.getDoctitle());
                // Radio labels are chosen only when dataType is present and not "2". Example: "1"
                // gives FROM_NOTE_RADIO_ORI and the note radio title; null or "2" gives the video
                // pair.
                if (null != dataType && !VIDEO_TYPE.equals(dataType)) {
                    reportFrom = Constant.APP.FROM_NOTE_RADIO_ORI;

                    title = getResources().getString(R.string.ms_note_radio_string);
                } else {
                    reportFrom = Constant.APP.FROM_NOTE_VIDEO_ORI;

                    title = getResources().getString(R.string.ms_note_video_string);
                }
            } else {
                url = "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                url = url.replace("{f_id}", entity.getDocid());
                url = url.replace("{gid}", entity.getGid());
                url = url.replace("{id}", entity.getBlogId());
                // Unlike the note template, the blog template uses "1" as {mapID} when the entity
                // has no map id.
                url = url.replace("{mapID}", null == entity.getMapId() ? "1" : entity.getMapId());
                url = url.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                url = url.replace("{module}", MODOULE_BLOG);
                url = url.replace("{digcount}", entity.getDigCount());
                url = url.replace("{title}", entity.getDoctitle());
                if (null != dataType && !VIDEO_TYPE.equals(dataType)) {
                    reportFrom = Constant.APP.FROM_BLOG_RADIO_ORI;
                    title = getResources().getString(R.string.ms_blog_radio_string);
                } else {
                    reportFrom = Constant.APP.FROM_BLOG_VIDEO_ORI;
                    title = getResources().getString(R.string.ms_blog_video_string);
                }
            }
            // Adds the video-detail module flag to the link before it is handed to the share sheet
            // with the title, ids, comment count, report source and label.
            String url2WeChat = PcUrls.addModuleFlag(url, ModelFlag.MODUCLE_VIDEODETAIL);
            ShareUtils.shareForAnyone(this, entity.getDoctitle(), blogId, gid, entity.getCommentcount() + "", url2WeChat, reportFrom, title);
        }
    }

    @Override
    protected void initIntentValue() {
        // The parent reads its extras first; the values below use the constants above, except fid,
        // which uses the literal key "fid".
        super.initIntentValue();
        blogId = getIntent().getStringExtra(KEY_BLOGID);
        fid = getIntent().getStringExtra("fid");
        gid = getIntent().getStringExtra(KEY_GID);
        mapID = getIntent().getStringExtra(KEY_MAPID);
        modouleType = getIntent().getStringExtra(KEY_MODOULETYPE);
        dataType = getIntent().getStringExtra(KEY_DATA_TYPE);
    }

    @Override
    protected void getComment() {
        commnetPage = 1;
        if (StringUtil.checkStringIsValid(entity.getBlogId()) && StringUtil.checkStringIsValid(entity.getGid())) {

            // The reply bar is made visible only in portrait; showLandscape keeps it hidden in
            // landscape.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mDetailReplyView.setVisibility(View.VISIBLE);
            }
            requestComment();
        } else {
            // Without ids no comment request can be built, so the empty-comment view and a count
            // of 0 are shown, paging is disabled, and loadCommentSuccess ends the load and starts
            // playback.
            entity.setCommentcount(0);
            mDetailNoComment.setVisibility(View.VISIBLE);
            mListView.setScrollLoadEnabled(false);
            mDetailCommentCount.setText(getString(R.string.video_detail_commentCount, entity.getCommentcount()));
            loadCommentSuccess();
        }
        // Same template filling as share(), except that the blog branch has no "1" fallback for a
        // null map id.
        if (MODOULE_NOTE.equals(modouleType)) {
            titleURI = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
            titleURI = titleURI.replace("{f_id}", entity.getDocid());
            titleURI = titleURI.replace("{gid}", entity.getGid());
            titleURI = titleURI.replace("{id}", entity.getBlogId());
            titleURI = titleURI.replace("{mapID}", entity.getMapId());
            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
            titleURI = titleURI.replace("{module}", MODOULE_NOTE);
            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
            titleURI = titleURI.replace("{title}", entity.getDoctitle());
        } else {
            titleURI = "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
            titleURI = titleURI.replace("{f_id}", entity.getDocid());
            titleURI = titleURI.replace("{gid}", entity.getGid());
            titleURI = titleURI.replace("{id}", entity.getBlogId());
            titleURI = titleURI.replace("{mapID}", entity.getMapId());
            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
            titleURI = titleURI.replace("{module}", MODOULE_BLOG);
            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
            titleURI = titleURI.replace("{title}", entity.getDoctitle());
        }
    }

    /**
     * Fetches page commnetPage of comments and appends them to the adapter. Failures on page 1
     * replace the screen with an error view. Failures on a later page only step commnetPage back
     * by one and mark the pull-up as failed, so the list already shown stays and a new pull-up
     * retries the same page.
     */
    private void requestComment() {
        Map<String, String> param = new HashMap<String, String>();
        // Note comments are requested by group id and topic id with fixed request_type and
        // contentType values of "2"; no page size is sent.
        if (MODOULE_NOTE.equals(modouleType)) {
            param.put("gid", entity.getGid());
            param.put("topicId", entity.getBlogId());
            param.put("request_type", "2");
            param.put("currPage", "" + commnetPage);
            param.put("contentType", "2");
            logic.getNoteDetail(new PublicHttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A parse that returns true means code OK. The list is refreshed, and only
                        // page 1 calls loadCommentSuccess, so playback starts once and not on
                        // every later page.
                        if (parseCommentJsonNote(result)) {
                            mListView.onPullUpRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                            if (commnetPage == 1) {
                                loadCommentSuccess();
                            }
                        } else {
                            if (commnetPage == 1) {
                                // The response is read again to get data.code, which is mapped
                                // like isPopedom: 400 deleted, 401 to 403 access tip, anything
                                // else generic failure. A missing data object or code throws and
                                // ends in the catch below.
                                JSONObject json = new JSONObject(result);
                                int errorCode = json.getJSONObject("data").getInt("code");
                                if (errorCode == 400) {
                                    showDelete();
                                } else if (401 == errorCode || 402 == errorCode
                                        || 403 == errorCode) {
                                    mPageLoading.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask, R.color.lightgray);
                                } else {
                                    showLoadingDataFail();
                                }
                            } else {
                                // Undoes the increment made before the pull-up so the next pull-up
                                // asks for the same page again.
                                commnetPage--;
                                mListView.onPullUpReFreshFail();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parser exceptions, such as a missing required key, are handled like a
                        // failed response, split by page in the same way.
                        if (commnetPage == 1) {
                            showLoadingDataFail();
                        } else {
                            commnetPage--;
                            mListView.onPullUpReFreshFail();
                        }
                    }
                }

                @Override
                public void onError(int state) {
                    // Network errors follow the same split: page 1 chooses between the
                    // disconnected view and the generic one, and later pages roll back.
                    if (commnetPage == 1) {
                        if (state == StateCode.NET_DISCONNECT) {
                            mPageLoading.showLoadingFail();
                        } else {
                            showLoadingDataFail();
                        }
                    } else {
                        commnetPage--;
                        mListView.onPullUpReFreshFail();
                    }
                }
            }, param);
        } else {
            // Blog comments are paged ten at a time by group id, user w3 id, blog id and page
            // number.
            param.put("gid", entity.getGid());
            param.put("w3_id", MyApp.getInstance().getUserW3id());
            param.put("blogID", entity.getBlogId());
            param.put("currPage", "" + commnetPage);
            param.put("pageSize", "10");
            logic.getGTSTeamBlogsDetailcommList(new PublicHttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // The server reports a removed blog as the string "blogID is error" in
                        // data.data. The screen is forced to portrait first, then it shows the
                        // deleted view and broadcasts the deletion.
                        if ("blogID is error".equals(jobj.getJSONObject("data").getString("data"))) {// 话题删除
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            showDelete();
                            BroadcastUtils.sendBroadcast(Video3MSDetailActivity.this, startFrom, deletedFlag);
                        } else if (parseCommentJson(result)) {
                            mListView.onPullUpRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                            if (commnetPage == 1) {
                                loadCommentSuccess();
                            }
                        } else {
                            if (commnetPage == 1) {
                                showLoadingDataFail();
                            } else {
                                commnetPage--;
                                mListView.onPullUpReFreshFail();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (commnetPage == 1) {
                            showLoadingDataFail();
                        } else {
                            commnetPage--;
                            mListView.onPullUpReFreshFail();
                        }
                    }
                }

                @Override
                public void onError(int state) {
                    if (commnetPage == 1) {
                        if (state == StateCode.NET_DISCONNECT) {
                            mPageLoading.showLoadingFail();
                        } else {
                            showLoadingDataFail();
                        }
                    } else {
                        commnetPage--;
                        mListView.onPullUpReFreshFail();
                    }
                }
            }, param);
        }

    }

    /**
     * Completes the page load once the first comments are in. It calls the parent's
     * afterShowDetailData directly, because this class's own override calls getComment and would
     * request comments again. It then starts playback by simulating a click on the big play
     * button, but only if the media is supported and a player exists.
     */
    private void loadCommentSuccess() {
        super.afterShowDetailData();
        if (isSupport() && null != mPlayer) {
            onClick(playBtnBig);
        } else {
            showUnSupportVideo();
        }
    }

    @Override
    protected void showDelete() {
        if (isRadio() || isAudio()) {
            mPageLoading.showIdHasDeleted(0, R.string.radio_has_deleted);
        } else {
            mPageLoading.showIdHasDeleted(0, R.string.video_has_deleted);
        }

    }

    @Override
    protected void showDetailData() {
        // The ids from the intent replace whatever parseDetail stored, and later comment, share
        // and favourite requests read them from the entity.
        entity.setGid(gid);
        entity.setBlogId(blogId);
        // A hasDig value of 1 marks the item as already dug; any other value leaves it undug.
        entity.setDig(entity.getHasDig() == 1);

        // A non-empty title from the inherited field takes priority over the title in the
        // response.
        if (StringUtil.checkStringIsValid(title)) {
            entity.setDoctitle(title);
        }
        // A missing dig count becomes "0", so the {digcount} substitutions in later links always
        // get a non-null value.
        if (!StringUtil.checkStringIsValid(entity.getDigCount())) {
            entity.setDigCount("0");
        }
        if (entity.isDig()) {
            viewDig.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_praise_selected, 0, 0, 0);
        }
        viewDig.setText(entity.getDigCount());

        // Radio and audio items get the round cover with a 7 dp border converted to pixels and a
        // cover paint, a blurred default picture behind it, and no full-screen button.
        if (isRadio() || isAudio()) {
            radioImage.setBorderColor(getResources().getColor(R.color.radio_image_border));
            radioImage.setBorderWidth(DensityUtils.dip2px(context, 7));
            Paint clickPaint = new Paint();
            clickPaint.setColor(getResources().getColor(R.color.radio_image_cover));
            radioImage.setMClickPaint(clickPaint);
            radioImage.setShowCover(true);
            radioImage.setVisibility(View.VISIBLE);
            mVideoImage.setBlur(true);
            mVideoImage.setImageResource(R.mipmap.video_defalut);// 划过封面之后，在划回来之前还是默认图片
            mFullScreenImage.setVisibility(View.GONE);

            // Loads backgroundurl into the round cover at its current measured size, with separate
            // loading and fallback pictures.
            PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(radioImage, entity.getBackgroundurl());
            imageLoaderParam.setShowWidth(radioImage.getWidth());
            imageLoaderParam.setShowHeight(radioImage.getHeight());
            imageLoaderParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.radio_default);
            ImageLoaderManager.getInstance().loadImage(imageLoaderParam);

            mBottomLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // The parent runs last so it draws from the adjusted entity.
        super.showDetailData();
    }

    @Override
    protected void afterShowDetailData() {
        getComment();

    }

    /**
     * Parses one page of blog comments into the adapter. It returns false when the response code
     * is not OK, and throws on any missing required key, which requestComment catches. New
     * comments are appended and the list is never cleared, so each page adds to the ones already
     * loaded.
     */
    private boolean parseCommentJson(String json) throws Exception {
        boolean flag = true;
        JSONObject obj = new JSONObject(json);
        obj = obj.getJSONObject("data");
        if (Constant.APP.RESPONSE_CODE_OK == obj.getInt("code")) {
            obj = obj.getJSONObject("data");
            int commnetCount = obj.getInt("rootCommentCount");// 一级评论总数
            // A top-level count of 0 shows the empty view and disables pull-up paging; the items
            // array is not read.
            if (0 == commnetCount) {
                mDetailNoComment.setVisibility(View.VISIBLE);
                mListView.setScrollLoadEnabled(false);
            } else {
                JSONArray array = obj.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    BlogCommentEntity commentEntity = new BlogCommentEntity();
                    parseCommentItemJson(obj, commentEntity);
                    // Child comments sit under expend and are attached to their parent entity, so
                    // only top-level comments count toward the list size used for paging.
                    if (1 == obj.getInt("hasExpend")) {// 是否有子评论，1代表有
                        JSONArray expendArray = obj.getJSONArray("expend");
                        List<BlogCommentEntity> expend = new ArrayList<BlogCommentEntity>();
                        for (int j = 0; j < expendArray.length(); j++) {
                            BlogCommentEntity expendItem = new BlogCommentEntity();
                            parseCommentItemJson(expendArray.getJSONObject(j), expendItem);
                            expend.add(expendItem);
                        }
                        commentEntity.setExpend(expend);
                    }
                    mAdapter.getData().add(commentEntity);
                }
            }
            // Stores rootCommentCount as the total, which onPullUpToRefresh compares with the
            // number of loaded top-level comments.
            entity.setCommentcount(commnetCount);
            mDetailCommentCount.setText(getString(R.string.video_detail_commentCount, entity.getCommentcount()));
        } else {
            // 解析评论失败
            flag = false;
        }
        return flag;
    }

    /**
     * Parses one page of note comments. The note response can include the main post, which has no
     * user object; it is skipped and excluded from the total. Returns false on a non-OK code and
     * throws on missing keys, which requestComment catches.
     */
    private boolean parseCommentJsonNote(String json) throws Exception {
        boolean flag = true;
        JSONObject obj = new JSONObject(json);
        obj = obj.getJSONObject("data");
        if (Constant.APP.RESPONSE_CODE_OK == obj.getInt("code")) {
            obj = obj.getJSONObject("data");
            JSONArray array = obj.getJSONArray("items");
            // An empty page shows the empty view, disables paging and sets the total to 0.
            if (array.length() == 0) {
                entity.setCommentcount(0);
                mDetailNoComment.setVisibility(View.VISIBLE);
                mListView.setScrollLoadEnabled(false);
            } else {
                // 总数中减去主贴
                int commnetCount = obj.getInt("totalCount") - 1;
                // The total subtracts the main post. Example: totalCount 6 with six items, one of
                // them without user, adds 5 comments and stores a total of 5.
                for (int i = 0; i < array.length(); i++) {
                    obj = array.getJSONObject(i);
                    // 有些情况3ms服务器给前端数据的时候会把主贴给拉下来，主贴不带"user"字段，
                    // 因此用是否含有"user"来判断
                    if (obj.has("user")) {
                        BlogCommentEntity commentEntity = new BlogCommentEntity();
                        parseCommentItemJsonNote(obj, commentEntity);
                        mAdapter.getData().add(commentEntity);
                    } else {
                        // 只有主贴无评论，提示无评论
                        if (1 == array.length()) {
                            entity.setCommentcount(0);
                            mDetailNoComment.setVisibility(View.VISIBLE);
                            mListView.setScrollLoadEnabled(false);
                        }
                    }

                }
                // Overwrites any 0 set inside the loop with totalCount - 1. When the only item is
                // the main post and totalCount is 1, both give 0.
                entity.setCommentcount(commnetCount);
            }
            mDetailCommentCount.setText(getString(R.string.video_detail_commentCount, entity.getCommentcount()));
        } else {
            // 解析评论失败
            flag = false;
        }
        return flag;
    }

    /**
     * 解析blog评论json
     */
    private void parseCommentItemJson(JSONObject obj, BlogCommentEntity commentEntity) throws Exception {
        // Fills a blog comment from JSON: author names and w3 id from user, the time from
        // cTimeUnix and the id from commentId. The content is stripped of HTML by Html.fromHtml,
        // then each literal backslash-r-backslash-n sequence becomes a newline. Any missing key
        // throws JSONException.
        JSONObject user = obj.getJSONObject("user");
        commentEntity.getUser().setNameCn(user.getString("nameCn"));
        commentEntity.getUser().setNameEn(user.getString("nameEn"));
        commentEntity.getUser().setW3Id(user.getString("w3Id"));

        commentEntity.setcTime_unix(obj.getLong("cTimeUnix"));
        commentEntity.setComment_id(obj.getString("commentId"));
        commentEntity.setContent(Html.fromHtml(obj.getString("content")).toString().replaceAll("\\\\r\\\\n", "\n"));
    }

    private void parseCommentItemJsonNote(JSONObject obj, BlogCommentEntity commentEntity) throws Exception {
        // Note version of the comment parser. It reads the time from cTime and the id from postId,
        // and parses the string floor field as an int, so a non-numeric floor throws
        // NumberFormatException.
        JSONObject user = obj.getJSONObject("user");
        commentEntity.getUser().setNameCn(user.getString("nameCn"));
        commentEntity.getUser().setNameEn(user.getString("nameEn"));
        commentEntity.getUser().setW3Id(user.getString("w3Id"));

        commentEntity.setcTime_unix(obj.getLong("cTime"));
        commentEntity.setComment_id(obj.getString("postId"));
        commentEntity.setFloor(Integer.parseInt(obj.getString("floor")));
        commentEntity.setContent(Html.fromHtml(obj.getString("content")).toString().replaceAll("\\\\r\\\\n", "\n"));
    }

    /**
     * Validates the reply text and posts it to the note or blog endpoint. The text is trimmed only
     * for the checks and sent untrimmed. Both input fields are cleared before the request, and on
     * any failure the original text is put back in the inline field. A request is made only when
     * the entity has a valid map id.
     */
    private void sendComment() {
        String content = mDetailReplyView.getEditText().getText().toString();
        // Blank or whitespace-only input shows the empty-comment toast; input whose trimmed length
        // is 1, such as "a ", shows the too-short toast.
        if (null != content && !"".equals(content.trim())) {
            if (content.trim().length() < 2) {
                HW3msToast.makeText(this, R.string.detail_comment_is_tooshort, 100).show();
            } else {
                mDetailReplyView.getEditText().getText().clear();
                if (mReplyDialog != null) {
                    mReplyDialog.clearText();
                }
                if (StringUtil.checkStringIsValid(entity.getMapId())) {

                    // The progress dialog shown here is dismissed first in every callback below,
                    // on success and on error.
                    showProgressDialog(getString(R.string.detail_requesting));

                    Map<String, String> param = new HashMap<String, String>();
                    // A note reply is posted with the entity's map id as postId.
                    if (MODOULE_NOTE.equals(modouleType)) {
                        param.put("gid", entity.getGid());
                        param.put("postId", entity.getMapId());
                        param.put("content", content);

                        logic.postGroupForumcomment(new PublicHttpCallBack<String>() {
                            @Override
                            public void onResponse(String result) {
                                dismissProgressDialog();

                                String json = "";
                                if (StringUtil.checkStringIsValid(result)) {
                                    try {
                                        JSONObject resultJson = new JSONObject(result);
                                        if (resultJson != null) {
                                            // The created note comment comes back as the first
                                            // element of the data.data array. If that array is
                                            // absent, json stays empty and the failure branch
                                            // runs.
                                            JSONArray dataJson = resultJson.optJSONObject("data").optJSONArray("data");
                                            if (dataJson != null) {
                                                json = dataJson.toString();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A non-empty json counts as success. A failure to parse the
                                    // echoed comment is only logged, so the success toast and the
                                    // event are still sent, but the comment is not added to the
                                    // list.
                                    if (null != json && !"".equals(json)) {

                                        try {
                                            BlogCommentEntity preCommentEntity = new BlogCommentEntity();
                                            parseCommentItemJsonNote(new JSONArray(json).getJSONObject(0), preCommentEntity);
                                            checkComment(preCommentEntity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();

                                        // This local variable hides the titleURI field and leaves
                                        // the field unchanged; the link is rebuilt here from the
                                        // current entity.
                                        String titleURI;
                                        if (MODOULE_NOTE.equals(modouleType)) {
                                            titleURI = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                                            titleURI = titleURI.replace("{f_id}", entity.getDocid());
                                            titleURI = titleURI.replace("{gid}", entity.getGid());
                                            titleURI = titleURI.replace("{id}", entity.getBlogId());
                                            titleURI = titleURI.replace("{mapID}", entity.getMapId());
                                            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                                            titleURI = titleURI.replace("{module}", MODOULE_NOTE);
                                            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                                            titleURI = titleURI.replace("{title}", entity.getDoctitle());
                                        } else {
                                            titleURI = "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                                            titleURI = titleURI.replace("{f_id}", entity.getDocid());
                                            titleURI = titleURI.replace("{gid}", entity.getGid());
                                            titleURI = titleURI.replace("{id}", entity.getBlogId());
                                            titleURI = titleURI.replace("{mapID}", entity.getMapId());
                                            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                                            titleURI = titleURI.replace("{module}", MODOULE_BLOG);
                                            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                                            titleURI = titleURI.replace("{title}", entity.getDoctitle());
                                        }

                                        // The note path labels the event RADIODETAIL for radio or
                                        // audio items; the blog path below checks isRadio() only.
                                        String extendData = HWAUtils.getHWAString((isRadio() || isAudio()) ? HWAUtils.RADIODETAIL : HWAUtils.VEDIODETAIL, "", "", titleURI, "", HWAUtils.COMMENT);
                                        HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);
                                    } else {
                                        HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                        mDetailReplyView.getEditText().setText(content);
                                    }
                                } else {
                                    HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                    mDetailReplyView.getEditText().setText(content);
                                }
                            }

                            @Override
                            public void onError(int state) {
                                dismissProgressDialog();
                                HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                mDetailReplyView.getEditText().setText(content);
                            }
                        }, param);
                    } else {
                        // A blog reply sends user, group, blog and map ids together with the
                        // content and a fixed mobile_type of "1".
                        param.put("w3_id", MyApp.getInstance().getUserW3id());
                        param.put("gid", entity.getGid());
                        param.put("blogID", entity.getBlogId());
                        param.put("mapID", entity.getMapId());
                        param.put("content", content);
                        param.put("mobile_type", "1");

                        logic.getComment(new PublicHttpCallBack<String>() {
                            @Override
                            public void onResponse(String result) {
                                dismissProgressDialog();

                                String json = "";
                                if (StringUtil.checkStringIsValid(result)) {
                                    try {
                                        JSONObject resultJson = new JSONObject(result);
                                        if (resultJson != null) {
                                            // For blogs, data.data is read as a string and parsed
                                            // as a single JSON object. optString gives "" when the
                                            // key is missing, which leads to the failure branch.
                                            String dataJson = resultJson.optJSONObject("data").optString("data");
                                            if (dataJson != null) {
                                                json = dataJson;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (null != json && !"".equals(json)) {

                                        try {
                                            BlogCommentEntity preCommentEntity = new BlogCommentEntity();

                                            parseCommentItemJson(new JSONObject(json), preCommentEntity);
                                            checkComment(preCommentEntity);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();

                                        String titleURI;
                                        if (MODOULE_NOTE.equals(modouleType)) {
                                            titleURI = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                                            titleURI = titleURI.replace("{f_id}", entity.getDocid());
                                            titleURI = titleURI.replace("{gid}", entity.getGid());
                                            titleURI = titleURI.replace("{id}", entity.getBlogId());
                                            titleURI = titleURI.replace("{mapID}", entity.getMapId());
                                            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                                            titleURI = titleURI.replace("{module}", MODOULE_NOTE);
                                            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                                            titleURI = titleURI.replace("{title}", entity.getDoctitle());
                                        } else {
                                            titleURI = "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                                            titleURI = titleURI.replace("{f_id}", entity.getDocid());
                                            titleURI = titleURI.replace("{gid}", entity.getGid());
                                            titleURI = titleURI.replace("{id}", entity.getBlogId());
                                            titleURI = titleURI.replace("{mapID}", entity.getMapId());
                                            titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                                            titleURI = titleURI.replace("{module}", MODOULE_BLOG);
                                            titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                                            titleURI = titleURI.replace("{title}", entity.getDoctitle());
                                        }

                                        String extendData = HWAUtils.getHWAString(isRadio() ? HWAUtils.RADIODETAIL : HWAUtils.VEDIODETAIL, "", "", titleURI, "", HWAUtils.COMMENT);
                                        HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);
                                    } else {
                                        HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                        mDetailReplyView.getEditText().setText(content);
                                    }
                                } else {
                                    HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                    mDetailReplyView.getEditText().setText(content);
                                }
                            }

                            @Override
                            public void onError(int state) {
                                dismissProgressDialog();
                                HW3msToast.makeText(Video3MSDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                mDetailReplyView.getEditText().setText(content);
                            }
                        }, param);

                    }

                }
            }
        } else {
            HW3msToast.makeText(this, R.string.detail_comment_is_null, 100).show();
        }
    }

    /**
     * Shows a freshly posted comment at the top of the list without reloading. It hides the empty
     * view and adds one to the stored total and the count label. When the content ends with a
     * blank line, every "\n\n" is removed, so "a\n\nb\n\n" becomes "ab".
     */
    private void checkComment(BlogCommentEntity commentEntity) {
        mDetailNoComment.setVisibility(View.GONE);

        entity.setCommentcount(entity.getCommentcount() + 1);
        mDetailCommentCount.setText(getString(R.string.video_detail_commentCount, entity.getCommentcount()));

        if (commentEntity.getContent().endsWith("\n\n")) {
            commentEntity.setContent(commentEntity.getContent().replace("\n\n", ""));
        }
        mAdapter.getData().add(0, commentEntity);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the reply dialog the first time it is needed. Its send button runs sendComment. While
     * it is open the reply bar is INVISIBLE, which keeps its space, and dismissing it shows the
     * bar again. Each text change is copied into the inline field, because sendComment reads and
     * clears that field.
     */
    private void initReplyDialog() {
        if (null == mReplyDialog) {
            mReplyDialog = new ReplyDialog(this);
            mReplyDialog.setOnSendListener(new ReplyDialog.OnSendListener() {

                @Override
                public void onSend() {
                    sendComment();
                }
            });

            mReplyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDetailReplyView.setVisibility(View.VISIBLE);

                }
            });

            mReplyDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    mDetailReplyView.setVisibility(View.INVISIBLE);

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
                    mDetailReplyView.getEditText().setText(mReplyDialog.getUserComment());
                }
            });
            mReplyDialog.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avd_playBtn:
                if (isRadio() || isAudio()) {
                    mVideoImage.setClickable(false);
                    if (isSupport() && null != mPlayer) {
                        Log.i(TAG, "avd_playBtn is Clicked, mPlayer.onPlayBtnClick()");
                        mPlayer.onPlayBtnClick();
                    } else {
                        showUnSupportVideo();
                    }
                } else {
                    super.onClick(playBtnBig);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();

    }

    @Override
    protected void onPlayPause() {
        super.onPlayPause();

    }

    @Override
    protected void fav() {
        if (NetworkUtil.isNetworkConnected()) {
            String titleURI;
            if (MODOULE_NOTE.equals(modouleType)) {
                titleURI = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                titleURI = titleURI.replace("{f_id}", entity.getDocid());
                titleURI = titleURI.replace("{gid}", entity.getGid());
                titleURI = titleURI.replace("{id}", entity.getBlogId());
                titleURI = titleURI.replace("{mapID}", entity.getMapId());
                titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                titleURI = titleURI.replace("{module}", MODOULE_NOTE);
                titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                titleURI = titleURI.replace("{title}", entity.getDoctitle());
            } else {
                titleURI = "http://portal.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
                titleURI = titleURI.replace("{f_id}", entity.getDocid());
                titleURI = titleURI.replace("{gid}", entity.getGid());
                titleURI = titleURI.replace("{id}", entity.getBlogId());
                titleURI = titleURI.replace("{mapID}", null == entity.getMapId() ? "1" : entity.getMapId());
                titleURI = titleURI.replace("{type}", null == dataType ? VIDEO_TYPE : dataType);
                titleURI = titleURI.replace("{module}", MODOULE_BLOG);
                titleURI = titleURI.replace("{digcount}", entity.getDigCount());
                titleURI = titleURI.replace("{title}", entity.getDoctitle());
            }
            FavouriteUtil.getInstance(this).getFavouriteResult(ModelFlag.MODUCLE_VIDEODETAIL, entity.getDoctitle(), "3MS I-VIDEO", titleURI);
            HW3msToast.makeText(this, R.string.detail_collect_success, 100).show();
        } else {
            HW3msToast.makeText(this, R.string.detail_collect_failed, 100).show();
        }
    }

    @Override
    protected void showPortrit() {
        super.showPortrit();
        mDetailReplyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLandscape() {
        super.showLandscape();
        mDetailReplyView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isSupport() {
        if (isRadio() || isAudio()) {
            return true;
        } else {
            return super.isSupport();
        }
    }

}
