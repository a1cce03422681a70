/*
 * Shows the manuscript publishing tab by hosting a TeamDrawingWirelessFragment in the probles_list
 * container. onCreate reads the card, role, title, page-mapper, data-service and page-size extras
 * from the Intent, derives a group id from the data-service string and passes all of them to the
 * fragment. It then installs the fragment with a replace that runs at once.
 */
package com.huawei.android.knowledge.module.team.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.team.fragment.TeamDrawingWirelessFragment;
import com.huawei.android.knowledge.utility.tool.ParserUtil;

/**
 * @function ［稿件tab界面(发布)］
 */
@SuppressLint({"ValidFragment", "CutPasteId"})
public class TeamDrawingWirelessActivity extends BaseFragmentActivity {
    private String cardId = "";

    private String roleId = "";

    private String title = "";

    private String num = "";

    private String pageMapperStr = "";

    private String gid;

    private String dataService;

    // Always the instance that gets shown, because the replace below discards any fragment
    // restored into the container.
    private TeamDrawingWirelessFragment teamDrawingWirelessFragment = new TeamDrawingWirelessFragment();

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
        // The group id is taken from the dataService string, not from an Intent extra, so the
        // fragment is given the id embedded in the service it queries.
        gid = ParserUtil.parseValueByKey("id=(\\d+&)", dataService);

        teamDrawingWirelessFragment.setTitle(title);
        teamDrawingWirelessFragment.setCardId(cardId);
        teamDrawingWirelessFragment.setRoleId(roleId);
        teamDrawingWirelessFragment.setPerPageNum(num);
        teamDrawingWirelessFragment.setDataService(dataService);
        teamDrawingWirelessFragment.setPageMapperStr(pageMapperStr);
        teamDrawingWirelessFragment.setGid(gid);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // replace rather than add: on recreation the restored fragment is removed and this newly
        // configured instance takes its place.
        transaction.replace(R.id.probles_list, teamDrawingWirelessFragment).commitAllowingStateLoss();
        transaction.show(teamDrawingWirelessFragment);
        // Runs the committed replace synchronously, so the fragment is attached before onCreate
        // returns.
        fManager.executePendingTransactions();
    }
}
