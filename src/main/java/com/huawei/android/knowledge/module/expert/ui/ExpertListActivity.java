/*
 * Hosts a SafeWebViewListFragment and passes it a title and a data URL taken from the launching
 * intent. On a fresh start it creates the fragment and adds it to the list container. After
 * recreation it reuses the fragment already attached to that container and only reconfigures it.
 * The URL's placeholders are filled from intent extras and the app language before the fragment
 * receives it.
 */
package com.huawei.android.knowledge.module.expert.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.safewebview.fragment.SafeWebViewListFragment;

public class ExpertListActivity extends BaseFragmentActivity {
	private Fragment expertListFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_esales_expert_list);
		String title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
		String cardId = getIntent().getStringExtra(Constant.APP.CARDID);
		String roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
		String num = getIntent().getStringExtra("num");
		String dataService = getIntent().getStringExtra("dataService");
		String page_mapper = getIntent().getStringExtra("page_mapper");
		String gid = getIntent().getStringExtra(Constant.APP.GID);
		int forwardType = getIntent().getIntExtra("forwardType", 0);
		String dataUrl = getIntent().getStringExtra("address");
		// The container is searched only when there is saved state, so a first launch always gets
		// a new instance.
		Fragment restored = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(R.id.aeel_rl_list);
		expertListFragment = restored instanceof SafeWebViewListFragment ? restored : new SafeWebViewListFragment();
		((SafeWebViewListFragment)expertListFragment).setTitleBarShow(title);
		// Fill the URL template placeholders
		if(dataUrl!=null&&cardId!=null&&roleId!=null&&gid!=null){
			// Replacement runs only when all four values are present; otherwise the URL is passed
			// on unchanged, placeholders and all, or as null. For example, "{lang}" becomes "en"
			// when the app is in English and "cn" otherwise.
			dataUrl = dataUrl.replace("{cardId}", cardId).replace("{homeKey}", roleId).replace("{gid}", gid).replace("{lang}", MyApp.getInstance().isEnglish()?"en":"cn");
		}
		((SafeWebViewListFragment)expertListFragment).setDataUrl(dataUrl);
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// Adding only a newly made instance keeps the restored fragment from being placed in the
		// container a second time.
		if (expertListFragment != restored) {
			transaction.add(R.id.aeel_rl_list, expertListFragment).commitAllowingStateLoss();
			transaction.show(expertListFragment);
		}

	}
	
	
}
