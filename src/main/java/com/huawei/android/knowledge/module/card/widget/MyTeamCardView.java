/*
 * Shows teams as pages of four in a pager, with radio-button page indicators. cusInit first tries
 * a reply cached in ACache under a key built from the class name, team-list URL, user id and
 * language. update and clickFresh call getSecondData, which requests the list over HTTP. Both
 * sources go through parseMyTeamListResult, which parses the JSON into followSecond, rebuilds the
 * pages and removes the card when no team is found. Successful replies are cached for 259200
 * seconds (three days), and a failed request removes the card only when no cached content was
 * shown.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.CardResultsSecondAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.team.entity.TeamlistModel;
import com.huawei.android.knowledge.module.team.ui.TeamListActitity;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.AutoScrollViewPager;
import com.huawei.android.knowledge.widget.OnePointerGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡片社区|我的团队卡片
 */
public class MyTeamCardView extends BaseCardView implements View.OnClickListener {

    private LinearLayout headLinearLayout;
    private Context mContext;
    private LayoutInflater mLi;
    private RadioGroup mRadioGroup;
    /**
     * Number of pager pages. initSecondViewPager recomputes it, and initRadioBtn reads it.
     */
    private int pageCount = 0;
    /**
     * Teams from the last successful parse. parseMyTeamListResult replaces the list only when
     * parsing completes, so a failed parse leaves the previous list in place.
     */
    public ArrayList<TeamlistModel> followSecond;
    public List<Map<String, Object>> follow;
    private AutoScrollViewPager mViewPager;
    /**
     * One inflated grid view per page, read by mPagerAdapter for its count and its position
     * lookups.
     */
    ArrayList<View> views;
    /**
     * Created once and then reused. Because it reads views on each call, a rebuilt page list is
     * served by the same adapter.
     */
    private PagerAdapter mPagerAdapter = null;
    private String myTeamListResult; // 缓存团队列表
    private String cacheKey; // 缓存key
    /**
     * Set from the cached parse result in cusInit and checked by onError.
     */
    private boolean cacheShow; // 是否显示缓存内容，默认有缓存即显示，有效期3天
    private ACache mCache;
    private String cardTitle;

    public MyTeamCardView(Context context, CardDetail detail) {
        super(context, detail, false);
        mContext = context;
    }

    public MyTeamCardView(Context context) {
        super(context, false);
        mContext = context;
    }

    public MyTeamCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyTeamCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        mLi = inflater;
        cardId = detail.getCardId();
        headLinearLayout = (LinearLayout)inflater.inflate(
                R.layout.card_myteam, null);
        title.setText(detail.getCardTitleCn());// 设置卡片标题
        cardTitle = detail.getCardTitleCn();
        needRequest = true;
        mCache = ACache.get(MyApp.getInstance());
        // The key includes the data service URL, the user and the language, so each combination
        // gets its own cache entry.
        cacheKey = MyTeamCardView.class.getSimpleName()
                + Logic.getInstance().getMyTeamListUrl(
                        detail.getDataService())
                + MyApp.getInstance().getUserW3id()
                + (MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        myTeamListResult = mCache.getAsString(cacheKey);
        // With a usable cached string, its parse result decides cacheShow. Otherwise
        // initSecondViewPager is called, which does nothing while followSecond is still null or
        // empty.
        if (myTeamListResult != null
                && StringUtil.checkStringIsValid(myTeamListResult)) {
            SearchLog.i("cacheTime", "我的团队缓存 myTeamListResult ＝》" + myTeamListResult);
            cacheShow = parseMyTeamListResult(myTeamListResult);
        } else {
            initSecondViewPager();
        }
        return headLinearLayout;
    }

