/*
 * Shows a community detail page: a header filled from a getCommunityDetail reply, plus an embedded
 * FragmentCommunityDetail for the same community id. onCreate reads the id from the Intent, builds
 * the views and the fragment, then issues the request. The reply is parsed into string fields,
 * which setDatas copies into the header views and the image loader. Tapping the member label opens
 * CommunityMenberActivity, the top bar's right action opens SendMessageActivity, and both the back
 * key and the left button go through goToLZActivity.
 */
package com.huawei.android.knowledge.module.community.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.expo.FragmentCommunityDetail;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：社区详情界面<br>
 *
 * @see BaseFragmentActivity
 */
public class CommunityDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        TopBar.TopBarClickListener {
    
    private TopBar topbar;
    
    private IconImage icon;
    
    private TextView name, topic_count, member_count, points, menber_text;
    
    /**
     * Values parsed from the detail reply and held for setDatas; they stay null until a reply has
     * been parsed.
     */
    private String IMAGE, NAME, TOPIC_COUT, POINTS, ICON, MEMBER_COUT;
    
    /**
     * This activity, kept as a Context for starting LianZhangActivity.
     */
    private Context activity;
    
    private FragmentCommunityDetail communityDetail;
    
    /**
     * Community id taken from the Intent. It is sent as mgid in the request and handed to the
     * fragment and to every screen launched from here.
     */
    private String gid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        activity = this;
        gid = getIntent().getStringExtra(Constant.APP.GID);
        initView();
        firstNetWork();
    }
    
    // 请求社区详情
    public void firstNetWork() {
        // Both mgid (this community) and the gid held by AppUtils are sent; the remaining values
        // are fixed.
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("app_id", "45");
        map2.put("w3_id", MyApp.getInstance().getUserW3id());
        map2.put("type", "single");
        map2.put("mgid", gid);
        map2.put("gid", AppUtils.getInstance().getGid());
        Logic.getInstance().getCommunityDetail(new PublicHttpCallBack<String>() {
            
            @Override
            public void onResponse(String result) {
                try {
                    
                    JSONObject obj = new JSONObject(result);
                    JSONObject jbDetault = obj.optJSONObject("data");
                    // getJSONObject throws if "image" is absent, so setDatas is skipped and the
                    // header keeps its layout defaults. Request errors are likewise ignored.
                    JSONObject jbImage = jbDetault.getJSONObject("image");
                    IMAGE = jbImage.optString("pic_o");
                    // A fixed server prefix in the original picture address is replaced with a
                    // streaming service address; addresses without that prefix are left as they
                    // are.
                    IMAGE = IMAGE.replace("http://kb.example/km/t/rest/v1/all/files",
                            "http://mobile.example/m/Service/MEAPRESTServlet?service=wbpic&method=getStream&");
                    NAME = jbDetault.optString("nc");
                    MEMBER_COUT = jbDetault.optString("mem_c");// 圈子成员数量
                    TOPIC_COUT = jbDetault.optString("feed_count");// 话题数量
                    POINTS = jbDetault.optString("points");
                    jbDetault.optJSONObject("user");
                    setDatas();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onError(int errorType) {
                
            }
        }, map2);
    }
    
    @Override
    public void onBackPressed() {
        goToLZActivity();
    }
    
    private void goToLZActivity() {
        // While NEW_TOPIC_COMMUNITY is set, going back starts LianZhangActivity on top of this
        // screen instead of finishing it.
        if (Constant.APP.NEW_TOPIC_COMMUNITY) {
            startActivity(new Intent(activity, LianZhangActivity.class));
        } else {
            finish();
        }
    }
    
    // 初始化控件
    private void initView() {
        
        topbar = (TopBar) findViewById(R.id.comment_detail_tab);
        topbar.setTopBarBackGroundColor(Color.TRANSPARENT);
        topbar.setTvRightTextColor(Color.parseColor("#ffffff"));
        topbar.setLeftImage(R.mipmap.back_lianzhang);
        topbar.setLineVisible(false);
        topbar.setRightText(getResources().getString(R.string.SendMessage));
        topbar.setIsDisableConnected(false);
        topbar.setTopBarClickListener(this);
        topbar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            
            @Override
            public void onClickLeft() {
                goToLZActivity();
            }
        });
        
        // The fragment receives the community id before it is attached to menber_tab_layout.
        // commitAllowingStateLoss lets the commit proceed even if the activity state was already
        // saved.
        communityDetail = new FragmentCommunityDetail();
        communityDetail.setMgid(gid);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.menber_tab_layout, communityDetail).commitAllowingStateLoss();
        transaction.show(communityDetail);
        
        icon = (IconImage) findViewById(R.id.comment_detail_icon);
        name = (TextView) findViewById(R.id.comment_detail_text);
        topic_count = (TextView) findViewById(R.id.topic_text);
        // member_count and menber_text are bound to the same view, so the member count label is
        // also the click target for the member list.
        member_count = (TextView) findViewById(R.id.menber_text);
        points = (TextView) findViewById(R.id.points_text);
        
        menber_text =(TextView)findViewById(R.id.menber_text);
        menber_text.setOnClickListener(this);
        
    }
    
    // 显示数据
    private void setDatas() {
        name.setText(NAME);
        // Each label is a string resource followed by the raw value; e.g. a topic count of 12
        // appears as that prefix plus "12". A value missing from the reply shows as an empty
        // suffix.
        topic_count.setText(getResources().getString(R.string.CommunityDatail_huati) + TOPIC_COUT);
        member_count.setText(getResources().getString(R.string.CommunityDatail_chengyuan) + MEMBER_COUT);
        points.setText(getResources().getString(R.string.CommunityDatail_jifen) + POINTS);
        PublicImageLoaderParam imageParam3 = new PublicImageLoaderParam(icon, IMAGE);
        // The same default head image is given for both resource slots when loading the community
        // picture.
        imageParam3.setResId(R.mipmap.wsq_head_default_image, R.mipmap.wsq_head_default_image);
        ImageLoaderManager.getInstance().loadImage(imageParam3);
        
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            // Opens the member list with its title and this community id.
            case R.id.menber_text:
                intent.setClass(this, CommunityMenberActivity.class);
                intent.putExtra("title", getString(R.string.community_menber));
                intent.putExtra(Constant.APP.GID, gid);
                startActivity(intent);
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    
    /**
     * Posting from this screen passes only the community id, without a prefilled topic.
     */
    @Override
    public void onClickRight() {
        Intent intent = new Intent();
        intent.putExtra(Constant.APP.GID, gid);
        intent.setClass(this, SendMessageActivity.class);
        startActivity(intent);
    }
    
}
