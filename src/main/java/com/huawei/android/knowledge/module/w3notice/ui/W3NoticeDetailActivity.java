/*
 * Shows a notice detail screen with a top bar, a pull-to-refresh list and a reply bar whose send
 * and favourite buttons are handled by onClick. onCreate sets the layout and fetches the input
 * method service before initView, which looks up views from that layout and attaches the click
 * listeners, so onClick relies on both having run. The send button checks the typed text: it shows
 * a prompt for empty input, or shows a requesting dialog and hides the keyboard.
 */
package com.huawei.android.knowledge.module.w3notice.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase.OnRefreshListener;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

public class W3NoticeDetailActivity extends BaseActivity implements OnClickListener,OnRefreshListener<ListView>{
	private TopBar topBar;
	private DetailReplyView	replyView;
	private EditText replyEditText;
	private TextView sendTv;
	private CheckedTextView collectTv;
	/**
	 * Obtained in onCreate and null before that; onClick uses it to dismiss the keyboard after a
	 * non-empty send.
	 */
	public InputMethodManager inputMethodManager = null;
	private PullToRefreshListView mListView;
	
	
	private String ip="10.57.229.109";
	private String url = "http://knowledge-sit.example/mmservice/knowledge/services/dispatch/forward/w3DetailService/knowledge/1.0?id=826721&page=1&num=30";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w3notice_details);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		topBar=(TopBar) findViewById(R.id.awd_topbar);
		topBar.setMiddleTitle(getResources().getString(R.string.title_w3notice));
		
		replyView=(DetailReplyView) findViewById(R.id.awd_view_replay);
		replyEditText = replyView.getEditText();
		// The send and favourite buttons sit inside the reply view, so they are looked up through
		// replyView rather than through the activity.
		sendTv=(TextView) replyView.findViewById(R.id.vdr_sendBtn);
		collectTv=(CheckedTextView) replyView.findViewById(R.id.vdr_fav);
		collectTv.setBackgroundResource(R.drawable.selector_favourate_checktext_bg);
	
		mListView=(PullToRefreshListView) findViewById(R.id.awd_listView);
		mListView.setDivider(getResources().getDrawable(R.drawable.trans));
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(true);
		mListView.setTimeKey("W3NoticeDetailActivity");
		mListView.getRefreshableView().setDivider(null);

		sendTv.setOnClickListener(this);
		collectTv.setOnClickListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vdr_sendBtn:// 发送评论
			String comment = replyEditText.getText().toString();
			// Text made only of whitespace counts as empty, so "   " shows the empty-comment
			// prompt and no requesting dialog.
			if (comment == null || "".equals(comment.trim())) {
				showProgressDialog(getResources().getString(R.string.detail_comment_is_null));
			} else{
				showProgressDialog(getResources().getString(R.string.detail_requesting));
				// Hides the soft keyboard opened for the reply field; a flags value of 0 adds no
				// extra conditions to the hide.
				inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
			}
			break;
		case R.id.vdr_fav:// 收藏
			showProgressDialog(getResources().getString(R.string.detail_requesting));
			if (collectTv.isChecked()) {
				
			}
			break;
		}
		
	}


	
}
