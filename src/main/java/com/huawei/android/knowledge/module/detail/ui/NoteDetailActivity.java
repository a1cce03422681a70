/*
 * Shows one group forum thread in a WebView that renders a bundled HTML page, and lets the user
 * reply, like, bookmark and share it. onCreate resolves gid and topicId from a "scheme" deep link
 * or from intent extras, and initView loads the asset page. The first onPageFinished starts
 * initData, and NoteDetailParserJSON reports results back through handler. initPopedom checks the
 * response code, stores ispopedom, postId, title and teamName, and pushes the JSON into the page
 * through javascript: URLs. The page calls back through JavacallJs, whose methods mostly just post
 * Messages so that handler does the work, and the listeners read the state that handler stored.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.PcUrls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.entity.TeamDetailFileModel;
import com.huawei.android.knowledge.module.detail.network.NoteDetailParserJSON;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers setJavaScriptEnabled in initView. The int constants below are
 * Message.what codes dispatched by the switch in handler. That switch also uses FavouriteUtil
 * codes as case labels, so a new code must differ from each of them or the switch will not
 * compile.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NoteDetailActivity extends BaseActivity {
    // 详情
    public static final int CODE_DETAIL = 100;

    // 获取-more详情
    public static final int CODE_MORE_DETAIL = 101;

    // 获取-more详情失败
    public static final int CODE_MORE_DETAIL_FAIL = 98;

    // 无阅读权限
    public static final int CODE_NO_READPOPEDOM = 102;

    // 收藏成功
    public static final int CODE_COLLECT_OK = 103;

    // 收藏失败
    public static final int CODE_COLLECT_FAIL = 104;

    // 取消收藏成功
    public static final int CODE_CANCEL_COLLECT_OK = 105;

    // 取消收藏失败
    public static final int CODE_CANCEL_COLLECT_FAIL = 106;

    // 评论成功
    public static final int CODE_COMMENT_OK = 107;

    // 评论失败
    public static final int CODE_COMMENT_FAIL = 108;

    // 点赞成功
    public static final int CODE_DIG_OK = 109;

    // 点赞失败
    public static final int CODE_DIG_FAIL = 110;

    // 点赞已点
    public static final int CODE_ARLEARLY_DIG = 111;

    // 跳转到评论列表
    public static final int CODE_GOTO_COMMENTLIST = 112;

    // js接口call方法点赞
    public static final int CODE_JS_CALL_DIG = 113;
    // js接口call方法打开视频
    public static final int CODE_JS_OPEN_VIDEO = 114;

    // js接口call方法文件预览
    public static final int CODE_JS_OPEN_FILE = 115;

    // js接口call方法打开图片
    public static final int CODE_JS_OPEN_IMG = 116;

    // js接口call方法获取详情更多内容
    public static final int CODE_JS_CALL_MORE_DATA = 117;

    // js接口call方法打开ppt文件
    public static final int CODE_JS_OPEN_PPT_FILE = 118;

    // 原图被删除
    public static final int CODE_DELETE_DETAIL = 119;

    // 获取原图详情数据为空 加载失败
    public static final int CODE_DETAIL_DATA_FAIL = 120;

    // 原图详情加载失败
    public static final int CODE_DETAIL_FAIL = 99;

    // 视频文件
    public static final int CODE_DETAIL_VIDEO = 125;

    // JS call fid 打开视频文件
    public static final int CODE_JS_OPEN_FID_VIDEO = 126;

    /**
     * Used to hide the soft keyboard from the reply box whenever the WebView is touched or a reply
     * is sent.
     */
    public InputMethodManager inputMethodManager = null;

    private PageLoadingLayout loadingLayout;
    private TopBar topBar;
    private TextView sendTv;
    private CheckedTextView collectTv;
    private EditText replyEditText;
    /**
     * A reply bar that holds the input, the send button and the favourite toggle. It stays hidden
     * until the detail has loaded, and is hidden again on any failure or permission state.
     */
    private DetailReplyView replyView;
    /**
     * Renders the bundled detail page, and all content is injected into it by javascript: calls.
     */
    private BundleWebView detailWebView;

    /**
     * The group id. If it is still null at the end of onCreate, the activity finishes without
     * building any views.
     */
    private String gid;
    private String topicId = null;
    private String startFrom;
    /**
     * Holds the id sent in the deletion broadcast. It falls back to topicId when the caller gave
     * no explicit flag.
     */
    private String deletedFlag; // 保存被删除的topicId

    /**
     * Created with handler, so each network result from the parser arrives as a Message in
     * handler's switch.
     */
    private NoteDetailParserJSON action;
    /**
     * Reply permission from the detail response. It stays 0 until initPopedom runs, and the send
     * button accepts a reply only when it is 1.
     */
    private int ispopedom = 0;

    private String favId = null;
    private String title;
    private String teamName;
    private String postId;
    /**
     * Kept as a String for sharing. It is totalCount minus one, so a totalCount of 5 is stored as
     * "4".
     */
    private String replyCount;
    private String cPostId;
    /**
     * Stays true when the first post lists no video fids. If fids are present it becomes false,
     * and then the loading layout is hidden only when CODE_DETAIL_VIDEO arrives.
     */
    private boolean fidFlag = true;
    /**
     * Makes only the first onPageFinished trigger initData, so later asset navigations do not
     * fetch the thread again.
     */
    private boolean isFirstLoad;
    private String mGid;
    private String mFloor;
    private String videoImg;
    /**
     * JSON strings for the thread's videos, filled by putVideoURl. The page selects one by its
     * position through indexVideo.
     */
    private List<String> list;
    /**
     * Caches file models by attach_id, so that reopening a document resumes at the page that
     * onActivityResult recorded.
     */
    private Map<String, TeamDetailFileModel> fileMapList;

    /**
     * Only reads the launch parameters and builds the UI here. The detail request waits until the
     * asset page has finished loading, because the page's JS functions must exist before the data
     * is pushed into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Deep-link path: the known prefix is stripped and the rest is split on "/". For a
        // remainder like 123/thread_456, gid becomes 123 and topicId becomes 456, the text after
        // the last underscore. With fewer than two segments, gid stays null and the activity
        // finishes.
        if (getIntent().getScheme() != null && getIntent().getScheme().equals("scheme")) {
            String schemeString = getIntent().getDataString();
            schemeString = schemeString.replace("scheme://portal.example/hi/group/", "");
            String[] segments = schemeString.split("/");
            if (segments.length > 1) {
                gid = segments[0];
                String tid = segments[1];
                topicId = tid.substring(tid.lastIndexOf("_") + 1);
            }
        } else {
            topicId = getIntent().getStringExtra(Constant.APP.TOPICID);
            gid = getIntent().getStringExtra(Constant.APP.GID);
        }
        // startFrom and deletedFlag are only used in the broadcast sent when the thread turns out
        // to be deleted.
        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        if (deletedFlag == null) {
            deletedFlag = topicId;
        }

        if (gid == null) {
            finish();
        } else {
            // Set before initView, because initView starts the page load whose onPageFinished
            // reads this flag.
            isFirstLoad = true;
            action = new NoteDetailParserJSON(this, handler);

            initView();

            initListener();
        }
    }

    /**
     * Requests page "1" of the thread with What.ONE, and the parser replies through handler. It
     * runs on the first page finish and again from the loading layout's retry click.
     */
    private void initData() {
        action.getDetail(What.ONE, gid, topicId, "1");

        DetailUtil.initTeamConfigration(gid);
    }

    @Override
    protected void onDestroy() {
        // BundleWebView's own teardown runs after super.onDestroy. The null check covers the path
        // where gid was missing and initView never ran.
        super.onDestroy();
        if (detailWebView != null) {
            detailWebView.onDestory();
        }
    }

    /**
     * 初始化主界面控件
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.an_topbar);
        replyView = (DetailReplyView) findViewById(R.id.an_view_replay);
        // The reply bar stays hidden until initPopedom or CODE_DETAIL_VIDEO shows it, so nobody
        // can reply before postId and ispopedom are known.
        replyView.setVisibility(View.GONE);
        replyEditText = replyView.getEditText();
        // Not focusable at first, so the keyboard does not open on entry. The first touch on the
        // box calls setEditTextEnable.
        replyEditText.setFocusable(false);
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);

        loadingLayout = (PageLoadingLayout) findViewById(R.id.an_pageloding_layout);
        loadingLayout.showLoading();

        detailWebView = (BundleWebView) findViewById(R.id.an_webview_detail);
        detailWebView.setVisibility(View.GONE);
        // Forces software rendering for this WebView only.
        detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        detailWebView.getSettings().setJavaScriptEnabled(true);// 尤其注意这个地方，webview的javascript设置默认是禁用的，我们要自己设置让其运行javascript
        detailWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        detailWebView.setVerticalScrollBarEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);
        // The page's scripts call the bridge by the name "jscalljava". The page must also define
        // loadCssByWidth, itemContent, setCommentListHtml, inputsubmitData, digReturn and
        // itemComment, which this class calls.
        detailWebView.loadUrl("file:///android_asset/detail/index.html");
        detailWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");
        detailWebView.setWebChromeClient(new WebChromeClient());
        detailWebView.setWebViewClient(new MyWebViewClient());

        // Returns true to consume long presses, which suppresses the WebView's default long-press
        // handling.
        detailWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Acts as a retry: tapping the loading or failure layout shows the spinner again and
        // repeats the whole detail request.
        loadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                initData();
            }
        });
    }

    private void initListener() {
        // Hides the keyboard on any touch on the content. It returns false so the WebView still
        // gets the event and can scroll.
        detailWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                return false;
            }
        });

        // With a network, the success toast is shown first by calling handleMessage directly, not
        // through the queue, and then the favourite request is made. Without a network, only the
        // failure toast is shown and no request is made.
        collectTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (NetworkUtil.isNetworkConnected()) {

                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_SUCCESS));
                    // Puts gid and topicId into the thread URL template. This is the URL the
                    // favourite is stored under.
                    String titleURI = ParserUtil.replaceGidAndTid(gid, topicId,
                            "http://portal.example/hi/group/{gid}/thread_{topicId}.html");
                    FavouriteUtil.getInstance(NoteDetailActivity.this).getFavouriteResult(
                            ModelFlag.MODUCLE_NOTEDETAIL, title, teamName, titleURI);
                } else {
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_FAILED));
                }
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks are applied in order: permission, then empty text, then length under two
                // after trimming. For example, " a " trims to "a" of length 1 and is rejected. If
                // postId is empty, nothing happens and no message is shown.
                if (1 != ispopedom) {
                    HW3msToast.makeText(NoteDetailActivity.this,
                            R.string.detail_reply_no_popedom, Toast.LENGTH_SHORT).show();
                } else {
                    String replyContent = replyEditText.getText().toString();
                    if (replyContent == null || "".equals(replyContent.trim())) {
                        HW3msToast.makeText(NoteDetailActivity.this,
                                R.string.detail_comment_is_null, 100).show();
                    } else if (replyContent.trim().length() < 2) {
                        HW3msToast.makeText(NoteDetailActivity.this,
                                R.string.detail_comment_is_tooshort, 100).show();
                    } else if (postId != null && !"".equals(postId)) {
                        // The untrimmed text is posted. The progress dialog is closed by the first
                        // line of handler when the next message arrives.
                        showProgressDialog(getResources().getString(R.string.detail_requesting));
                        action.postGroupForumcomment("" + gid, postId, replyContent);
                        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                    }
                }
            }
        });

        // Makes the box focusable on first touch. It returns false so the EditText still handles
        // the touch to place the cursor and open the keyboard.
        replyEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                setEditTextEnable();
                return false;
            }
        });

        // The share icon and its listener are added only when ShareUtils allows sharing for this
        // group. Until the detail has set title, tapping share does nothing.
        if (ShareUtils.isShareIconShow(gid)) {
            topBar.setRightImage(ThemeUtils.getThemeResourceId(context, R.attr.titleBarRightShareIcon));
            topBar.setRightVisible();

            topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
                @Override
                public void onClickRight() {
                    if (title != null) {
                        ShareUtils.shareForAnyone(NoteDetailActivity.this, title, topicId,
                                gid, replyCount, PcUrls.addModuleFlag(ParserUtil.replaceGidAndTid(
                                        gid, topicId, "http://portal.example/hi/group/{gid}/thread_{topicId}.html"),
                                        ModelFlag.MODUCLE_NOTEDETAIL),
                                Constant.APP.FROM_NOTEDETAIL, teamName);
                    }
                }
            });
        }
    }

    /**
     * Turns on both kinds of focusability, which initView turned off, and then takes focus.
     */
    private void setEditTextEnable() {
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        replyEditText.findFocus();
    }

    /**
     * Created on the main thread during construction, so every case runs on the UI thread,
     * including those posted from the JS bridge. dismissProgressDialog runs for every message,
     * including ones unrelated to a request.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dismissProgressDialog();
            switch (msg.what) {

                case CODE_DETAIL:
                    // The raw detail JSON. initPopedom decides whether to render it or to show the
                    // deleted, no-permission or data-failure state.
                    String msgStr = msg.obj.toString();
                    initPopedom(msgStr);
                    break;

                case CODE_MORE_DETAIL:
                    String msgMoreStr = msg.obj.toString();
                    // The string in obj is spliced in unquoted, so it must already be a valid JS
                    // expression such as a JSON object.
                    String moreDetail = "javascript:setCommentListHtml(" + msgMoreStr + ")";
                    detailWebView.loadUrl(moreDetail);
                    break;

                case CODE_MORE_DETAIL_FAIL:
                    String moreFailDetail = "javascript:setCommentListFailHtml()";
                    detailWebView.loadUrl(moreFailDetail);
                    break;

                case CODE_NO_READPOPEDOM:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showCenterTips(R.mipmap.limits_file_details_ask,
                            R.string.limits_file_details_Ask, R.color.lightgray);
                    break;

                // Sends the new comment to the page with status 1, clears the input and records a
                // comment analytics event for the thread URL.
                case CODE_COMMENT_OK:
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_comment_success,
                            100).show();
                    String commenttr = "javascript:inputsubmitData(1," + msg.obj.toString() + ")";
                    detailWebView.loadUrl(commenttr);
                    replyEditText.setText("");

                    String extendData = HWAUtils.getHWAString(HWAUtils.NOTEDETAIL, "", "",
                            ParserUtil.replaceGidAndTid(gid, topicId,
                                    "http://portal.example/hi/group/{gid}/thread_{topicId}.html"), "",
                            HWAUtils.COMMENT);
                    HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);
                    break;

                case CODE_COMMENT_FAIL:
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_comment_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                case CODE_DIG_OK:
                    // obj here is the floor passed to JavacallJs.dig, which sends this code before
                    // it starts the like request.
                    String digStr = "javascript:digReturn(1," + msg.obj.toString() + ")";
                    detailWebView.loadUrl(digStr);
                    break;

                case CODE_DIG_FAIL:
                    String digFailStr = "javascript:digReturn(0," + "failed".toString() + ")";
                    // Sends status 0 and the floor to the page, then shows the failure toast.
                    digFailStr = "javascript:digReturn(0," + msg.obj.toString() + ")";
                    detailWebView.loadUrl(digFailStr);
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_dig_failed, 100)
                            .show();
                    break;

                case FavouriteUtil.COLLECT_SUCCESS:
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_collect_success,
                            100).show();
                    break;

                case FavouriteUtil.COLLECT_FAILED:
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_collect_failed,
                            100).show();
                    break;

                case FavouriteUtil.CANCEL_COLLECT_SUCCESS:
                    HW3msToast.makeText(NoteDetailActivity.this,
                            R.string.detail_cancel_collect_success, 100).show();
                    break;

                case FavouriteUtil.CANCEL_COLLECT_FAILED:
                    HW3msToast.makeText(NoteDetailActivity.this,
                            R.string.detail_cancel_collect_failed, 100).show();
                    break;

                case CODE_DETAIL_FAIL:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showLoadingFail();
                    break;

                case CODE_ARLEARLY_DIG:
                    HW3msToast.makeText(NoteDetailActivity.this, R.string.detail_dig_success_already,
                            Toast.LENGTH_SHORT).show();
                    break;

                // Reads postId from the page's JSON and starts the comment list with the full
                // JSON, the ids and the reply permission. Request code 200 sends the updated
                // comments back into the page in onActivityResult. Malformed JSON is only logged.
                case CODE_GOTO_COMMENTLIST:
                    try {
                        String commId = new JSONObject(msg.obj.toString()).optString("postId");
                        Intent intentComment = new Intent(NoteDetailActivity.this,
                                NoteDetailCommentsListActivity.class);
                        intentComment.putExtra("commentsList", msg.obj.toString());
                        intentComment.putExtra("postId", commId);
                        intentComment.putExtra("gid", gid);
                        intentComment.putExtra("id", topicId);
                        intentComment.putExtra("tag", "NOTEDetail");
                        intentComment.putExtra("ispopedom_tag", ispopedom);
                        context.startActivityForResult(intentComment, 200);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Keeps the liked post's group, post id and floor in fields, then posts the like
                // through the parser.
                case CODE_JS_CALL_DIG:
                    String[] digArgs = (String[]) msg.obj;
                    mGid = digArgs[0];
                    cPostId = digArgs[1];
                    mFloor = digArgs[2];
                    action.postGroupForumLike(mGid, cPostId, mFloor);
                    break;
                case CODE_JS_OPEN_VIDEO:
                    Intent videoIntent = new Intent(NoteDetailActivity.this,
                            VideoDetailActivity.class);
                    String[] videoArgs = (String[]) msg.obj;
                    videoImg = videoArgs[1];
                    String playUrl = videoArgs[0];
                    // Removes one pair of surrounding quotes, so a value written as "a.mp4" with
                    // quotes becomes a.mp4. A URL without both quotes is passed on as it is.
                    if (playUrl != null && playUrl.startsWith("\"") && playUrl.endsWith("\"")) {
                        playUrl = playUrl.substring(1, playUrl.length() - 1);
                    }
                    videoIntent.putExtra("url", playUrl);
                    videoIntent.putExtra("background_url", videoImg);
                    BundleUtils.openActivityWithConfigurationChange(NoteDetailActivity.this,
                            videoIntent);
                    break;
                case CODE_JS_OPEN_FILE:
                    openFile(msg.obj.toString());
                    break;

                case CODE_JS_OPEN_IMG:
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("imageInfo", msg.obj.toString());
                    startActivity(intent);
                    break;

                // obj is the page index that the page asked for. It is sent as the page parameter
                // with What.TWO, unlike the first load, which uses What.ONE and "1".
                case CODE_JS_CALL_MORE_DATA:
                    action.getDetail(What.TWO, gid, topicId, msg.obj.toString());
                    break;
                case CODE_JS_OPEN_PPT_FILE:
                    openPPTFile(msg.obj.toString());
                    break;
                // Shows the deleted state and broadcasts startFrom and deletedFlag, so the screen
                // that opened this one is told which item was deleted.
                case CODE_DELETE_DETAIL:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showCenterTips(R.mipmap.pageloadinglayout_delete_bg,
                            R.string.delete_file_details_Ask, R.color.lightgray);
                    BroadcastUtils.sendBroadcast(NoteDetailActivity.this, startFrom, deletedFlag);
                    break;
                case CODE_DETAIL_DATA_FAIL:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showLoadingDataFail();
                    break;
                // This case is reached when the first post has video fids, in which case
                // initPopedom leaves the loading layout visible. It stores the video list and then
                // shows the content and the reply bar.
                case CODE_DETAIL_VIDEO:
                    loadingLayout.hide();
                    putVideoURl(msg.obj.toString());
                    replyView.setVisibility(View.VISIBLE);
                    break;
                case CODE_JS_OPEN_FID_VIDEO:
                    String[] fidArgs = (String[]) msg.obj;
                    videoImg = fidArgs[1];
                    openFidVideo(fidArgs[0]);
                    break;
            }
        }

    };

    /**
     * index is a position in list sent by the page. A non-numeric or out-of-range index, or an
     * entry without "videourl", throws and is only logged. If list is null or empty, for example
     * before CODE_DETAIL_VIDEO or after a failed parse, a video-deleted toast is shown instead.
     */
    private void openFidVideo(String index) {
        if (list != null && StringUtil.checkStringIsValid(index) && list.size() > 0) {
            Intent videoIntent = new Intent(NoteDetailActivity.this,
                    VideoDetailActivity.class);
            JSONObject jsonURL;
            try {
                jsonURL = new JSONObject(list.get(Integer.valueOf(index)));
                String type = jsonURL.optString("videotype");
                String videoUrl = jsonURL.getString("videourl");
                // Maps the media type to the player's "type" extra: MP3 gives "1", M3U8 gives "1"
                // only if the URL contains "Audio" and "2" otherwise, and MP4 or any other value
                // gives "2". A missing videotype gives "" from optString and falls to the default,
                // "2".
                switch (type) {
                    case "MP3":
                        videoIntent.putExtra("type", "1");
                        break;
                    case "M3U8":
                        if (videoUrl.contains("Audio")) {
                            videoIntent.putExtra("type", "1");
                        } else {
                            videoIntent.putExtra("type", "2");
                        }
                        break;
                    case "MP4":
                    default:
                        videoIntent.putExtra("type", "2");
                        break;
                }
                videoIntent.putExtra("url", videoUrl);
                videoIntent.putExtra("background_url", videoImg);
                BundleUtils.openActivityWithConfigurationChange(NoteDetailActivity.this, videoIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HW3msToast.makeText(MyApp.getInstance(),
                    MyApp.getInstance().getResources().getString(R.string.video_has_deleted),
                    3).show();
        }
    }

    /**
     * Replaces list before parsing. If the input is not a JSON array, list stays empty and
     * openFidVideo later shows the video-deleted toast. Each element is kept as its JSON text, to
     * be parsed again when opened.
     */
    private void putVideoURl(String jsonURL) {
        try {
            list = new ArrayList<String>();
            JSONArray videos = new JSONArray(jsonURL);
            for (int i = 0; i < videos.length(); i++) {
                list.add(videos.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The expected shape is an outer object whose "data" holds a code and a nested "data" with
     * ispopedom, items and totalCount. Code 400 means deleted and 401 to 403 mean no read
     * permission. Any other code is rendered. Any exception, such as a missing outer "data", falls
     * through to CODE_DETAIL_DATA_FAIL.
     */
    private void initPopedom(String msgStr) {
        JSONObject data1;
        JSONArray items;
        JSONObject data2;
        try {
            data1 = new JSONObject(msgStr).optJSONObject("data");
            int code = data1.optInt("code");
            if (code == 400) {
                // Queued with sendMessage rather than handled directly, so the new state is
                // applied after the current CODE_DETAIL message has finished.
                handler.sendMessage(handler.obtainMessage(CODE_DELETE_DETAIL));
                return;
            } else if (401 == code || 402 == code || 403 == code) {
                handler.sendMessage(handler.obtainMessage(CODE_NO_READPOPEDOM));
                return;
            }
            data2 = data1.optJSONObject("data");
            if (data2 == null) {
                handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
                return;
            }
            ispopedom = data2.optInt("ispopedom");
            items = data2.optJSONArray("items");
            replyCount = data2.optInt("totalCount") - 1 + "";
            // The first item supplies postId, which every reply is posted against, the title used
            // for sharing and favourites, and the group name.
            if (items.length() > 0) {
                JSONObject data3 = items.getJSONObject(0);
                postId = data3.optString("postId");
                title = data3.optString("title");
                String video_data_dis = data3.optString("video_data_fids");
                if (StringUtil.checkStringIsValid(video_data_dis)) {
                    // The video URLs are requested separately. fidFlag is cleared so the loading
                    // layout stays up until that reply arrives.
                    action.getVideoUrl(video_data_dis);
                    fidFlag = false;
                }
                data3 = data3.optJSONObject("group");
                if (data3 != null) {
                    teamName = data3.optString("name");
                }
            }
            if (fidFlag) {
                loadingLayout.hide();
                replyView.setVisibility(View.VISIBLE);
            }
            // The CSS is chosen by screen width before itemContent renders the full response JSON.
            // The last argument is "2" for English and "1" otherwise.
            String cmds = "javascript:loadCssByWidth(" + DeviceInfo.width + ")";
            detailWebView.loadUrl(cmds);
            String cmd = "javascript:itemContent(" + msgStr + "," + DeviceInfo.width
                + "," + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
            detailWebView.loadUrl(cmd);
            detailWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }
    }

    /**
     * Controls navigation inside the detail page: the WebView never follows a link on its own.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("file:///")) {

                if (isAssetUrl(url)) {
                    detailWebView.loadUrl(url);
                }
            } else {

                DetailUtil.gotoDetail(Constant.APP.FROM_NOTE_DETAIL_H5, url,
                        NoteDetailActivity.this);
            }
            return true;
        }

        /**
         * Checks the decoded path from Uri.getPath, not the raw string. A URL with no path gives
         * null and is rejected.
         */
        private boolean isAssetUrl(String url) {
            String path = Uri.parse(url).getPath();
            return path != null && path.startsWith("/android_asset/") && !path.contains("..");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only the first page finish starts the request. It is posted to handler so that
            // initData runs after this callback returns.
            if (isFirstLoad) {
                isFirstLoad = false;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        initData();

                    }
                });
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认处理会取消证书有误的加载
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Methods exposed to the page's JavaScript as "jscalljava". WebView calls them off the UI
     * thread, so most of them only post a Message and leave the work to handler.
     */
    final class JavacallJs {
        private Context context;

        public JavacallJs(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void indexVideo(String index, String imgUrl) {
            // Sends the index and cover image to CODE_JS_OPEN_FID_VIDEO, which looks the index up
            // in list.
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FID_VIDEO, new String[] {index.toString(), imgUrl}));
        }

        @JavascriptInterface
        public void jumpCommentListActivity(String jsonStr) {
            handler.sendMessage(handler.obtainMessage(CODE_GOTO_COMMENTLIST, jsonStr.toString()));
        }

        @JavascriptInterface
        public void openVideoView(String fileUrl, String imgUrl) {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_VIDEO, new String[] {fileUrl, imgUrl}));
        }

        @JavascriptInterface
        public void filePreview(String jsonObj) {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FILE, jsonObj));
        }

        @JavascriptInterface
        public void openPPTFile(String jsonObj) {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_PPT_FILE, jsonObj));
        }

        @JavascriptInterface
        public void openImage(String jsonObj) {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMG, jsonObj));
        }

        /**
         * When online, CODE_DIG_OK is queued before CODE_JS_CALL_DIG, so the page is told the like
         * succeeded before the like request is sent. A like analytics event is sent from this
         * thread. When offline, only CODE_DIG_FAIL is queued.
         */
        @JavascriptInterface
        public void dig(String mgid, String postId, String floor) {
            if (NetworkUtil.isNetworkConnected()) {
                handler.obtainMessage(CODE_DIG_OK, floor).sendToTarget();
                handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_DIG, new String[] {mgid, postId, floor}));
                String extendData = HWAUtils.getHWAString(getResources().getString(R.string.hot_note_detail_string), "", "",
                        ParserUtil.replaceGidAndTid(gid, topicId,
                                "http://portal.example/hi/group/{gid}/thread_{topicId}.html"), "",
                        HWAUtils.DIG);
                HWAUtils.SendHWA(context, HWAUtils.DIG, extendData,
                        HWAUtils.DIGCN);
            } else {
                handler.obtainMessage(CODE_DIG_FAIL, floor).sendToTarget();
            }
        }

        @JavascriptInterface
        public void digShow() {
            handler.sendMessage(handler.obtainMessage(CODE_ARLEARLY_DIG));
        }

        @JavascriptInterface
        public void getMoreDetail(String pageindex) {
            handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_MORE_DATA, pageindex));
        }

        @JavascriptInterface
        public void LodingFailShow() {
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }

        /**
         * 根据gid跳转到社区首页
         */
        @JavascriptInterface
        public void gotoTeamPageIndex(String gid, String Gname) {
            if (gid != null) {
                DetailUtil.goToTeamPageIndex(NoteDetailActivity.this, gid, Gname);
            }
        }
    }

    /**
     * Results are cached by attach_id. The first open creates a model at page 1, and later opens
     * reuse the model with the page recorded by onActivityResult. Unparseable JSON leaves
     * fileModel null, so nothing is opened.
     */
    private void openFile(String jsonObj) {
        if (jsonObj == null || "".equals(jsonObj)) {
            return;
        }
        if (fileMapList == null) {
            fileMapList = new HashMap<String, TeamDetailFileModel>();
        }
        JSONObject data = null;
        TeamDetailFileModel fileModel = null;
        try {
            data = new JSONObject(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            if (fileMapList.containsKey(data.optString("attach_id"))) {
                fileModel = fileMapList.get(data.optString("attach_id"));
            } else {
                fileModel = new TeamDetailFileModel();
                fileModel.setFileId(data.optString("attach_id"));
                fileModel.setCanRead(data.optInt("is_picurl"));
                fileModel.setFileName(data.optString("file_name"));
                fileModel.setFileType(data.optString("file_type"));
                fileModel.setFileUrl(data.optString("first_url"));
                fileModel.setFileUrlCount(data.optInt("file_url_count"));
                // page从1开始
                fileModel.setReadPosition(1);
                fileMapList.put(data.optString("attach_id"), fileModel);
            }
        }
        if (fileModel != null) {
            Intent intent = new Intent(NoteDetailActivity.this,
                    ImageReadActivity.class);
            intent.putExtra("file_id", fileModel.getFileId());
            // Removes "page=1&" from the first-page URL, so "...?page=1&id=7" becomes "...?id=7",
            // and sends the page separately in the "page" extra. Request code 100 brings back the
            // page the user reached.
            intent.putExtra("file_url", fileModel.getFileUrl().replace("page=1&", ""));
            intent.putExtra("page_count", fileModel.getFileUrlCount());
            intent.putExtra("page", fileModel.getReadPosition());
            BundleUtils.openActivityWithConfigurationChangeOnResult(NoteDetailActivity.this, intent,
                    100);
        }
    }

    /**
     * Unlike openFile, this method neither caches nor asks for a result, so a PPT always opens
     * without a saved page. It uses base_url and img_id and sets the ppt_data flag.
     */
    private void openPPTFile(String jsonObj) {
        if (jsonObj == null || "".equals(jsonObj)) {
            return;
        }
        JSONObject data = null;
        try {
            data = new JSONObject(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            Intent intent = new Intent(NoteDetailActivity.this, ImageReadActivity.class);
            intent.putExtra("file_url", data.optString("base_url"));
            intent.putExtra("page_count", data.optInt("file_url_count"));
            intent.putExtra("ppt_data", true);
            intent.putExtra("img_id", data.optString("img_id"));
            BundleUtils.openActivityWithConfigurationChange(NoteDetailActivity.this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 stores the reader's last page, defaulting to 1, in the cached model for
        // file_id, so the next openFile resumes there. Code 200 sends the comment list returned by
        // the comment screen back into the page through itemComment.
        if (requestCode == 100) {
            int page = intent.getIntExtra("currPage", 1);
            TeamDetailFileModel fileMode = fileMapList.get(intent.getStringExtra("file_id"));
            fileMode.setReadPosition(page);
            fileMapList.put(intent.getStringExtra("file_id"), fileMode);
            super.onActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == 200) {
            String itemComment = intent.getStringExtra("commentsList");
            String cmds = "javascript:itemComment(" + itemComment + ")";
            detailWebView.loadUrl(cmds);
        }
    }
}