    private void initSecondViewPager() {
        if (followSecond != null && !followSecond.isEmpty()) {
            mViewPager = (AutoScrollViewPager)headLinearLayout
                    .findViewById(R.id.myteam_cm_list_viewpager);
            mRadioGroup = (RadioGroup)headLinearLayout
                    .findViewById(R.id.myteam_cm_radiogroup);
            views = new ArrayList<View>();
            // 每页显示4个团队
            pageCount = followSecond.size() / 4;
            int removePageSize = followSecond.size() % 4;
            if (removePageSize > 0) {
                pageCount += 1;
            }
            List<TeamlistModel> list = null;
            for (int i = 0; i < pageCount; i++) {
                // The last page takes whatever is left, up to four items. The subList views stay
                // backed by followSecond.
                if (i == pageCount - 1) {
                    list = followSecond.subList(i * 4, followSecond.size());
                } else {
                    list = followSecond.subList(i * 4, i * 4 + 4);
                }
                views.add(initSeconView(list));
            }
            mViewPager.setOnPageChangeListener(new onPageChangeListener(
                    pageCount));
            // Keeps up to 10 pages on each side of the current one alive, instead of letting the
            // pager destroy and recreate them.
            mViewPager.setOffscreenPageLimit(10);
            initPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            initRadioBtn();// 初始化底部标志
            // With a single page initRadioBtn adds no buttons, so getChildAt(0) is null and
            // nothing is checked.
            RadioButton btn = (RadioButton)mRadioGroup.getChildAt(0);
            if (btn != null) {
                btn.setChecked(true);
            }
        }
    }

