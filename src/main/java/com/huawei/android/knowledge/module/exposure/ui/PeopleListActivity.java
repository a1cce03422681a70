/*
 * Lists people passed in the Intent as a list of maps, under a title also passed in, inside a
 * pull-to-refresh list. Both refresh gestures end at once: pulling down completes without
 * reloading, and pulling up reports that there is no more data. Row clicks open VipDetailActivity
 * only when the "flag" extra equals "ruzhudav", passing that row's "w3Id" and "nameCn" values as
 * strings.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.exposure.adapter.ExpoItemViewAdapter;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class PeopleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PageLoadingLayout pagelodingLayout;
	private Context mContext;
	private TopBar tab;
	private PullToRefreshListView recommendOneList;
	private ExpoItemViewAdapter adapter;
	private List<Map<String, Object>> list = null;
	private String title = null;
	private Activity mActivity = null;
	// 标记ruzhudav 进入 高端用户列表
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_list);
		mContext = this;
		mActivity=this;
		tab = (TopBar) findViewById(R.id.tab);
		recommendOneList = (PullToRefreshListView) findViewById(R.id.recommend_one_list);
		pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
		list = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
		title = getIntent().getStringExtra("title");
		flag = getIntent().getStringExtra("flag");
		// A missing flag is replaced with a value that never equals "ruzhudav", so row clicks
		// start nothing and the adapter still gets a non-null flag.
		if (flag == null) {
			flag = "flase";
		}
		pagelodingLayout.hide();
		init();
	}

	private void init() {
		initview();
		loadData();
	}

	private void loadData() {
	}

	private void initview() {
		tab.setMiddleTitle(title);
		// Divider, scrollbar, click and selector settings go on the inner ListView, while the
		// refresh listener is set on the pull-to-refresh wrapper.
		ListView refreshableView = recommendOneList.getRefreshableView();
		refreshableView.setDividerHeight(0);
		refreshableView.setVerticalScrollBarEnabled(false);
		recommendOneList.setOnRefreshListener(this);
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("ruzhudav".equals(flag)) {
					Intent intent = new Intent(mContext, VipDetailActivity.class);
					// Appending "" turns a missing key into the text "null" rather than a null
					// extra. Position is used directly as an index into list, so the list rows
					// must line up one-to-one with the adapter rows.
					intent.putExtra("w3Id", list.get(position).get("w3Id") + "");
					intent.putExtra("nameCn", list.get(position).get("nameCn") + "");
					startActivity(intent);
				}

			}
		});
		adapter = new ExpoItemViewAdapter(mContext, list, flag);
		refreshableView.setAdapter(adapter);
		// A transparent selector hides the default press highlight on rows.
		refreshableView.setSelector(mActivity.getResources().getDrawable(R.drawable.transparent_background));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		recommendOneList.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		recommendOneList.onPullUpReFreshNoMoreData();
	}

}
