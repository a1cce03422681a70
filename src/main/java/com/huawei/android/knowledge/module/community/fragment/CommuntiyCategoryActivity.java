/*
 * Hosts a CommunityFragment for one category chosen in the category grid. It titles the top bar
 * with the intent's "name" and places the fragment in the frame. It keeps the "id" and "name"
 * extras on its own intent, which the fragment reads in init to load only that category and skip
 * the grid.
 */
package com.huawei.android.knowledge.module.community.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.widget.TopBar;

public class CommuntiyCategoryActivity extends BaseFragmentActivity {
    private TopBar topbar;

    private FrameLayout communtiy_frame;

    private CommunityFragment fragment = null;

    private String id;

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communtiy_category);
        initView();
        initData();
    }

    private void initView() {
        communtiy_frame = (FrameLayout) findViewById(R.id.communtiy_frame);
        topbar = (TopBar) findViewById(R.id.community_topbar);
        topbar.setMiddleTitle(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
    }

    private void initData() {
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        fragment = new CommunityFragment();
        // commit only schedules the transaction, so the fragment's view and init run later, after
        // the extras below are set.
        transaction.replace(R.id.communtiy_frame, fragment);
        transaction.commit();
        // The extras read in initView are put back on this activity's intent, which the fragment
        // reads.
        getIntent().putExtra("id", id);
        getIntent().putExtra("name", name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the fragment's retained root view from its parent.
        if (fragment != null) {
            fragment.onDestroyView();
        }

    }

}
