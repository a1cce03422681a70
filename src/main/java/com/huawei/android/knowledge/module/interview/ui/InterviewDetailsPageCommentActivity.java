/*
 * Posts a comment on, or forwards, the item given by the "weiboId" extra, choosing the mode from
 * the "sta_ste" extra. onCreate reads the extras, and initView uses them to set the title, hint
 * and quoted text. The right title-bar button sends the typed text through Logic. Both network
 * callbacks only post a message to mHandler, and the handler does all UI work on its own thread.
 * Success finishes the screen with result 200 after two seconds; cancelling through the left
 * button or Back finishes it with 100.
 */
package com.huawei.android.knowledge.module.interview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen editor for one comment or forward. Callers can tell a sent post (result 200) from a
 * cancel (100) by the result code.
 */
public class InterviewDetailsPageCommentActivity extends BaseActivity {
    private TextView tab_left;
    private TextView tab_title;
    private TextView tab_right;
    /**
     * The activity itself, kept so the anonymous handler and listeners can pass it as a Context
     * and cast it back to Activity.
     */
    private Context context = this;
    private EditText tab_shuru;
    private TextView tab_tiwen;
    private Logic logic;
    private String weiboId;
    private String content;
    private final String COMMENT = "comment";
    private final String FORWARD = "forward";
    /**
     * Mode switch compared against COMMENT and FORWARD in both initView and the send click. Any
     * other value, including null when the extra is absent, matches neither branch.
     */
    private String STA_STE = "";
    private InputMethodManager inputMethodManager;
    private final int ONE = 1; // 发送成功
    private final int TWO = 2; // 发送失败
    /**
     * Built with the no-argument Handler constructor during activity construction, so it is bound
     * to the creating thread's looper. Messages from the HTTP callbacks are handled there
     * whichever thread the callbacks run on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The outcome travels in msg.arg1 (ONE or TWO), not msg.what. Any other value is
            // ignored.
            switch (msg.arg1) {
                case ONE:
                    dismissProgressDialog();
                    tab_shuru.getText().clear();
                    // Clears the sent text and closes the keyboard before the success toast, so
                    // the screen looks finished during the two-second wait.
                    inputMethodManager.hideSoftInputFromWindow(tab_shuru.getWindowToken(), 0);
                    HW3msToast.makeText(context,
                            InterviewDetailsPageCommentActivity.this.getResources().getString(R.string.send_success),
                            Toast.LENGTH_SHORT).show();
                    // 2s之后跳转
                    postDelayed(new Thread() {
                        // The Thread object only serves as a Runnable for this handler's
                        // postDelayed. It is never started, so run() executes on the handler's
                        // thread after 2000 ms. Result 200 there marks a successful send for the
                        // caller.
                        @Override
                        public void run() {
                            ((Activity) context).setResult(200);
                            finish();
                        }
                    }, 2000);
                    break;
                // On failure the typed text and keyboard are left as they are, so the user can
                // press send again.
                case TWO:
                    dismissProgressDialog();
                    HW3msToast.makeText(context,
                            InterviewDetailsPageCommentActivity.this.getResources().getString(R.string.send_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, because initView branches on STA_STE and shows
        // content.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_detailspage_comment);
        Intent i = getIntent();
        STA_STE = i.getStringExtra("sta_ste");
        weiboId = i.getStringExtra("weiboId");
        content = i.getStringExtra("content");
        initView();
        initData();
    }

    /**
     * Binds the title bar and input views and fills them for the mode. The comment mode passes
     * content through StringUtil.formateSpecialChar before showing it; the forward mode shows it
     * unchanged.
     */
    private void initView() {
        tab_left = (TextView) findViewById(R.id.vtb_tv_left);
        tab_title = (TextView) findViewById(R.id.vtb_tv_title);
        tab_right = (TextView) findViewById(R.id.vtb_tv_right);
        tab_tiwen = (TextView) findViewById(R.id.initer_tiwen);
        tab_shuru = (EditText) findViewById(R.id.initer_shuru);
        if (COMMENT.equals(STA_STE)) {
            // 评论
            tab_title.setText(R.string.comment);
            tab_tiwen.setVisibility(View.VISIBLE);
            tab_shuru.setHint(R.string.comment);
            tab_tiwen.setText(StringUtil.formateSpecialChar(content));
        } else if (FORWARD.equals(STA_STE)) {
            // 转发
            tab_title.setText(R.string.forward);
            tab_tiwen.setVisibility(View.VISIBLE);
            tab_shuru.setHint(R.string.forward);
            tab_tiwen.setText(content);
        }
    }

