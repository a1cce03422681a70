/*
 * Builds a hot blog list screen. The top bar takes its title from the KEY_TITLE extra, and the
 * screen has a pull-to-refresh list and a tip view that retries the load when tapped. initData
 * sends one asynchronous string request to a fixed url and only logs the reply or the error code
 * under the "hotblog" tag. In the code shown, no adapter is set and the refresh and item-click
 * listeners do nothing, so the reply never reaches the list.
 */
package com.huawei.android.knowledge.module.hotblog.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.HttpManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

public class HotBlogListActivity extends BaseActivity{
	private TopBar topbar;
	private PullToRefreshListView listview;
	/**
	 * The Intent extra key a launcher must use to set the top-bar title.
	 */
	public static final String KEY_TITLE = "title";
	private PageLoadingLayout tipview;
	/**
	 * The page number and page size are fixed in the query string at 1 and 10, so every call asks
	 * for the same first page.
	 */
	String url="http://mobile-test.example/m/Service/MEAPRESTServlet?service=himobile&rest/card/hottest/blog/list?currPage=1&pageSize=10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_hot_blog);
		
		// Finds the views and wires the tip view's retry before the first request goes out.
		initView();
		initData();
	}
	
	private void initData() {
		PublicHttpRequestParam requestParam = new PublicHttpRequestParam(url);
		HttpManager.getInstance().asyncRequestString(
				requestParam, new PublicHttpCallBack<String>() {

					@Override
					public void onResponse(String result) {
						Log.i("hotblog", "result= "+result);
					}

					@Override
					public void onError(int errorType) {
						Log.i("hotblog", "errorType= "+errorType);
					}
				});
		
	}

	private void initView() {
		topbar = (TopBar)findViewById(R.id.awl_topbar);
		topbar.setMiddleTitle(getIntent().getStringExtra(KEY_TITLE));
		listview = (PullToRefreshListView)findViewById(R.id.awl_list);
		tipview = (PageLoadingLayout)findViewById(R.id.awl_tip);
		tipview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap switches the tip view to its loading state, then repeats the same request
				// to the same url.
				tipview.showLoading();
				initData();				
			}
		});
        //设置显示的列表条目之间的分割线。
		listview.setDivider(getResources().getDrawable(R.drawable.layer_detail_listview_divither));
		//设置提供所提供的ListView是否可以滚动加载事件。
		listview.setScrollLoadEnabled(true);
		// The selector goes on the inner ListView returned by getRefreshableView, because
		// PullToRefreshListView wraps that list rather than being one.
		listview.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.list_item_bg_selector));
		//设置“上拉”和“下拉”刷新的监听器。监听器会在刷新动作出发时调用。
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	//对ListView添加事件监听器。
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
}
