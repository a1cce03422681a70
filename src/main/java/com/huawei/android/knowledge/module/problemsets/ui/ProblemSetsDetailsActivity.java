/*
 * Shows one problem-set thread inside a WebView that first loads a local HTML template, then fills
 * it by calling page functions with JSON from the server. Control runs from onCreate through
 * initView, which loads the template; the first onPageFinished calls initData, which fetches
 * comment page 1. parseData then turns each response into a Handler message, and the handler
 * updates the native views and calls runScript. JavaScript in the page calls back through
 * JavacallJs, whose methods mostly post messages to the same handler, so UI work happens on the
 * main thread. Fields such as topicId, gid, postId, canBestSetting, ispopedom and bestMap are
 * filled by earlier responses and read by later requests and page calls.
 */
package com.huawei.android.knowledge.module.problemsets.ui;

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

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.PcUrls;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.entity.TeamDetailFileModel;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.ShowImageActivity;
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
import org.json.JSONObject;

/**
 * Returns result code 100 to its caller when the user leaves, unless the server has reported the
 * thread as deleted.
 */
public class ProblemSetsDetailsActivity extends BaseActivity {

    /**
     * Message.what values for the handler's switch, which also handles the FavouriteUtil codes. A
     * new code must differ from all of them, since Java rejects duplicate case labels.
     */
    public static final int CODE_DETAIL = 100;
    public static final int CODE_MORE_DETAIL = 101;
    public static final int CODE_NO_READPOPEDOM = 102;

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
    public static final int CODE_JS_OPEN_PPT_FILE = 118;
    public static final int CODE_BESTSETTING = 119;
    public static final int CODE_BESTSETTING_SUCCESS = 120;
    public static final int CODE_BESTSETTING_FAILED = 121;
    public static final int CODE_ID_HAS_DELETED = 122;
    public static final int CODE_NETVWORK_DISCONNECT = 123;

    public static final int CODE_DETAIL_VIDEO = 125;
    public static final int CODE_JS_OPEN_FID_VIDEO = 126;
    public static final int CODE_DETAIL_FAIL = 99;
    public static final int CODE_DETAIL_DATA_FAIL = 97;
    public static final int CODE_MORE_DETAIL_FAIL = 98;

    /**
     * Primary intent extra keys for the thread and group ids; onCreate falls back to "tId" and
     * "gId" when either of these is absent.
     */
    public static String INTENT_EXTRA_KEY_TID = Constant.APP.TOPICID;
    public static String INTENT_EXTRA_KEY_GID = Constant.APP.GID;
    /**
     * Used to hide the soft keyboard when the WebView is touched and after a reply is sent.
     */
    public InputMethodManager inputMethodManager = null;

