/*
 * Hosts a ProblemsetsFragment that lists problem sets. onCreate copies each configuration string
 * from the launching intent into the fragment through its setters, then adds the fragment into the
 * probles_list container, so the fragment already holds its settings when it is attached. A result
 * that comes back later with RESULT_OK has its "ID" extra passed to the fragment's setFtypte.
 */
package com.huawei.android.knowledge.module.problemsets.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.problemsets.fragment.ProblemsetsFragment;

/**
 * 问题集列表
 */
@SuppressLint("HandlerLeak")
public class ProblemSetsActivity extends BaseFragmentActivity {

    private String title;

    private String num = "";

    private String cardId = "";

    private String roleId = "";

    private String gid = "";

    private String dataService = "";

    private String pageMapperStr = "";

    /**
     * Created with the activity so that onCreate can configure it and onActivityResult can forward
     * results to the same instance.
     */
    private ProblemsetsFragment problemsets = new ProblemsetsFragment();

    private String ftypeArray = "";

    private String showftype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_problems_list);

        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        gid = getIntent().getStringExtra(Constant.APP.GID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        // Page size, data service and page mapper use plain string keys instead of Constant.APP
        // keys, so senders must use these exact names.
        num = getIntent().getStringExtra("num");
        dataService = getIntent().getStringExtra("dataService");
        pageMapperStr = getIntent().getStringExtra("page_mapper");

        ftypeArray = getIntent().getStringExtra(Constant.APP.FTYPE_ARRAY);
        showftype = getIntent().getStringExtra(Constant.APP.SHOW_FTYPE);

        problemsets.setShowftype(showftype);
        problemsets.setFtypeArray(ftypeArray);
        problemsets.setTitle(title);
        problemsets.setCardId(cardId);
        problemsets.setRoleId(roleId);
        problemsets.setPerPageNum(num);
        problemsets.setDataService(dataService);
        problemsets.setPageMapperStr(pageMapperStr);
        problemsets.setGid(gid);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // commitAllowingStateLoss commits even after the activity state has been saved, accepting
        // that this addition may be lost on restore.
        transaction.add(R.id.probles_list, problemsets).commitAllowingStateLoss();
        transaction.show(problemsets);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            problemsets.setFtypte(data.getStringExtra("ID"));
        }

    }
}
