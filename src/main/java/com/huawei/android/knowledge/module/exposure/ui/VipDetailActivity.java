/*
 * Shows a profile page for one person identified by the "w3Id" extra, with a banner image on top
 * and a tab pager below, both built from a single remote request. onCreate reads the extras and
 * views, and initview styles the top bar, sizes the banner and calls getData. The response is
 * parsed into a CardBigData: item 0 holds the tab definitions and item 1 holds the banner image
 * URL. initViewPager turns each tab definition into a TabHolder whose fragment is chosen by its
 * viewStyle, and the pager adapter reads that shared list.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.expo.FragmentBuliding;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipDetailActivity extends BaseFragmentActivity {
    private TopBar vipDetailTab;
    private LinearLayout vipDetailContainer;
    private ImageView vipDetailBanner;
    private TabPageIndicator vipDetailIndicator;
    private ViewPager vipDetailViewpage;
    private PageLoadingLayout pagelodingLayout;
    private Context mContext;
    /**
     * Replaced on every response in getData and read by initViewPager, which builds nothing while
     * it is null.
     */
    private CardBigData bigDate = null;
    private List<String> tab = new ArrayList<String>();
    /**
     * Backs MyViewPagerAdapter; initViewPager appends one holder for each non-null tab entry.
     */
    private List<TabHolder> list = new ArrayList<TabHolder>();
    private List<Map<String, Object>> lists = null;
    private Gson gson = null;
    /**
     * Holds the "w3Id" extra. It is both the key sent with the request in getData and the w3Id
     * given to each tab fragment.
     */
    public String id = "";
    private String title = "";

    public List<Map<String, Object>> getLists() {
        return lists;
    }

    public void setLists(List<Map<String, Object>> lists) {
        this.lists = lists;
    }

    public CardBigData getBigDate() {
        return bigDate;
    }

    public void setBigDate(CardBigData bigDate) {
        this.bigDate = bigDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        gson = new Gson();
        mContext = this;
        vipDetailTab = (TopBar) findViewById(R.id.vip_detail_tab);
        vipDetailContainer = (LinearLayout) findViewById(R.id.vip_detail_container);
        vipDetailBanner = (ImageView) findViewById(R.id.vip_detail_banner);
        vipDetailIndicator = (TabPageIndicator) findViewById(R.id.vip_detail_indicator);
        vipDetailViewpage = (ViewPager) findViewById(R.id.vip_detail_viewpage);
        pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        id = getIntent().getStringExtra("w3Id");
        title = getIntent().getStringExtra("nameCn");
        init();
    }

    private void init() {
        initview();
    }

    /**
     * 初始化viewpager
     *
     */
    private void initViewPager() {
        vipDetailIndicator.setAverage(true);
        if (bigDate == null)
            return;
        if (tab != null) {
            tab.clear();
        }
        // Item 0's result string is parsed again here. getData calls this method only after
        // checking that the response has more than one item, so both index reads are covered.
        String str = bigDate.getItems().get(0).getResult();
        String cardId = bigDate.getItems().get(0).getCardId();
        List<Map<String, Object>> maps = ParserUtil.parseResult(str);
        // Entries that parse to null are skipped, but i still advances, so item ids follow each
        // entry's position in the parsed list rather than the count of tabs; with entries [A,
        // null, B], B gets id 2.
        for (int i = 0; i < maps.size(); i++) {
            Map<String, Object> info = maps.get(i);
            if (info != null) {
                TabHolder th = new TabHolder();
                th.setTitle(MapUtil.getString(maps.get(i), "title"));
                th.setItemId(i);
                // viewStyle picks the fragment type: 702 gives a VipTalk4PullFragment, 703 a
                // VipEvent4PullFragment and 704 a VipRecommend4PullFragment, each set up the same
                // way. Any other value gets a FragmentBuliding with no setup.
                switch (MapUtil.getInt(info, "viewStyle")) {
                case 702:
                    VipTalk4PullFragment vipTalk4PullFragment = new VipTalk4PullFragment();
                    vipTalk4PullFragment.setTitle(MapUtil.getString(info, "tag"));
                    vipTalk4PullFragment.setCardId(cardId);
                    // Two different ids are passed here: setCardId takes the card id of item 0,
                    // while setRoleId takes the "cardId" key of this tab entry.
                    vipTalk4PullFragment.setRoleId(MapUtil.getString(info, "cardId"));
                    vipTalk4PullFragment.setW3Id(id);
                    th.setFragment(vipTalk4PullFragment);

                    break;
                case 703:
                    VipEvent4PullFragment vipEvent4PullFragment = new VipEvent4PullFragment();
                    vipEvent4PullFragment.setTitle(MapUtil.getString(info, "tag"));
                    vipEvent4PullFragment.setCardId(cardId);
                    vipEvent4PullFragment.setRoleId(MapUtil.getString(info, "cardId"));
                    vipEvent4PullFragment.setW3Id(id);
                    th.setFragment(vipEvent4PullFragment);

                    break;
                case 704:
                    VipRecommend4PullFragment vipRecommend4PullFragment = new VipRecommend4PullFragment();
                    vipRecommend4PullFragment.setTitle(MapUtil.getString(info, "tag"));
                    vipRecommend4PullFragment.setCardId(cardId);
                    vipRecommend4PullFragment.setRoleId(MapUtil.getString(info, "cardId"));
                    vipRecommend4PullFragment.setW3Id(id);
                    th.setFragment(vipRecommend4PullFragment);

                    break;

                default:
                    FragmentBuliding fragmentBuliding = new FragmentBuliding();
                    th.setFragment(fragmentBuliding);
                    break;
                }
                // As TabListUtil does for the home tabs: each tab pages as its entry describes.
                BaseListFragment tabPage = (BaseListFragment) th.getFragment();
                // The entry's "paramMapper" and "listPageRows" values are handed to the fragment
                // unchanged, as strings.
                tabPage.setPageMapperStr(MapUtil.getString(info, "paramMapper"));
                tabPage.setPerPageNum(MapUtil.getString(info, "listPageRows"));
                list.add(th);
            }
        }
        vipDetailViewpage.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one attached, so nearby tabs keep
        // their state while the user swipes.
        vipDetailViewpage.setOffscreenPageLimit(2);
        vipDetailIndicator.setViewPager(vipDetailViewpage);
        vipDetailIndicator.notifyDataSetChanged();
    }

    /**
     * 初始化view
     *
     */
    private void initview() {
        // Tapping the loading layer shows the loading state and sends the request again.
        pagelodingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pagelodingLayout.showLoading();
                getData();
            }
        });
        vipDetailTab.setTopBarBackGroundColor(Color.parseColor("#ffd12a2a"));
        vipDetailTab.setTvTitleColoc(0xffffffff);
        vipDetailTab.setLeftImage(R.mipmap.back_lianzhang);
        // Shows the name and the id separated by a space, for example "A x1"; a missing extra
        // appears as the text "null" through string concatenation.
        vipDetailTab.setMiddleTitle(title + " " + id);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The banner is twice as wide as it is tall: a 1080 px wide display gives 1080 × 540. For
        // an odd width the integer division drops the half, so 1081 also gives 540.
        int height = width * 1 / 2;
        vipDetailBanner.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        getData();
    }

    /**
     * 设置banner
     */
    private void initBanner(String url) {
        // An empty or null URL hides the banner entirely rather than showing a placeholder image.
        if (TextUtils.isEmpty(url)) {
            vipDetailBanner.setVisibility(View.GONE);
            return;
        } else {
            vipDetailBanner.setVisibility(View.VISIBLE);

        }
        PublicImageLoaderParam imageParam = new PublicImageLoaderParam(vipDetailBanner, url);
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);
    }

    /**
     * 获取数据
     *
     */
    private void getData() {
        // All building of the banner and tabs happens inside onResponse, not after this call
        // returns.
        logic.getVipList("app", id, "cn", new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("VipDetailLog", "res= " + result);
                bigDate = ParserUtil.parseCardBigData("45", result, null);
                if (bigDate != null) {
                    List<CardDetail> items = bigDate.getItems();
                    // Item 0 carries the tab list. A parse failure shows the fail state and
                    // nothing further is built.
                    if (items != null && items.size() > 0) {
                        try {
                            String info = bigDate.getItems().get(0).getResult();
                            lists = ParserUtil.parseResult(info);
                            pagelodingLayout.hide();
                        } catch (Exception e) {
                            pagelodingLayout.showLoadingDataFail();
                            return;
                        }
                    }
                    // One item alone is not enough: without item 1 there is no banner URL, so the
                    // banner is hidden and the fail state is shown even if the tabs parsed. With
                    // two or more items, item 1's image URL feeds the banner and then the tabs are
                    // built.
                    if (items != null && items.size() > 1) {
                        String cardImageUrl = items.get(1).getCardImageUrl();
                        initBanner(cardImageUrl);
                        initViewPager();
                        pagelodingLayout.hide();
                    } else {
                        initBanner("");
                        pagelodingLayout.showLoadingDataFail();
                    }
                } else {
                    pagelodingLayout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                // 259: 网络错误
                if (errorType == StateCode.NET_DISCONNECT) {
                    // A disconnected network gets the small failure view, and every other error
                    // type gets the full data-failure view.
                    pagelodingLayout.showSmallLoadingFail();
                } else {
                    pagelodingLayout.showLoadingDataFail();
                }

            }
        });
    }

    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            TabHolder holder = list.get(position);
            return holder.getFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from TabHolder. FragmentPagerAdapter uses this id to tag each
            // fragment, so ids must stay unique within the pager.
            return list.get(position).getItemId();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

}
