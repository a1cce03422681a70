/*
 * Shows the praise and comment counts of the signed-in user as badges on the "my messages" screen,
 * and opens the matching message list when a row is tapped. onCreate inflates the layout and calls
 * init, which binds views, sends the count request through the inherited logic field, and attaches
 * the row listeners. The response callback parses the JSON, fills the badges through the
 * three-argument showView, and switches pagelodingLayout between hidden, no-data and failure
 * states. A tapped row first clears its own badge through the flagged showView, then starts its
 * list activity with atType and title extras.
 */
package com.huawei.android.knowledge.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * “我的”页面，"我的消息"界面
 *
 */
public class MeMessageActivity extends BaseActivity {
    private TopBar newsTopicTab;// 标题
    private RelativeLayout meMessageCallmeRl;// @我的
    private ImageView meMessageAtme;// @我的icon
    private TextView atmeText;// @我的text
    private RelativeLayout meMessageCommentRl;// 评论
    private ImageView meMessageComment;// 评论icon
    private TextView commentText;// 评论text
    private TextView tvCommNum;// 评论数量
    private RelativeLayout meMessageZanRl;// 赞
    private ImageView meMessageZan;// 赞icon
    private TextView zanText;// 赞text
    private TextView tvDigNum;// 赞数量
    /**
     * Set to this activity in onCreate and used as the Context for every list Intent the row
     * listeners build.
     */
    private Context mContext;
    /**
     * Covers the page while counts load; it hides on success, shows a no-data or failure state
     * otherwise, and a tap on it resends the request.
     */
    private PageLoadingLayout pagelodingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_message);
        mContext = this;
        init();
    }

    private void init() {
        // initView() looks up pagelodingLayout and the badge TextViews before loadData() sends
        // the request whose callback writes to them.
        initView();
        loadData();
        initEvent();
    }

    private void initEvent() {
        newsTopicTab.setMiddleTitle("我的消息");
        meMessageCallmeRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the at-me flag is true here, so neither the praise nor the comment badge is
                // changed by this call.
                showView(0, false, 0, false, 0, true);
                Intent intent = new Intent(mContext, AtMeListActivity.class);
                // Each row passes its own atType ("3" here, "2" for comments, "1" for praise) and
                // a matching title to the list screen it opens.
                intent.putExtra("atType", "3");
                intent.putExtra("title", "@我的");
                startActivity(intent);
            }
        });
        meMessageCommentRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Count 0 with the comment flag true hides tvCommNum at once, so the badge clears
                // locally when the list opens, without waiting for a reload.
                showView(0, false, 0, true, 0, false);
                Intent intent = new Intent(mContext, CommentMeListActivity.class);
                intent.putExtra("atType", "2");
                intent.putExtra("title", "评论");
                startActivity(intent);
            }
        });
        meMessageZanRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the comment row: count 0 with the praise flag true hides
                // tvDigNum before the praise list opens.
                showView(0, true, 0, false, 0, false);
                Intent intent = new Intent(mContext, DigMeListActivity.class);
                intent.putExtra("atType", "1");
                intent.putExtra("title", "赞");
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // app_id is a fixed value; gid and w3_id are read from the AppUtils and MyApp singletons
        // each time the request is built, including on retry.
        params.put("app_id", "45");
        params.put("gid", AppUtils.getInstance().getGid());
        params.put("w3_id", MyApp.getInstance().getUserW3id());
        logic.getMyMessageNumber(params, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // The response nests twice: the outer data object carries status and info, and
                    // its own data object carries the counts. Non-JSON text or any missing key
                    // throws JSONException, which the catch below turns into the data-failure
                    // state.
                    JSONObject obj = new JSONObject(result);
                    JSONObject all = obj.getJSONObject("data");
                    int status = all.getInt("status");
                    String info = all.getString("info");
                    // Both must hold: status 0 with info other than "OK", or any nonzero status,
                    // shows the no-data state instead of counts.
                    if (status == 0 && "OK".equals(info)) {
                        JSONObject objdata = all.getJSONObject("data");
                        int praise_c = objdata.getInt("praise_c");
                        int comment_c = objdata.getInt("comment_c");
                        // at_c must be present as well; if it is missing, getInt throws and the
                        // page shows the data-failure state even though the praise and comment
                        // counts parsed.
                        int at_c = objdata.getInt("at_c");
                        showView(praise_c, comment_c, at_c);
                        pagelodingLayout.hide();
                    } else {
                        pagelodingLayout.showNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pagelodingLayout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                // A lost connection gets its own failure view; every other error type shares the
                // data-failure view also used for parse errors.
                if (errorType == StateCode.NET_DISCONNECT) {
                    pagelodingLayout.showLoadingFail();
                } else {
                    pagelodingLayout.showLoadingDataFail();
                }
            }
        });
    }

    /**
     * 赞，评论，@我的 的数量显示逻辑
     */
    private void showView(int praise_c, boolean praiseRefrash, int comment_c, boolean commentRefrash, int at_ccomment, boolean atRefrash) {
        // Each badge changes only when its refresh flag is true. Count 0 makes it INVISIBLE, which
        // keeps its layout space; any other count is shown as text, e.g. praise_c 5 gives a
        // visible "5".
        if (praiseRefrash) {
            if (praise_c == 0) {
                tvDigNum.setVisibility(View.INVISIBLE);
            } else {
                tvDigNum.setVisibility(View.VISIBLE);
                // Concatenating with "" passes the decimal text; setText(int) would instead treat
                // the number as a string resource id.
                tvDigNum.setText("" + praise_c);
            }
        }
        if (commentRefrash) {
            if (comment_c == 0) {
                tvCommNum.setVisibility(View.INVISIBLE);
            } else {
                tvCommNum.setVisibility(View.VISIBLE);
                tvCommNum.setText("" + comment_c);
            }
        }
    }

    /**
     * 赞，评论，@我的 的数量显示逻辑
     */
    private void showView(int praise_c, int comment_c, int at_ccomment) {
        // Unlike the flagged overload, this one always rewrites both badges from the server
        // counts, using the same rule that zero hides the badge.
        if (praise_c == 0) {
            tvDigNum.setVisibility(View.INVISIBLE);
        } else {
            tvDigNum.setVisibility(View.VISIBLE);
            tvDigNum.setText("" + praise_c);
        }
        if (comment_c == 0) {
            tvCommNum.setVisibility(View.INVISIBLE);
        } else {
            tvCommNum.setVisibility(View.VISIBLE);
            tvCommNum.setText("" + comment_c);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        newsTopicTab = (TopBar) findViewById(R.id.news_topic_tab);
        meMessageCallmeRl = (RelativeLayout) findViewById(R.id.me_message_callme_rl);
        meMessageAtme = (ImageView) findViewById(R.id.me_message_atme);
        atmeText = (TextView) findViewById(R.id.atme_text);
        meMessageCommentRl = (RelativeLayout) findViewById(R.id.me_message_comment_rl);
        meMessageComment = (ImageView) findViewById(R.id.me_message_comment);
        commentText = (TextView) findViewById(R.id.comment_text);
        tvCommNum = (TextView) findViewById(R.id.tv_comm_num);
        meMessageZanRl = (RelativeLayout) findViewById(R.id.me_message_zan_rl);
        meMessageZan = (ImageView) findViewById(R.id.me_message_zan);
        zanText = (TextView) findViewById(R.id.zan_text);
        tvDigNum = (TextView) findViewById(R.id.tv_dig_num);
        pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        // A tap on the loading layout switches it back to loading and calls loadData again with
        // freshly built parameters.
        pagelodingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagelodingLayout.showLoading();
                loadData();
            }
        });
    }
}
