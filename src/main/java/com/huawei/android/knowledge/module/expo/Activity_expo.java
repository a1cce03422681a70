/*
 * Shows the expo layout and passes the intent's title to the FragmentBuliding found under the tag
 * "expo".
 */
package com.huawei.android.knowledge.module.expo;

import android.os.Bundle;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;

public class Activity_expo extends BaseFragmentActivity {
    public static final String KEY_TITLE = "title";
    private FragmentBuliding fragmentExpo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expo);

        // The lookup is by tag, so the fragment must already be attached once setContentView
        // returns.
        fragmentExpo = (FragmentBuliding) getSupportFragmentManager().findFragmentByTag("expo");
        fragmentExpo.setTitle(getIntent().getStringExtra(KEY_TITLE));
    }
}