    private void initRadioBtn() {
        // Old indicators are removed first so that rebuilding the pager after a refresh does not
        // add a second set.
        mRadioGroup.removeAllViews();// 清除所有背景
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton btn = new RadioButton(getContext());
                btn.setBackgroundResource(R.drawable.card_myteam_radiobutton_bg);
                btn.setButtonDrawable(android.R.color.transparent);
                // Each indicator is 10 by 10 pixels with 15 pixel side margins. The transparent
                // button drawable leaves the background resource as the only visible mark.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        10, 10);
                params.setMargins(15, 0, 15, 0);
                btn.setLayoutParams(params);
                mRadioGroup.addView(btn);
            }
        }
    }

    private View initSeconView(List<TeamlistModel> list) {
        // Each page is a grid whose adapter gets that page's sublist of at most four teams.
        View view = mLi.inflate(R.layout.item_card_myteam_gridview, null);
        OnePointerGridView gridViewOne = (OnePointerGridView)view
                .findViewById(R.id.icmg_gridview);
        CardResultsSecondAdapter adap = new CardResultsSecondAdapter(mContext,
                list);
        gridViewOne.setAdapter(adap);
        return view;
    }

    private void initPagerAdapter() {
        if (mPagerAdapter == null) {
            mPagerAdapter = new PagerAdapter() {

                // instantiateItem returns the page view itself as the key object, so an identity
                // comparison is enough.
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                public int getCount() {
                    return views.size();
                }

                public void destroyItem(ViewGroup container, int position,
                        Object object) {
                    // The page object is the page view itself, so the view that was added is
                    // removed even after the page list is rebuilt.
                    container.removeView((View)object);
                }

                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(views.get(position));
                    return views.get(position);
                }

            };
        }
    }

    /* 获取我的团队列表 */
    private void getSecondData() {
        String url = detail.getDataService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("currPage", "1");
        params.put("type", "2");
        params.put("query_by_want", "0");
        params.put("w3Id", MyApp.getInstance().getUserW3id());
        // Asks for the first page with a page size of 16, in the app's current language.
        params.put("pagesize", "16");
        params.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        Logic.getInstance().getMyTeamList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String returnString) {
                // refreshStop runs first on both the success path and the error path.
                refreshStop();
                // Only a reply that yields at least one team is cached, as the raw string, for
                // 259200 seconds.
                if (parseMyTeamListResult(returnString)) {
                    SearchLog.i("cacheTime", "我的团队网络  Result ＝》" + returnString);
                    mCache.put(cacheKey, returnString,
                            259200); // 键值，缓存对象， 存活时间(秒)
                } else {
                    // Teams are still held when the reply could not be parsed, so keep them.
                    if (followSecond != null && !followSecond.isEmpty()) {
                        return;
                    }
                    // With no teams at all, an empty string replaces the cached entry and the card
                    // is removed.
                    try {
                        mCache.put(cacheKey, "", 259200); // 键值，缓存对象， 存活时间(秒)
                        removeSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int erroeCode) {
                refreshStop();
                // A failed request keeps the card only when the cached list was parsed and shown
                // in cusInit.
                if (!cacheShow) {
                    removeSelf(); // 移除卡片
                }
            }
        }, params, url);
    }

    /**
     * Returns true only when at least one team was parsed and the pager was rebuilt. An empty list
     * removes the card and returns false. Any exception is swallowed and returns false;
     * followSecond keeps its earlier value because the assignment never completes.
     */
    private boolean parseMyTeamListResult(String returnString) {
        try {
            followSecond = MyTeamCardView
                    .parseJSONForTeamMyTeamContent(returnString);
            if (followSecond.size() == 0) {
                removeSelf();
            } else {
                needMeasure = true;
                initSecondViewPager();
                requestLayout();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void clickChange() {
    }

    @Override
    public void clickFresh() {
        getSecondData();
    }

    @Override
    public void clickMore() {
        Intent intent = new Intent(mContext, TeamListActitity.class);
        intent.putExtra(Constant.APP.CARDID, detail.getCardId());
        intent.putExtra("dataService", detail.getDataService());
        intent.putExtra(Constant.APP.TITLE_NAME, MyApp.getInstance().isEnglish() ? detail.getCardTitleEn() : detail.getCardTitleCn());
        intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        intent.putExtra("num", detail.getListPageRows());
        intent.putExtra("page_mapper", detail.getParamMapper());
        con.startActivity(intent);
        String extendData = HWAUtils.getHWAString(cardTitle, HWAUtils.MORE, "", "",
                "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    /* 解析我的团队列表 */
    public static ArrayList<TeamlistModel> parseJSONForTeamMyTeamContent(
            String content) throws Exception {
        // Expects the list at data.data. A totalCount of 0 yields an empty list; otherwise items
        // are read in order. Parsing stops at the first item whose whiteGid is 0 and returns only
        // the items before it, so whiteGid values 5, 7, 0, 9 give two teams. A missing key makes a
        // JSONException propagate to the caller.
        ArrayList<TeamlistModel> TeamlistModels = new ArrayList<TeamlistModel>();
        JSONObject jsonObj = new JSONObject(content);
        if (jsonObj == null || "".equals(jsonObj)) {
            return TeamlistModels;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        JSONObject datab = data.getJSONObject("data");
        int totalCount = datab.getInt("totalCount");// 总条数
        if (totalCount == 0) {
        } else {
            JSONArray items = datab.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                TeamlistModel teamModel = new TeamlistModel();
                JSONObject jsonObject = (JSONObject)items.get(j);
                // 遇到whiteGid为0时停止解析
                if (jsonObject.getInt("whiteGid") == 0) {
                    return TeamlistModels;
                } else {
                    teamModel.setWhiteGid(jsonObject.getString("whiteGid"));
                    teamModel.setGid(jsonObject.getString("gid"));
                    teamModel.setIcon(jsonObject.getString("icon"));
                    teamModel.setMembercount(jsonObject
                            .getString("membercount"));
                    teamModel.setName(jsonObject.getString("name"));
                    TeamlistModels.add(teamModel);
                }
            }
        }
        return TeamlistModels;
    }

    @Override
    public void update() {
        // An existing pager is asked to redraw and remeasure before the network request. The
        // request's result then rebuilds the pages through parseMyTeamListResult.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            needMeasure = true;
            mViewPager.getAdapter().notifyDataSetChanged();
            requestLayout();
        }
        getSecondData();
    }

    /**
     * Keeps the radio indicators in step with the pager. num is the page count captured when the
     * listener was attached, which initSecondViewPager does on every rebuild.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {
        private int num;

        public onPageChangeListener(int num) {
            this.num = num;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Checks only the indicator at the selected index and clears each of the other first
            // num children.
            mViewPager.setCurrentItem(arg0);
            for (int i = 0; i < this.num; i++) {
                RadioButton btn = (RadioButton)mRadioGroup.getChildAt(i);
                if (i == arg0) {
                    btn.setChecked(true);
                } else {
                    btn.setChecked(false);
                }
            }
        }
    }
}
