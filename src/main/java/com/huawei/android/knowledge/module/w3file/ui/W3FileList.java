/*
 * Hosts a W3FileListFragment. It reads six string extras from the launching intent: card id, role
 * id, title, page mapper, data service and per-page count. Each one is handed to the fragment
 * through its setters before the fragment is added into the probles_list container of the
 * activity_problems_list layout.
 */
package com.huawei.android.knowledge.module.w3file.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.w3file.fragment.W3FileListFragment;

public class W3FileList extends BaseFragmentActivity {
    /**
     * Created together with the activity, so the setters in onCreate configure this instance
     * before the transaction attaches it.
     */
    private W3FileListFragment w3filelist = new W3FileListFragment();

    private String title;
    private String cardId;
    private String roleId;
    private String pageMapperStr = "";
    private String dataService;
    private String num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems_list);

        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        // getStringExtra returns null when an extra is absent, so the empty-string default of
        // pageMapperStr is overwritten with null in that case.
        pageMapperStr = getIntent().getStringExtra("page_mapper");
        dataService = getIntent().getStringExtra("dataService");
        num = getIntent().getStringExtra("num");

        w3filelist.setTitle(title);
        w3filelist.setCardId(cardId);
        w3filelist.setRoleId(roleId);
        // The per-page count is forwarded as the raw intent string, without parsing.
        w3filelist.setPerPageNum(num);
        w3filelist.setDataService(dataService);
        w3filelist.setPageMapperStr(pageMapperStr);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // 第一个参数是Fragment的容器id
        // 第二个参数是Fragment对象
        transaction.add(R.id.probles_list, w3filelist).commitAllowingStateLoss();

        // Runs after commitAllowingStateLoss has already been called on this transaction.
        transaction.show(w3filelist);
    }
}
