/*
 * Reads the card, role, title, page-mapper, data-service, per-page count and gid extras from the
 * launching intent and hands each to one Video3MSFragment through its setters. It then puts that
 * fragment into the probles_list container. The setters run before the transaction, so the values
 * are in place when the fragment builds its view.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;

public class Video3MSActivity extends BaseFragmentActivity {
	/**
	 * These start as empty strings, but onCreate overwrites them with getStringExtra, which gives
	 * null for any extra the intent lacks.
	 */
	private String cardId = "", roleId = "", num;

	private Video3MSFragment video3MSFragment = new Video3MSFragment();

	private String title = "";

	private String pageMapperStr = "";

	private String dataService = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problems_list);
		cardId = getIntent().getStringExtra(Constant.APP.CARDID);
		roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
		title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
		pageMapperStr = getIntent().getStringExtra("page_mapper");
		dataService = getIntent().getStringExtra("dataService");
		num = getIntent().getStringExtra("num");
		video3MSFragment.setTitle(title);
		video3MSFragment.setCardId(cardId);
		video3MSFragment.setRoleId(roleId);
		video3MSFragment.setPerPageNum(num);
		video3MSFragment.setDataService(dataService);
		video3MSFragment.setPageMapperStr(pageMapperStr);
		video3MSFragment.setGid(getIntent().getStringExtra(Constant.APP.GID));
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.replace(R.id.probles_list, video3MSFragment).commitAllowingStateLoss();
		transaction.show(video3MSFragment);
		// Forces the queued replace to run now rather than on a later main-loop pass.
		fManager.executePendingTransactions();
	}
}
