/*
 * Shows a team discussion-board list by hosting one TeamBBSFragment in the probles_list container
 * of the shared problems-list layout. onCreate reads the card, role, title, page-mapper,
 * data-service and page-size extras from the launching Intent. It reuses the fragment that the
 * manager restored after recreation, if there is one, and pushes the extras into it. It adds the
 * fragment only when it is not already attached.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.team.fragment.TeamBBSFragment;

/**
 * @function ［TEAM的讨论区tab］
 */
@SuppressLint({"ValidFragment", "CutPasteId"})
public class TeamBBSActivity extends BaseFragmentActivity {
    private String cardId = "";

    private String roleId = "";

    private String title = "";

    private String pageMapperStr = "";

    private String dataService = "";

    private String num;

    // A fresh instance for each activity object, swapped for the restored fragment when the
    // container already holds one, so the setters below target the fragment that is actually
    // displayed.
    private TeamBBSFragment teamBBSfragment = new TeamBBSFragment();

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems_list);
        // getStringExtra returns null for a missing key, so the "" initializers above are
        // overwritten with null when the Intent lacks these extras.
        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        pageMapperStr = getIntent().getStringExtra("page_mapper");
        dataService = getIntent().getStringExtra("dataService");
        num = getIntent().getStringExtra("num");

        // After recreation the restored fragment is reused and configured again.
        if (getSupportFragmentManager().findFragmentById(R.id.probles_list) instanceof TeamBBSFragment) {
            teamBBSfragment = (TeamBBSFragment) getSupportFragmentManager().findFragmentById(R.id.probles_list);
        }

        // For a new fragment these setters run before it is added; for a restored one they
        // overwrite what it held with the current Intent values.
        teamBBSfragment.setTitle(title);
        teamBBSfragment.setCardId(cardId);
        teamBBSfragment.setRoleId(roleId);
        teamBBSfragment.setPerPageNum(num);
        teamBBSfragment.setDataService(dataService);
        teamBBSfragment.setPageMapperStr(pageMapperStr);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // isAdded is true for a restored fragment, which skips a second add of an instance that is
        // already in the container.
        if (!teamBBSfragment.isAdded()) {
            transaction.add(R.id.probles_list, teamBBSfragment).commitAllowingStateLoss();
        }
        transaction.show(teamBBSfragment);
    }
}
