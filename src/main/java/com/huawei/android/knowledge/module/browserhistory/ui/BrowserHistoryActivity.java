/*
 * Shows the browsing-history screen by running the base activity's creation steps and then
 * inflating its layout; it keeps no state of its own.
 */
package com.huawei.android.knowledge.module.browserhistory.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;

/**
 * 浏览历史界面
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class BrowserHistoryActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browserhistory);
    }
}
