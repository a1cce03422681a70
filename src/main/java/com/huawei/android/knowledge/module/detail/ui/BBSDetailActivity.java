/*
 * Shows one forum post in a WebView. A local HTML template is loaded first, and when it finishes
 * loading for the first time the post detail and the first page of comments are requested through
 * BBSDetailParserJSON, which is given this activity's handler. The handler turns each result code
 * into view changes or javascript: calls into the template, passing string data through
 * toJsArgument. The page calls back through JavacallJs, which mostly just posts messages so the
 * work runs on the main thread. Fields such as tid, postId, title, list and fileMapList are filled
 * by handler cases and read later by listeners and other messages.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import com.huawei.android.knowledge.module.detail.network.BBSDetailParserJSON;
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
import org.json.JSONTokener;

/**
 * @ClassName：BBSDetailActivity
 * @Description：帖子详情页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class BBSDetailActivity extends BaseActivity
{

    /**
     * Post id from the launching Intent; it is sent with the detail and comment requests and
     * substituted into the post address used for sharing, favourites and analytics.
     */
    private String tid;
    /** 收藏前标题 */
    private String title;
    private PageLoadingLayout loadingLayout;// 页面加载动画
    private BundleWebView detailWebView;
    private TopBar topBar; // 标题
    private CheckedTextView collectTv;
    private EditText replyEditText; // 评论
    private TextView sendTv; // 发送评论按钮
    /**
     * Looked up in onCreate before initView runs, because initView already uses it to hide the
     * keyboard.
     */
    public InputMethodManager inputMethodManager = null;
    private DetailReplyView replyView;
    private BBSDetailParserJSON action;
    /**
     * Filled from a readable detail response; the send button ignores taps while it is empty, so
     * no comment can be posted before the detail has loaded.
     */
    private String postId;
    /**
     * Reply count from the detail response, passed on only when sharing.
     */
    private String replyCount;
    /**
     * Background image of the most recently opened video, written by both video message cases just
     * before it is put on the VideoDetailActivity intent.
     */
    private String videoImg;
    /**
     * Raw JSON text of each of the post's videos, one per array element, filled by putVideoURl;
     * openFidVideo picks an entry by the index the page sends.
     */
    private List<String> list;
    /**
     * Documents already opened, keyed by attach_id, so reopening one resumes at the page last
     * reported back in onActivityResult.
     */
    private Map<String, TeamDetailFileModel> fileMapList;
    /**
     * Set to 1 for the first comment request and on retry; later pages use the page index that the
     * page passes to getMoreDetail.
     */
    private int currPage = 1;
    /**
     * Set in onCreate and cleared on the first onPageFinished, so data is requested only once the
     * template whose JavaScript functions receive it has loaded.
     */
    private boolean isFirstLoad;
    /**
     * Message codes for the handler. Each selects one case in handleMessage, and they are switched
     * on together with the FavouriteUtil codes, so all of these values must differ from one
     * another.
     */
    public static final int CODE_DETAIL = 100;
    public static final int CODE_NO_READPOPEDOM = 102;
    public static final int CODE_DETAIL_FAIL = 99;
    public static final int CODE_COLLECT_OK = 103;
    public static final int CODE_COLLECT_FAIL = 104;
    public static final int CODE_CANCEL_COLLECT_OK = 105;
    public static final int CODE_CANCEL_COLLECT_FAIL = 106;
    public static final int CODE_COMMENT_OK = 107;
    public static final int CODE_COMMENT_FAIL = 108;
    public static final int CODE_DIG_OK = 109;
    public static final int CODE_DIG_FAIL = 110;
    public static final int CODE_ARLEARLY_DIG = 111;
    public static final int CODE_GOTO_COMMENTLIST = 112;
    public static final int CODE_JS_CALL_DIG = 113;
    public static final int CODE_JS_OPEN_VIDEO = 114;
    public static final int CODE_JS_OPEN_FILE = 115;
    public static final int CODE_JS_OPEN_IMG = 116;
    public static final int CODE_JS_CALL_MORE_DATA = 117;
    public static final int CODE_COMMENT_DATA = 118;
    public static final int CODE_COMMENT_DATA_MORE = 119;
    public static final int CODE_JS_OPEN_PPT_FILE = 120;
    public static final int CODE_COMMENT_DATA_FAIL = 121;
    public static final int CODE_COMMENT_DATA_MORE_FAIL = 122;
    public static final int CODE_DETAIL_DELETE = 123;
    public static final int CODE_DETAIL_DATA_FAIL = 124;
    public static final int CODE_DETAIL_VIDEO = 125;
    public static final int CODE_JS_OPEN_FID_VIDEO = 126;
    /**
     * Created while the activity is constructed on the main thread, so every message is handled
     * there; JavacallJs depends on this to move page callbacks off the JavaScript thread.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Every message closes the progress dialog, not only the reply that follows the
            // comment request that opened it.
            dismissProgressDialog();
            switch (msg.what)
            {
                // 网络请求报错
                case CODE_DETAIL_FAIL:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showLoadingFail();
                    break;
                // Used both when the detail response cannot be parsed and when the page reports a
                // render failure through LodingFailShow.
                case CODE_DETAIL_DATA_FAIL:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showLoadingDataFail();
                    break;
                case CODE_DETAIL_DELETE:
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showNoData(R.mipmap.pageloadinglayout_delete_bg, R.string.bbs_delete_data);
                    // Broadcasts startFrom with deletedFlag, which is tid unless the launching
                    // Intent supplied its own value.
                    BroadcastUtils.sendBroadcast(BBSDetailActivity.this, startFrom, deletedFlag);
                    break;
                // 收藏成功
                case FavouriteUtil.COLLECT_SUCCESS:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_collect_success, 100).show();
                    break;
                // 收藏失败
                case FavouriteUtil.COLLECT_FAILED:
                    collectTv.setChecked(false);
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_collect_failed, 100).show();
                    break;
                // 取消收藏成功
                case FavouriteUtil.CANCEL_COLLECT_SUCCESS:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_cancel_collect_success,
                            100).show();
                    break;
                case CODE_DETAIL:
                    // msg.obj holds the whole detail response as text; initPopedom reads its
                    // status to decide between showing, deleted and not permitted.
                    String msgStr = msg.obj.toString();
                    // 判断帖子能否阅读
                    initPopedom(msgStr);
                    break;
                // 取消收藏失败
                case FavouriteUtil.CANCEL_COLLECT_FAILED:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_cancel_collect_failed,
                            100).show();
                    break;
                // 评论成功
                case CODE_COMMENT_OK:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_comment_success, 100)
                            .show();
                    // The reply box is cleared only on success, so text from a failed attempt
                    // stays for another try.
                    String commenttr = "javascript:inputsubmitData(1," + toJsArgument(msg.obj.toString()) + ")";
                    detailWebView.loadUrl(commenttr);
                    replyEditText.setText("");
                    // The analytics event carries the post address built from tid by replacing the
                    // {tid} placeholder.
                    String extendData = HWAUtils.getHWAString(HWAUtils.HOTNEWSDETAIL, "", "",
                            ParserUtil.replaceTid(tid, "http://knowledge.example/hi/bbs/{tid}.html"), "", HWAUtils.COMMENT);
                    HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);
                    break;
                // 评论失败
                case CODE_COMMENT_FAIL:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_comment_fail, Toast.LENGTH_SHORT).show();
                    break;
                // 点赞成功
                case CODE_DIG_OK:
                    // digReturn gets 1 here and 0 in the failure case below, with the floor passed
                    // from dig() as the second argument.
                    String digStr = "javascript:digReturn(1," + toJsArgument(msg.obj.toString()) + ")";
                    detailWebView.loadUrl(digStr);
                    break;
                // 点赞 失败
                case CODE_DIG_FAIL:
                    String digFailStr = "javascript:digReturn(0," + toJsArgument(msg.obj.toString()) + ")";
                    detailWebView.loadUrl(digFailStr);
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_dig_failed, 100).show();
                    break;
                // 点赞,已经点过
                case CODE_ARLEARLY_DIG:
                    HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_dig_success_already, Toast.LENGTH_SHORT)
                            .show();

                    break;
                // 跳转评论详情页面
                case CODE_GOTO_COMMENTLIST:
                    Intent intent = new Intent(BBSDetailActivity.this, NoteDetailCommentsListActivity.class);
                    // The JSON from jumpCommentListActivity is passed unchanged to the comment
                    // list screen.
                    intent.putExtra("commentsList", msg.obj.toString());
                    context.startActivity(intent);
                    break;
                // 执行点赞
                case CODE_JS_CALL_DIG:
                    // Stores and uses the entityId and mFloor that dig() sent with this message.
                    String[] digArgs = (String[]) msg.obj;
                    entityId = digArgs[0];
                    mFloor = digArgs[1];
                    action.postGroupForumLike(entityId, mFloor);
                    break;
                // 播放视频
                case CODE_JS_OPEN_VIDEO:
                    Intent videoIntent = new Intent(BBSDetailActivity.this, VideoDetailActivity.class);
                    String[] videoArgs = (String[]) msg.obj;
                    videoImg = videoArgs[1];
                    String url = videoArgs[0];
                    // Strips one pair of surrounding double quotes, e.g. "v.mp4" with its quotes
                    // becomes v.mp4; a value quoted on one side only is left as is.
                    if (url != null && url.startsWith("\"") && url.endsWith("\""))
                    {
                        url = url.substring(1, url.length() - 1);
                    }
                    videoIntent.putExtra("url", url);
                    videoIntent.putExtra("background_url", videoImg);
                    BundleUtils.openActivityWithConfigurationChange(BBSDetailActivity.this, videoIntent);
                    break;
                // 打开详情中的文档
                case CODE_JS_OPEN_FILE:
                    // 文档阅读
                    openFile(msg.obj.toString());
                    break;
                // The page's image JSON is handed to ShowImageActivity unchanged as imageInfo.
                case CODE_JS_OPEN_IMG:
                    Intent mIntent = new Intent(BBSDetailActivity.this.context, ShowImageActivity.class);
                    mIntent.putExtra("imageInfo", msg.obj.toString());
                    startActivity(mIntent);
                    break;
                case CODE_JS_CALL_MORE_DATA:
                    // The page number comes from the page as text; What.TWO separates this from
                    // the first load, which uses What.ONE.
                    getCommentListData(What.TWO, msg.obj.toString());
                    break;
                case CODE_COMMENT_DATA:
                    // The stylesheet is chosen by screen width before the comments are rendered,
                    // the same order initPopedom uses for the post body.
                    String cmds = "javascript:loadCssByWidth(" + DeviceInfo.width + ")";
                    detailWebView.loadUrl(cmds);
                    String commentStr = msg.obj.toString();
                    // The last argument is 2 when the app is in English and 1 otherwise; the
                    // screen width is passed again for layout.
                    String cmd = "javascript:commentData(" + toJsArgument(commentStr) + ", 2 ," + DeviceInfo.width + ","
                            + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
                    detailWebView.loadUrl(cmd);
                    break;
                // Lets the template show its own failure state for the first comment page, while
                // the post body stays visible.
                case CODE_COMMENT_DATA_FAIL:
                    String fail = "javascript:commentFailData()";
                    detailWebView.loadUrl(fail);
                    break;
                case CODE_COMMENT_DATA_MORE:
                    String msgMoreStr = msg.obj.toString();
                    String moreDetail = "javascript:setCommentListHtml(" + toJsArgument(msgMoreStr) + ")";
                    detailWebView.loadUrl(moreDetail);
                    break;
                // A failed later page is reported only inside the page, without any toast.
                case CODE_COMMENT_DATA_MORE_FAIL:
                    String moreFail = "javascript:setCommentListFailHtml()";
                    detailWebView.loadUrl(moreFail);
                    break;
                case CODE_JS_OPEN_PPT_FILE:
                    openPPTFile(msg.obj.toString());
                    break;
                case CODE_DETAIL_VIDEO:
                    // Reached only when the post had video ids: initPopedom then left the loading
                    // view and reply bar in place until this reply arrives.
                    loadingLayout.hide();
                    // 初始化视频缓存链接
                    putVideoURl(msg.obj.toString());
                    replyView.setVisibility(View.VISIBLE);
                    break;
                case CODE_JS_OPEN_FID_VIDEO:
                    // Element 0 is the video index as text and element 1 the image, in the order
                    // indexVideo packs them.
                    String[] fidArgs = (String[]) msg.obj;
                    videoImg = fidArgs[1];
                    openFidVideo(fidArgs[0]);
                    break;
                // 不能阅读
                case CODE_NO_READPOPEDOM:
                    // Shown for any detail status other than 1, 2 or 5.
                    replyView.setVisibility(View.GONE);
                    loadingLayout.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask,
                            R.color.lightgray);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Identifies the post in the deletion broadcast; onCreate falls back to tid when the Intent
     * has no value.
     */
    private String deletedFlag;
    private String mFloor;
    /**
     * Cleared when the post has video ids, so initPopedom leaves the loading view up until
     * CODE_DETAIL_VIDEO arrives.
     */
    private boolean fidFlag = true;

    /**
     * Written only by the CODE_JS_CALL_DIG case, together with mFloor, on the main thread.
     */
    private String entityId;
    private String favId;
    /**
     * Origin passed by the launching Intent; it is used only in the deletion broadcast.
     */
    private String startFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);
        // Must come before initView, which hides the keyboard with it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tid = getIntent().getStringExtra(Constant.APP.TID);
        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        // Without an Intent value the deletion broadcast identifies the post by tid.
        if (deletedFlag == null)
        {
            deletedFlag = tid;
        }
        isFirstLoad = true;
        // The parser is given the handler, so its results come back as the message codes handled
        // above.
        action = new BBSDetailParserJSON(this, handler);
        // 初始化页面控件
        initView();
        // Runs after initView because every listener attaches to a view that initView looked up.
        initListener();
    }

    /**
     * @Title：initData
     * @Description：加载数据
     * @return void
     */
    private void initData()
    {
        // Called only after the template has finished loading, or on retry, so the itemContent
        // function that receives the result already exists in the page.
        action.getDetail(tid);
    }

    /**
     * @Title：getCommentListData
     * @Description：获取评论数据
     * @param what
     * @param curpage
     * @return void
     */
    private void getCommentListData(What what, String curpage)
    {
        // The page number is passed as text, e.g. "1" on the first load.
        action.getBBSCommentList(what, tid, curpage);
    }

    /**
     * @Title：initView
     * @Description：初始化界面控件
     * @return void
     */
    private void initView()
    {
        topBar = (TopBar) findViewById(R.id.an_topbar);
        replyView = (DetailReplyView) findViewById(R.id.an_view_replay);
        replyView.setVisibility(View.GONE);
        replyEditText = replyView.getEditText();
        // Not focusable at first, so the keyboard does not open with the screen; the first touch
        // calls setEditTextEnable.
        replyEditText.setFocusable(false);
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);
        // 页面加载动画加载
        loadingLayout = (PageLoadingLayout) findViewById(R.id.an_pageloding_layout);
        loadingLayout.showLoading();
        detailWebView = (BundleWebView) findViewById(R.id.an_webview_detail);
        // Hidden until initPopedom has a readable post to render, so the empty template is never
        // shown.
        detailWebView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {// Build.VERSION_CODES.LOLLIPOP
            detailWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else
        {
            detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        detailWebView.setVerticalScrollBarEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);
        // The template's JavaScript functions, such as itemContent and commentData, receive all of
        // the data; onPageFinished waits for this load before anything is requested.
        detailWebView.loadUrl("file:///android_asset/detail/blogIndex.html");
        // Makes JavacallJs reachable from the page as jscalljava; only its methods marked
        // @JavascriptInterface can be called.
        detailWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");
        detailWebView.setWebChromeClient(new WebChromeClient()
        {

        });
        detailWebView.setWebViewClient(new MyWebViewClient());
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        detailWebView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        // A tap on the failure view retries by requesting the detail and the first comment page
        // again, with currPage reset to 1.
        loadingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadingLayout.showLoading();
                initData();
                currPage = 1;
                getCommentListData(What.ONE, "" + currPage);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        detailWebView.onDestory();
    }

    /**
     * Turns a value into a JavaScript literal for a javascript: URL. JSON values keep their
     * structure, anything else becomes a string literal. javascript: URLs are percent-decoded
     * before they run, so '%' is encoded.
     */
    private static String toJsArgument(String raw)
    {
        String literal = null;
        if (raw != null)
        {
            try
            {
                // Parses a single JSON value, e.g. {"a":1} gives a JSONObject and 42 a number,
                // while unquoted text such as abc also comes back as a String.
                JSONTokener tokener = new JSONTokener(raw);
                Object value = tokener.nextValue();
                // nextClean returns 0 only at the end of input, so a value followed by more text,
                // e.g. 1 2, falls back to quoting the whole raw string.
                if (tokener.nextClean() == 0)
                {
                    if (value instanceof JSONObject || value instanceof JSONArray)
                    {
                        literal = value.toString();
                    }
                    else if (value instanceof Number || value instanceof Boolean)
                    {
                        literal = String.valueOf(value);
                    }
                    else if (value == JSONObject.NULL)
                    {
                        literal = "null";
                    }
                    else if (value instanceof String && raw.trim().startsWith("\""))
                    {
                        literal = JSONObject.quote((String) value);
                    }
                }
            }
            catch (JSONException e)
            {
                literal = null;
            }
        }
        if (literal == null)
        {
            // Any raw text that is not a single JSON value ends up here, e.g. 5% off becomes "5%
            // off", which the last step turns into "5%25 off".
            literal = JSONObject.quote(raw);
        }
        return literal.replace("%", "%25");
    }

    /**
     * Enables focus on the first touch; requestFocus succeeds only once the view is focusable,
     * which is why the setters run first.
     */
    private void setEditTextEnable()
    {
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        replyEditText.findFocus();
    }

    /**
     * Takes the index-th entry of list and opens VideoDetailActivity with type 1 for MP3 and for
     * M3U8 addresses containing Audio, and 2 otherwise; e.g. an M3U8 entry with .../Audio/x.m3u8
     * gives 1. A missing or empty list or an empty index shows the deleted-video toast, while a
     * non-numeric or out-of-range index, or an entry without videourl, returns silently from the
     * catch.
     */
    private void openFidVideo(String index)
    {
        if (list != null && StringUtil.checkStringIsValid(index) && list.size() > 0)
        {
            Intent videoIntent = new Intent(BBSDetailActivity.this, VideoDetailActivity.class);
            try
            {
                JSONObject jsonURL = new JSONObject(list.get(Integer.valueOf(index)));
                String type = jsonURL.optString("videotype");
                String videoURl = jsonURL.getString("videourl");
                switch (type)
                {
                    case "MP3":
                        videoIntent.putExtra("type", "1");
                        break;
                    case "MP4":
                        videoIntent.putExtra("type", "2");
                        break;
                    case "M3U8":
                        if (videoURl.contains("Audio"))
                        {
                            videoIntent.putExtra("type", "1");
                        }
                        else
                        {
                            videoIntent.putExtra("type", "2");
                        }
                        break;
                    default:
                        videoIntent.putExtra("type", "2");
                        break;
                }
                videoIntent.putExtra("url", videoURl);
                videoIntent.putExtra("background_url", videoImg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            BundleUtils.openActivityWithConfigurationChange(BBSDetailActivity.this, videoIntent);
        }
        else
        {
            HW3msToast.makeText(MyApp.getInstance(),
                    MyApp.getInstance().getResources().getString(R.string.video_has_deleted), 3).show();
        }
    }

    /**
     * Replaces list before parsing, e.g. a two-element array gives two strings; if parsing fails,
     * list holds the entries added before the error and no older videos.
     */
    private void putVideoURl(String jsonURL)
    {
        try
        {
            list = new ArrayList<String>();
            JSONArray videos = new JSONArray(jsonURL);
            for (int i = 0; i < videos.length(); i++)
            {
                list.add(videos.get(i).toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @Title：initPopedom
     * @Description：判断帖子能否阅读并加载详情
     * @param msgStr
     * @return void
     */
    private void initPopedom(String msgStr)
    {
        try
        {
            JSONObject data1 = new JSONObject(msgStr);
            if (data1 != null)
            {
                // The post sits under data.data; a missing level makes optJSONObject return null,
                // the next call throws, and the catch reports CODE_DETAIL_DATA_FAIL.
                JSONObject data3 = data1.optJSONObject("data").optJSONObject("data");
                int status = data3.optInt("status");
                // Status 1 means readable, 2 or 5 deleted, and anything else not permitted, as the
                // three branches show.
                if (1 == status)
                {
                    JSONObject items = data3.optJSONObject("items");
                    title = items.optString("title");
                    postId = items.optString("postId");
                    replyCount = items.optString("replyCount");
                    // A non-empty video id string starts a second request for the video addresses,
                    // whose reply is CODE_DETAIL_VIDEO.
                    String video_data_dis = items.optString("video_data_fids");
                    if (StringUtil.checkStringIsValid(video_data_dis))
                    {
                        action.getVideoUrl(video_data_dis);
                        fidFlag = false;
                    }
                }
                else if (2 == status || 5 == status)
                {
                    handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DELETE));
                    return;
                }
                else
                {
                    handler.sendMessage(handler.obtainMessage(CODE_NO_READPOPEDOM));
                    return;
                }
                if (fidFlag)
                {
                    loadingLayout.hide();
                    replyView.setVisibility(View.VISIBLE);
                }
                // The CSS goes in first; then the full response text, not just items, is passed to
                // itemContent with the width, 2 and the language flag (2 for English, 1
                // otherwise).
                String cmds = "javascript:loadCssByWidth(" + DeviceInfo.width + ")";
                detailWebView.loadUrl(cmds);
                String cmd = "javascript:itemContent(" + toJsArgument(msgStr) + "," + DeviceInfo.width + ",2,"
                        + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
                detailWebView.loadUrl(cmd);
                detailWebView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The title becomes empty rather than null, so sharing still runs, with no title.
            title = "";
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }
    }

    /**
     * @Title：initListener
     * @Description：初始化监听
     * @return void
     */
    private void initListener()
    {
        // Any touch on the page hides the keyboard; returning false lets the WebView still scroll
        // and handle clicks.
        detailWebView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                return false;
            }
        });
        // 收藏按钮
        collectTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkUtil.isNetworkConnected())
                {
                    // handleMessage is called directly, so the success toast shows right away,
                    // before the favourite request is made. COLLECT_FAILED is handled the same way
                    // and unticks collectTv.
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_SUCCESS));
                    // The favourite is filed under the post address built from tid, with the title
                    // taken from the last detail response.
                    String titleURI = ParserUtil.replaceTid(tid, "http://knowledge.example/hi/bbs/{tid}.html");
                    FavouriteUtil.getInstance(BBSDetailActivity.this).getFavouriteResult(ModelFlag.MODUCLE_BBSDETAIL,
                            title, getResources().getString(R.string.bbs_ms_detail_string), titleURI);
                }
                else
                {
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_FAILED));
                }
            }
        });
        // 发送评论按钮
        sendTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored until postId has been filled by a readable detail response.
                if (!StringUtil.isEmpty(postId))
                {
                    String replyContent = replyEditText.getText().toString();
                    // Rejects blank input and input under 2 characters after trimming, e.g. " a "
                    // is too short and "ab" passes; the untrimmed text is what gets sent.
                    if (replyContent == null || "".equals(replyContent.trim()))
                    {
                        HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_comment_is_null, 100).show();
                    }
                    else if (replyContent.trim().length() < 2)
                    {// 字符太短
                        HW3msToast.makeText(BBSDetailActivity.this, R.string.detail_comment_is_tooshort, 100)
                                .show();
                    }
                    else
                    {
                        // The dialog is closed by whichever message the handler receives next.
                        showProgressDialog(getResources().getString(R.string.detail_requesting));
                        action.postGroupForumcomment(postId, replyContent);
                        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                    }
                }
            }
        });
        // 输入框的监听
        replyEditText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the EditText also handle the touch itself.
                setEditTextEnable();
                return false;
            }
        });
        // 分享按钮
        if (ShareUtils.isShareIconShow())
        {
            // The share button is added only when ShareUtils allows it.
            topBar.setRightImage(ThemeUtils.getThemeResourceId(context, R.attr.titleBarRightShareIcon));
            topBar.setRightVisible();
            topBar.setTopBarClickListener(new TopBar.TopBarClickListener()
            {
                @Override
                public void onClickRight()
                {
                    if (title != null)
                    {
                        ShareUtils.shareForAnyone(BBSDetailActivity.this, title, tid, "", replyCount,
                                PcUrls.addModuleFlag(ParserUtil.replaceTid(tid, "http://knowledge.example/hi/bbs/{tid}.html"), ModelFlag.MODUCLE_BBSDETAIL),
                                Constant.APP.FROM_HOT_BBS_ORI,getResources().getString(R.string.bbs_ms_detail_string));
                    }
                }
            });
        }
    }

    private class MyWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.startsWith("file:///"))
            {
                detailWebView.loadUrl(url);
            }
            else
            {
                DetailUtil.gotoDetail(Constant.APP.FROM_HOT_BBS_H5, url, BBSDetailActivity.this);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if (isFirstLoad)
            {
                isFirstLoad = false;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initData();
                        getCommentListData(What.ONE, "" + currPage);
                    }
                });
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Pages with certificate errors are not loaded.
            handler.cancel();
        }

    }

    /**
     * Parses the page's JSON and opens ImageReadActivity in PPT mode with base_url, file_url_count
     * and img_id; empty or unparsable JSON opens nothing.
     */
    private void openPPTFile(String jsonObj)
    {
        if (jsonObj != null && !"".equals(jsonObj))
        {
            JSONObject data = null;
            try
            {
                data = new JSONObject(jsonObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (data != null)
            {
                Intent mintent = new Intent(BBSDetailActivity.this, ImageReadActivity.class);
                mintent.putExtra("file_url", data.optString("base_url"));
                mintent.putExtra("page_count", data.optInt("file_url_count"));
                mintent.putExtra("ppt_data", true);
                mintent.putExtra("img_id", data.optString("img_id"));
                BundleUtils.openActivityWithConfigurationChange(BBSDetailActivity.this, mintent);
            }
        }
    }

    /**
     * @Title：openFile
     * @Description：打开文档阅读页面
     * @param jsonObj 文档数据
     * @return void
     */
    private void openFile(String jsonObj)
    {
        // Empty input does nothing; unparsable JSON leaves data null, so nothing opens.
        if (jsonObj != null && !"".equals(jsonObj))
        {
            if (fileMapList == null)
            {
                fileMapList = new HashMap<String, TeamDetailFileModel>();
            }
            JSONObject data = null;
            try
            {
                data = new JSONObject(jsonObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (data != null)
            {
                TeamDetailFileModel fileModel;
                // 判断集合中是否已有该文件
                if (fileMapList.containsKey(data.optString("attach_id")))
                {
                    // 从集合中取出文件的对象
                    fileModel = fileMapList.get(data.optString("attach_id"));
                }
                else
                {
                    // 创建新的文件对象
                    fileModel = new TeamDetailFileModel();
                    // 将获取的数据,添加到对应的文件对象中
                    fileModel.setFileId(data.optString("attach_id"));
                    fileModel.setCanRead(data.optInt("is_picurl"));
                    fileModel.setFileName(data.optString("file_name"));
                    fileModel.setFileType(data.optString("file_type"));
                    fileModel.setFileUrl(data.optString("first_url"));
                    fileModel.setFileUrlCount(data.optInt("file_url_count"));
                    // A document opened for the first time starts at page 1.
                    fileModel.setReadPosition(1);
                    // 将新的file对象添加集合方便取出时使用
                    fileMapList.put(data.optString("attach_id"), fileModel);
                }
                // 进行页面跳转
                Intent mintent = new Intent(BBSDetailActivity.this, ImageReadActivity.class);
                // 将获取的数据通过intent传递
                mintent.putExtra("file_id", fileModel.getFileId());
                // Drops the page=1& part of the address, e.g. a.do?page=1&id=7 becomes a.do?id=7;
                // the starting page is sent separately as the page extra.
                mintent.putExtra("file_url", fileModel.getFileUrl().replace("page=1&", ""));
                mintent.putExtra("page_count", fileModel.getFileUrlCount());
                mintent.putExtra("page", fileModel.getReadPosition());
                // Request code 100 ties the reader's result to onActivityResult, which stores the
                // page the reader stopped on.
                BundleUtils.openActivityWithConfigurationChangeOnResult(BBSDetailActivity.this, mintent, 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Saves the page the reader returned (1 if absent) on the cached model for that file_id,
        // so the next openFile for that attach_id resumes there.
        if (requestCode == 100)
        {
            int page = data.getIntExtra("currPage", 1);
            TeamDetailFileModel fileMode = fileMapList.get(data.getStringExtra("file_id"));
            fileMode.setReadPosition(page);
            fileMapList.put(data.getStringExtra("file_id"), fileMode);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Its methods run on the WebView's JavaScript thread; most only post a message so that views
     * and fields are changed by the handler on the main thread.
     */
    final class JavacallJs
    {
        private Context context;

        public JavacallJs(Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void indexVideo(String index, String imgUrl)
        {
            // The image goes with the message, so the handler reads the image that belongs to
            // this call.
            // The index is passed on as text and parsed as an integer in openFidVideo.
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FID_VIDEO, new String[] {index.toString(), imgUrl}));
        }

        @JavascriptInterface
        public void jumpCommentListActivity(String jsonstr)
        {
            // The JSON is passed on unchanged and becomes the commentsList extra of the comment
            // list screen.
            handler.sendMessage(handler.obtainMessage(CODE_GOTO_COMMENTLIST, jsonstr.toString()));
        }

        @JavascriptInterface
        public void openVideoView(String fileUrl, String imgUrl)
        {
            // The two arguments are packed in order, address first and image second, for the
            // CODE_JS_OPEN_VIDEO case to unpack.
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_VIDEO, new String[] {fileUrl, imgUrl}));
        }

        @JavascriptInterface
        public void filePreview(String jsonObj)
        {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FILE, jsonObj));
        }

        @JavascriptInterface
        public void openPPTFile(String jsonObj)
        {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_PPT_FILE, jsonObj));
        }

        @JavascriptInterface
        public void openImage(String jsonObj)
        {
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMG, jsonObj));
        }

        @JavascriptInterface
        public void dig(String eid, String floor)
        {
            // These run on the WebView's JavaScript thread. They are handed over in the
            // CODE_JS_CALL_DIG message, which stores them on the main thread.
            if (NetworkUtil.isNetworkConnected())
            {
                // CODE_DIG_OK is sent before the like request, so the page shows the like at once;
                // the request itself runs when CODE_JS_CALL_DIG is handled.
                handler.obtainMessage(CODE_DIG_OK, floor).sendToTarget();
                handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_DIG, new String[] {eid, floor}));
                String extendData = HWAUtils.getHWAString(HWAUtils.HOTNEWSDETAIL, "", "",
                        ParserUtil.replaceTid(tid, "http://knowledge.example/hi/bbs/{tid}.html"), "", HWAUtils.DIG);
                HWAUtils.SendHWA(context, HWAUtils.DIG, extendData, HWAUtils.DIGCN);
            }
            else
            {
                // When offline no request is made; the page gets digReturn with 0 and a toast
                // appears.
                handler.obtainMessage(CODE_DIG_FAIL, floor).sendToTarget();
            }
        }

        @JavascriptInterface
        public void digShow()
        {
            // Only shows a toast; no request is made for a post that was already liked.
            handler.sendMessage(handler.obtainMessage(CODE_ARLEARLY_DIG));
        }

        @JavascriptInterface
        public void getMoreDetail(String pageindex)
        {
            // pageindex is passed through unchanged as the comment page to fetch.
            handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_MORE_DATA, pageindex));
        }

        @JavascriptInterface
        public void LodingFailShow()
        {
            // Lets the page report its own render failure using the same view as unreadable detail
            // data.
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }
    }
}
