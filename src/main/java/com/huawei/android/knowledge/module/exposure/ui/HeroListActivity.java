/*
 * Shows a list of medal records handed over in the launching Intent; no data is fetched, and
 * loadData has no body. onCreate reads the list, finds the views and hides the loading layer, then
 * init sets the title and attaches the adapter.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.exposure.adapter.HeroItemViewAdapter;
import com.huawei.android.knowledge.module.exposure.bean.HeroInfo;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.List;

/**
 * 荣耀勋章 详情列表
 *
 */
public class HeroListActivity extends BaseActivity {
	private PageLoadingLayout pagelodingLayout;
	private Context mContext;
	private TopBar tab;
	private ListView recommendOneList;
	private List<HeroInfo.DataEntity.DataEntity1> dataArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hero_list);
		mContext = this;
		// The cast is unchecked; a missing "data" extra leaves dataArray null, and that null is
		// what the adapter receives.
		dataArray = (List<HeroInfo.DataEntity.DataEntity1>) getIntent().getSerializableExtra("data");
		recommendOneList = (ListView) findViewById(R.id.recommend_one_list);
		pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
		tab = (TopBar) findViewById(R.id.tab);
		// The loading layer is hidden at once because the rows are already in hand.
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
		tab.setMiddleTitle(getResources().getString(R.string.me_medal));
		recommendOneList.setDividerHeight(0);
		// 0xFFFFFFFF is opaque white, drawn behind rows while the list scrolls.
		recommendOneList.setCacheColorHint(0xFFFFFFFF);
		recommendOneList.setVerticalScrollBarEnabled(false);
		recommendOneList.setAdapter(new HeroItemViewAdapter(mContext, dataArray));
	}

}
