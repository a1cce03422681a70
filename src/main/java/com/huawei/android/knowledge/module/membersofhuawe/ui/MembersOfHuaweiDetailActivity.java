/*
 * Shows the detail screen. It inflates the detail layout, then sets up the top bar with a title
 * from string resources, a share icon on the right and the left option. It also finds the
 * favorite, input and send controls inside the bottom reply view, and attaches click handlers to
 * the top bar, the send button and the favorite button.
 */
package com.huawei.android.knowledge.module.membersofhuawe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.TopBar;

public class MembersOfHuaweiDetailActivity extends BaseActivity {

    private DetailReplyView drvBottom;//底部回复信息组合View；
    private TopBar tpTitle;//顶部自定义标题栏
    private CheckedTextView ctvFavorite;//收藏按钮
    private EditText etPost;//输入框信息
    private TextView tvSend;//发送按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membersofhuawei_detail);
        // initView must run before setListener, because the listeners are attached to fields that
        // initView assigns; the reverse order would hit null references.
        initView();
        setListener();
    }

    private void initView(){
        tpTitle = (TopBar) findViewById(R.id.amd_tb_title);
        tpTitle.setMiddleTitle(getResources().getString(R.string.video_detail_tab_detail));
        tpTitle.setRightImage(R.mipmap.icon_share);
        tpTitle.setLeft(true);
        drvBottom = (DetailReplyView) findViewById(R.id.amd_drv_bottom);
        // These three controls are looked up inside drvBottom, not the whole activity, so their
        // ids must belong to the reply view's own layout.
        ctvFavorite = (CheckedTextView) drvBottom.findViewById(R.id.vdr_fav);
        etPost = (EditText) drvBottom.findViewById(R.id.vdr_editText);
        tvSend = (TextView) drvBottom.findViewById(R.id.vdr_sendBtn);
    }
    private void setListener(){
        tpTitle.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {

            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ctvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
