/*
 * Shows a recommended list in a three-column pull-to-refresh grid, loads its first page from the
 * card service, and opens a detail screen for a tapped item while sending an analytics event. The
 * view is built once and kept in root; onViewCreated then finds the grid and the loading layout
 * and calls init, which sets up the grid, parses the paging description, runs loadData and wires
 * item clicks. loadData fills models and creates the adapter. Pulling down or scrolling to the end
 * goes through netWorkList, which moves the inherited page counter forward before the request,
 * then back or to 1 on failure or when nothing new arrives. The host activity must be
 * VipDetailActivity, since netWorkList casts to it to read the author id.
 */
package com.huawei.android.knowledge.module.exposure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.exposure.adapter.VipRecommendAdapter;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大V推荐
 */
public class VipRecommend4PullFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener<GridView> {

    /** 数据 */
    private List<Map<String, Object>> models;
    /** 菜单标题 */
    private String title = "";
    /** adapter */
    private VipRecommendAdapter cateAdapter;
    /** GridView */
    private GridView refreshableView;
    /** pull去gridviewView */
    private PullToRefreshGridView vipTalkGridView;
    /** 缓存view */
    private View root;
    /**
     * cardId and roleId are passed unchanged to every getFirstCard call, both the first load and
     * each refresh or load-more.
     */
    private String cardId = "";
    private String roleId = "";
    private String w3Id = "";
    /**
     * Decides whether two items are the same during load-more de-duplication; two maps match when
     * their "id" strings are equal.
     */
    private MapUtil.IMapEquals mapComm;
    /**
     * Covers the grid while loading and shows the empty, failed or offline states; tapping it
     * retries loadData.
     */
    private PageLoadingLayout pagelodingLayout;

    public void setW3Id(String mW3Id) {
        this.w3Id = mW3Id;
    }

