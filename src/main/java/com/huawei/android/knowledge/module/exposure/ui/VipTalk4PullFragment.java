/*
 * Shows a two-column, pull-to-refresh grid of entries for one tab of VipDetailActivity and opens a
 * detail screen when an entry is tapped. onCreateView inflates the layout once and reuses it.
 * onViewCreated finds the views, and init configures the grid and loads the first page through
 * Logic.getFirstCard. Pull-down and scroll-to-end both go through netWorkList, which moves the
 * inherited page counter and merges the results into models. The page counter, models and
 * cateAdapter are shared between the first load, both paging paths and the item click handler,
 * which reads entries by grid position.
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
import com.huawei.android.knowledge.module.exposure.adapter.VipTalkAdapter;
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
 * VipTalk
 *
 */
public class VipTalk4PullFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener<GridView>{
    /**
     * Inflated once and then kept, so a recreated view hierarchy reuses the same grid instead of
     * inflating a new one.
     */
    private View root;
    /**
     * title is sent as the "tag" request parameter when paging; roleId and cardId go to every
     * getFirstCard call.
     */
    private String title = "";
    private String cardId = "";
    private String roleId = "";
    private PullToRefreshGridView vipTalkGridView;
    private GridView refreshableView;
    private VipTalkAdapter cateAdapter;
    private PageLoadingLayout pagelodingLayout ;
    /**
     * Holds the entries of the first load, and paging changes it in place; null until the first
     * response arrives with data.
     */
    private List<Map<String, Object>> models ;
    private String w3Id = "";
    /**
     * Compares two entries only by their "id" string, so load-more can skip entries the grid
     * already holds.
     */
    private MapUtil.IMapEquals mapComm;

    public void setW3Id(String id){
        this.w3Id = id;
    }

