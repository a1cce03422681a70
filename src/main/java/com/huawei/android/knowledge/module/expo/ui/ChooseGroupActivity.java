/*
 * Loads the current user's groups and lets them check some to go on with. One request asks for up
 * to 200 groups, keyed by app id, gid and the user's w3 id. The reply is parsed with Gson into
 * ChoseGroupInfo and listed through ChooseGroupAdapter. The PageLoadingLayout shows loading, empty
 * or failure states, and tapping it calls loadData again. Confirming joins the checked group ids
 * and opens FillInformationActivity with type "1".
 */
package com.huawei.android.knowledge.module.expo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.expo.Bean.ChoseGroupInfo;
import com.huawei.android.knowledge.module.expo.adapter.ChooseGroupAdapter;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGroupActivity extends BaseActivity{

    private PageLoadingLayout pageLoadingLayout;
    private Context mContext;
    private ListView listView;
    private ChooseGroupAdapter adapter;
    private TopBar bar;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group);
        mContext = this;
        gson = new Gson();
        init();
    }

    private void init() {
        initView();
        loadData();
    }

    private void loadData() {
        // When offline, the network failure view shows at once and no request is sent.
        if(!NetworkUtil.isNetworkConnected()){
            pageLoadingLayout.showLoadingFail();
        }else{
            Map<String,String> map = new HashMap<String,String>();
            map.put("app_id", "45");
            map.put("gid", AppUtils.getInstance().getGid());
            map.put("w3_id", MyApp.getInstance().getUserW3id());
            map.put("pagesize", "200");   // 默认获取200条数据
            Logic.getInstance().getChooseGroupsList(new PublicHttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    // The loading view is hidden first; the no-data or failure view may then
                    // replace it below.
                    pageLoadingLayout.hide();
                    try {
                        ChoseGroupInfo choseGroupInfo = gson.fromJson(result,ChoseGroupInfo.class);
                        // Each level of the nested reply is checked for null, so a missing level
                        // or an empty list shows no-data rather than an empty list.
                        if(choseGroupInfo != null && choseGroupInfo.getData() != null && choseGroupInfo.getData().getData() != null && choseGroupInfo.getData().getData().size() > 0){
                            setData(choseGroupInfo.getData().getData());
                        }else{
                            pageLoadingLayout.showNoData();
                        }
                    } catch (Exception e) {
                        pageLoadingLayout.showLoadingDataFail();
                    }
                }

                @Override
                public void onError(int errorType) {
                    // A lost connection shows the network failure view; any other error shows the
                    // data failure view.
                    if (errorType == StateCode.NET_DISCONNECT) {
                        pageLoadingLayout.showLoadingFail();
                    } else {
                        pageLoadingLayout.showLoadingDataFail();
                    }
                }
            },map);
        }
    }

    /**
     * A new adapter is made on each load, so a retry drops earlier checks.
     */
    private void setData(List<ChoseGroupInfo.DataEntity.DataEntity2> data){
        adapter = new ChooseGroupAdapter(mContext,data);
        listView.setAdapter(adapter);
    }

    private void initView() {
        bar = (TopBar) findViewById(R.id.choose_group_tab);
        bar.setMiddleTitle(getResources().getString(R.string.choose_group));
        bar.setRightText(getResources().getString(R.string.sure));
        bar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FillInformationActivity.class);
                intent.putExtra("type", "1");
                try {
                    List<ChoseGroupInfo.DataEntity.DataEntity2> listda = adapter.getList();
                    String sub_group_ids = "";
                    for(int i=0; i < listda.size(); i++){
                        if(listda.get(i).isClicked()){
                            sub_group_ids = sub_group_ids + listda.get(i).getGnameid() + ",";
                        }
                    }
                    if(sub_group_ids.length() > 0){
                        sub_group_ids = sub_group_ids.substring(0, sub_group_ids.length()-1);
                    }
                    if(TextUtils.isEmpty(sub_group_ids)){
                        HW3msToast.makeText(mContext,getResources().getString(R.string.please_choose_group), Toast.LENGTH_SHORT).show();
                    }else{
                        intent.putExtra("sub_group_ids", sub_group_ids);
                        mContext.startActivity(intent);
                    }
                } catch (Exception  e) {}
            }
        });
        listView = (ListView) findViewById(R.id.choose_group_listView);
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageLoadingLayout.showLoading();
                loadData();
            }
        });
    }


}
