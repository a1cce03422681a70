/*
 * Shows the signed-in user's profile page: medal row, post, following and fan counts, an unread
 * badge, and tiles that open other screens. The view tree is inflated once in onCreateView and
 * reused; initViews binds it, and onResume calls initData every time the fragment resumes.
 * initData first renders any ACache copy of the medal and profile responses, then asks Logic for
 * fresh ones. Both paths go through parseGetMemedalResult and parseGetMeResult, which update
 * fields and views and report success. Only a successful parse caches the network body. onClick
 * routes each tile to its activity and sends an HWA event.
 */
package com.huawei.android.knowledge.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.browserhistory.ui.BrowserHistoryActivity;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.expo.Activity_expo;
import com.huawei.android.knowledge.module.exposure.bean.HeroInfo;
import com.huawei.android.knowledge.module.exposure.ui.HeroListActivity;
import com.huawei.android.knowledge.module.me.ui.MeBlogActivity;
import com.huawei.android.knowledge.module.me.ui.MeFansActivity;
import com.huawei.android.knowledge.module.safewebview.ui.SafeWebViewDetailActivity;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every tile registered in initViews; mGoBack handles the back icon
 * separately.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    protected LinearLayout me_medal; // 勋章
    private RelativeLayout me_blog; // 帖子
    private RelativeLayout me_attention; // 关注
    private RelativeLayout me_fans; // 粉丝
    private TextView name, w3id, topicNum, followed, fans, AtmeNum; // 个人资料

    private CircleImageView medal1, medal2, medal3, medal4, medal5;
    private ImageView me_back;
    private Map<String, Object> mDatas;
    private IconImage icon; // 用户头像
    private String W3ID; // 用户id

    /************************** currentLayout **************************/

    private RelativeLayout atme, history, achievement, wealth;
    private ImageView iconMore;
    private ACache mCache;
    private String cacheMemedalKey; // 勋章接口
    private String cacheMeInfoKey; // 基本资料接口
    private Gson gson;
    /**
     * Medal list from the last successful medal parse. It stays null until one succeeds, and
     * onClick passes it as-is to HeroListActivity.
     */
    private List<HeroInfo.DataEntity.DataEntity1> dataArray;
    private List<Map<String, Object>> models;
    private String memedalResultCache;
    private String meResultCache;
    private String gid;
    /**
     * Text for the profile views. parseGetMeResult fills these strings, and setDatas copies them
     * into the TextViews.
     */
    private String NAME;
    private String BOLGNUM;
    private String FOLLOWED;
    private String FANS;
    private String ATMENUM;
    private CardBigData bigDate;
    private String Medal1;
    /**
     * Start and end of the page-load timing. curDateL is stamped on each onCreateView, endDateL
     * after each successful profile parse.
     */
    private long curDateL, endDateL;

    /**
     * Closes the hosting activity rather than popping the fragment.
     */
    public View.OnClickListener mGoBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curDateL = System.currentTimeMillis();
        // root, inherited from BaseFragment, is inflated only the first time. Gson, the cache and
        // the view bindings are created alongside it, so later calls reuse all of them.
        if (root == null) {
            root = inflater.inflate(R.layout.ui_me, null);
            gson = new Gson();
            mCache = ACache.get(getActivity());
            initViews();
        } else {
            // A reused view must be detached from its old parent, because Android rejects adding a
            // view that already has a parent.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching here as well leaves root free to be returned by the next onCreateView.
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        super.onDestroyView();
    }

    private void initViews() {
        me_medal = (LinearLayout) root.findViewById(R.id.me_medal);
        me_blog = (RelativeLayout) root.findViewById(R.id.me_blog);
        me_attention = (RelativeLayout) root.findViewById(R.id.me_attention);
        me_fans = (RelativeLayout) root.findViewById(R.id.me_fans);
        me_medal.setOnClickListener(this);
        me_blog.setOnClickListener(this);
        me_attention.setOnClickListener(this);
        me_fans.setOnClickListener(this);
        /************************** medal **************************/
        icon = (IconImage) root.findViewById(R.id.me_icon);
        // Five fixed medal slots, filled in list order by parseGetMemedalResult.
        medal1 = (CircleImageView) root.findViewById(R.id.medal1);
        medal2 = (CircleImageView) root.findViewById(R.id.medal2);
        medal3 = (CircleImageView) root.findViewById(R.id.medal3);
        medal4 = (CircleImageView) root.findViewById(R.id.medal4);
        medal5 = (CircleImageView) root.findViewById(R.id.medal5);
        me_back = (ImageView) root.findViewById(R.id.me_back);
        iconMore = (ImageView) root.findViewById(R.id.medal_more);
        /************************** baseInfo **************************/
        name = (TextView) root.findViewById(R.id.me_name);
        w3id = (TextView) root.findViewById(R.id.me_work_id);
        topicNum = (TextView) root.findViewById(R.id.me_bolg_num);
        followed = (TextView) root.findViewById(R.id.me_attention_num);
        AtmeNum = (TextView) root.findViewById(R.id.AtmeNum);
        fans = (TextView) root.findViewById(R.id.me_fans_num);
        /************************** currentLayout **************************/
        atme = (RelativeLayout) root.findViewById(R.id.me_atme);
        history = (RelativeLayout) root.findViewById(R.id.me_history);
        achievement = (RelativeLayout) root.findViewById(R.id.me_achievement);
        wealth = (RelativeLayout) root.findViewById(R.id.me_wealth);
        atme.setOnClickListener(this);
        history.setOnClickListener(this);
        achievement.setOnClickListener(this);
        wealth.setOnClickListener(this);
        /************************** setListener **************************/
        me_back.setOnClickListener(mGoBack);
    }

    /**
     * Called only after parseGetMeResult has read all the values, including NAME.
     */
    private void setDatas() {
        name.setText(NAME);
        topicNum.setText(BOLGNUM);
        followed.setText(FOLLOWED);
        fans.setText(FANS);
        AtmeNum.setText(ATMENUM);

    }

    /**
     * Data reloads on every resume, so counts refresh after returning from the screens opened in
     * onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Needs views from initViews, plus gson and mCache from onCreateView, because both parse
     * methods read them.
     */
    private void initData() {
        models = new ArrayList<Map<String, Object>>();
        W3ID = MyApp.getInstance().getUserW3id();
        icon.LoadIcon(W3ID); // 设置头像
        w3id.setText(W3ID);
        // Both cache keys contain the user id, so cached pages of different users do not mix.
        cacheMemedalKey = Logic.getInstance().getMemedalUrl() + W3ID; // 勋章接口
        cacheMeInfoKey = Logic.getInstance().getMeUrl(W3ID); // 个人信息接口
        // Cached copies are parsed first, so the page shows data at once; the network responses
        // then overwrite it.
        memedalResultCache = mCache.getAsString(cacheMemedalKey); // 获取缓存
        if (memedalResultCache != null) {
            parseGetMemedalResult(memedalResultCache);
        }
        meResultCache = mCache.getAsString(cacheMeInfoKey); // 获取缓存
        if (meResultCache != null) {
            parseGetMeResult(meResultCache);
        }
        /************************** ME接口 **************************/
        HashMap<String, String> param = new HashMap<String, String>();
        // The medal request takes a map with gid and w3_id, while the profile request below takes
        // W3ID alone.
        param.put("gid", AppUtils.getInstance().getGid());
        param.put("w3_id", MyApp.getInstance().getUserW3id());

        // 请求勋章接口
        Logic.getInstance().getMemedal(new PublicHttpCallBack<String>() {
            // Any exception from parsing, such as malformed JSON thrown by Gson, is caught and
            // printed here, and the cache is left untouched.
            @Override
            public void onResponse(String body) {
                try {
                    // 259200 s = 3 × 24 × 3600, which is three days. The body is cached only when
                    // parsing returns true, so an unparseable response never replaces the cache.
                    if (parseGetMemedalResult(body)) {
                        mCache.put(cacheMemedalKey, body, 259200); // 3天
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println(body);
            }

            // Errors are ignored, so whatever the cache rendered stays on screen.
            @Override
            public void onError(int error) {
            }
        }, param);

        // 请求个人信息接口
        Logic.getInstance().getMe(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {

                // Unlike the medal callback, there is no try here; parseGetMeResult catches its
                // own exceptions and returns false.
                if (parseGetMeResult(result)) {
                    mCache.put(cacheMeInfoKey, result, 259200);
                }
                System.out.println(result);
            }

            @Override
            public void onError(int error) {

            }
        }, W3ID);
    }

    /**
     * 页面初始化勋章
     */
    private void initMedal(ImageView icon, String path) {

        // Shows a medal slot and loads its picture through ImageLoaderManager with size values 18
        // × 18, a loading placeholder and a failure image.
        icon.setVisibility(View.VISIBLE);
        PublicImageLoaderParam imageParam = new PublicImageLoaderParam(icon, 18, 18, path);
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);

    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent();

        switch (v.getId()) {
            case R.id.me_medal:
                i.setClass(getActivity(), HeroListActivity.class); // 所有的勋章
                i.putExtra("title", getString(R.string.me_medal));
                // The cast succeeds for null and for list objects that are Serializable at
                // runtime; anything else would throw ClassCastException here.
                i.putExtra("data", (Serializable) dataArray); // 勋章数据存在序列化
                getActivity().startActivity(i);
                break;
            case R.id.me_blog:
                i.setClass(getActivity(), MeBlogActivity.class);
                i.putExtra("title", getString(R.string.me_blog));
                i.putExtra("W3ID", W3ID);
                i.putExtra("lable", "blog");
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_thread", HWAUtils.getHWAString("我我我", "", "", "", "", ""), "帖子");
                break;
            case R.id.me_attention:
                // Following and fans open the same MeFansActivity and differ only by title and the
                // "lable" value, "attention" or "fans".
                i.setClass(getActivity(), MeFansActivity.class);
                i.putExtra("title", getString(R.string.me_attention));
                i.putExtra("W3ID", W3ID);
                i.putExtra("lable", "attention");
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_care", HWAUtils.getHWAString("我我我", "", "", "", "", ""), "关注");
                break;
            case R.id.me_fans:
                i.setClass(getActivity(), MeFansActivity.class);
                i.putExtra("title", getString(R.string.me_fans));
                i.putExtra("W3ID", W3ID);
                i.putExtra("lable", "fans");
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_fans", HWAUtils.getHWAString("我我我", "", "", "", "", ""), "粉丝");
                break;
            // My-messages and my-wealth both open Activity_expo and differ only by the title
            // extra.
            case R.id.me_atme:
                i.setClass(getActivity(), Activity_expo.class); // 我的消息
                i.putExtra("title", getResources().getString(R.string.me_atme));
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_message", HWAUtils.getHWAString("我我我", "", "", "", "", ""),
                        "我的消息");
                break;
            case R.id.me_history:
                i.setClass(getActivity(), BrowserHistoryActivity.class);
                i.putExtra("title", getResources().getString(R.string.me_history));
                i.putExtra("gid", AppUtils.getInstance().getGid());
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_history",
                        HWAUtils.getHWAString("我我我", "", "", "", "", ""), "浏览历史");
                break;
            case R.id.me_achievement:
                // Unlike the other tiles, this uses its own Intent and the fragment's
                // startActivity. It opens a fixed page in SafeWebViewDetailActivity with sharing
                // enabled.
                Intent i1 = new Intent(getActivity(), SafeWebViewDetailActivity.class);
                i1.putExtra("dataService", "http://portal.example/km/m/mycc3community");
                i1.putExtra("isShare", true);
                startActivity(i1);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_step",
                        HWAUtils.getHWAString("我我我", "", "", "", "", ""), "我的足迹");
                break;
            case R.id.me_wealth:
                i.setClass(getActivity(), Activity_expo.class); // 我的财富
                i.putExtra("title", getResources().getString(R.string.me_wealth));
                getActivity().startActivity(i);
                // 加上报，个人中心-模块-栏目-二级栏目
                HWAUtils.SendHWA(getActivity(), "click_me_money",
                        HWAUtils.getHWAString("我我我", "", "", "", "", ""), "我的财富");
                break;
            default:
                break;
        }
    }


    /**
     * 勋章接口返回数据 本地缓存
     */
    private boolean parseGetMemedalResult(String medal1Result) {
        // Returns true only when the response holds the nested data.data list, even if that list
        // is empty. Gson throws on malformed JSON, and this method does not catch it.
        boolean success = false;
        /************************** 勋章 **************************/
        HeroInfo heroInfo = gson.fromJson(medal1Result, HeroInfo.class);
        if (heroInfo != null && heroInfo.getData() != null && heroInfo.getData().getData() != null) {
            dataArray = heroInfo.getData().getData();
            // The row is made visible only for a non-empty list. With an empty list only the arrow
            // is hidden, and the row keeps its previous visibility.
            if (dataArray.size() > 0) {
                me_medal.setVisibility(View.VISIBLE);
                iconMore.setVisibility(View.VISIBLE); // 是否显示右边箭头
            } else {
                iconMore.setVisibility(View.GONE); // 右边无箭头
            }
            // All slots are hidden before refilling, so a shorter list leaves no stale icons. For
            // example, after 5 medals a new list of 2 shows only slots 1–2.
            medal1.setVisibility(View.GONE);
            medal2.setVisibility(View.GONE);
            medal3.setVisibility(View.GONE);
            medal4.setVisibility(View.GONE);
            medal5.setVisibility(View.GONE);
            for (int i = 0; i < dataArray.size(); i++) {
                HeroInfo.DataEntity.DataEntity1 dataEntity1 = dataArray.get(i);
                String path = dataEntity1.getPicture_path();
                // Indices above 4 have no slot. With 7 medals, the first 5 are shown and the arrow
                // indicates more.
                switch (i) { // ps: 勋章数为5时，勋章默认加载5项，超出更多。
                    case 0:
                        initMedal(medal1, path);
                        break;
                    case 1:
                        initMedal(medal2, path);
                        break;
                    case 2:
                        initMedal(medal3, path);
                        break;
                    case 3:
                        initMedal(medal4, path);
                        break;
                    case 4:
                        initMedal(medal5, path);
                        break;
                }
            }
            success = true;
        } else {
            // 请求失败
            if (me_medal != null) {
                // A response without the nested list hides the whole medal row.
                me_medal.setVisibility(View.GONE);
            }
        }
        return success;
    }


    /**
     * 个人资料返回数据 本地缓存
     */
    protected boolean parseGetMeResult(String getMeResult) {
        // Reads data.data.baseinfo. Any missing required key throws, the catch below turns that
        // into false, and setDatas is skipped; fields read before the missing key keep their new
        // values.
        boolean success = false;
        JSONObject baseifon = null;
        try {
            baseifon = new JSONObject(getMeResult).getJSONObject("data").
                    getJSONObject("data").
                    getJSONObject("baseinfo");
            // The following count comes from "following", the fans count from "followed" and the
            // post count from "topicNum".
            FOLLOWED = baseifon.getString("following");
            FANS = baseifon.getString("followed");
            BOLGNUM = baseifon.getString("topicNum");

            // AtmeNum is optional: a missing key only hides the badge and does not fail the parse.
            // A value of "0" also hides it, and INVISIBLE keeps its space in the layout.
            try {
                ATMENUM = baseifon.getString("AtmeNum");
                if ("0".equals(ATMENUM)) {
                    AtmeNum.setVisibility(View.INVISIBLE);
                } else {
                    AtmeNum.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                AtmeNum.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

            // nameCn is required; without it the parse fails even though the counts above were
            // already read.
            NAME = baseifon.getJSONObject("user").getString("nameCn");
            setDatas();
            // Cached and network parses both log the time since the last onCreateView.
            endDateL = System.currentTimeMillis();
            DateUtil.getDataTimeMin("个人中心(MeFragment) ==> ", curDateL, endDateL);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
}
