/*
 * Declares an activity with no members, so all of its behaviour comes from BaseActivity.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.ui;

import com.huawei.android.knowledge.module.base.ui.BaseActivity;

public class GTSTeamBlogsList extends BaseActivity {
}
