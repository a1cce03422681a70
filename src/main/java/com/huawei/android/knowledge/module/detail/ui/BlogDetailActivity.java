/*
 * Shows one blog post in a WebView that runs a bundled HTML page, and drives that page with
 * javascript: URLs carrying JSON. Once the page first finishes loading, MyWebViewClient asks
 * BlogDetailParserJSON for the post detail and the first comment page. The parser reports back as
 * messages to the shared handler, which stores both strings; initViewData renders only after both
 * have arrived. Scripts in the page call JavacallJs, and each call becomes a handler message, so
 * likes, media, files, images and extra comment pages are handled on the main thread. The reply
 * bar handles comments and favourites, and the top bar handles sharing.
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
import com.huawei.android.knowledge.module.detail.network.BlogDetailParserJSON;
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

@SuppressLint("SetJavaScriptEnabled")
public class BlogDetailActivity extends BaseActivity {

    /**
     * Fetched in onCreate before initView runs, because initView already uses it to hide the
     * keyboard.
     */
    public InputMethodManager inputMethodManager = null;
    /**
     * Read from the launching intent. Used in every detail, comment and like request and in the
     * favourite and share URLs.
     */
    private String blogId = null;
    /**
     * Built in onCreate with handler, so every network result comes back as a message to handler.
     */
    private BlogDetailParserJSON action;
    private CheckedTextView collectTv;
    private PageLoadingLayout loadingLayout;
    private TopBar topBar;
    private BundleWebView detailWebView;
    private TextView sendTv;
    private DetailReplyView replyView;
    private EditText replyEditText;
    private String startFrom;// 我的足迹or其他
    /**
     * Defaults to blogId when the intent has no value. It is broadcast with startFrom when the
     * server reports the post deleted.
     */
    private String deletedFlag;// 以关联ID代替blogId 为删除标识来源于我的足迹
    /**
     * True until the bundled page first finishes loading. onPageFinished clears it so the data
     * requests go out only once.
     */
    private boolean isFirstLoad;
    /**
     * Null until the detail response arrives. initViewData needs it to be non-empty before
     * rendering.
     */
    private String detailData;// 帖子详情
    /**
     * Null means the comments have not arrived yet. An empty string means they failed, and the
     * detail still renders without them.
     */
    private String commentLists;// 帖子评论列表
    private String entityId;// 点赞用的entityId
    private String mFloor;
    private String title;// 分享用的标题
    private String replyCount;// 评论总数
    private String favId;
    private String videoImg;// 视频背景图
    /**
     * Stays 1 in this code. Both the first load and the retry click request page 1 with What.ONE.
     * Later pages use the index that the script sends.
     */
    private int curpage = 1;
    /**
     * Created on first use in openFile and keyed by attach_id. It keeps each attachment's last
     * read page so a reopened file resumes there.
     */
    private Map<String, TeamDetailFileModel> fileMapList;
    /**
     * One JSON string per video, filled by putVideoURl. The page addresses entries by index
     * through indexVideo.
     */
    private List<String> list; // 视频解析
    /**
     * Cleared when the post lists video fids. The loading layout then stays up until
     * CODE_DETAIL_VIDEO hides it, not in initPopedom.
     */
    private boolean fidFlag = true;

    /**
     * Message codes shared by the parser, JavacallJs and handler. The handler switch also uses
     * FavouriteUtil codes, and Java rejects duplicate case labels, so a new code equal to one of
     * those will not compile.
     */
    public static final int CODE_NO_READPOPEDOM = 102;
    public static final int CODE_DIG_FAIL = 110;
    public static final int CODE_ARLEARLY_DIG = 111;
    public static final int CODE_JS_OPEN_VIDEO = 114;
    public static final int CODE_JS_OPEN_FILE = 115;
    public static final int CODE_JS_OPEN_IMG = 116;
    public static final int CODE_JS_CALL_MORE_DATA = 117;
    public static final int CODE_JS_OPEN_PPT_FILE = 120;
    public static final int CODE_COMMENT_DATA = 118;
    public static final int CODE_COMMENT_DATA_MORE = 119;
    public static final int CODE_COMMENT_DATA_FAIL = 121;
    public static final int CODE_COMMENT_DATA_MORE_FAIL = 122;
    public static final int CODE_DETAIL_DELETE = 123;
    public static final int CODE_DETAIL_DATA_FAIL = 124;
    public static final int CODE_DETAIL_VIDEO = 125;
    public static final int CODE_JS_OPEN_FID_VIDEO = 126;
    public static final int CODE_DETAIL = 100;
    public static final int CODE_DETAIL_FAIL = 99;
    public static final int CODE_COMMENT_OK = 107;
    public static final int CODE_COMMENT_FAIL = 108;
    public static final int CODE_DIG_OK = 109;
    public static final int CODE_GOTO_COMMENTLIST = 112;
    public static final int CODE_JS_CALL_DIG = 113;
    /**
     * Created without a Looper while the activity is being constructed, so it is bound to the main
     * thread. Every UI change driven by network or script callbacks goes through this switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case CODE_DETAIL:

                // Only stores the detail. initViewData returns early until the comment list has
                // arrived too, whichever comes first.
                detailData = msg.obj.toString();
                initViewData();
                break;
            case CODE_DETAIL_FAIL:

                initFailData();
                break;
            case CODE_COMMENT_DATA:
                // Mirrors the detail case. Either message may arrive second and triggers the
                // actual render.
                commentLists = msg.obj.toString();
                initViewData();
                break;
            case CODE_COMMENT_FAIL:
                dismissProgressDialog();
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_comment_fail, Toast.LENGTH_SHORT)
                        .show();
                break;
            case CODE_COMMENT_OK:
                dismissProgressDialog();
                HW3msToast.makeText(
                        BlogDetailActivity.this, R.string.detail_comment_success, 100).show();

                // 发回newpost 数据
                String commenttr = "javascript:inputsubmitData" + "(" + 1 + "," + msg.obj.toString() + ")";
                detailWebView.loadUrl(commenttr);
                // Clears the draft only after the server accepted it. On CODE_COMMENT_FAIL the
                // text stays for another try.
                replyEditText.setText("");

                // HWA支持--评论
                String exInfo = HWAUtils.getHWAString(HWAUtils.BLOGDETAIL, "", "",
                        ParserUtil.replaceBlogId(blogId, "http://portal.example/hi/bbs/{tid}.html"), "",
                        HWAUtils.COMMENT);
                HWAUtils.SendHWA(context, HWAUtils.COMMENT, exInfo, HWAUtils.COMMENTCN);
                break;

            case CODE_DIG_OK:
                // msg.obj is the floor number. dig() sends this before the like request is even
                // queued, so the page shows the like at once.
                String digStr = "javascript:digReturn" + "(" + 1 + "," + msg.obj.toString() + ")";
                detailWebView.loadUrl(digStr);
                break;
            case CODE_DIG_FAIL:
                // The 0 tells digReturn the like failed for that floor. Sent only when dig() found
                // no network.
                String digFailStr = "javascript:digReturn" + "(" + 0 + "," + msg.obj.toString() + ")";
                detailWebView.loadUrl(digFailStr);
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_dig_failed, 100).show();
                break;
            case CODE_ARLEARLY_DIG:
                dismissProgressDialog();
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_dig_success_already,
                        Toast.LENGTH_SHORT).show();
                break;
            case CODE_GOTO_COMMENTLIST:
                try {
                    // The JSON comes from the page. Its postId becomes commentId, and the whole
                    // string goes along as commentsList. Request code 200 sends the returned list
                    // back into the page in onActivityResult. Malformed JSON only logs and opens
                    // nothing.
                    JSONObject js = new JSONObject(msg.obj.toString());
                    String commId = js.optString("postId");
                    Intent intent = new Intent(BlogDetailActivity.this, NoteDetailCommentsListActivity.class);
                    intent.putExtra("tag", "BLOGDetail");
                    intent.putExtra("commentsList", msg.obj.toString());
                    intent.putExtra("commentId", commId);
                    intent.putExtra("blogId", blogId);
                    context.startActivityForResult(intent, 200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case CODE_JS_CALL_DIG:
                // Array built in JavacallJs.dig as {eid, floor}. It is kept in entityId and mFloor
                // before the like request goes out.
                String[] digArgs = (String[]) msg.obj;
                entityId = digArgs[0];
                mFloor = digArgs[1];
                action.postGroupForumLike(entityId, mFloor);
                break;
            case CODE_JS_OPEN_VIDEO:
                Intent videointent = new Intent(BlogDetailActivity.this, VideoDetailActivity.class);
                String[] videoArgs = (String[]) msg.obj;
                videoImg = videoArgs[1];
                String playUrl = videoArgs[0];
                // Strips one pair of surrounding double quotes, so "\"a.mp4\"" becomes a.mp4,
                // while an unquoted URL passes through unchanged.
                if (playUrl != null && playUrl.startsWith("\"") && playUrl.endsWith("\"")) {
                    playUrl = playUrl.substring(1, playUrl.length() - 1);
                }
                videointent.putExtra("url", playUrl);
                videointent.putExtra("background_url", videoImg);
                BundleUtils.openActivityWithConfigurationChange(BlogDetailActivity.this, videointent);
                break;
            case CODE_JS_OPEN_FILE:
                openFile(msg.obj.toString());
                break;
            case CODE_JS_OPEN_PPT_FILE:
                openPPTFile(msg.obj.toString());
                break;
            case CODE_JS_OPEN_IMG:
                Intent imgIntent = new Intent(BlogDetailActivity.this.context, ShowImageActivity.class);
                imgIntent.putExtra("imageInfo", msg.obj.toString());
                startActivity(imgIntent);
                break;
            case CODE_JS_CALL_MORE_DATA:
                // The page index is the string the script passed to getMoreDetail. What.TWO marks
                // this as a follow-up page, not the first load.
                getCommentListData(What.TWO, msg.obj.toString());
                break;
            case CODE_COMMENT_DATA_FAIL:
                String fail = "javascript:commentFailData" + "()";
                detailWebView.loadUrl(fail);
                // The detail is still shown when the comments failed.
                commentLists = "";
                initViewData();
                break;
            case CODE_COMMENT_DATA_MORE:
                String msgMoreStr = msg.obj.toString();
                // Hands the extra comment page to the script as a raw literal so it can append it.
                String moreDetail = "javascript:setCommentListHtml" + "(" + msgMoreStr + ")";
                detailWebView.loadUrl(moreDetail);
                break;
            case CODE_COMMENT_DATA_MORE_FAIL:
                String moreFail = "javascript:setCommentListFailHtml" + "()";
                detailWebView.loadUrl(moreFail);
                break;
            case CODE_DETAIL_DELETE:
                replyView.setVisibility(View.GONE);
                loadingLayout.showCenterTips(R.mipmap.pageloadinglayout_delete_bg, R.string.delete_file_details_blog,
                        R.color.lightgray);
                // Lets other screens learn the post is gone, identified by startFrom and
                // deletedFlag (blogId when the intent gave none).
                BroadcastUtils.sendBroadcast(BlogDetailActivity.this, startFrom, deletedFlag);

                break;
            case CODE_DETAIL_DATA_FAIL:
                dismissProgressDialog();
                replyView.setVisibility(View.GONE);
                loadingLayout.showLoadingDataFail();
                break;
            case CODE_DETAIL_VIDEO:
                // The video lookup started in initPopedom has finished. When fidFlag was cleared,
                // this is where the loading layout is hidden and the reply bar shown.
                loadingLayout.hide();
                putVideoURl(msg.obj.toString());
                replyView.setVisibility(View.VISIBLE);
                break;
            case CODE_JS_OPEN_FID_VIDEO:
                String[] fidArgs = (String[]) msg.obj;
                // fidArgs[0] is an index into list, and fidArgs[1] is the cover image kept for the
                // player intent.
                videoImg = fidArgs[1];
                openFidVideo(fidArgs[0]);
                break;
            case CODE_NO_READPOPEDOM:
                replyView.setVisibility(View.GONE);
                loadingLayout.showCenterTips(R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask,
                        R.color.lightgray);
                break;
            // The collect click calls handleMessage directly rather than queueing, so this toast
            // shows at once on the click.
            case FavouriteUtil.COLLECT_SUCCESS:
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_collect_success, 100)
                        .show();
                break;
            case FavouriteUtil.COLLECT_FAILED:
                dismissProgressDialog();
                // Unchecks the favourite toggle again when collecting could not be done, such as
                // with no network.
                collectTv.setChecked(false);
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_collect_failed, 100)
                        .show();
                break;
            case FavouriteUtil.CANCEL_COLLECT_SUCCESS:
                dismissProgressDialog();
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_cancel_collect_success,
                        100).show();
                break;
            case FavouriteUtil.CANCEL_COLLECT_FAILED:
                dismissProgressDialog();
                HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_cancel_collect_failed,
                        100).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // blogId may be null if the launcher left it out. Nothing here checks it before the
        // requests use it.
        blogId = getIntent().getStringExtra(Constant.APP.BLOGID);
        startFrom = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        deletedFlag = getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
        // Callers that track posts by another ID pass KEY_DELETED_FLAG. Otherwise the delete
        // broadcast carries blogId.
        if (null == deletedFlag) {
            deletedFlag = blogId;
        }
        isFirstLoad = true;
        action = new BlogDetailParserJSON(this, handler);
        // initView must run before initListener, which attaches listeners to the views it looks
        // up, and before any page load can call back.
        initView();
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The parser answers with CODE_DETAIL on success or CODE_DETAIL_FAIL on failure.
        action.getDetail(blogId);
    }

    /**
     * What.ONE loads the first page for the initial render. What.TWO loads further pages that are
     * appended through setCommentListHtml.
     */
    private void getCommentListData(What what, String currPage) {
        action.getBlogCommentList(what, blogId, currPage);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 初始化基础views
        topBar = (TopBar) findViewById(R.id.an_topbar);
        // 回复框
        replyView = (DetailReplyView) findViewById(R.id.an_view_replay);
        // Hidden until the detail is shown, so nobody can comment on a post that has not loaded,
        // is deleted or is forbidden.
        replyView.setVisibility(View.GONE);
        replyEditText = replyView.getEditText();
        // Kept unfocusable so the keyboard does not open on its own. The first touch calls
        // setEditTextEnable.
        replyEditText.setFocusable(false);
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        // 收藏按钮
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);
        // 加载页
        loadingLayout = (PageLoadingLayout) findViewById(R.id.an_pageloding_layout);
        loadingLayout.showLoading();
        // 主体
        detailWebView = (BundleWebView) findViewById(R.id.an_webview_detail);
        // Stays hidden until initPopedom has pushed content into it, so the empty template is
        // never seen.
        detailWebView.setVisibility(View.GONE);

        // Hardware layer on Lollipop and newer, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            detailWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        detailWebView.setVerticalScrollBarEnabled(true);
        detailWebView.setHorizontalScrollBarEnabled(false);

        // The template must finish loading before any javascript: call can reach its functions.
        // That is why data requests wait for onPageFinished.
        detailWebView.loadUrl("file:///android_asset/detail/blogIndex.html");
        // Exposes JavacallJs to the page scripts under the name jscalljava. Only its
        // @JavascriptInterface methods can be called.
        detailWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");
        detailWebView.setWebChromeClient(new WebChromeClient() {
        });
        detailWebView.setWebViewClient(new MyWebViewClient());
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        detailWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        // Retry after a failure. Both results are reset to null so initViewData waits for fresh
        // copies of both before rendering again.
        loadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                detailData = null;
                commentLists = null;
                loadingLayout.showLoading();
                initData();
                curpage = 1;
                getCommentListData(What.ONE, "" + curpage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailWebView.onDestory();
    }

    /**
     * 输入框设置可点击
     */
    private void setEditTextEnable() {
        // Turns focus on only after a touch, which is what lets the keyboard appear from then on.
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        replyEditText.findFocus();
    }

    /**
     * 详情和评论都加载后填充页面数据
     */
    private void initViewData() {
        // For example, if the detail arrives first, commentLists is still null and this returns.
        // The comment message then calls in again and rendering goes ahead.
        if (StringUtil.isEmpty(detailData) || commentLists == null) {
            return;
        }
        dismissProgressDialog();
        // Sends the screen width so the page can pick a layout before content arrives.
        String cmds = "javascript:loadCssByWidth(" + DeviceInfo.width + ")";
        detailWebView.loadUrl(cmds);
        // Renders the post, or shows the deleted or no-permission tips, before the comments are
        // attempted.
        initPopedom(detailData);
        if (StringUtil.isEmpty(commentLists)) {
            return;
        }
        // The 2 or 1 flags English or non-English text for the script. Comments are always drawn
        // as the first page here.
        String cmd = "javascript:commentData(" + commentLists + ", 1 ," + DeviceInfo.width + ","
                + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
        detailWebView.loadUrl(cmd);
    }

    private void initFailData() {
        dismissProgressDialog();
        replyView.setVisibility(View.GONE);
        loadingLayout.showLoadingFail();
    }

    /**
     * Needs list filled by putVideoURl and a non-blank index. Otherwise the user is told the video
     * was deleted.
     */
    private void openFidVideo(String index) {

        if (list != null && StringUtil.checkStringIsValid(index) && (list.size() > 0)) {
            String type;
            Intent videointent = new Intent(BlogDetailActivity.this, VideoDetailActivity.class);

            try {
                // A non-numeric or out-of-range index throws, and so does a missing videourl. The
                // catch logs and returns without opening the player.
                JSONObject jsonURL = new JSONObject(list.get(Integer.valueOf(index)));
                type = jsonURL.optString("videotype");
                String videoUrl = jsonURL.getString("videourl");
                // Player type mapping: MP3 gives 1, M3U8 gives 1 only when the URL contains Audio,
                // and MP4 or any other type gives 2.
                switch (type) {
                case "MP4":
                default:
                    videointent.putExtra("type", "2");
                    break;
                case "MP3":
                    videointent.putExtra("type", "1");
                    break;
                case "M3U8":
                    if (videoUrl.contains("Audio")) {
                        videointent.putExtra("type", "1");
                    } else {
                        videointent.putExtra("type", "2");
                    }
                    break;
                }
                videointent.putExtra("url", videoUrl);
                videointent.putExtra("background_url", videoImg);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            BundleUtils.openActivityWithConfigurationChange(BlogDetailActivity.this, videointent);
        } else {
            HW3msToast.makeText(MyApp.getInstance(),
                    MyApp.getInstance().getResources().getString(R.string.video_has_deleted), 3).show();
        }

    }

    /**
     * Replaces list on every call. The JSONArray constructor is the only step that can fail, so
     * list ends up either complete or empty. An empty list makes openFidVideo report the video as
     * deleted.
     */
    private void putVideoURl(String jsonURL) {
        try {
            list = new ArrayList<>();
            JSONArray videos = new JSONArray(jsonURL);
            for (int i = 0; i < videos.length(); i++) {
                list.add(videos.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the detail JSON as data.data holding status and items. A missing level throws here,
     * and the catch below turns that into CODE_DETAIL_DATA_FAIL.
     */
    private void initPopedom(String msgStr) {
        try {

            JSONObject data1 = new JSONObject(msgStr);

            if (data1 != null) {

                JSONObject data2 = data1.optJSONObject("data");

                JSONObject data3 = data2.optJSONObject("data");

                int status = data3.optInt("status");
                // Status 1 is a readable post. Only this branch sets title and replyCount, which
                // sharing and favourites use.
                if (1 == status) {
                    JSONObject item = data3.optJSONObject("items");
                    title = item.optString("title");
                    replyCount = item.optString("commentCount");
                    String video_data_dis = item.optString("video_data_fids");
                    if (StringUtil.checkStringIsValid(video_data_dis)) {
                        // Asks for the real video URLs. The answer arrives as CODE_DETAIL_VIDEO,
                        // which fills list and hides the loading layout.
                        action.getVideoUrl(video_data_dis);
                        fidFlag = false;
                    }

                } else if (2 == status || 5 == status) {
                    // Statuses 2 and 5 mean deleted. There is no return, so the content below is
                    // still rendered, and the queued message then hides the reply bar and shows
                    // the deleted tips.
                    handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DELETE));
                } else {
                    // Any other status means no permission. Returning here keeps the WebView
                    // hidden, so no content is shown.
                    handler.sendMessage(handler.obtainMessage(CODE_NO_READPOPEDOM));
                    return;
                }
                if (fidFlag) {
                    loadingLayout.hide();
                    replyView.setVisibility(View.VISIBLE);
                }

                String cmds = "javascript:loadCssByWidth(" + DeviceInfo.width + ")";
                detailWebView.loadUrl(cmds);

                // Passes the whole raw detail JSON to itemContent, with the width, a 1 and the
                // same language flag used for comments.
                String cmd = "javascript:itemContent(" + msgStr + "," + DeviceInfo.width + "," + "1" + ","
                        + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
                detailWebView.loadUrl(cmd);
                detailWebView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Empty rather than null, so the share click still goes ahead after a failed parse.
            title = "";
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }

    }

    /**
     * 初始化监听
     */
    private void initListener() {

        // Returning false lets the WebView still scroll and take clicks. The touch only closes the
        // keyboard.
        detailWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 点击webView，键盘隐藏
                inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                return false;
            }
        });

        // 收藏
        collectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Connectivity is checked before the favourite call. Offline, the toggle is
                // reverted through COLLECT_FAILED.
                if (NetworkUtil.isNetworkConnected()) {
                    String titleURI = ParserUtil.replaceBlogId(blogId,
                            "http://portal.example/hi/blog/154981_{blogID}.html");
                    FavouriteUtil.getInstance(BlogDetailActivity.this).getFavouriteResult(
                            ModelFlag.MODUCLE_BLOGDETAIL,
                            title,
                            getResources().getString(R.string.hot_ms_blog_detail_string), titleURI);
                    // handleMessage is called directly on the click thread, so the success toast
                    // appears before any result of the favourite call.
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_SUCCESS));
                } else {
                    handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_FAILED));
                }

            }
        });
        // 发送
        sendTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String replyContent = replyEditText.getText().toString();
                // For example, "   " is rejected as empty, and " a " trims to one character and is
                // rejected as too short. Two or more characters after trimming are sent untrimmed.
                if (replyContent == null || "".equals(replyContent.trim())) {
                    HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_comment_is_null,
                            100).show();
                } else if (replyContent.trim().length() < 2) {
                    HW3msToast.makeText(BlogDetailActivity.this, R.string.detail_comment_is_tooshort,
                            100).show();
                } else {
                    // The dialog is closed by CODE_COMMENT_OK or CODE_COMMENT_FAIL, whichever the
                    // reply to postGroupForumcomment produces.
                    showProgressDialog(getResources().getString(R.string.detail_requesting));
                    action.postGroupForumcomment(blogId, "0", replyContent);
                    inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
                }
            }
        });

        // 点击输入框设为可点击
        replyEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                setEditTextEnable();
                return false;
            }
        });

        // 分享
        if (ShareUtils.isShareIconShow()) {
            // The share icon is added only when ShareUtils allows it, with the icon taken from the
            // current theme.
            topBar.setRightImage(ThemeUtils.getThemeResourceId(context, R.attr.titleBarRightShareIcon));
            topBar.setRightVisible();
            topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {

                @Override
                public void onClickRight() {
                    // title stays null until a status-1 detail has been parsed, so a tap before
                    // that does nothing.
                    if (null != title) {
                        ShareUtils.shareForAnyone(
                                BlogDetailActivity.this,
                                title,
                                blogId,
                                "",
                                replyCount,
                                PcUrls.addModuleFlag(
                                        ParserUtil.replaceBlogId(blogId,
                                                "http://portal.example/hi/blog/154981_{blogID}.html"),
                                        ModelFlag.MODUCLE_BLOGDETAIL),
                                Constant.APP.FROM_HOT_BLOG_ORI,
                                getResources().getString(R.string.hot_ms_blog_detail_string));
                    }
                }
            });
        }
    }

    // 打开piptureJson接口返回数据到浏览图片界面
    private void openPPTFile(String jsonObj) {
        // Null or empty input is ignored. Malformed JSON leaves data null and opens nothing.
        if (jsonObj != null && !"".equals(jsonObj)) {
            JSONObject data = null;
            try {
                data = new JSONObject(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                Intent intent = new Intent(this, ImageReadActivity.class);
                // The viewer gets the base URL, the page count, the img_id and a ppt_data flag so
                // it pages through the slide images.
                intent.putExtra("file_url", data.optString("base_url"));
                intent.putExtra("page_count", data.optInt("file_url_count"));
                intent.putExtra("ppt_data", true);
                intent.putExtra("img_id", data.optString("img_id"));
                BundleUtils.openActivityWithConfigurationChange(this, intent);
            }
        }
    }

    private void openFile(String jsonObj) {

        // Null or empty input is ignored.
        if (jsonObj != null && !"".equals(jsonObj)) {
            if (fileMapList == null) {
                fileMapList = new HashMap<String, TeamDetailFileModel>();
            }
            JSONObject data = null;
            try {
                data = new JSONObject(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                TeamDetailFileModel fileModel = null;
                // An attachment seen before reuses its cached model, keeping the read position
                // saved by onActivityResult. A new one starts at page 1.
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
                // Removes the fixed first-page parameter, so a URL with ?page=1&id=9 becomes ?id=9
                // and the viewer can add its own page value.
                intent.putExtra("file_url", fileModel.getFileUrl().replace("page=1&", ""));
                intent.putExtra("page_count", fileModel.getFileUrlCount());
                intent.putExtra("page", fileModel.getReadPosition());
                // Request code 100 brings the viewer's last page back to onActivityResult.
                BundleUtils.openActivityWithConfigurationChangeOnResult(this, intent, 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result of openFile: currPage (default 1) is stored in the cached model under the file_id
        // the viewer returned.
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

    /**
     * Keeps navigation from leaving the bundled template and stops loading pages with certificate
     * errors.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Give the host application a chance to take over the control when a new
         * url is about to be loaded in the current WebView.
         * 
         * @return True if the host application wants to leave the current
         *         WebView and handle the url itself, otherwise return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Local asset URLs keep loading in this WebView. Any other link goes to
            // DetailUtil.gotoDetail, and returning true stops the WebView from loading it itself.
            if (url.startsWith("file:///")) {
                detailWebView.loadUrl(url);
            } else {
                DetailUtil.gotoDetail(Constant.APP.FROM_HOT_BLOG_H5, url, BlogDetailActivity.this);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 首次加载页面完成
            if (isFirstLoad) {
                isFirstLoad = false;
                // Posting runs the requests after this callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        getCommentListData(What.ONE, "" + curpage);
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时拒绝加载
            handler.cancel();
        }
    }

    /**
     * Scripts call these methods on a WebView thread, not the main thread. So each one only posts
     * a message, and handler does the work.
     */
    final class JavacallJs {
        private Context context;

        public JavacallJs(Context context) {
            // Kept for the analytics call in dig.
            this.context = context;
        }

        @JavascriptInterface
        public void indexVideo(String index, String imgUrl) {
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

        @JavascriptInterface
        public void dig(String eid, String floor) {
            if (NetworkUtil.isNetworkConnected()) {
                // CODE_DIG_OK is queued before CODE_JS_CALL_DIG, so the page marks the floor as
                // liked before the like request is sent.
                handler.obtainMessage(CODE_DIG_OK, floor).sendToTarget();
                handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_DIG, new String[] {eid, floor}));
                // HWA支持--点赞
                String tracticsName = getResources().getString(R.string.hot_blog_detail_string);
                String exInfo = HWAUtils.getHWAString(tracticsName, "", "",
                        ParserUtil.replaceBlogId(blogId, "http://portal.example/hi/bbs/{tid}.html"), "",
                        HWAUtils.DIG);
                HWAUtils.SendHWA(context, HWAUtils.DIG, exInfo, HWAUtils.DIGCN);
            } else {
                // Offline, no request is made. The page gets digReturn(0, floor), and the user
                // sees the failure toast.
                handler.obtainMessage(CODE_DIG_FAIL, floor).sendToTarget();
            }

        }

        @JavascriptInterface
        public void digShow() {
            // Called by the page for an item already liked. It shows the already-liked toast.
            handler.sendMessage(handler.obtainMessage(CODE_ARLEARLY_DIG));
        }

        @JavascriptInterface
        public void getMoreDetail(String pageindex) {
            // The page index is forwarded unchanged as the requested page string.
            handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_MORE_DATA, pageindex));
        }

        @JavascriptInterface
        public void LodingFailShow() {
            // Lets the page report its own load failure, which shows the same failure UI as a bad
            // detail response.
            handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
        }
    }

}
