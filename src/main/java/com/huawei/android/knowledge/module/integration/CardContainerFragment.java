/*
 * Hosts the card pages. It asks a ContainerStateLinstener to load CardBigData, turns the result
 * into tabs and shows them in a ViewPager with a TabPageIndicator. endLoadData clears both tab
 * lists and runs makeFragment on the UI thread, which does four things: it builds a home tab plus
 * channel tabs from the item with viewStyle 10, applies saved show and hide flags from the menuSP
 * preferences, orders the tabs by positions stored through MenuDbHelper, and creates the pager
 * adapter. The more button opens a ChannalUtils popup; when it closes, the edited lists are
 * written back into tabs and hideTabs, persisted, and the pager is refreshed. The pager adapter
 * reads tabs directly, so that list is the state every part shares.
 */
package com.huawei.android.knowledge.module.integration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.common.ContainerStateLinstener;
import com.huawei.android.knowledge.module.card.dao.MenuDbHelper;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.indicatorMore.ChannalUtils;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.utility.tool.TabListUtil;
import com.huawei.android.knowledge.widget.W3PageLoadingLayout;
import com.huawei.android.knowledge.widget.tabpageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

public class CardContainerFragment extends BaseFragment implements
        ContainerStateLinstener  {
    private TabPageIndicator indicator;
    private ViewPager mViewPager;
    private W3PageLoadingLayout pageLoadingLayout;
    private View indicatorContainer;
    private View indicatorMore;
    private RelativeLayout tabsBar;
    /**
     * Loading is delegated to this listener through startLoadData.
     */
    private ContainerStateLinstener mLinstener;
    private ViewGroup contentView;

    public void setLinstener(ContainerStateLinstener linstener) {
        this.mLinstener = linstener;
    }

    private CardBigData cardBigData;
    private MyViewPagerAdapter myViewpagerAdapter;
    private Handler handler = new Handler();

    List<CardDetail> menu = null;
    /**
     * Visible tabs in page order. The pager adapter reads this list directly, so it must be
     * changed before that adapter is notified.
     */
    private ArrayList<TabHolder> tabs = new ArrayList<TabHolder>();
    /**
     * Channels that the server or the user has hidden. They get no page.
     */
    private ArrayList<TabHolder> hideTabs = new ArrayList<TabHolder>();
    int id = 0;

    /**
     * 要保存的数据库
     */
    private MenuDbHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // innerContext is static and keeps the first activity seen, until onDestroyView clears it
        // for that same activity.
        if (innerContext == null) {
            innerContext = getActivity();
        }
        // The inflated root survives view recreation. When it is reused, it is removed from its
        // old parent first, because a view can have only one parent.
        if (root == null) {
            root = getLocalInflater(inflater).inflate(
                    R.layout.fragment_card_container, null);
            initView(root);
        } else {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() == innerContext) {
            innerContext = null;
        }

        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }

        super.onDestroyView();
    }

    /**
     * onDestroy，清除handler，cache清空
     */
    @Override
    public void onDestroy() {
        // Clearing the lists drops the TabHolders and their cached fragments. Removing the handler
        // callbacks stops pending failLoadData or endLoadNoData posts from touching views after
        // destroy.
        tabs.clear();
        hideTabs.clear();
        if (menu != null) {
            menu.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /** controls */
    private void initView(View root) {
        db =new MenuDbHelper(MyApp.getInstance());
        pageLoadingLayout = (W3PageLoadingLayout) root
                .findViewById(R.id.fcc_pageloding_layout);
        pageLoadingLayout.setVisibility(View.GONE);
        mViewPager = (ViewPager) root.findViewById(R.id.fcc_viewpage);
        indicatorContainer = root.findViewById(R.id.fcc_rl_tabs);
        indicator = (TabPageIndicator) root.findViewById(R.id.fcc_v_indicator);
        indicatorMore = root.findViewById(R.id.fcc_btn_more);
        tabsBar = (RelativeLayout) root.findViewById(R.id.fcc_rl_tabs);

        indicatorMore.setOnClickListener(new View.OnClickListener() {
            private PopupWindow pop;
            private ChannalUtils channanUtils;

            @Override
            public void onClick(View v) {
                // Nothing opens until makeFragment has filled tabs. The current page's title is
                // kept so the same tab can be selected again by title if no channel is tapped.
                if (!tabs.isEmpty()) {
                    int currentItem = mViewPager.getCurrentItem();
                    final String title = tabs.get(currentItem).getTitle();
                    // 初始化view
                    contentView = (ViewGroup) getLocalInflater(LayoutInflater
                            .from(getActivity())).inflate(
                            R.layout.activity_channal, null);
                    contentView.setVisibility(View.INVISIBLE);
                    pop = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    ColorDrawable cd = new ColorDrawable(Color.argb(0, 92, 92,
                            92));
                    pop.setBackgroundDrawable(cd);
                    // ChannalUtils works on its own lists, so tabs and hideTabs stay as they were
                    // until the dismiss listener below copies the results back.
                    channanUtils = new ChannalUtils(getActivity(), MyApp.getInstance(), tabs, hideTabs, contentView, pop,
                            title);
                    // A negative y offset equal to the container's height puts the popup's top at
                    // the top of the tab bar rather than below it.
                    pop.showAsDropDown(indicatorContainer, 0, -indicatorContainer.getHeight());
                    contentView.setVisibility(View.VISIBLE);
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // 保存数据
                            ArrayList<TabHolder> temp = new ArrayList<TabHolder>();
                            temp.addAll(tabs);
                            tabs.clear();
                            tabs.addAll(channanUtils.addedTabs);
                            hideTabs.clear();
                            hideTabs.addAll(ChannalUtils.hiddenTabs);
                            // A tab already in the old list gets its stored position updated to
                            // its new index, and a newly added one is saved with that index. For
                            // example, old [A,B,C] edited to [A,C,D] updates A=0 and C=1 and saves
                            // D=2. Each visible tab is flagged showMenu and each hidden one
                            // hideMenu under its card id; makeFragment reads these flags on the
                            // next load.
                            for (int i = 0; i < tabs.size(); i++) {
                                boolean flag = false;
                                for (int j = 0; j < temp.size(); j++) {
                                    if (temp.get(j).getCardId()
                                            .equals(tabs.get(i).getCardId())) {
                                        flag = true;
                                    }
                                }
                                if (flag) {
                                    db.updataPosition(tabs.get(i).getCardId(),
                                            i);
                                } else {
                                    db.savePosition(tabs.get(i), i);
                                }
                                SharePreferenceUtil.putSpStringValue(MyApp.getInstance(),
                                        "menuSP", tabs.get(i).getCardId(),
                                        "showMenu");
                            }
                            for (int j = 0; j < hideTabs.size(); j++) {
                                SharePreferenceUtil.putSpStringValue(MyApp.getInstance(),
                                        "menuSP", hideTabs.get(j).getCardId(),
                                        "hideMenu");
                            }
                            // Both the pager and the indicator are refreshed. Because
                            // getItemPosition returns POSITION_NONE, the pages are rebuilt in the
                            // new order.
                            myViewpagerAdapter.notifyDataSetChanged();
                            indicator.notifyDataSetChanged();
                            // A channel tapped in the popup is selected by its index in the new
                            // list, and the marker is reset to -1. Otherwise the tab whose title
                            // matches the page open before editing is selected. If that tab was
                            // removed, the index stays 0, and with duplicate titles the last match
                            // wins.
                            if (channanUtils.getClickItem() != -1) {
                                indicator.onPageSelected(channanUtils.getClickItem());
                                channanUtils.setClickItem(-1);
                            } else {
                                int index = 0;
                                for (int i = 0; i < tabs.size(); i++) {
                                    if (title.equals(tabs.get(i).getTitle())) {
                                        index = i;
                                    }
                                }
                                indicator.onPageSelected(index);
                            }
                        }
                    });
                }
            }
        });

        startLoadData();
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startLoadData();
            }
        });
    }

    /**
     * 开始加载数据 将加载数据显示
     */
    @Override
    public void startLoadData() {
        // The loading layout is shown only when no data has arrived yet, so a reload leaves the
        // current pages visible.
        if (cardBigData == null) {
            pageLoadingLayout.showW3Loading();
        }
        if (mLinstener != null) {
            mLinstener.startLoadData();
        }
    }

    public interface ICardLoader {
        public void loadOver();
    }

    /**
     * 加载布局
     *
     * @param cardBigData
     */
    private boolean makeFragment(CardBigData cardBigData) {
        long startD = System.currentTimeMillis();
        CardDetail cd = new CardDetail();

        // Missing data shows the no-data state and returns false without touching tabs.
        if (cardBigData == null || cardBigData.getItems() == null) {
            pageLoadingLayout.showW3LoadingNoData();
            return false;
        }

        // menu stays null when no item has viewStyle 10 or when its result is not a JSON array. A
        // failure part way through the array leaves the entries parsed so far. Only the first
        // matching item is used.
        menu = null;
        // 筛选viewStyle为10的item
        for (int i = 0; i < cardBigData.getItems().size(); i++) {
            // 找到样式为10的频道
            if (Integer.parseInt(cardBigData.getItems().get(i).getViewStyle()) == 10) {
                // cd stays set after the loop as the parent item whose card id becomes each
                // channel's role id.
                cd = cardBigData.getItems().get(i);
                try {
                    JSONArray array = new JSONArray(cd.getResult());
                    menu = new ArrayList<CardDetail>();
                    CardDetail cardDetail = null;
                    for (int j = 0; j < array.length(); j++) {
                        cardDetail = ParserUtil.parseDetail(array
                                .getJSONObject(j));
                        menu.add(cardDetail);// 解析频道详情并存储
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // The home tab is added in two cases: there are items but no channel menu, or there is a
        // channel menu plus at least one other item. For example, a single item with viewStyle 10
        // gives channel tabs only, while two items give home plus channels.
        if ((menu == null && !cardBigData.getItems().isEmpty())
                || (menu != null && cardBigData.getItems().size() > 1)) {
            TabHolder t0 = new TabHolder();
            t0.setTitle(getActivity().getResources().getString(
                    R.string.index_page));
            t0.setItemId(0);
            t0.setCardId("shouYeCardId");
            tabs.add(t0);
        }
        if (menu != null && menu.size() > 0) {
            // Item ids continue after the home tab, so they start at 1 when it exists and at 0
            // otherwise.
            int firstMenuItemId = tabs.size();
            for (int j = 0; j < menu.size(); j++) {
                TabHolder h = new TabHolder();
                CardDetail cd2 = menu.get(j);
                cd2.setRoleId(cd.getCardId());
                h.setTitle(cd2.getTitle());
                h.setItemId(firstMenuItemId + j);
                h.setDetail(cd2);
                h.setCardId(cd2.getCardId());
                // display为1时显示标签，否则隐藏
                if ("1".equals(cd2.getDisplay())) {
                    tabs.add(h);
                } else {
                    hideTabs.add(h);
                }
            }
        }

        // 获取全部数据的此刻更新时间
        String timeString = cardBigData.getItems().get(0).getSynTime();
        boolean synFlag = false;
        // 同步开关开启且时间不为空
        if (cardBigData.getItems().get(0).getSynchMenuFlag().equals("1")
                && timeString != null && !timeString.equals("")) {
            long synTime = Long.parseLong(timeString);
            // 下发的时间比上次同步时间新时执行同步
            if (synTime > MyApp.getInstance().getSharedPreferences("menuSP",Context.MODE_PRIVATE).getLong("syntime", -1)) {
                synFlag = true;
            }
        }
        if (synFlag) {
            MyApp.getInstance().getSharedPreferences("menuSP", Context.MODE_PRIVATE).edit().clear()
                    .commit();
            MyApp.getInstance().getSharedPreferences("menuMaxPosition", Context.MODE_PRIVATE).edit()
                    .clear().commit();
            db.deleteDBallData(MyApp.getInstance());
            MyApp.getInstance().getSharedPreferences("menuSP", Context.MODE_PRIVATE).edit()
                    .putLong("syntime", Long.parseLong(timeString)).commit();
        }
        // 根据保存的显示状态，在显示与隐藏的标签间移动
        ListIterator<TabHolder> iteraShow = tabs.listIterator();
        while (iteraShow.hasNext()) {
            TabHolder next = iteraShow.next();
            String flag = SharePreferenceUtil.getSpStringValue(MyApp.getInstance(),
                    "menuSP", next.getCardId(), "");
            if (flag.equals("hideMenu")) {
                iteraShow.remove();
                hideTabs.add(next);
            }
        }
        // This pass runs after the first one. Tabs just moved into hideTabs carry hideMenu and
        // stay hidden, and a tab moved into tabs here is appended before the sort.
        ListIterator<TabHolder> iteraHide = hideTabs.listIterator();
        while (iteraHide.hasNext()) {
            TabHolder next = iteraHide.next();
            String flag = SharePreferenceUtil.getSpStringValue(MyApp.getInstance(),
                    "menuSP", next.getCardId(), "");
            if (flag.equals("showMenu")) {
                iteraHide.remove();
                tabs.add(next);
            }
        }

        // menuMaxPosition holds the highest position handed out so far. On first use it is seeded
        // with 1000; after that, each visible tab reads the stored value plus one. A tab with no
        // database row (-100000) takes that value, which is saved and stored as the new maximum.
        // For example, three new tabs on a fresh install get 1000, 1001 and 1002. Tabs with rows
        // keep their saved positions.
        int maxP = SharePreferenceUtil.getSpIntValue(MyApp.getInstance(),
                "menuMaxPosition", "position", -1);
        for (int j = 0; j < tabs.size(); j++) {
            if (maxP == -1) {
                SharePreferenceUtil.putSpIntValue(MyApp.getInstance(),
                        "menuMaxPosition", "position", 1000);
                maxP = SharePreferenceUtil.getSpIntValue(MyApp.getInstance(),
                        "menuMaxPosition", "position", -1);
            } else {
                maxP = SharePreferenceUtil.getSpIntValue(MyApp.getInstance(),
                        "menuMaxPosition", "position", -1) + 1;
            }
            int dbPosition = db.getPositionByCardId(tabs.get(j).getCardId(),
                    AppUtils.getInstance().getDBFlag());
            if (dbPosition == -100000) {
                SharePreferenceUtil.putSpIntValue(MyApp.getInstance(),
                        "menuMaxPosition", "position", maxP);
                tabs.get(j).setPosition(maxP);
                db.savePosition(tabs.get(j), maxP);
            } else {
                tabs.get(j).setPosition(dbPosition);
            }
        }
        // Sorts in ascending position order. Positions saved from the popup are list indexes from
        // 0 up, so they come before counter values from 1000 up.
        Collections.sort(tabs, new Comparator<TabHolder>() {
            @Override
            public int compare(TabHolder t1, TabHolder t2) {
                return t1.getPosition() > t2.getPosition() ? 1 : -1;
            }
        });


        // A new adapter is made on each load because tabs was rebuilt.
        myViewpagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myViewpagerAdapter);
        indicator.setViewPager(mViewPager);

        // tabsBar and indicatorContainer are found by the same id, so both refer to one view. It
        // is first made visible, and then menuShow sets its final visibility.
        indicatorContainer.setVisibility(View.VISIBLE);
        // 是否显示item及该item栏是否显示

        if (cardBigData.getMenuShow()) {
            tabsBar.setVisibility(View.VISIBLE);
        } else {
            tabsBar.setVisibility(View.GONE);
        }
        // Logs the time elapsed since startD.
        DateUtil.getDataTimeMin("3W MakeFragment执行时间 ==> ", startD, System.currentTimeMillis());
        return true;
    }

    /**
     * Shared across instances. It is set in onCreateView and cleared in onDestroyView.
     */
    public static Context innerContext;


    @Override
    public void endLoadData(CardBigData _cardBigData) {
        this.cardBigData = _cardBigData;
        // 保存cardBigData的roleId，为空时记录日志
        try {
            // Any exception while storing the role id is only logged, and loading continues.
            SharePreferenceUtil.putSpStringValue(MyApp.getInstance(), "HWAsp", "roleid",
                    cardBigData.getRoleId());
        } catch (Exception e1) {
            Log.e("3ms_mobile", "roleId为空");
        }
        // makeFragment touches views, so it runs on the UI thread and is skipped if the activity
        // is gone or finishing. tabs and hideTabs are cleared first so that tabs are rebuilt
        // rather than appended.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 清除所有的Tab重建
                    tabs.clear();
                    hideTabs.clear();
                    try {
                        makeFragment(cardBigData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pageLoadingLayout
                                .showW3LoadingFailed(R.string.card_main_laoding_failed);
                    }
                }
            });
        }
    }

    @Override
    public void failLoadData() {
        // Posted through handler so onDestroy can cancel it before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pageLoadingLayout.showW3LoadingFailed();
            }
        });
    }

    @Override
    public void endLoadNoData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pageLoadingLayout.showW3LoadingNoData();
            }
        });
    }

    /**
     * Pages come straight from tabs. Each TabHolder caches its fragment, so a page is built once
     * per holder.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            TabHolder holder = tabs.get(position);
            // 如果存在对于的Fragment的话，直接返回
            if (holder.getFragment() != null) {
                // 如果是第一页的话，就隐藏加载层
                if (position == 0) {
                    pageLoadingLayout.hide();
                }
                return holder.getFragment();
            } else {
                // Detail对象为空时是首页，使用CardListFragment
                if (holder.getDetail() == null) {
                    fragment = new CardListFragment();
                    ((CardListFragment) fragment)
                            .setListener(new ICardLoader() {
                                @Override
                                public void loadOver() {
                                    pageLoadingLayout.hide();
                                }
                            });

                    holder.setFragment(fragment);
                    ((CardListFragment) fragment)
                            .setCardBidData(cardBigData);
                } else {
                    // 如果是第一页的话，就隐藏加载层
                    if (position == 0) {
                        pageLoadingLayout.hide();
                    }
                    BaseListFragment listFragment = TabListUtil.getFragment(holder.getDetail());
                    fragment = listFragment;
                    listFragment.setShowTitle(false);
                    holder.setFragment(fragment);
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from TabHolder rather than from positions, so a reordered tab keeps the
            // same id.
            return tabs.get(position).getItemId();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and re-add every page on
            // notifyDataSetChanged, so edits to tabs show up.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
