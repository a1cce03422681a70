/*
 * Shows the comment list of a problem-set post inside a local HTML page rendered by a WebView, and
 * lets the user add replies. The comment JSON arrives as an intent extra and is pushed into the
 * page through constructCommentChild each time a page finishes loading. Sending a reply posts it
 * through Logic, and the outcome comes back via the Handler, which shows a toast and, on success,
 * feeds the server response to the page's inputsubmitData. The back key and the top-bar back
 * button both ask the page for its comment list; the page answers through the jscalljava bridge,
 * which returns that list as the activity result and finishes.
 */
package com.huawei.android.knowledge.module.problemsets.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.ui.ShowImageActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProblemSetsDetailsPostListActivity extends BaseActivity {

    private BundleWebView commentsWebView; // 内容webView

    public static final String ISPOPEDOM_TAG = "ispopedom_tag";

    private CheckedTextView collectTv;

    private TextView sendTv;

    private EditText replyEditText;

    private DetailReplyView replyView;

    /**
     * Reply permission flag. Only the value 1 lets the send button post; any other value shows a
     * no-permission toast. It defaults to 1 when the extra is absent.
     */
    private int ispopedom = 1;

    /**
     * Raw comment JSON from the caller. It is inserted unquoted into the constructCommentChild
     * script, so it must be a valid JavaScript literal.
     */
    private String commentsList = null;

    private String gid;

    private String postId;

    private String id;

    public static final String INTENT_EXTRA_COMMENT_LIST = "commentsList";

    private TopBar topBar;

    /**
     * Handler message codes: 103 and 104 report a failed or successful reply post, and 101
     * (CODE_JS_OPEN_IMAGE) opens an image viewer.
     */
    public static final int CODE_JS_ADD_COMMENTS_FAIL = 103;

    public static final int CODE_JS_ADD_COMMENTS_OK = 104;

    private final int CODE_JS_OPEN_IMAGE = 101;

    public InputMethodManager inputMethodManager = null;

    /**
     * Created during construction on the main thread, so it handles messages there. The JavaScript
     * bridge and the HTTP callback post to it before touching views. Every message first dismisses
     * the progress dialog that is shown while a reply is posting.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case CODE_JS_OPEN_IMAGE:
                    Intent intent2 = new Intent();
                    intent2.setClass(context, ShowImageActivity.class);
                    intent2.putExtra("imageInfo", msg.obj.toString());
                    startActivity(intent2);
                    break;
                case CODE_JS_ADD_COMMENTS_FAIL:
                    HW3msToast.makeText(ProblemSetsDetailsPostListActivity.this,
                            R.string.detail_comment_fail, Toast.LENGTH_SHORT).show();
                    break;
                case CODE_JS_ADD_COMMENTS_OK:
                    HW3msToast.makeText(ProblemSetsDetailsPostListActivity.this,
                            R.string.detail_comment_success, 100).show();
                    // 评论列表更新
                    String comment = "javascript:inputsubmitData(1," + msg.obj.toString() + ")";
                    commentsWebView.loadUrl(comment);
                    // The input is cleared only after a successful post, so the text of a failed
                    // reply stays and can be sent again.
                    replyEditText.setText("");
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notedetail_commentlist);
        commentsList = getIntent().getStringExtra(INTENT_EXTRA_COMMENT_LIST);
        gid = getIntent().getStringExtra("gid");
        postId = getIntent().getStringExtra("postId");
        id = getIntent().getStringExtra("id");
        ispopedom = getIntent().getIntExtra(ISPOPEDOM_TAG, 1);
        initView();

    }

    private void initView() {

        topBar = (TopBar) findViewById(R.id.anc_topbar);
        topBar.setMiddleTitle(getString(R.string.comments_list));
        // The back arrow does not finish directly. Like onBackPressed, it asks the page for its
        // comments, and finishing happens only when the page calls setBackChildCommendList.
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {

            @Override
            public void onClickLeft() {
                String cmd = "javascript:getLocalCommentList()";
                commentsWebView.loadUrl(cmd);
            }
        });
        commentsWebView = (BundleWebView) findViewById(R.id.anc_webview_detail); // 初始化webView
        // 使用软件渲染层
        commentsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        // 滚动条覆盖在内容之上
        commentsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 开启垂直滚动条，关闭水平滚动条
        commentsWebView.setVerticalScrollBarEnabled(true);
        commentsWebView.setHorizontalScrollBarEnabled(false);

        commentsWebView.loadUrl("file:///android_asset/detail/problemsetscomment.html");

        commentsWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Exposes JavacallJs to page scripts as jscalljava; only its @JavascriptInterface methods
        // can be called from JavaScript.
        commentsWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");
        commentsWebView.setWebViewClient(new MyWebViewClient());

        // Returning true consumes long presses, so the WebView's default long-press handling, such
        // as text selection, does not start.
        commentsWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        replyView = (DetailReplyView) findViewById(R.id.list_view_replay);
        replyEditText = replyView.getEditText();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens.
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
        collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);
        // 收藏按钮隐藏
        collectTv.setVisibility(View.GONE);
        // 发送按钮
        sendTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in this order: permission, then non-empty, then at least 2 characters
                // after trimming. For example, " a " trims to "a", which has length 1 and is
                // rejected as too short.
                if (1 == ispopedom) {
                    String comment = replyEditText.getText().toString().trim();
                    if (comment != null && !"".equals(comment.trim())) {
                        if (comment.trim().length() < 2) {
                            // 评论不能少于2个字
                            HW3msToast.makeText(ProblemSetsDetailsPostListActivity.this,
                                    R.string.detail_comment_is_tooshort, 100).show();
                        } else {
                            // The handler dismisses this dialog when any success or failure
                            // message arrives.
                            showProgressDialog(getResources().getString(R.string.detail_requesting));
                            // 回复问题集作品
                            postProblemSetsDetail(comment, id, gid, postId);
                            inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(),
                                    0);
                        }

                    } else {
                        // 评论不能为空
                        HW3msToast.makeText(ProblemSetsDetailsPostListActivity.this,
                                R.string.detail_comment_is_null, 100).show();
                    }
                } else {
                    HW3msToast.makeText(ProblemSetsDetailsPostListActivity.this,
                            R.string.detail_reply_no_popedom, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 输入框
        replyEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                setEditTextEnable();
                return false;
            }
        });
    }

    /**
     * 设置编辑框焦点
     */
    private void setEditTextEnable() {
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        replyEditText.findFocus();

    }

    /**
     * Bridge object registered as jscalljava. The WebView calls its methods off the main thread,
     * so each method moves UI work to the main thread through the handler or runOnUiThread.
     */
    final class JavacallJs {
        private Context context;

        public JavacallJs(Context context) {
            this.context = context;
        }

        /**
         * js调java方法
         * @param jsonObj 图片信息
         */
        @JavascriptInterface
        public void openImage(final String jsonObj) {

            // jsonObj is passed on unchanged as the imageInfo extra of ShowImageActivity.
            handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMAGE, jsonObj));

        }

        @JavascriptInterface
        public void setBackChildCommendList(final String childCommendList) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_EXTRA_COMMENT_LIST, childCommendList);
                    // Result code 200 goes back to the caller along with the page's comment list
                    // under INTENT_EXTRA_COMMENT_LIST.
                    setResult(200, intent);
                    finish();
                }
            });
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Local file links stay in this WebView; any other URL goes to DetailUtil.gotoDetail
            // with FROM_PROBLEMSETS_H5. Returning true stops the WebView from loading the URL
            // itself.
            if (url.startsWith("file:///")) {
                commentsWebView.loadUrl(url);
            } else {
                DetailUtil.gotoDetail(Constant.APP.FROM_PROBLEMSETS_H5, url,
                        ProblemSetsDetailsPostListActivity.this);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page finishes, including file links opened through
            // shouldOverrideUrlLoading. On a 1080-wide screen in English this builds
            // javascript:constructCommentChild(<comments>,1080,2); Chinese passes 1 as the last
            // argument.
            String cmd = "javascript:constructCommentChild(" + commentsList.toString() + ","
                    + DeviceInfo.width + "," + (MyApp.getInstance().isEnglish() ? "2" : "1") + ")";
            commentsWebView.loadUrl(cmd);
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
            // 默认的处理方式，WebView变成空白页
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentsWebView.onDestory();
    }

    /**
     * Replaces the default back behaviour, so the back key never finishes the activity by itself;
     * it waits for the page to call setBackChildCommendList.
     */
    @Override
    public void onBackPressed() {
        // 通过js取回评论列表
        String cmd = "javascript:getLocalCommentList()";
        commentsWebView.loadUrl(cmd);
    }

    /**
     * 问题集评论
     * 
     * @param replyContent 评论内容
     * @param id 文档id
     * @param gid 板块id
     * @param postId 回复帖子id
     */
    public void postProblemSetsDetail(String replyContent, String id, String gid, String postId) {

        // Request fields: appType is always "1", publish_from is always "3", lang is "en" or
        // "zh-cn" depending on the app language, and w3_id comes from the current user.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("content", replyContent);
        valueMap.put("id", id);
        valueMap.put("w3_id", MyApp.getInstance().getUserW3id());
        valueMap.put("gid", gid);
        valueMap.put("postId", postId);
        valueMap.put("appType", "1");
        valueMap.put("publish_from", "3");
        valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        Logic.getInstance().postProblemSetsDetail(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {

                // A reply counts as posted only when data exists, has content and postId, and
                // lacks info. Any other shape, an invalid string, a parse error, a missing data
                // object that throws on has, or a network error sends the fail message.
                if (StringUtil.checkStringIsValid(result)) {
                    try {
                        JSONObject jb = new JSONObject(result).optJSONObject("data");
                        if (!jb.has("info") && jb.has("content") && jb.has("postId")) {
                            // The full raw response, not only data, is passed on so the handler
                            // can splice it into inputsubmitData.
                            handler.sendMessage(handler.obtainMessage(CODE_JS_ADD_COMMENTS_OK,
                                    result));
                        } else {
                            handler.sendMessage(handler.obtainMessage(CODE_JS_ADD_COMMENTS_FAIL));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(CODE_JS_ADD_COMMENTS_FAIL));
                    }

                } else {
                    handler.sendMessage(handler.obtainMessage(CODE_JS_ADD_COMMENTS_FAIL));
                }

            }

            @Override
            public void onError(int errorType) {
                handler.sendMessage(handler.obtainMessage(CODE_JS_ADD_COMMENTS_FAIL));
            }
        }, valueMap);

    }
}
