/*
 * An empty screen with no members, so it adds nothing to BaseActivity.
 */
package com.huawei.android.knowledge.module.optimalmanagement.ui;

import com.huawei.android.knowledge.module.base.ui.BaseActivity;

public class OptimalManagementListActivity extends BaseActivity {



}