    @Override
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title is also sent as the "tag" parameter of refresh and load-more requests, so it has
     * to be set before the user pulls.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and the comparator are made only on the first call; later calls return the same
        // root, so the inflated grid survives view re-creation.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_vip_talk, null);
            mapComm = new MapUtil.IMapEquals() {

                @Override
                public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
                    return MapUtil.getString(map1, "id")
                            .equals(MapUtil.getString(map2, "id"));
                }

            };

        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on each view creation, so init re-applies the grid settings and reloads the
        // first page every time the cached root is shown again.
        vipTalkGridView = (PullToRefreshGridView) view.findViewById(R.id.vip_talk__gridView);
        pagelodingLayout = (PageLoadingLayout) view.findViewById(R.id.pageloding_layout);
        init();
    };

    private void init() {

        pagelodingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading layout restarts the first-page load from scratch; this is
                // the retry path after loadData has shown an empty or failed state.
                pagelodingLayout.showLoading();
                loadData();
            }
        });
        refreshableView = vipTalkGridView.getRefreshableView();
        refreshableView.setNumColumns(3); // 每行显示3个
        vipTalkGridView.setPullLoadEnabled(false);// false表示不允许通过上拉刷新一次，true表示支持
        vipTalkGridView.setScrollLoadEnabled(true);// true表示允许一次加载更多;
        // Both pull-down and scroll-to-end are routed to this fragment's onPullDownToRefresh and
        // onPullUpToRefresh.
        vipTalkGridView.setOnRefreshListener(VipRecommend4PullFragment.this);
        refreshableView.setVerticalScrollBarEnabled(false);
        refreshableView.setSelector(getLocalResource().getDrawable(R.drawable.transparent_background));
        // The tab's paging description, handed on by VipDetailActivity: pull-down and load-more
        // ask for their page through it; loadData brings page 1, so a load-more asks for page 2.
        page = 1;
        // A malformed pageMapperStr is only logged; page_mapper then keeps its previous value, and
        // the later pagedirection and getPagerType calls use that value.
        try {
            page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
        initEvent();
    };

    private void loadData() {

        HashMap<String, String> requestIdNetworkMap = new HashMap<String, String>();
        // The first page is requested with an empty parameter string and an empty paging map,
        // unlike netWorkList, which sends gid, author and tag. The result replaces models
        // outright.
        Logic.getInstance().getFirstCard(roleId, cardId, "", requestIdNetworkMap,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            models = ParserUtil.parseResult(result);
                            // A null or empty result shows the no-data state and sets no adapter,
                            // while a parse exception shows the generic failure state.
                            if (models != null && !models.isEmpty()) {
                                initView(models);
                                pagelodingLayout.hide();
                            } else {
                                pagelodingLayout.showNoData();
                            }
                        } catch (Exception e) {
                            pagelodingLayout.showLoadingDataFail();
                        }

                    }

                    @Override
                    public void onError(int returnCode) {
                        // A lost connection gets the small offline message and every other code
                        // gets the full failure message; in both cases the layout stays tappable
                        // for a retry.
                        if (returnCode == StateCode.NET_DISCONNECT) {
                            pagelodingLayout.showSmallLoadingFail();
                        } else {
                            pagelodingLayout.showLoadingDataFail();
                        }

                    }
                });
    }

    private void initView(List<Map<String, Object>> models) {
        // Each call builds a fresh adapter on the activity context; a refresh in netWorkList only
        // builds one when none exists yet.
        cateAdapter = new VipRecommendAdapter(getActivity(), models);
        refreshableView.setAdapter(cateAdapter);
    }

    private void initEvent() {
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gid is read at click time and goes into both the intent and the analytics
                // string.
                String gid = AppUtils.getInstance().getGid();
                // While models is null or empty, for example before the first load has answered, a
                // tap only shows a toast.
                if (models != null && !models.isEmpty()) {
                    String analytics = "";
                    // View type 4 is an article and type 5 a forum post. Both open
                    // Video3MSDetailActivity and differ in dataType and analytics template, and
                    // only type 4 adds FLAG_ACTIVITY_NEW_TASK; any other type opens
                    // GTSTeamBlogsDetailActivity by blogId.
                    if ((cateAdapter.getItemViewType(position)) == 4) {// 文章节点的处理
                        Intent intent = new Intent(MyApp.getInstance(), Video3MSDetailActivity.class);
                        intent.putExtra("dataType", "2");// 判断是文章
                        intent.putExtra("gid", gid);
                        intent.putExtra("title",
                                MapUtil.getString(cateAdapter.getList().get(position), "title"));
                        String fids = MapUtil.getString(cateAdapter.getList().get(position), "fids");
                        // fids arrives as a bracketed list and only the first id is kept:
                        // "[12,34]" becomes "12,34" and then "12", while "[7]" becomes "7".
                        fids = fids.replace("[", "").replace("]", "");
                        if (fids.contains(",")) {
                            fids = fids.split(",")[0];
                        }
                        
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("fid", fids);// 发帖id
                        intent.putExtra("blogID",
                                MapUtil.getString(cateAdapter.getList().get(position), "blogId"));// 帖子ID
                        intent.putExtra("mapId",
                                MapUtil.getString(cateAdapter.getList().get(position), "mapId"));// mapid
                        intent.putExtra("modouleType", "2");
                        intent.putExtra("digCount",
                                MapUtil.getString(cateAdapter.getList().get(position), "admireCount"));
                        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent); 
                        // ParserUtil.replaceVideo builds the analytics string from the item's
                        // fields and a blog URL template; it is sent with the event after the
                        // branches.
                        analytics = ParserUtil.replaceVideo(
                                fids,
                                gid,
                                "",
                                MapUtil.getString(cateAdapter.getList().get(position), "mapId"),
                                "2",
                                "2",
                                MapUtil.getString(cateAdapter.getList().get(position), "admireCount"),
                                MapUtil.getString(cateAdapter.getList().get(position), "title"),
                                "http://km.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
                    } else if ((cateAdapter.getItemViewType(position)) == 5) {// 论坛节点的处理
                        Intent intent = new Intent(MyApp.getInstance(), Video3MSDetailActivity.class);
                        intent.putExtra("dataType", "1");// 判断是论坛
                        intent.putExtra("gid", gid);
                        intent.putExtra("title",
                                MapUtil.getString(cateAdapter.getList().get(position), "title"));
                        String fids = MapUtil.getString(cateAdapter.getList().get(position), "fids");
                        // This uses the same first-id extraction as the article branch, so a
                        // multi-id fids value is cut to its first entry.
                        fids = fids.replace("[", "").replace("]", "");
                        if (fids.contains(",")) {
                            fids = fids.split(",")[0];
                        }
                        
                        intent.putExtra("fid", fids);// 发帖id
                        intent.putExtra("modouleType", "2");
                        intent.putExtra("blogID",
                                MapUtil.getString(cateAdapter.getList().get(position), "blogId"));// 帖子ID
                        intent.putExtra("mapId",
                                MapUtil.getString(cateAdapter.getList().get(position), "mapId"));// mapid
                        intent.putExtra("digCount",
                                MapUtil.getString(cateAdapter.getList().get(position), "admireCount"));
                        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent); 
                        analytics = ParserUtil.replaceVideo(
                                fids,
                                gid,
                                "",
                                MapUtil.getString(cateAdapter.getList().get(position), "mapId"),
                                "2",
                                "2",
                                MapUtil.getString(cateAdapter.getList().get(position), "admireCount"),
                                MapUtil.getString(cateAdapter.getList().get(position), "title"),
                                "http://km.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
                    } else {
                        // 标准节点的点击事件
                        Intent intent = new Intent(MyApp.getInstance(), GTSTeamBlogsDetailActivity.class);
                        intent.putExtra(Constant.APP.GID, gid);
                        intent.putExtra(Constant.APP.BLOGID,
                                MapUtil.getString(models.get(position), "blogId"));

                        intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
                        // The activity is started for a result with request code 100.
                        startActivityForResult(intent, 100);
                        analytics = ParserUtil.replaceGidAndBlogid(
                                gid,
                                MapUtil.getString(models.get(position), "blogId"),
                                "http://km.example/hi/group/{gid}/blog_{blogID}.html");

                    }
                    // Every branch ends by sending one analytics event, labelled with the clicked
                    // item's title and carrying the analytics string built above.
                    String extendData = HWAUtils.getHWAString("大V推荐", "", MapUtil.getString(cateAdapter.getList().get(position),
                            "title"), analytics, "", HWAUtils.VIEWID);
                    HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);

                } else {
                    Toast.makeText(MyApp.getInstance(),
                            getResources().getString(R.string.blog_has_deleted), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

        // A refresh runs only when a first page exists, because pagedirection is handed the
        // current models; otherwise the spinner is closed at once.
        if (models != null && !models.isEmpty()) {
            netWorkList(What.REFRESH);
        } else {
            vipTalkGridView.onPullDownRefreshComplete();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Load-more always goes to netWorkList, which decides from the paging description whether
        // a request is worth making.
        netWorkList(What.LOADMORE);
    }

    /**
     * 刷新和加载更多的网络请求统一请求方法
     * @param mWhat 刷新标识
     */
    public void netWorkList(final What mWhat) {
        // The host must be VipDetailActivity, because its id field is sent as the author
        // parameter.
        final VipDetailActivity activity = ((VipDetailActivity) getActivity());
        Map<String, String> map = new HashMap<String, String>(); // 接口需要传的参数通过map

        switch (mWhat) {
        case REFRESH:
            // page is incremented before pagedirection fills map with the paging parameters, so a
            // refresh from page 1 asks with 2. A false answer puts page back to 1 without sending
            // a request.
            boolean isReadyForRefresh = ParserUtil.pagedirection(models, page_mapper, map, false, ++page, num);
            if (!isReadyForRefresh) {// 没有必要进行网络请求. 直接下拉刷新结束
                page = 1;
                vipTalkGridView.onPullDownRefreshComplete();
                return;
            }
            break;
        case LOADMORE:
            // A load-more from page 1 asks for page 2. When pagedirection declines, page drops
            // back to 1, so the next attempt asks for 2 again.
            boolean isReadyForLoadMore = ParserUtil.pagedirection(models, page_mapper, map, true, ++page, num);
            if (!isReadyForLoadMore) {
                page--;
                vipTalkGridView.onPullUpReFreshFail();
                return;
            }
            break;
        default:
            break;
        }

        // Unlike the first load, refresh and load-more filter the request by gid, the host's
        // author id and this tab's title.
        HashMap<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("gid", AppUtils.getInstance().getGid());
        parmMap.put("author", activity.id);
        parmMap.put("tag", title);

        Logic.getInstance().getFirstCard(roleId, cardId, StringUtil.mapToString(parmMap),
                map, new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        // An invalid response string is routed to onError with code 0, so the page
                        // counter is restored just as for a network error.
                        if (StringUtil.checkStringIsValid(result)) {

                            List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);

                            switch (mWhat) {
                            case REFRESH:
                                try {
                                    if (mArrayList != null && !mArrayList.isEmpty()) {// 当刷新的时候
                                                                                      // ,第一页数据清空掉

                                        switch (ParserUtil.getPagerType(page_mapper)) {
                                        // Pager types other than PAGER_TYPE_DIRECTION and
                                        // PAGER_TYPE_PAGE leave models unchanged, yet the pull
                                        // still completes and page still resets to 1.
                                        case ParserUtil.PAGER_TYPE_DIRECTION:// 上分页,
                                            models.addAll(0, mArrayList);
                                            break;
                                        case ParserUtil.PAGER_TYPE_PAGE:// 下分页,直接替换原来数据
                                            models.clear();
                                            models.addAll(mArrayList);
                                            break;
                                        }
                                        // An adapter is built here only if none exists yet; it is
                                        // then backed by models itself.
                                        if (cateAdapter == null) {
                                            cateAdapter = new VipRecommendAdapter(MyApp.getInstance(),
                                                    models);
                                            refreshableView.setAdapter(cateAdapter);
                                        }
                                        vipTalkGridView.onPullDownRefreshComplete();
                                        cateAdapter.notifyDataSetChanged();
                                        mArrayList.clear();
                                    } else {
                                        vipTalkGridView.onPullDownRefreshComplete();
                                    }
                                } catch (Exception e) {
                                    vipTalkGridView.onPullDownRefreshComplete();
                                }
                                // A finished refresh always leaves page at 1, whatever the
                                // outcome, so the next load-more asks for page 2.
                                page = 1;
                                break;

                            case LOADMORE:
                                try {
                                    
                                    if (mArrayList != null && !mArrayList.isEmpty()) {

                                        boolean flag = true; // 加载到的数据有重复数据的时候
                                        // 逐个取出新数据，只追加列表中还没有的项
                                        int i = 0;
                                        // i never advances: each pass removes the head of
                                        // mArrayList, so the loop ends when the list is empty,
                                        // after every returned item has been checked once.
                                        while (i < mArrayList.size()) {
                                            Map<String, Object> temp = mArrayList.remove(i);

                                            // An item is appended to the adapter's list only when
                                            // no entry with the same id is there yet; a single new
                                            // item is enough to clear flag.
                                            if (!MapUtil
                                                    .contains(cateAdapter.getList(), temp, mapComm)) {
                                                cateAdapter.getList().add(temp);
                                                flag = false;
                                            }
                                        }
                                        // When every returned item was already shown, the page is
                                        // treated as missing: page steps back and the grid reports
                                        // no more data. For example, at page 2 with only
                                        // duplicates, page returns to 1.
                                        if (flag) { // 抉择没有数据和有重复数据的时候
                                            --page;
                                            cateAdapter.notifyDataSetChanged();
                                            vipTalkGridView.onPullUpReFreshNoMoreData();
                                        } else {
                                            models.addAll(mArrayList);
                                            cateAdapter.notifyDataSetChanged();
                                            vipTalkGridView.onPullUpRefreshComplete();
                                            mArrayList.clear();
                                        }
                                    } else {
                                        // An empty or null page also steps page back and reports
                                        // no more data.
                                        --page;
                                        cateAdapter.notifyDataSetChanged();
                                        vipTalkGridView.onPullUpReFreshNoMoreData();
                                    }
                                } catch (Exception e) {
                                    // Any exception while merging, including one from a missing
                                    // adapter, steps page back and shows the load-more failure.
                                    --page;
                                    e.printStackTrace();
                                    vipTalkGridView.onPullUpReFreshFail();
                                }
                                break;
                            default:
                                break;
                            }
                        } else {
                            onError(0);
                        }
                    }

                    @Override
                    public void onError(int returnCode) {
                        switch (mWhat) {
                        case REFRESH:
                            // Errors undo the counter the same way as the early returns above: a
                            // refresh resets page to 1 and a load-more steps it back by one.
                            page = 1;
                            vipTalkGridView.onPullDownRefreshComplete();
                            break;
                        case LOADMORE:
                            --page;
                            vipTalkGridView.onPullUpReFreshFail();
                            break;
                        default:
                            break;
                        }
                    }
                });

    }

}
