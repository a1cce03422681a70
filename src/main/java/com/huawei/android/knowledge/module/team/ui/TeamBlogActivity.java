/*
 * Shows a team blog list by hosting one TeamBlogFragment in the probles_list container. onCreate
 * copies the card, role, title, page-mapper, data-service and page-size extras from the Intent
 * into that fragment. After recreation it reuses the fragment the manager restored instead of
 * creating another. It adds the fragment only on a first launch.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.team.fragment.TeamBlogFragment;

/**
 * @function ［TEAM的博客]
 */
@SuppressLint({"ValidFragment", "CutPasteId"})
public class TeamBlogActivity extends BaseFragmentActivity {
    private String cardId = "";

    private String roleId = "";

    private String pageMapperStr = "";

    private String dataService = "";

    private String title;

    private String num;

    private TeamBlogFragment teamBlogfragment = new TeamBlogFragment();

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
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

        FragmentManager fManager = getSupportFragmentManager();
        // Returns the fragment the manager recreated from saved state, or null on a first launch;
        // instanceof is false for null, so isRestored is then false.
        Fragment restored = fManager.findFragmentById(R.id.probles_list);
        boolean isRestored = restored instanceof TeamBlogFragment;
        if (isRestored) {
            teamBlogfragment = (TeamBlogFragment) restored;
        }

        // A restored fragment is configured again here, so its fields reflect the Intent of the
        // current activity instance.
        teamBlogfragment.setTitle(title);
        teamBlogfragment.setCardId(cardId);
        teamBlogfragment.setRoleId(roleId);
        teamBlogfragment.setPerPageNum(num);
        teamBlogfragment.setDataService(dataService);
        teamBlogfragment.setPageMapperStr(pageMapperStr);

        // Only a fresh fragment is added; adding an instance that is already added makes the
        // fragment manager throw IllegalStateException.
        if (!isRestored) {
            FragmentTransaction transaction = fManager.beginTransaction();
            transaction.add(R.id.probles_list, teamBlogfragment).commitAllowingStateLoss();
            transaction.show(teamBlogfragment);
        }
    }
}
