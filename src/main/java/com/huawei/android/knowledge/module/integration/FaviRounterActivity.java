/*
 * Opens a favorited item's detail view. onCreate reads the "mobile_content" value from the
 * launching intent and hands it to DetailUtil.gotoDetail, tagged as started from the collection
 * list. It then finishes itself in the same call.
 */
package com.huawei.android.knowledge.module.integration;

import android.os.Bundle;

import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;

public class FaviRounterActivity extends BaseActivity{
	private String mobile_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	mobile_content = BundleUtils.getFavUrl(getIntent(), "mobile_content");
        DetailUtil.gotoDetail(Constant.APP.START_FROM_LIST_COLLECTION, mobile_content, this);
        // Finishing right after launching the detail view removes this activity from the back
        // stack, so Back does not return to it.
        finish();
    }
    
    @Override
	protected boolean filterDoubleClick() {
		return false;
	}
}
