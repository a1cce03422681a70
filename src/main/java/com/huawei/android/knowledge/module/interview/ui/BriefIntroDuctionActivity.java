/*
 * Shows a read-only introduction screen: onCreate reads a serialized InterviewDetailsEntity from
 * the launching Intent's "entity" extra, initView binds the top bar, icon and two text views, and
 * initData fills them from that entity, so initView must run before initData.
 */
package com.huawei.android.knowledge.module.interview.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsEntity;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

/**
 * 简介页面
 *
 */
public class BriefIntroDuctionActivity extends BaseActivity {

	private InterviewDetailsEntity entity;
	private TopBar brief_top;
	private IconImage brief_icon;
	private TextView brief_name;
	private TextView brief_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_briefintroduction);
		
		// The caller must put an InterviewDetailsEntity under "entity"; with no such extra this is
		// null and the first entity call in initData throws.
		entity = (InterviewDetailsEntity) getIntent().getSerializableExtra("entity");
		
		initView();
		initData();
	}

	private void initView() {

		brief_top = (TopBar) findViewById(R.id.brief_top);
		brief_icon = (IconImage) findViewById(R.id.brief_icon);
		brief_name = (TextView) findViewById(R.id.brief_name);
		brief_content = (TextView) findViewById(R.id.brief_content);
	}
	
	private void initData() {

		brief_top.setMiddleTitle(this.getResources().getString(R.string.inter_jianjie));
		brief_icon.LoadIcon(entity.getW3Id());
		brief_name.setText(entity.getUsername());
		brief_content.setText(entity.getContent());
		
	}
}