    /**
     * @param roleId
     *            the roleId to set
     */
    @Override
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * @param cardId
     *            the cardId to set
     */
    @Override
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * @param title
     *            the title to set
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * On later calls the cached root is first detached from its old parent, because a view that
     * still has a parent cannot be returned to a new container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if(root == null){
            root = inflater.inflate(R.layout.fragment_vip_talk, null);
            // MapUtil.getString is called on map1's "id" and then its equals method runs, so an
            // entry with no "id" value has to yield a non-null string here.
            mapComm =  new MapUtil.IMapEquals() {
                public boolean equals(Map<String, Object> map1, Map<String, Object> map2) {
                    return MapUtil.getString(map1, "id").equals(MapUtil.getString(map2, "id"));
                };
            };
        }else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        return root;
    }

    /**
     * init needs both views, so it runs only after they are found in the returned view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vipTalkGridView = (PullToRefreshGridView)view.findViewById(R.id.vip_talk__gridView);
        pagelodingLayout = (PageLoadingLayout)view.findViewById(R.id.pageloding_layout);
        init();
    }

    private void init() {
        // Tapping the loading layout retries the first load, for example after a failed load or an
        // empty result.
        pagelodingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pagelodingLayout.showLoading();
                loadData();
            }
        });
        refreshableView = vipTalkGridView.getRefreshableView();
        // Pull-down stays available because setPullLoadEnabled only turns off pull-up loading.
        // Load-more fires on scrolling to the end, and both paths reach this fragment's refresh
        // callbacks.
        refreshableView.setNumColumns(2);
        vipTalkGridView.setPullLoadEnabled(false);
        vipTalkGridView.setScrollLoadEnabled(true);
        refreshableView.setVerticalScrollBarEnabled(false);
        refreshableView.setSelector(getLocalResource().getDrawable(R.drawable.transparent_background));
        vipTalkGridView.setOnRefreshListener(this);
        refreshableView.setVerticalScrollBarEnabled(false);
        // The tab's paging description, handed on by VipDetailActivity: pull-down and load-more
        // ask for their page through it; loadData brings page 1, so a load-more asks for page 2.
        page = 1;
        // If parsing throws, page_mapper keeps its previous value and the first load still runs.
        try {
            page_mapper = ParserUtil.parsePageMapper(pageMapperStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
        initEvent();
    }

    /**
     * Requests the first page with an empty parameter string and an empty paging map. A non-empty
     * result replaces models and gets a new adapter, an empty one shows the no-data state, and a
     * parse failure shows the load-failed state.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        Logic.getInstance().getFirstCard(roleId, cardId,"",map, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    models = ParserUtil.parseResult(result);
                    if (models == null ||models.isEmpty()) {
                        pagelodingLayout.showNoData();
                        return;
                    }
                    initView(models);
                    pagelodingLayout.hide();
                } catch (Exception e) {
                    pagelodingLayout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                // A lost connection gets the small failure view; every other error code gets the
                // full load-failed view.
                if(errorType == StateCode.NET_DISCONNECT){
                    pagelodingLayout.showSmallLoadingFail();
                } else{
                    pagelodingLayout.showLoadingDataFail();
                }
            }
        });
    }

    /**
     * A new adapter is made on every successful first load, so a retry drops the old adapter.
     */
    private void initView(List<Map<String, Object>> models) {
        cateAdapter = new VipTalkAdapter(getActivity(), models);
        refreshableView.setAdapter(cateAdapter);
    }

    /**
     * The type of the tapped entry picks the target screen: view types 4 and 5 open the video
     * detail screen with dataType "2" and "1", and every other type opens the team blog detail
     * screen. After any of them, an analytics event carries the entry's title and a page address
     * built for it.
     */
    private void initEvent() {
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailsIntent;
                String url;
                String gid = AppUtils.getInstance().getGid();
                // If models is null or empty, the tap only shows a toast that the item was
                // deleted.
                if(models != null && !models.isEmpty()){
                    if(cateAdapter.getItemViewType(position) == 4 ){
                        detailsIntent = new Intent(MyApp.getInstance(),Video3MSDetailActivity.class);
                        detailsIntent.putExtra("dataType", "2");
                        detailsIntent.putExtra("gid", gid);
                        detailsIntent.putExtra("title", MapUtil.getString(cateAdapter.getList().get(position),"title"));
                        // The brackets are stripped from "fids" and only the first id is kept. For
                        // example, "[12,34]" becomes "12,34" and then "12", while "[7]" becomes
                        // "7".
                        String f_id = MapUtil.getString(cateAdapter.getList().get(position),"fids").replace("[", "").replace("]", "");
                        if(f_id.contains(",")){
                            f_id = f_id.split(",")[0];
                        }
                        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        detailsIntent.putExtra("fid",f_id);
                        detailsIntent.putExtra("blogID",MapUtil.getString(cateAdapter.getList().get(position),"blogId"));
                        detailsIntent.putExtra("mapId",MapUtil.getString(cateAdapter.getList().get(position),"mapId"));
                        detailsIntent.putExtra("modouleType","2");
                        detailsIntent.putExtra("digCount",MapUtil.getString(cateAdapter.getList().get(position),"admireCount"));
                        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), detailsIntent);
                        url = ParserUtil.replaceVideo(f_id, gid, "", MapUtil.getString(cateAdapter.getList().get(position), "mapId"), "2", "2", MapUtil.getString(cateAdapter.getList().get(position), "admireCount"), MapUtil.getString(cateAdapter.getList().get(position), "title"), "http://community.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
                    } else if(cateAdapter.getItemViewType(position)== 5){
                        detailsIntent = new Intent(MyApp.getInstance(),Video3MSDetailActivity.class);
                        detailsIntent.putExtra("dataType", "1");
                        detailsIntent.putExtra("gid", gid);
                        detailsIntent.putExtra("title", MapUtil.getString(cateAdapter.getList().get(position), "title"));
                        String f_id = MapUtil.getString(cateAdapter.getList().get(position),"fids").replace("[", "").replace("]", "");
                        if(f_id.contains(",")){
                            f_id = f_id.split(",")[0];
                        }
                        detailsIntent.putExtra("fid",f_id);
                        detailsIntent.putExtra("modouleType","2");
                        detailsIntent.putExtra("blogID",MapUtil.getString(cateAdapter.getList().get(position),"blogId"));
                        detailsIntent.putExtra("mapId",MapUtil.getString(cateAdapter.getList().get(position),"mapId"));
                        detailsIntent.putExtra("digCount",MapUtil.getString(cateAdapter.getList().get(position),"admireCount"));
                        BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), detailsIntent);
                        url = ParserUtil.replaceVideo(f_id, gid, "", MapUtil.getString(cateAdapter.getList().get(position), "mapId"), "2", "2", MapUtil.getString(cateAdapter.getList().get(position), "admireCount"), MapUtil.getString(cateAdapter.getList().get(position), "title"), "http://community.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}");
                    } else {
                        detailsIntent = new Intent(MyApp.getInstance(), GTSTeamBlogsDetailActivity.class);
                        detailsIntent.putExtra(Constant.APP.GID, gid);
                        detailsIntent.putExtra(Constant.APP.BLOGID, MapUtil.getString(models.get(position), "blogId"));
                        detailsIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
                        // Opened with request code 100 so this fragment can be sent a result back.
                        startActivityForResult(detailsIntent, 100);
                        url = ParserUtil.replaceGidAndBlogid(gid, MapUtil.getString(models.get(position), "blogId"), "http://community.example/hi/group/{gid}/blog_{blogID}.html");
                    }
                    // url always holds a value here because every branch above assigns it.
                    String extendData = HWAUtils.getHWAString("\u5927V talk", "", MapUtil.getString(models.get(position), "title"),url,"",HWAUtils.VIEWID);
                    HWAUtils.SendHWA(getActivity(),HWAUtils.VIEWID,extendData,HWAUtils.VIEWCN);
                } else {
                    Toast.makeText(MyApp.getInstance(), getResources().getString(R.string.blog_has_deleted),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Refresh needs loaded entries because the paging request is built from models. With none
     * loaded, the pull indicator is just closed.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        if(models != null && !models.isEmpty()){
            netWorkList(What.REFRESH);
        }else{
            vipTalkGridView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        netWorkList(What.LOADMORE);
    }

    /**
     * VipTalk的网络请求
     */
    public void netWorkList(What mWhat) {
        // The host must be VipDetailActivity, because its id is sent as the "author" parameter;
        // any other host makes this cast throw.
        final VipDetailActivity activity = (VipDetailActivity)getActivity();
        Map<String,String> valueMap = new HashMap<String,String>();
        // The request type is copied into a final local so both callbacks below can branch on it
        // after the response arrives.
        final What requestWhat = mWhat;
        switch (requestWhat) {
            case REFRESH: // 刷新所有数据,page重新设置为1
                // ParserUtil.pagedirection fills valueMap with paging values from models and
                // page_mapper, and it is given page after the increment. For example, page 1
                // becomes 2 for this call. If it reports not ready, page goes back to 1 and the
                // pull indicator closes without a request.
                boolean isReadyForRefresh = ParserUtil.pagedirection(models,
                        page_mapper, valueMap, false, ++page, num);
                if (!isReadyForRefresh) {
                    page = 1;
                    vipTalkGridView.onPullDownRefreshComplete();
                    return;
                }
                break;
            case LOADMORE: // 加载更多数据,page+1
                // The true flag asks for the next page instead of a refresh. On refusal, the
                // decrement undoes the increment, so a failed attempt from page 2 leaves page at
                // 2.
                boolean isReadyForLoadMore = ParserUtil.pagedirection(models,
                        page_mapper, valueMap, true, ++page, num);

                if (!isReadyForLoadMore) {
                    page--;
                    vipTalkGridView.onPullUpReFreshFail();
                    return;
                }

                break;
            default:break;
        }
        // These parameters are serialized into one string and sent alongside the paging map for
        // both refresh and load-more.
        HashMap<String,String> parmMap = new HashMap<String,String>();
        parmMap.put("gid", AppUtils.getInstance().getGid());
        parmMap.put("author",activity.id);
        parmMap.put("tag",title);
        Logic.getInstance().getFirstCard(roleId, cardId, StringUtil.mapToString(parmMap),valueMap, new PublicHttpCallBack<String>() {
            public void onResponse(String result) {
                // An invalid response body takes the same page rollback and indicator handling as
                // a network error.
                if (!StringUtil.checkStringIsValid(result)) {
                    onError(0);
                    return;
                }

                List<Map<String, Object>> mArrayList = ParserUtil.parseResult(result);
                switch (requestWhat) {
                    case REFRESH: // 刷新数据
                        try {
                            // An empty refresh result keeps the current entries and only closes
                            // the indicator.
                            if (mArrayList == null || mArrayList.isEmpty()) {
                                vipTalkGridView.onPullDownRefreshComplete();
                            } else {
                                // PAGER_TYPE_DIRECTION puts the new items before the current
                                // ones, and PAGER_TYPE_PAGE replaces the current ones. Any other
                                // type leaves models unchanged, but the view still refreshes.
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                    case ParserUtil.PAGER_TYPE_DIRECTION:
                                        models.addAll(0, mArrayList);
                                        break;
                                    case ParserUtil.PAGER_TYPE_PAGE:
                                        models.clear();
                                        models.addAll(mArrayList);
                                        break;
                                    default:
                                        break;
                                }
                                // The adapter can still be null here if the first load never
                                // produced data, so one is created over models before notifying.
                                if (cateAdapter == null) {
                                    cateAdapter = new VipTalkAdapter(MyApp.getInstance(), models);
                                    refreshableView.setAdapter(cateAdapter);
                                }
                                vipTalkGridView.onPullDownRefreshComplete();
                                cateAdapter.notifyDataSetChanged();
                                mArrayList.clear();
                            }
                        } catch (Exception e) {
                            vipTalkGridView.onPullDownRefreshComplete();
                        }
                        // page is set back to 1 after each refresh response, so a later load-more
                        // counts from the first page again.
                        page = 1;
                        break;
                    case LOADMORE: // 加载更多数据
                        try {
                            // No new entries: the page increment is undone and the grid shows that
                            // there is no more data.
                            if (mArrayList == null || mArrayList.isEmpty()) { //没有后续的数据
                                page--;
                                cateAdapter.notifyDataSetChanged();
                                vipTalkGridView.onPullUpReFreshNoMoreData();
                            } else {
                                // 有后续数据，需要检测是否重复 1.将新数据中存在的item从集合删除
                                boolean flag = true;
                                // Each new entry is compared with the adapter's list through
                                // mapComm. Entries whose id is not already present are appended
                                // there, and flag records whether any were added.
                                Map<String, Object> temp = null;
                                int ii = 0;
                                // ii is never increased, so each pass takes the head of mArrayList
                                // and the loop ends once the list is empty. For example, three
                                // fetched entries take three passes.
                                while (ii < mArrayList.size()) {
                                    temp = mArrayList.remove(ii);
                                    if (!MapUtil.contains(cateAdapter.getList(), temp, mapComm)) {
                                        cateAdapter.getList().add(temp);
                                        flag = false;
                                    }
                                }
                                // Every fetched id was already shown, so this case is treated like
                                // an empty page: the increment is undone and no-more-data is
                                // shown.
                                if (flag) { //全部数据都重复且已经没有后续的数据
                                    page--;
                                    cateAdapter.notifyDataSetChanged();
                                    vipTalkGridView.onPullUpReFreshNoMoreData();
                                } else { //有非重复数据，展示
                                    models.addAll(mArrayList);
                                    cateAdapter.notifyDataSetChanged();
                                    vipTalkGridView.onPullUpRefreshComplete();
                                    mArrayList.clear();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while merging undoes the page increment so the next
                            // scroll asks for the same page again.
                            page--;
                            e.printStackTrace();
                            vipTalkGridView.onPullUpReFreshFail();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Errors are handled by request type: a refresh resets page to 1, and a load-more
            // undoes its increment.
            public void onError(int errorType) {
                switch (requestWhat) {
                    case REFRESH:
                        page = 1;
                        vipTalkGridView.onPullDownRefreshComplete();
                        break;
                    case LOADMORE:
                        page--;
                        vipTalkGridView.onPullUpReFreshFail();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
