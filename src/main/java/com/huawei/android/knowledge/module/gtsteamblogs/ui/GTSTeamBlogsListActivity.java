/*
 * Hosts a GTSTeamBlogListFragment in the R.id.probles_list container and copies the list settings
 * from the launching Intent into it. When the activity is recreated, it adopts the fragment the
 * FragmentManager already holds in that container instead of the freshly built one. That way the
 * settings land on the instance actually shown. A RESULT_OK return from a started activity hands
 * its "ID" extra to the same fragment.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.fragment.GTSTeamBlogListFragment;

@SuppressLint({"ValidFragment", "CutPasteId"})
public class GTSTeamBlogsListActivity extends BaseFragmentActivity{
    // Built eagerly, then replaced in onCreate by the restored instance when one exists.
    private GTSTeamBlogListFragment gtsTeamBlog = new GTSTeamBlogListFragment();
    private String gid;
    private String title;
    private String num;
    private String pageMapperStr;
    private String dataService;
    private String roleId;
    // The "" default does not survive onCreate. getStringExtra returns null when the extra is
    // absent, so this field and showftype become null unless the launcher supplies them.
    private String ftypeArray = "";

    private String cardId;
    private String showftype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems_list);

        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        gid = getIntent().getStringExtra(Constant.APP.GID);
        // These three keys are string literals rather than Constant entries, so a launcher must
        // use exactly "num", "page_mapper" and "dataService".
        num = getIntent().getStringExtra("num");
        pageMapperStr = getIntent().getStringExtra("page_mapper");
        dataService = getIntent().getStringExtra("dataService");
        ftypeArray = getIntent().getStringExtra(Constant.APP.FTYPE_ARRAY);
        showftype = getIntent().getStringExtra(Constant.APP.SHOW_FTYPE);
        // Without this lookup, after recreation the settings would go to a new, unattached
        // fragment while the restored one stayed on screen without them.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.probles_list);
            if (restored instanceof GTSTeamBlogListFragment) {
                gtsTeamBlog = (GTSTeamBlogListFragment) restored;
            }
        }
        // All setters run before the fragment is added (or, when restored, before it builds its
        // views), so its fields are already set when it builds its views.
        gtsTeamBlog.setShowftype(showftype);
        gtsTeamBlog.setFtypeArray(ftypeArray);
        gtsTeamBlog.setTitle(title);
        gtsTeamBlog.setCardId(cardId);
        gtsTeamBlog.setRoleId(roleId);
        gtsTeamBlog.setPerPageNum(num);//条数
        gtsTeamBlog.setDataService(dataService);
        gtsTeamBlog.setPageMapperStr(pageMapperStr);
        gtsTeamBlog.setGid(gid);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // The add runs only for a fragment not yet attached, because a restored fragment is
        // already in the container and adding it twice would fail. commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        if (!gtsTeamBlog.isAdded()) {
            transaction.add(R.id.probles_list, gtsTeamBlog).commitAllowingStateLoss();
        }
        transaction.show(gtsTeamBlog);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list unchanged. On OK, the returned "ID"
        // extra goes to setFtypte, which reloads the list with it.
        if (resultCode == RESULT_OK) {
            gtsTeamBlog.setFtypte(data.getStringExtra("ID"));
        }
    }
}
