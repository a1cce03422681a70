/*
 * Shows the child comments of one comment in a local HTML page inside a WebView and lets the user
 * reply to them. Intent extras give the comment-list JSON, a mode tag and the ids the reply needs.
 * When the page finishes loading, the list, the screen width and a language flag are passed to the
 * page's constructCommentChild. The send button checks the text, shows a progress dialog and picks
 * a network call by mode. Results come back through the handler, which dismisses the dialog, shows
 * a toast and calls the page's inputsubmitData. Leaving asks the page for getLocalCommentList, and
 * the page answers through setBackChildCommendList, which returns the list with result 200 and
 * finishes.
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
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.network.BBSDetailParserJSON;
import com.huawei.android.knowledge.module.detail.network.ChildCommentNewWorld;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.TopBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击每个子评论跳转到评论列表
 */
@SuppressLint("SetJavaScriptEnabled")
public class NoteDetailCommentsListActivity extends BaseActivity {
    /**
     * Handler codes for reply results and for the page's request to open an image.
     */
    public static final int CODE_JS_ADD_COMMENTS_OK = 102;
    public static final int CODE_JS_ADD_COMMENTS_FAIL = 103;
    private static final int CODE_JS_OPEN_IMG = 100;
    /**
     * Raw JSON text from the caller. It is inserted as-is into the constructCommentChild call and,
     * in the untagged mode, parsed to read postId.
     */
    String commentsList = null;
    private BundleWebView commentsWebView;
    public InputMethodManager inputMethodManager = null;
    private EditText replyEditText;
    private TextView sendTv;
    private DetailReplyView replyView;
    private CheckedTextView collectTv;
    private TopBar topBar;
    /**
     * Network helper built on this activity's handler; its results come back as handler messages.
     */
    private com.huawei.android.knowledge.module.detail.network.ChildCommentNewWorld getData;
    /**
     * Either one of the three mode constants or "", never null. It selects both the reply request
     * and the arguments sent to the page.
     */
    private String detailsMode;
    public static final String ISPOPEDOM_TAG = "ispopedom_tag";

    public static final String CHILE_NOTE_DETAIL = "NOTEDetail";// 笔记评论
    public static final String CHILE_BLOG_DETAIL = "BLOGDetail";// 博客评论
    public static final String CHILD_GTS_TEAM_BLOG = "GTSTeamBlog";// Team Blog评论

