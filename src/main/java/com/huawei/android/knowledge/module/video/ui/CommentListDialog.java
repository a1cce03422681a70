/*
 * Full-screen dialog that lists comments: building it inflates the layout, wires a top bar whose
 * left button dismisses it, and attaches a VideoDetailCommentAdapter to the list; callers then
 * pass rows through setData.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.video.adapter.VideoDetailCommentAdapter;
import com.huawei.android.knowledge.module.video.entity.BlogCommentEntity;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.List;

/**
 * 回复列表对话框
 * 
 */
public class CommentListDialog extends Dialog {

    private View                    content;
    private VideoDetailCommentAdapter mAdapter;
    private ListView                mListView;
    private TopBar                  mTopBar;

    public CommentListDialog(Context context) {
        super(context, R.style.Transparent);
        init();
    }

    private void init() {

        // Touching outside does not close it; the top bar's left button is the exit wired here.
        setCanceledOnTouchOutside(false);
        content = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_child_list, null);
        setContentView(content);

        // findViewById finds the bar only because setContentView has already run.
        mTopBar = (TopBar) findViewById(R.id.vccl_topBar);

        mTopBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {

            @Override
            public void onClickLeft() {

                dismiss();
            }
        });
        mTopBar.setMiddleTitle(getContext().getString(R.string.comment_list));

        mListView = (ListView) findViewById(R.id.vccl_listView);
        mAdapter = new VideoDetailCommentAdapter(getContext(), false);
        mListView.setAdapter(mAdapter);

        // Widened to fill the screen after setContentView, so the dialog covers the whole window
        // rather than wrapping its content.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Hands the list straight to the adapter; any redraw depends on
     * VideoDetailCommentAdapter.setData.
     */
    public void setData(List<BlogCommentEntity> datas) {

        mAdapter.setData(datas);
    }
}