    private BundleWebView detailWebView;
    private TopBar topBar;
    private DetailReplyView replyView;
    private EditText replyEditText;
    private TextView sendTv;
    private CheckedTextView collectTv;
    private PageLoadingLayout loadingLayout;
    // 获取到id，handler中使用
    private String topicId = null;
    private String gid;
    private String postId;
    /**
     * Set from the detail response. The send button only posts a reply when it equals 1, and it is
     * forwarded to the comment list screen.
     */
    private int ispopedom = 0;
    /**
     * Either "0" or "1". It is spliced unquoted as the first argument of several page functions,
     * so it must stay a bare digit. initPopedom raises it to "1" and nothing resets it.
     */
    private String canBestSetting = "0";
    /**
     * Makes onPageFinished start the data load only for the first template load. Later retries go
     * through the loading layout's click listener instead.
     */
    private boolean isFirstLoad;
    /**
     * Video descriptors as JSON strings, filled by putVideoURl and indexed by the position the
     * page passes to openFidVideo.
     */
    private List<String> list;
    /**
     * Poster image URL handed over by the page just before a video opens, forwarded as
     * "background_url".
     */
    private String videoImg;
    /**
     * Cache of opened attachments keyed by attach_id, so reopening a file resumes at the page
     * recorded in onActivityResult.
     */
    private Map<String, TeamDetailFileModel> fileMapList;
    private String title;
    private String teamName;
    /**
     * Comment count shown when sharing; see initPopedom for how it is derived.
     */
    private String replyCount;
    /**
     * Maps a postId to whether a best-answer request for it is in flight. Access is synchronized
     * because bestSetting runs on the WebView's JavaScript thread, while the handler and the
     * network callbacks touch it from other threads.
     */
    private HashMap<String, Boolean> bestMap = new HashMap<String, Boolean>();
    /**
     * Sent in a broadcast together with deletedFlag once the server says the thread is gone.
     * deletedFlag defaults to topicId.
     */
    private String startFrom;
    private String deletedFlag;
    /**
     * Once true, leaving the screen skips setResult(100).
     */
    private boolean  isDeleted = false;
    /**
     * Stays true unless the first item lists video fids. When false, initPopedom leaves the
     * loading overlay up until CODE_DETAIL_VIDEO arrives with the video URLs.
     */
    private boolean fidFlag = true;
    /**
     * Created without a Looper, so it binds to the thread constructing the activity, the main
     * thread. Network callbacks and bridge calls post here so that views are only touched on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, so any reply closes the progress dialog shown for a comment
            // or best-answer request.
            dismissProgressDialog();
            switch (msg.what) {

                case CODE_DETAIL:
                    String msgStr = msg.obj.toString();
                    // Input becomes focusable only once the first page has loaded, reversing the
                    // setFocusable(false) in initView.
                    setEditTextEnable();
                    initPopedom(msgStr);
                    break;

                case CODE_MORE_DETAIL:
                    String msgMoreStr = msg.obj.toString();
                    // Hands the page the next comment page as a JSON literal. The failure case
                    // calls the same function with null.
                    String moreDetail = "setCommentListHtml(" + canBestSetting + ","+ jsonLiteral(msgMoreStr) + ")";
                    runScript(moreDetail);
                    break;
                case CODE_COMMENT_OK:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this,
                            R.string.detail_comment_success, 100).show();
                    // Passes the server's reply so the page can render the new comment. The input
                    // is cleared only here, so text that failed to post stays editable.
                    String commenttr = "inputsubmitData(" + canBestSetting + ","
                            + jsonLiteral(msg.obj.toString()) + ")";
                    runScript(commenttr);
                    replyEditText.setText("");
                    // Analytics record for the comment, keyed by the thread URL template with gid
                    // and topicId filled in.
                    String extendData = HWAUtils.getHWAString(HWAUtils.PROLEMDETAIL, "", "", ParserUtil.replaceGidAndTid(gid, topicId, "http://kb.example/hi/group/{gid}/thread_{topicId}.html"), "",HWAUtils.COMMENT);
                    HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData,HWAUtils.COMMENTCN);
                    break;

                case CODE_COMMENT_FAIL:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_comment_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                case CODE_DIG_OK:
                    // The page is told of the like before the server request runs, since dig posts
                    // this message first. idLiteral keeps numeric ids bare and quotes others.
                    String digStr = "digReturn(1," + idLiteral(msg.obj.toString()) + ")";
                    runScript(digStr);
                    break;

                case CODE_DIG_FAIL:
                    //No network condition of dig upvote mode
                    String digFailedStr = "digReturn(0," + idLiteral(msg.obj.toString()) + ")";
                    runScript(digFailedStr);
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_dig_failed,
                            100).show();
                    break;

                case CODE_ARLEARLY_DIG:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this,
                            R.string.detail_dig_success_already, Toast.LENGTH_SHORT).show();
                    break;
                // Data errors show the retry-able data-failure view. getVideoUrl also routes its
                // network-disconnect error here rather than to CODE_NETVWORK_DISCONNECT.
                case CODE_DETAIL_DATA_FAIL:
                case CODE_DETAIL_FAIL:
                    loadingLayout.showLoadingDataFail();
                    replyView.setVisibility(View.GONE);
                    break;
                case CODE_DETAIL_VIDEO:
                    // Completes the reveal that initPopedom deferred when the post has videos,
                    // then stores the URL list for openFidVideo.
                    loadingLayout.hide();
                    putVideoURl(msg.obj.toString());
                    replyView.setVisibility(View.VISIBLE);
                    break;
                case CODE_NETVWORK_DISCONNECT:
                    loadingLayout.showLoadingFail();
                    replyView.setVisibility(View.GONE);
                    break;
                case CODE_GOTO_COMMENTLIST:
                    try {
                        // Opens the full comment list with request code 200, so onActivityResult
                        // can push the returned comments back into the page. A parse failure only
                        // logs and does not navigate.
                        JSONObject js = new JSONObject(msg.obj.toString());
                        String commId = js.optString("postId");
                        Intent intent = new Intent(ProblemSetsDetailsActivity.this,ProblemSetsDetailsPostListActivity.class);
                        intent.putExtra("gid", gid);
                        intent.putExtra("postId", commId);
                        intent.putExtra("id", topicId);
                        intent.putExtra("commentsList", msg.obj.toString());
                        intent.putExtra("ispopedom_tag", ispopedom);
                        context.startActivityForResult(intent, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_JS_CALL_MORE_DATA:
                    // The page index string from the page becomes the currPage parameter, and
                    // parseData routes the reply through the LOADMORE path.
                    getProblemSetsDetail(What.LOADMORE, msg.obj.toString());
                    break;
                case CODE_MORE_DETAIL_FAIL:
                    // loading more comments failed
                    String failMoreDetail = "setCommentListHtml(" + canBestSetting + ","+ null + ")";
                    runScript(failMoreDetail);
                    break;
                case CODE_NO_READPOPEDOM:
                    replyView.setVisibility(View.GONE);
                    // parseData chose this case because the server's info text matched its
                    // no-access message.
                    loadingLayout.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask, R.color.lightgray);
                    break;
                case CODE_ID_HAS_DELETED:
                    loadingLayout.showIdHasDeleted(0,R.string.rf_detail_has_deleted);
                    replyView.setVisibility(View.GONE);
                    // Tells other screens that this thread is gone, using startFrom and
                    // deletedFlag. isDeleted then suppresses the normal result code on exit.
                    BroadcastUtils.sendBroadcast(ProblemSetsDetailsActivity.this, startFrom, deletedFlag);
                    isDeleted = true;
                    break;
                case CODE_JS_CALL_DIG:
                    // send the like to the server
                    postGroupForumLike(msg.obj.toString());
                    break;
                case CODE_JS_OPEN_VIDEO:
                    Intent sintent = new Intent(ProblemSetsDetailsActivity.this, VideoDetailActivity.class);
                    String url = msg.obj.toString();
                    // Strips one pair of surrounding double quotes, so a value sent as "v.mp4"
                    // with its quotes becomes v.mp4.
                    if (url != null && url.startsWith("\"") && url.endsWith("\"")) {
                        url = url.substring(1, url.length() - 1);
                    }
                    sintent.putExtra("url", url);
                    sintent.putExtra("background_url", videoImg);
                    BundleUtils.openActivityWithConfigurationChange(ProblemSetsDetailsActivity.this, sintent);
                    break;
                case CODE_JS_OPEN_FILE:
                    openFile(msg.obj.toString());
                    break;
                case CODE_JS_OPEN_PPT_FILE:
                    openPPTFile(msg.obj.toString());
                    break;

                case CODE_JS_OPEN_IMG:
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    // The image descriptor from the page is forwarded unchanged for
                    // ShowImageActivity to parse.
                    intent.putExtra("imageInfo", msg.obj.toString());
                    startActivity(intent);
                    break;
                // The favourite add and cancel results each only show a toast.
                case FavouriteUtil.COLLECT_SUCCESS:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_collect_success, 100).show();
                    break;
                case FavouriteUtil.COLLECT_FAILED:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_collect_failed, 100).show();
                    break;
                case FavouriteUtil.CANCEL_COLLECT_SUCCESS:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_cancel_collect_success, 100).show();
                    break;
                case FavouriteUtil.CANCEL_COLLECT_FAILED:
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.detail_cancel_collect_failed, 100).show();
                    break;
                case CODE_BESTSETTING:
                    String hwaStrInsider = HWAUtils.getHWAString(HWAUtils.PROLEMDETAIL, "", "", ParserUtil.replaceGidAndTid(gid, topicId, "http://kb.example/hi/group/{gid}/thread_{topicId}.html"), "",HWAUtils.SETBETTERANNSER);
                    HWAUtils.SendHWA(context, HWAUtils.SETBETTERANNSER, hwaStrInsider,HWAUtils.SETBETTERANNSERCN);
                    // The dialog stays until the next handled message, normally the success or
                    // failure code posted by setBestAnswer.
                    showProgressDialog(MyApp.getInstance().getResources().getString(R.string.detail_requesting));
                    setBestAnswer(msg.obj.toString());
                    break;
                case CODE_BESTSETTING_SUCCESS:
                    // Marks the answer in the page, then clears the in-flight flag so the page may
                    // request this post again.
                    String bestSetting = "inputBestSetting(" + idLiteral(msg.obj.toString()) + ")";
                    runScript(bestSetting);
                    synchronized (bestMap) { bestMap.put(msg.obj.toString(), false); }
                    break;
                case CODE_BESTSETTING_FAILED:
                    // setBestAnswer has already cleared the in-flight flag before posting this
                    // code.
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this, R.string.best_setting_failed, Toast.LENGTH_SHORT).show();
                    break;
                case CODE_JS_OPEN_FID_VIDEO:
                    openFidVideo(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_notedetail);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        topicId = BundleUtils.getIntentValue(getIntent(), INTENT_EXTRA_KEY_TID);
        gid = BundleUtils.getIntentValue(getIntent(), INTENT_EXTRA_KEY_GID);
        // If either primary extra is missing, both ids are reread from the alternate keys, so they
        // always come from the same key pair.
        if (gid == null || topicId == null) {
            gid = BundleUtils.getIntentValue(getIntent(), "gId");
            topicId = BundleUtils.getIntentValue(getIntent(), "tId");
        }
        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        if (deletedFlag == null) {
            deletedFlag = topicId;
        }
        // Without a group id the screen closes, and initView and initListener are never run.
        if (gid == null) {
            finish();
        }else {
            isFirstLoad = true;
            initView();
            initListener();
        }
    }

    /**
     * init data.
     */

