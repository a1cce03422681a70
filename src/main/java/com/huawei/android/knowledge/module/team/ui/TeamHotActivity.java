/*
 * Shows the hot tab by hosting a TeamHotFragment in the probles_list container. onCreate reads the
 * group id, card, role, title, page-mapper, data-service and page-size extras, plus two
 * type-filter extras, and passes all of them to the fragment. It then installs the fragment with
 * an immediate replace. A result returned from a child activity feeds a new type id back into the
 * same fragment.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.team.fragment.TeamHotFragment;

/**
 * @function ［热点tab界面(活跃度+人气)］
 */
@SuppressLint({"ValidFragment", "CutPasteId"})
public class TeamHotActivity extends BaseFragmentActivity {
    private String gid = "";

    private String cardId = "";

    private String roleId = "";

    private String title = "";

    private String pageMapperStr = "";

    private String dataService = "";

    private String num;

    private String ftypeArray = "";

    private String showftype = "";

    // The field holds the instance that the replace installs, which is what lets onActivityResult
    // reach the fragment on screen.
    private TeamHotFragment teamHotFragment = new TeamHotFragment();

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems_list);
        gid = getIntent().getStringExtra(Constant.APP.GID);
        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        pageMapperStr = getIntent().getStringExtra("page_mapper");
        dataService = getIntent().getStringExtra("dataService");
        num = getIntent().getStringExtra("num");
        // Unlike the other team tabs, this activity also forwards the type array and the show-type
        // flag from the Intent.
        ftypeArray = getIntent().getStringExtra(Constant.APP.FTYPE_ARRAY);
        showftype = getIntent().getStringExtra(Constant.APP.SHOW_FTYPE);

        teamHotFragment.setShowftype(showftype);
        teamHotFragment.setFtypeArray(ftypeArray);
        teamHotFragment.setTitle(title);
        teamHotFragment.setCardId(cardId);
        teamHotFragment.setRoleId(roleId);
        teamHotFragment.setPerPageNum(num);
        teamHotFragment.setDataService(dataService);
        teamHotFragment.setPageMapperStr(pageMapperStr);
        teamHotFragment.setGid(gid);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // Does not throw if the activity state was already saved, but the replace can then be lost on
        // restore.
        transaction.replace(R.id.probles_list, teamHotFragment).commitAllowingStateLoss();
        transaction.show(teamHotFragment);
        // Forces the replace to complete before onCreate returns, so the fragment is attached when
        // the activity first draws.
        fManager.executePendingTransactions();
    }

    // Only RESULT_OK is handled; the "ID" extra of the returned Intent becomes the fragment's
    // type, and any other result code leaves it unchanged.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            teamHotFragment.setFtypte(data.getStringExtra("ID"));
        }
    }
}