    private String blogID;
    private String mapId;
    private String commentId;
    private String gid;
    private String postId;
    private String id;
    /**
     * Only the value 1 allows sending; any other value makes the send button show a toast. It
     * defaults to 1 when the extra is absent.
     */
    private int ispopedom = 1;// 是否有权限回复

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the progress dialog, including the image-open message, which
            // arrives without one showing.
            dismissProgressDialog();
            switch (msg.what) {
            case CODE_JS_OPEN_IMG:
                Intent intentY = new Intent(context, ShowImageActivity.class);
                // msg.obj is the string the page passed to openImage.
                intentY.putExtra("imageInfo", msg.obj.toString());
                startActivity(intentY);
                break;
            // posting success
            case CODE_JS_ADD_COMMENTS_OK:
            // The activity's own success code and BBSDetailActivity's are handled alike, because
            // the untagged mode replies through BBSDetailParserJSON.
            case BBSDetailActivity.CODE_COMMENT_OK:

                // 评论成功之后刷新评论列表
                HW3msToast.makeText(NoteDetailCommentsListActivity.this,
                        R.string.detail_comment_success, 100).show();
                // msg.obj is pasted unquoted into the script, so it must already be a valid
                // JavaScript value such as JSON text.
                String commenttr = "javascript:inputsubmitData(1," + msg.obj.toString() + ")";
                commentsWebView.loadUrl(commenttr);
                // The input is cleared only on success, so a failed reply keeps its text for
                // another try.
                replyEditText.setText("");
                break;

            // 评论失败
            case CODE_JS_ADD_COMMENTS_FAIL:
            case BBSDetailActivity.CODE_COMMENT_FAIL:
                HW3msToast.makeText(NoteDetailCommentsListActivity.this,
                        R.string.detail_comment_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail_commentlist);
        // Created before initView because the send button uses it. The handler it posts to is
        // already set, since it is a field initializer.
        getData = new ChildCommentNewWorld(handler);
        initData();
        initView();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        commentsList = intent.getStringExtra("commentsList");
        // The forum post page sends no tag; its child comments are built as a thread's are.
        detailsMode = intent.hasExtra("tag") ? intent.getStringExtra("tag") : "";
        blogID = intent.getStringExtra("blogId");
        mapId = intent.getStringExtra("mapId");
        commentId = intent.getStringExtra("commentId");
        gid = intent.getStringExtra("gid");
        postId = intent.getStringExtra("postId");
        id = intent.getStringExtra("id");
        ispopedom = intent.getIntExtra(ISPOPEDOM_TAG, 1);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Does not finish here; it asks the page for its current list, and the page answers
        // through setBackChildCommendList.
        topBar = (TopBar) findViewById(R.id.anc_topbar);
        topBar.setMiddleTitle(getString(R.string.comments_list));
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                String cmd = "javascript:getLocalCommentList()";
                commentsWebView.loadUrl(cmd);
            }
        });

        commentsWebView = (BundleWebView) findViewById(R.id.anc_webview_detail);
        // Hardware layer from Lollipop on, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            commentsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        commentsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        commentsWebView.setVerticalScrollBarEnabled(true);
        commentsWebView.setHorizontalScrollBarEnabled(false);
        commentsWebView.loadUrl("file:///android_asset/detail/comment.html");

        // The page calls openImage and setBackChildCommendList under the name "jscalljava".
        commentsWebView.addJavascriptInterface(new JavacallJs(this),
                "jscalljava");
        commentsWebView.setWebChromeClient(new WebChromeClient() {
        });
        commentsWebView.setWebViewClient(new MyWebViewClient());
        // Consuming the long click suppresses the WebView's own long-press handling.
        commentsWebView.setOnLongClickListener(new View.OnLongClickListener() {
            // 去除长按事件
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        replyView = (DetailReplyView) findViewById(R.id.list_view_replay);
        replyEditText = replyView.getEditText();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);
        // Favouriting has no meaning on this screen, so its toggle is hidden.
        collectTv.setVisibility(View.GONE);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check comes before any text checks.
                if (1 != ispopedom) {
                    HW3msToast.makeText(
                            NoteDetailCommentsListActivity.this,
                            R.string.detail_reply_no_popedom, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // After trim the text is never null. Empty text and text shorter than 2
                    // characters are rejected. For example, " a " becomes "a" and is too short,
                    // while "  ok " becomes "ok" and passes.
                    String comment = replyEditText.getText().toString().trim();
                    if ((null == comment)
                            || ((comment != null) && "".equals(comment.trim()))) {
                        HW3msToast.makeText(
                                NoteDetailCommentsListActivity.this,
                                R.string.detail_comment_is_null, 100)
                                .show();
                        return;
                    } else if (comment.trim().length() < 2) {
                        HW3msToast.makeText(
                                NoteDetailCommentsListActivity.this,
                                R.string.detail_comment_is_tooshort,
                                100).show();
                        return;
                    }
                    // 评论操作
                    showProgressDialog(getResources().getString(
                            R.string.detail_requesting));
                    // Each mode sends different ids. For example, a team blog reply needs gid,
                    // blogID, mapId and commentId, while a note reply needs gid, postId and id.
                    switch (detailsMode) {
                    case CHILD_GTS_TEAM_BLOG:
                        getData.getComment(gid, blogID, mapId, comment, commentId);
                        break;
                    case CHILE_BLOG_DETAIL:
                        getData.getPostGroupForumcomment(blogID, commentId,
                                comment);
                        break;
                    case CHILE_NOTE_DETAIL:
                        getData.postGroupForumcomment(comment, gid, postId, id);
                        break;
                    default:
                        // The forum post page sends no tag and no ids: the reply goes out as that
                        // page's own replies do, addressed by the comment's postId. The answer
                        // comes back as BBSDetailActivity.CODE_COMMENT_OK or CODE_COMMENT_FAIL.
                        try {
                            new BBSDetailParserJSON(NoteDetailCommentsListActivity.this, handler)
                                    .postGroupForumcomment(new JSONObject(commentsList).optString("postId"), comment);
                        } catch (JSONException e) {
                            // A commentsList that is not a JSON object still produces a failure
                            // message, which closes the progress dialog.
                            handler.sendEmptyMessage(CODE_JS_ADD_COMMENTS_FAIL);
                        }
                        break;
                    }
                    // The keyboard is hidden after the request is sent, whichever mode was used.
                    inputMethodManager.hideSoftInputFromWindow(
                            replyEditText.getWindowToken(), 0);
                }
            }
        });
        replyEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is forced on touch, and returning false lets the EditText still handle the
                // touch to place the cursor.
                setEditTextEnable();
                return false;
            }
        });
    }

    private void setEditTextEnable() {
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        replyEditText.findFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView through BundleWebView's own method after the activity's teardown.
        commentsWebView.onDestory();
    }

    /**
     * Methods called from the page. WebView runs them off the UI thread, so they hand work over
     * through the handler or runOnUiThread.
     */
    final class JavacallJs {
        private Context context;

        public JavacallJs(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String jsonObj) {
            handler
                    .sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMG,
                            jsonObj));
        }

        @JavascriptInterface
        public void setBackChildCommendList(final String childCommendList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("commentsList", childCommendList);
                    // Result 200 returns the page's current child-comment list so the caller can
                    // refresh its copy.
                    setResult(200,
                            intent);
                    finish();
                }
            });
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("file:///")) {
                commentsWebView.loadUrl(url);
            } else {
                DetailUtil.gotoDetail(Constant.APP.FROM_PROBLEMSETS_H5, url,
                        NoteDetailCommentsListActivity.this);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String cmd = "";
            switch (detailsMode) {
            case CHILD_GTS_TEAM_BLOG:// gts评论
                cmd = "javascript:constructCommentChild("
                        + commentsList.toString() + "," + DeviceInfo.width
                        + "," + (MyApp.getInstance().isEnglish() ? "2" : "1")
                        + ",3)";
                break;
            case CHILE_BLOG_DETAIL:// 博客评论
                cmd = "javascript:constructCommentChild("
                        + commentsList.toString() + "," + DeviceInfo.width
                        + "," + (MyApp.getInstance().isEnglish() ? "2" : "1")
                        + ",1)";

                break;
            case CHILE_NOTE_DETAIL:// 笔记评论
            default:
                cmd = "javascript:constructCommentChild("
                        + commentsList.toString() + "," + DeviceInfo.width
                        + "," + (MyApp.getInstance().isEnglish() ? "2" : "1")
                        + ")";
                break;
            }

            commentsWebView.loadUrl(cmd);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * super is not called, so the key only asks the page for its list. The screen closes only when
     * setBackChildCommendList answers.
     */
    @Override
    public void onBackPressed() {
        String cmd = "javascript:getLocalCommentList()";
        commentsWebView.loadUrl(cmd);
    }

}