    /**
     * Runs after initView, because the listeners it installs read tab_shuru and the
     * inputMethodManager it fetches here.
     */
    private void initData() {
        logic = Logic.getInstance();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes whitespace-only input count as empty, so it takes the toast
                // branch below and no request is sent.
                String commentStr = tab_shuru.getText().toString().trim();
                if (!TextUtils.isEmpty(commentStr)) {
                    // The progress dialog opened here is closed only by the handler, in either the
                    // ONE or the TWO case.
                    showProgressDialog(getResources().getString(R.string.now_send));
                    Map<String, String> param = new HashMap<String, String>();
                    // 发表评论
                    if (COMMENT.equals(STA_STE)) {
                        // Comment request keys: comment text, weiboId, and the fixed values
                        // isForward "1" and type "0", sent through Logic.getInterviewQuestion.
                        param.put("comment", commentStr);
                        param.put("weiboId", weiboId);
                        param.put("isForward", "1");
                        param.put("type", "0");
                        logic.getInterviewQuestion(new PublicHttpCallBack<String>() {
                            @Override
                            public void onResponse(String url) {
                                // The response body is ignored; any response counts as success.
                                Message msg = Message.obtain();
                                msg.arg1 = ONE;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(int error) {
                                Message msg = Message.obtain();
                                msg.arg1 = TWO;
                                mHandler.sendMessage(msg);
                            }
                        }, param);
                    } else if (FORWARD.equals(STA_STE)) {
                        // 转发
                        param.put("content", commentStr);
                        // Forward request keys: content, from "2", transpond_id holding weiboId,
                        // and weibo_type "0", sent through Logic.getInterviewcontent.
                        param.put("from", "2");
                        param.put("transpond_id", weiboId);
                        param.put("weibo_type", "0");
                        logic.getInterviewcontent(new PublicHttpCallBack<String>() {
                            @Override
                            public void onResponse(String url) {
                                Message msg = Message.obtain();
                                msg.arg1 = ONE;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onError(int error) {
                                Message msg = Message.obtain();
                                msg.arg1 = TWO;
                                mHandler.sendMessage(msg);
                            }
                        }, param);
                    }
                } else {
                    // 评论和转发内容不能为空
                    if (FORWARD.equals(STA_STE)) {
                        HW3msToast.makeText(context,
                                InterviewDetailsPageCommentActivity.this.getResources().getString(
                                        R.string.not_send_null_content), Toast.LENGTH_SHORT).show();
                    } else if (COMMENT.equals(STA_STE)) {
                        HW3msToast.makeText(context,
                                InterviewDetailsPageCommentActivity.this.getResources().getString(
                                        R.string.detail_comment_is_null), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Cancel: closes the keyboard and returns result 100, the same as the Back key.
        tab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(tab_shuru.getWindowToken(), 0);
                setResult(100);
                finish();
            }
        });
    }

    /**
     * Back does the same as the left button: it hides the keyboard, sets result 100 and finishes.
     */
    @Override
    public void onBackPressed() {
        inputMethodManager.hideSoftInputFromWindow(tab_shuru.getWindowToken(), 0);
        setResult(100);
        finish();
        super.onBackPressed();
    }
}
