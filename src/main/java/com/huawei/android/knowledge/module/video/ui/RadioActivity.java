/*
 * Hosts a single RadioFragment in the aeel_rl_list container of its layout.
 */
package com.huawei.android.knowledge.module.video.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;

public class RadioActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actitity_esales_expert_list);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        RadioFragment rf = new RadioFragment();

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();

        transaction.add(R.id.aeel_rl_list, rf);
        // Commits even if state was already saved, accepting that the add can then be lost.
        transaction.commitAllowingStateLoss();

        transaction.show(rf);
    }
}