    private void initData() {
        // Always requests page "1" through the What.ZERO path, so a retry rebuilds the whole page.
        getProblemSetsDetail(What.ZERO, "1");
        DetailUtil.initTeamConfigration(gid);
    }
    private void getVideoUrl(final String fid) {
        // The fid string from the detail item is sent unchanged. The reply is expected to be a
        // JSON array, which putVideoURl parses.
        Map<String, String> param = new HashMap<String, String>();
        param.put("f_id", fid);
        Logic.getInstance().getVideoDetail(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                handler.sendMessage(handler.obtainMessage(CODE_DETAIL_VIDEO, result));
            }

            @Override
            public void onError(int errorType) {
                if(errorType == StateCode.NET_DISCONNECT){
                    handler.sendMessage(handler.obtainMessage(CODE_DETAIL_FAIL));
                } else{
                    handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
                }
            }
        }, param);
    }


    /**
     * mWhat selects both the parsing path and the failure signal. ZERO failures replace the page
     * with an error view, while LOADMORE failures only tell the page through setCommentListHtml
     * with null.
     */
    private void getProblemSetsDetail(final What mWhat, String page) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("id", topicId);
        valueMap.put("gid", gid);
        valueMap.put("currPage", page);
        // The language is inferred from the app's English flag: "en" for English, otherwise
        // "zh-cn".
        valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        logic.getProblemSetsDetail(mWhat, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                switch (mWhat) {
                    case ZERO:
                        parseData(result, CODE_DETAIL);
                        break;
                    case LOADMORE:
                        parseData(result, CODE_MORE_DETAIL);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onError(int errorType) {
                switch (mWhat) {
                    case ZERO:
                        if (errorType == StateCode.NET_DISCONNECT) {
                            handler.sendEmptyMessage(CODE_NETVWORK_DISCONNECT);
                        } else {
                            handler.sendEmptyMessage(CODE_DETAIL_FAIL);
                        }
                        break;
                    case LOADMORE:
                        handler.sendEmptyMessage(CODE_MORE_DETAIL_FAIL);
                        break;
                    default:
                        break;
                }
            }
        }, valueMap);
    }

    /**
     * Posts a reply against postId, the first item's id taken from initPopedom. The send button
     * refuses to run while postId is empty.
     */
    private void postProblemSetsDetail(String rContens) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("content", StringUtil.formatDataForComment(rContens));
        valueMap.put("id", topicId);
        valueMap.put("w3_id", MyApp.getInstance().getUserW3id());
        valueMap.put("gid", gid);
        valueMap.put("postId", postId);
        valueMap.put("publish_from", "4");
        valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        valueMap.put("appName", BundleUtils.getAskAppType());
        logic.postProblemSetsDetail(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                if (StringUtil.checkStringIsValid(result)) {
                    try {
                        JSONObject jb = new JSONObject(result).optJSONObject("data");
                        // Counts as success only when "data" has content and postId but no info. A
                        // missing "data" object makes jb null, and the resulting exception is
                        // caught and reported as a failure.
                        if (!jb.has("info") && jb.has("content") && jb.has("postId")) {
                            handler.sendMessage(handler.obtainMessage(CODE_COMMENT_OK, result));
                        } else {
                            handler.sendMessage(handler.obtainMessage(CODE_COMMENT_FAIL));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(CODE_COMMENT_FAIL));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(CODE_COMMENT_FAIL));
                }
            }

            @Override
            public void onError(int errorType) {
                handler.sendMessage(handler.obtainMessage(CODE_COMMENT_FAIL));
            }
        }, valueMap);
    }

    /**
     * Sends the like to the server; both callbacks are empty, so the outcome changes nothing on
     * screen.
     */
    public void postGroupForumLike(String id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("postId", id);
        Logic.getInstance().postGroupForumLike(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(int errorType) {

            }
        }, param);
    }

    /**
     * init view
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.an_topbar);
        replyView = (DetailReplyView) findViewById(R.id.an_view_replay);
        // Hidden until a detail response arrives; the handler shows it on success and keeps it
        // hidden on any failure.
        replyView.setVisibility(View.GONE);
        replyEditText = replyView.getEditText();

        // Non-focusable until setEditTextEnable, so the keyboard cannot open before the thread has
        // loaded.
        replyEditText.setFocusable(false);
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);

        loadingLayout = (PageLoadingLayout) findViewById(R.id.an_pageloding_layout);
        loadingLayout.showLoading();
        detailWebView = (BundleWebView) findViewById(R.id.an_webview_detail);
        detailWebView.setVisibility(View.GONE);
        // Uses a hardware layer from Lollipop on and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        detailWebView.setVerticalScrollBarEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);
        // Only the template loads here. The thread data is requested from onPageFinished, so the
        // page functions exist before runScript calls them.
        detailWebView.loadUrl("file:///android_asset/detail/problemsetsindext.html");
        // The page reaches the JavacallJs methods through the global name "jscalljava".
        detailWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");
        detailWebView.setWebChromeClient(new WebChromeClient() {
        });
        detailWebView.setWebViewClient(new MyWebViewClient());
        // Consuming the long press suppresses the WebView's own long-press handling.
        detailWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // disable long press
                return true;
            }
        });
        // Tapping a failure view restarts the load from page 1.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                initData();
            }
        });
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                // Same exit rule as onBackPressed: result 100 unless the thread was deleted.
                if(!isDeleted){
                    setResult(100);
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailWebView != null) {
            // Lets BundleWebView release its resources when the activity is destroyed.
            detailWebView.onDestory();
        }
    }

    private void runScript(String script) {
        // Uses evaluateJavascript from KitKat on and a javascript: URL below that; the script's
        // return value is ignored in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            detailWebView.evaluateJavascript(script, null);
        } else {
            detailWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Turns a response into a JavaScript argument. A valid JSON object or array is re-serialized,
     * and JSON is also valid JavaScript literal syntax. Any other text becomes a quoted, escaped
     * string, and null becomes the bare word null. For example, the text abc becomes "abc".
     */
    private static String jsonLiteral(String json) {
        if (json == null) {
            return "null";
        }
        try {
            return new JSONObject(json).toString();
        } catch (Exception e) {
            // not an object, try an array
        }
        try {
            return new JSONArray(json).toString();
        } catch (Exception e) {
            // not an array either
        }
        return JSONObject.quote(json);
    }

    /**
     * A value of digits only, such as 123, is passed as a number; anything else, such as a1, is
     * passed as a quoted string.
     */
    private static String idLiteral(String id) {
        if (id == null) {
            return "null";
        }
        if (id.matches("\\d+")) {
            return id;
        }
        return JSONObject.quote(id);
    }

    private void setEditTextEnable() {
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        // Gives the reply box focus once the detail has rendered.
        replyEditText.requestFocus();
        replyEditText.findFocus();
    }

    private void openFidVideo(String index) {
        // The list must be loaded and non-empty and the index must be valid text; otherwise the
        // page gets a video-deleted toast. A non-numeric or out-of-range index throws inside the
        // try and opens nothing.
        if (list != null && StringUtil.checkStringIsValid(index) && list.size() > 0) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            try {
                JSONObject jsonURL = new JSONObject(list.get(Integer.valueOf(index)));
                String type = jsonURL.optString(("videotype"));
                String videoUrl = jsonURL.getString("videourl");
                // Picks the player type. M3U8 gives "1" if the URL contains "Audio" and "2"
                // otherwise, MP3 gives "1", and MP4, anything else or a missing videotype
                // (optString yields "") gives "2".
                switch (type) {
                    case "M3U8":
                        if (videoUrl.contains("Audio")) {
                            intent.putExtra("type", "1");
                        } else {
                            intent.putExtra("type", "2");
                        }
                        break;
                    case "MP3":
                        intent.putExtra("type", "1");
                        break;
                    case "MP4":
                    default:
                        intent.putExtra("type", "2");
                        break;
                }
                intent.putExtra("url", videoUrl);
                intent.putExtra("background_url", videoImg);
                BundleUtils.openActivityWithConfigurationChange(ProblemSetsDetailsActivity.this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            HW3msToast.makeText(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.video_has_deleted), 3).show();
        }
    }
    private void putVideoURl(String jsonURL){
        try {
            // Each call replaces the list. If the reply is not a JSON array, the list stays empty
            // and openFidVideo falls back to its deleted-video toast.
            list = new ArrayList<String>();
            JSONArray videos =  new   JSONArray(jsonURL);
            for(int i=0;i<videos.length();i++){
                list.add(videos.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pulls permission flags, counts and the first item's ids from the full detail response, then
     * renders the response in the page. Any missing object throws, which is caught and reported as
     * a data failure.
     */
    private void initPopedom(String msgStr) {

        try {
            JSONObject object = new JSONObject(msgStr);
            JSONObject data = object.optJSONObject("data");
            ispopedom = data.optInt("ispopedom");
            int isAdmin = data.optInt("isAdmin");
            int tempCount = data.optInt("totalCount");
            // Stores the count minus one, floored at zero; for example, totalCount 5 gives "4" and
            // 0 gives "0".
            tempCount = tempCount != 0 ? tempCount - 1 : 0;
            replyCount = tempCount + "";
            JSONArray items = data.optJSONArray("item");

            if (items.length() > 0) {
                JSONObject dataChild = items.getJSONObject(0);
                postId = dataChild.optString("postId");
                title = dataChild.optString("title");
                // data now points at the first item's user object and is only used for the author
                // comparison below.
                data = dataChild.optJSONObject("user");
                JSONObject dataGroup = dataChild.optJSONObject("group");
                if ( dataGroup  != null) {
                    teamName = dataGroup.optString("name");
                }
                // Best-answer controls are enabled when the current user's w3 id matches the
                // author's w3Id, ignoring case, or when isAdmin is 1.
                if (MyApp.getInstance().getUserW3id().equalsIgnoreCase(data.optString("w3Id")) || isAdmin == 1) {
                    canBestSetting = "1";
                }
                // fetch the video URLs when the post has video attachments
                String video_data_dis = dataChild.optString("video_data_fids");
                // The video lookup runs asynchronously, and clearing fidFlag hands the job of
                // hiding the loading overlay to CODE_DETAIL_VIDEO.
                if(StringUtil.checkStringIsValid(video_data_dis)){
                    getVideoUrl(video_data_dis);
                    fidFlag = false;
                }
            }
            if(fidFlag) {
                loadingLayout.hide();
                replyView.setVisibility(View.VISIBLE);
            }
                // The WebView is shown whether or not videos are pending, since the text content
                // can render straight away.
                detailWebView.setVisibility(View.VISIBLE);
            // Passes the flag, the whole response, the screen width from DeviceInfo and a language
            // code (2 for English, 1 otherwise) to the page.
            String cmd = "itemContent(" + canBestSetting + ","+ jsonLiteral(msgStr)+ "," + DeviceInfo.width + "," + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
            runScript(cmd);
        } catch (Exception e) {
            e.printStackTrace();
            title = "";
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }
    }

    private void initListener() {
        detailWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the WebView still handle the touch after the keyboard is
                // hidden.
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                return false;
            }
        });
        collectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtil.isNetworkConnected()){
                    // handleMessage is called directly, not queued, so the success toast shows at
                    // once and before the favourite request starts. It also dismisses any progress
                    // dialog. When offline, only the failure toast shows.
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_SUCCESS));
                    String titleURI = ParserUtil.replaceGidAndTid(gid, topicId, "http://kb.example/hi/group/{gid}/thread_{topicId}.html");
                    FavouriteUtil.getInstance(ProblemSetsDetailsActivity.this).getFavouriteResult(ModelFlag.MODUCLE_RFPROBLEMDETAIL, title,teamName,titleURI);
                }else{
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_FAILED));
                }
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: permission, empty text, fewer than 2 characters after
                // trimming, and then a known postId, whose absence returns silently. For example,
                // " a " trims to "a" and gets the too-short toast. The untrimmed text is what gets
                // posted.
                if (1 != ispopedom) {
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this,
                            R.string.detail_reply_no_popedom, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String replyContent = replyEditText.getText().toString();
                if (null == replyContent || "".equals(replyContent.trim())) {

                    HW3msToast.makeText(ProblemSetsDetailsActivity.this,
                            R.string.detail_comment_is_null, 100).show();
                    return;
                }
                if (replyContent.trim().length() < 2) {
                    HW3msToast.makeText(ProblemSetsDetailsActivity.this,
                            R.string.detail_comment_is_tooshort, 100).show();
                    return;
                }
                if (postId == null || "".equals(postId)) {
                    return;
                }

                showProgressDialog(MyApp.getInstance().getResources().getString(R.string.detail_requesting));
                postProblemSetsDetail(replyContent);
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
            }
        });
        // Adds the share action only for groups that ShareUtils allows. Sharing does nothing until
        // a detail response has set title.
        if (ShareUtils.isShareIconShow(gid)) {
            topBar.setRightImage(ThemeUtils.getThemeResourceId(context,R.attr.titleBarRightShareIcon));
            topBar.setRightVisible();
            topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
                @Override
                public void onClickRight() {
                    if (title != null) {
                        ShareUtils.shareForAnyone(ProblemSetsDetailsActivity.this, title,topicId,
                                gid, replyCount, PcUrls.addModuleFlag(ParserUtil.replaceGidAndTid(gid, topicId, "http://kb.example/hi/group/{gid}/thread_{topicId}.html"), ModelFlag.MODUCLE_RFPROBLEMDETAIL), Constant.APP.FROM_PROBLEMSETS_ORI,teamName);
                    }
                }
            });
        }
    }

        /**
         * Reuses the cached model for an attach_id, so a second open resumes at its saved page;
         * the first open starts at page 1.
         */
        private void openFile (String jsonObj){
            if (jsonObj == null || "".equals(jsonObj)) {
                return;
            }
            if (fileMapList == null) {
                fileMapList = new HashMap<String, TeamDetailFileModel>();
            }
            JSONObject data = null;
            try {
                data = new JSONObject(jsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                TeamDetailFileModel fileModel = null;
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
                    fileModel.setReadPosition(1);
                    fileMapList.put(data.optString("attach_id"), fileModel);
                }
                Intent intent = new Intent(this, ImageReadActivity.class);
                intent.putExtra("file_id", fileModel.getFileId());
                // Removes "page=1&" from the first page's URL before handing it to the reader, and
                // starts it with request code 100 so the page reached is reported back.
                intent.putExtra("file_url", fileModel.getFileUrl().replace("page=1&", ""));
                intent.putExtra("page_count", fileModel.getFileUrlCount());
                intent.putExtra("page", fileModel.getReadPosition());
                BundleUtils.openActivityWithConfigurationChangeOnResult(this, intent, 100);
            }

        }

        /**
         * PPT previews are neither cached nor started for a result, so they always open at the
         * reader's default position.
         */
        private void openPPTFile (String jsonObj){
            if (jsonObj == null || "".equals(jsonObj)) {
                return;
            }
            JSONObject data = null;
            try {
                data = new JSONObject(jsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null) {
                Intent intent = new Intent(this, ImageReadActivity.class);
                intent.putExtra("file_url", data.optString("base_url"));
                intent.putExtra("page_count", data.optInt("file_url_count"));
                intent.putExtra("ppt_data", true);
                intent.putExtra("img_id", data.optString("img_id"));
                BundleUtils.openActivityWithConfigurationChange(this, intent);
            }

        }

        @Override
        protected void onActivityResult (int requestCode,int resultCode, Intent data){
            // Request 100 records the reader's last page, defaulting to 1, for that file id, so
            // openFile can resume there.
            if (requestCode == 100) {
                int page = data.getIntExtra("currPage", 1);
                TeamDetailFileModel fileMode = fileMapList.get(data.getStringExtra("file_id"));
                fileMode.setReadPosition(page);
                fileMapList.put(data.getStringExtra("file_id"), fileMode);
                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 200) {

                // Request 200 returns the comment list JSON, which is pushed back into the page so
                // its comment section matches the list screen.
                String itemComment = data.getStringExtra("commentsList");
                String cmds = "itemComment(" + jsonLiteral(itemComment) + ")";
                runScript(cmds);

            }
        }

        /**
         * Turns a raw reply into a handler code. Empty text, a data code other than
         * RESPONSE_CODE_OK, or a parse error gives the failure code for the request type, and a
         * reply that has an item gives the success code with the raw text.
         */
        private void parseData (String result,int requesCode){
            if (!StringUtil.checkStringIsValid(result)) {
                if (requesCode == CODE_DETAIL) {
                    handler.sendEmptyMessage(CODE_DETAIL_FAIL);
                } else {
                    handler.sendEmptyMessage(CODE_MORE_DETAIL_FAIL);
                }
                return;
            }
            try {
                JSONObject data = new JSONObject(result).optJSONObject("data");
                if (data.optInt("code") != Constant.APP.RESPONSE_CODE_OK) {
                    if (requesCode == CODE_DETAIL) {
                        handler.sendEmptyMessage(CODE_DETAIL_FAIL);
                    } else {
                        handler.sendEmptyMessage(CODE_MORE_DETAIL_FAIL);
                    }
                } else {
                    boolean hasItem = data.has("item");
                    if (requesCode == CODE_DETAIL) {
                        if (hasItem) {
                            handler.sendMessage(handler.obtainMessage(CODE_DETAIL, result));
                        } else {
                            // Only these exact info texts select the no-access or deleted views.
                            // The optString defaults never match, so a missing info field falls
                            // through to CODE_DETAIL_FAIL.
                            if ("the w3Id no access permissions!".equals(data.optString("info", " have access permissions"))) {
                                handler.sendEmptyMessage(CODE_NO_READPOPEDOM);
                            } else if ("the error of get this id".equals(data.optString("info", "this is a error id"))) {
                                handler.sendEmptyMessage(CODE_ID_HAS_DELETED);
                            } else {
                                handler.sendEmptyMessage(CODE_DETAIL_FAIL);
                            }
                        }
                    } else if (requesCode == CODE_MORE_DETAIL) {
                        if (hasItem) {
                            handler.sendMessage(handler.obtainMessage(CODE_MORE_DETAIL, result));
                        } else {
                            handler.sendEmptyMessage(CODE_MORE_DETAIL_FAIL);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (requesCode == CODE_DETAIL) {
                    handler.sendEmptyMessage(CODE_DETAIL_FAIL);
                } else {
                    handler.sendEmptyMessage(CODE_MORE_DETAIL_FAIL);
                }
            }
        }

        /**
         * Only a data.code equal to RESPONSE_CODE_OK counts as success, and then the handler
         * clears the in-flight flag. Every failure path clears it here on the callback side and
         * posts CODE_BESTSETTING_FAILED.
         */
        public void setBestAnswer(final String postId){
            Map<String,String> param = new HashMap<String,String>();
            param.put("gid",gid);
            param.put("postId",postId);
            Logic.getInstance().setBestAnswer(new PublicHttpCallBack<String>() {

                @Override
                public void onResponse(String result) {
                    if(StringUtil.checkStringIsValid(result)){
                        try{
                            JSONObject obj = new JSONObject(result);
                            if(obj != null){
                                JSONObject data = obj.getJSONObject("data");
                                if(data != null && Constant.APP.RESPONSE_CODE_OK == (data.getInt("code"))){
                                    handler.obtainMessage(CODE_BESTSETTING_SUCCESS,postId).sendToTarget();
                                    return;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(CODE_BESTSETTING_FAILED);
                        synchronized (bestMap) { bestMap.put(postId,false); }
                    }else{
                        handler.sendEmptyMessage(CODE_BESTSETTING_FAILED);
                        synchronized (bestMap) { bestMap.put(postId,false); }
                    }
                }

                @Override
                public void onError(int errorType) {
                    handler.sendEmptyMessage(CODE_BESTSETTING_FAILED);
                    synchronized (bestMap) { bestMap.put(postId,false); }
                }
            },param);
        }

        /**
         * Methods exposed to the page run on the WebView's JavaScript thread, so most of them only
         * store arguments and post a message. The context is used for analytics.
         */
        final class JavacallJs {
            private Context context;

            public JavacallJs(Context context){
            this.context = context;
        }

            @JavascriptInterface
            public void indexVideo(String index,String imgUrl){
                // videoImg is set before the message is posted, so the handler's video case sees
                // the matching poster.
                videoImg = imgUrl;
                handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FID_VIDEO,index.toString()));
            }
            @JavascriptInterface
            public void jumpCommentListActivity(String jsonStr) {
                handler.sendMessage(handler.obtainMessage(CODE_GOTO_COMMENTLIST, jsonStr.toString()));
            }

            @JavascriptInterface
            public void openVideoView(String fileUrl, String imgUrl) {
                videoImg = imgUrl;
                handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_VIDEO, fileUrl));
            }

            @JavascriptInterface
            public void filePreview(String jsonObj) {
                handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FILE, jsonObj));
            }

            @JavascriptInterface
            public void openPPTFile(String jsonObj){
                handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_PPT_FILE, jsonObj));
            }

            @JavascriptInterface
            public void openImage(String jsonObj) {
                handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMG, jsonObj));
            }

            @JavascriptInterface
            public void dig(String postId) {
                // Connectivity is checked here. When online, the page is told of success first,
                // then the server request is queued and analytics are sent; when offline, the page
                // gets digReturn with 0.
                if (NetworkUtil.isNetworkConnected()) {
                    handler.obtainMessage(CODE_DIG_OK,
                            postId).sendToTarget();
                    // send the like to the server
                    handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_DIG, postId));
                    String extendData = HWAUtils.getHWAString(HWAUtils.PROLEMDETAIL, "", "", ParserUtil.replaceGidAndTid(gid, topicId, "http://kb.example/hi/group/{gid}/thread_{topicId}.html"), "",HWAUtils.DIG);
                    HWAUtils.SendHWA(context, HWAUtils.DIG, extendData,HWAUtils.DIGCN);
                } else {
                    handler.obtainMessage(CODE_DIG_FAIL,
                            postId).sendToTarget();
                }
            }

            @JavascriptInterface
            public void digShow() {
                // Called when the page has already recorded a like; it only shows a toast.
                handler.sendMessage(handler.obtainMessage(CODE_ARLEARLY_DIG));
            }

            @JavascriptInterface
            public void getMoreDetail(String pageindex) {
                handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_MORE_DATA, pageindex));
            }
            @JavascriptInterface
            public void bestSetting(String postId) {
                synchronized (bestMap) {
                    // Posts a request only when this postId has no request in flight. A second tap
                    // is ignored until the callback or handler sets the entry back to false.
                    if (bestMap.isEmpty() || !bestMap.containsKey(postId) || bestMap.get(postId) == false) {
                        bestMap.put(postId, true);
                        handler.sendMessage(handler.obtainMessage(CODE_BESTSETTING, postId));
                    }
                }
            }
            @JavascriptInterface
            public void gotoTeamPageIndex(String gid, String gName){
                // Runs directly on the bridge thread rather than through the handler; the gid
                // parameter here hides the activity's own gid field.
                if(gid != null){
                    DetailUtil.goToTeamPageIndex(ProblemSetsDetailsActivity.this, gid, gName);
                }
            }
        }

        private class MyWebViewClient extends WebViewClient {
           @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to local files load in the same WebView. Any other URL goes to
                // DetailUtil.gotoDetail, and returning true stops the WebView from navigating
                // itself.
                if (url.startsWith("file:///")) {
                    detailWebView.loadUrl(url);
                } else {
                    DetailUtil.gotoDetail(Constant.APP.FROM_PROBLEMSETS_H5, url, ProblemSetsDetailsActivity.this);
                }
                return true;
            }

           @Override
           // load the data once the page template has finished loading
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            /**
             * Delegates to WebViewClient's default handling, which cancels the load when the
             * certificate is invalid.
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        }
    @Override
    public void onBackPressed() {
        // Same exit rule as the top bar's back arrow.
        if (!isDeleted) {
            setResult(100);
        }
        super.onBackPressed();
    }
}
