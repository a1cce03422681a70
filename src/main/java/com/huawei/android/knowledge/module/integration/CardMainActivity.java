/*
 * Hosts one CardMainFragment in a frame container and creates it only when the container does not
 * already hold one.
 */
package com.huawei.android.knowledge.module.integration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;

public class CardMainActivity extends
        BaseFragmentActivity {
    private Context mContext;
    private FrameLayout layout = null;
    private CardMainFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_main);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        layout = (FrameLayout) findViewById(R.id.activity_card_main_framelayout);
    }

    private void initData() {
        FragmentManager fManager = getSupportFragmentManager();
        // After a configuration change or a restore, the fragment manager has already re-added the
        // fragment, so it is reused rather than stacking a second copy.
        if (fManager.findFragmentById(R.id.activity_card_main_framelayout) instanceof CardMainFragment) {
            fragment = (CardMainFragment) fManager.findFragmentById(R.id.activity_card_main_framelayout);
            return;
        }
        fragment = new CardMainFragment();
        FragmentTransaction transaction = fManager.beginTransaction();
        // The replace call removes whatever fragment the container already holds.
        transaction.replace(R.id.activity_card_main_framelayout, fragment);
        // Allowing state loss lets the commit proceed even after state was saved, though the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

}
