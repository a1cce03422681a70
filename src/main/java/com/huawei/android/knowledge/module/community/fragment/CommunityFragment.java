/*
 * Builds a community screen that shows the communities the user follows and recommended
 * communities in one shared adapter, plus an optional grid of categories. On first view creation,
 * init wires the views and fetches categories when the host intent has no "id". Then getDataFollow
 * and getDataRecommend each show a cached response first, when caching is on and no refresh is
 * pending, and then request fresh data. Their responses go through parseCommunityList and
 * parseRecommendList. These swap their own entries inside the adapter's list and set the loading
 * layout's state from the shared fields my_com_list and listComm. Responses that parse to content
 * are cached under keys built from the list URL, list type, gid and user id.
 */
package com.huawei.android.knowledge.module.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.community.adapter.CommunityAdapter;
import com.huawei.android.knowledge.module.community.entity.CommunityEntity;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社区Fragment
 * 
 */
public class CommunityFragment extends BaseListFragment {

    private PageLoadingLayout mPageLoadingLayout;

    private CommunityAdapter adapter;

    private ListView mListView;

    private ACache mCache;

    /**
     * Sorts recommendations so that entries with askfor set come before the others.
     */
    private Comparer comm;

    /**
     * Last parsed recommended and followed entries; null until parsed or after a failed parse.
     * They are kept so the next parse can remove exactly these entries from the adapter's list
     * before adding new ones.
     */
    private List<CommunityEntity> listComm, my_com_list;

    private String recommendResult;

    /**
     * Cached followed-list response shown during the current load, or null if none was shown;
     * onError reads it to choose which failure view appears.
     */
    private String analysFollowResult;

    /**
     * Per-user cache keys, for example list URL + "recommend" + gid + user id, so each user and
     * gid get a separate cached entry.
     */
    private String cacheRecommKey, cacheCommunityKey;

    private TopBar topBar;

    /**
     * Start and end times of a load, used only for the duration logged once recommendations are
     * shown.
     */
    private long curDateL, endDateL;

    /**
     * Category id and name from the host activity's intent; a non-null id is sent as "cid" with
     * both list requests and suppresses the category grid.
     */
    private String intentId;

    private String intentName;

    private GridView gridView = null;

    private ArrayList<Category> cateList = null;

    private Activity mActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Timing starts on every view creation, even when the existing root is reused.
        curDateL = System.currentTimeMillis();
        mCache = ACache.get(getActivity());
        cacheRecommKey =
                Logic.getInstance().getCommunityListUrl() + "recommend" + AppUtils.getInstance().getGid()
                        + MyApp.getInstance().getUserW3id();
        cacheCommunityKey =
                Logic.getInstance().getCommunityListUrl() + "my_community" + AppUtils.getInstance().getGid()
                        + MyApp.getInstance().getUserW3id();
        mActivity = getActivity();

        // The root view is kept across view recreation, so inflation and the first load happen
        // only once. Later calls detach root from its old parent, because a view with a parent
        // cannot be added to another one.
        if (null == root) {
            root = getLocalInflater(inflater).inflate(R.layout.community_list_fragment, null);
            init();
            getDataFollow();
            getDataRecommend();

        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(root);
            }

        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets the retained root be attached again in the next onCreateView.
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        super.onDestroyView();
    }

    public void init() {
        // The extras come from the activity hosting this fragment; CommuntiyCategoryActivity puts
        // "id" and "name" there.
        intentId = mActivity.getIntent().getStringExtra("id");
        intentName = mActivity.getIntent().getStringExtra("name");
        // Only the top-level screen, which has no category id, loads and shows the category grid.
        if (intentId == null) {
            getCategory();
        }
        mPageLoadingLayout = (PageLoadingLayout) root.findViewById(R.id.pageloding_layout);
        mListView = (ListView) root.findViewById(R.id.communtiy_listView);
        adapter = new CommunityAdapter(getActivity());
        gridView = (GridView) root.findViewById(R.id.communtiy_gridview);
        mListView.setAdapter(adapter);
        comm = new Comparer();

        // Tapping the loading layout, for example after a failure, restarts both list requests.
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPageLoadingLayout.showLoading();
                getDataFollow();
                getDataRecommend();
            }
        });
        mPageLoadingLayout.showLoading();
    }

    /**
     * 社区类别列表处理
     * 
     */
    private void getCategory() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("gid", AppUtils.getInstance().getGid());
        Logic.getInstance().getCategoryList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    System.out.println("result----" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is nested: the outer "code" must be "200", its "data" is a JSON
                    // string whose "status" must be "0" and "code" "200", and that object's own
                    // "data" holds the category array. Any other value leaves the grid hidden.
                    if (jsonObject.getString("code").equals("200")) {
                        if (new JSONObject(jsonObject.getString("data")).getString("status").equals("0")) {
                            if (new JSONObject(jsonObject.getString("data")).getString("code").equals("200")) {
                                String data = new JSONObject(jsonObject.getString("data")).getString("data");
                                JSONArray array = new JSONArray(data);
                                cateList = new ArrayList<CommunityFragment.Category>();
                                cateList.clear();
                                // Each entry needs all five keys. A missing key makes getString
                                // throw, the catch below skips the rest, and the grid is never
                                // shown.
                                for (int i = 0; i < array.length(); i++) {
                                    Category cate = new Category();
                                    cate.setId(array.getJSONObject(i).getString("id"));
                                    cate.setName(array.getJSONObject(i).getString("name"));
                                    cate.setName_en(array.getJSONObject(i).getString("name_en"));
                                    cate.setOrder_num(array.getJSONObject(i).getString("order_num"));
                                    cate.setMgid_count(array.getJSONObject(i).getString("mgid_count"));
                                    cateList.add(cate);
                                }
                                gridView.setVisibility(View.VISIBLE);
                                Gvadapter gp = new Gvadapter(cateList);
                                gridView.setAdapter(gp);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent =
                                                new Intent(mActivity, CommuntiyCategoryActivity.class);
                                        // The position indexes cateList directly because Gvadapter
                                        // was built on this same list.
                                        intent.putExtra("id", cateList.get(position).getId());
                                        intent.putExtra("name", cateList.get(position).getName());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the grid hidden.
            @Override
            public void onError(int errorType) {

            }
        }, param);
    }

    /**
     * Holds one category's fields as strings; only id and name are read in this class.
     */
    private class Category {
        private String id;

        private String name;

        private String name_en;

        private String order_num;

        private String mgid_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getMgid_count() {
            return mgid_count;
        }

        public void setMgid_count(String mgid_count) {
            this.mgid_count = mgid_count;
        }

    }

    /**
     * Adapter for the category grid; a null list is replaced by an empty one, so the count is 0.
     */
    public class Gvadapter extends BaseAdapter {
        private ArrayList<Category> list;

        public Gvadapter(ArrayList<Category> list) {
            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<Category>();
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused.
            View view = View.inflate(mActivity, R.layout.community_gridview, null);
            TextView tv = (TextView) view.findViewById(R.id.community_gridview_tv);
            tv.setText(list.get(position).getName());
            return view;
        }

    }

    /**
     * 数据解析我关注的 注：
     * 1、data=[] 时返回空列表 2、 info 不为 OK 时返回 null
     * 
     * @param result
     * @return
     */
    public List<CommunityEntity> analysFollow(String result) {
        // Result rules: null for an unreadable reply, a reply whose "info" is not "OK", or any
        // parse error. An empty list when "data" is "[]", is missing, or is not an array.
        // Otherwise one entry for each element.
        List<CommunityEntity> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            // 先判断是否获取到数据，没有则直接返回空
            if (json.has("data") && json.getString("data").equals("[]")) {
                list.clear();
                return list;
            }
            // A missing "info" falls back to a value that is not "OK", so the result is null.
            if (!json.optString("info", "filal").equals("OK")) {
                return null;
            }
            // optJSONArray returns null when "data" is absent or not an array, and this case also
            // gives an empty list.
            JSONArray jsonData = json.optJSONArray("data");
            if (null == jsonData || jsonData.length() == 0) {
                return list;
            }

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject infoJs = jsonData.optJSONObject(i);
                CommunityEntity comm = new CommunityEntity();
                // An element without an "image" object makes optJSONObject return null and the
                // chained call throw. The catch then returns null for the whole list.
                comm.setImgUrl(infoJs.optJSONObject("image").optString("pic_o"));
                comm.setCommunityTitle(infoJs.optString("nc"));
                comm.setCommunityContent(infoJs.optString("desc_cn"));
                comm.setGid(infoJs.optString("gid"));
                // DATA_Y marks followed entries for the adapter.
                comm.setFlag(CommunityAdapter.DATA_Y);
                list.add(comm);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 数据解析推荐的 注：
     * 1、data=[] 时返回空列表 2、 info 不为 OK 时返回 null
     * 
     * @param result
     * @return
     */
    public List<CommunityEntity> analysRecommend(String result) {
        // Follows the same empty and null rules as analysFollow. Entries also carry counts and the
        // askfor mark, and are given flag DATA_N.
        List<CommunityEntity> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            // 先判断是否获取到数据，没有则直接返回空
            if (json.has("data") && json.getString("data").equals("[]")) {
                list.clear();
                return list;
            }
            if (!json.optString("info", "filal").equals("OK")) {
                return null;
            }
            JSONArray jsonData = json.optJSONArray("data");
            if (null == jsonData || jsonData.length() == 0) {
                return list;
            }

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject infoJs = jsonData.optJSONObject(i);
                CommunityEntity comm = new CommunityEntity();
                comm.setImgUrl(infoJs.optJSONObject("image").optString("pic_o"));
                comm.setCommunityTitle(infoJs.optString("nc"));
                // Missing counts default to "0".
                comm.setTopicNum(infoJs.optString("feed_count", "0"));
                comm.setMemberNum(infoJs.optString("mem_c", "0"));
                comm.setGid(infoJs.optString("gid"));
                // optInt returns 0 when "j_type" is absent, so such entries count as askfor and
                // sort first.
                comm.setAskfor(infoJs.optInt("j_type") == 0);
                comm.setFlag(CommunityAdapter.DATA_N);
                list.add(comm);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 我的关注
     */
    public void getDataFollow() {
        // This is reset on every load, so onError only sees a cached copy from this round.
        analysFollowResult = null;
        // The cached copy is used only when caching is enabled and NEW_TOPIC_COMMUNITY is not set.
        // It renders at once, and the network reply then replaces it.
        if (!Constant.APP.NEW_TOPIC_COMMUNITY && Constant.isCache()) {
            try {
                analysFollowResult = mCache.getAsString(cacheCommunityKey);
                if (analysFollowResult != null) {
                    parseCommunityList(analysFollowResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> param = new HashMap<>();
        param.put("app_id", "45");
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("gid", AppUtils.getInstance().getGid());
        param.put("type", "my_community");
        param.put("limit", "100");
        // With a category id, the followed list is limited to that category.
        if (intentId != null) {
            param.put("cid", intentId);
        }

        Logic.getInstance().getCommunityList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                // The refresh flag is cleared on any reply, so later loads may use the cache
                // again.
                Constant.APP.NEW_TOPIC_COMMUNITY = false;

                // The reply is cached, for 86400 seconds or one day, only when parsing led to a
                // shown list.
                if (parseCommunityList(result)) {
                    mCache.put(cacheCommunityKey, result, 86400);
                }
            }

            @Override
            public void onError(int errorType) {
                Constant.APP.NEW_TOPIC_COMMUNITY = false;

                // Without a network connection, the small failure view appears only if no cached
                // list was shown this round. Any other error always shows the full failure view.
                if (errorType == StateCode.NET_DISCONNECT) {
                    if (analysFollowResult == null) {
                        mPageLoadingLayout.showSmallLoadingFail();
                    }
                } else {
                    mPageLoadingLayout.showLoadingDataFail();
                }
            }
        }, param);

    }

    /**
     * Collections.sort is stable, so entries with equal askfor keep their server order.
     */
    public void sortList(List<CommunityEntity> list) {
        if (null != list && !list.isEmpty()) {
            Collections.sort(list, comm);

        }
    }

    /**
     * 推荐社区
     */
    public void getDataRecommend() {
        // Same cache rule as getDataFollow. This method does not clear NEW_TOPIC_COMMUNITY; only
        // the followed-list callbacks do.
        if (!Constant.APP.NEW_TOPIC_COMMUNITY && Constant.isCache()) {
            try {
                recommendResult = mCache.getAsString(cacheRecommKey);
                if (recommendResult != null) {
                    parseRecommendList(recommendResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> param = new HashMap<>();
        param.put("app_id", "45");
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("type", "recommend");
        param.put("gid", AppUtils.getInstance().getGid());
        param.put("limit", "100");
        if (intentId != null) {
            param.put("cid", intentId);
        }
        Logic.getInstance().getCommunityList(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                if (parseRecommendList(result)) {
                    // Recommendations are cached for 259200 seconds, or three days.
                    mCache.put(cacheRecommKey, result, 259200);
                }
            }

            // A failed request leaves whatever recommendations are already shown.
            @Override
            public void onError(int errorType) {

            }
        }, param);
    }

    private boolean parseRecommendList(String result) {
        boolean flag = false;
        // Removes the previous recommendations, including their DELIVER entry, from the adapter's
        // list. removeAll matches them with equals.
        if (null != listComm && listComm.size() > 0 && adapter.getMlist() != null) {
            adapter.getMlist().removeAll(listComm);
        }

        listComm = analysRecommend(result);
        // A null or empty result changes nothing in the adapter and returns false, so the reply is
        // not cached.
        if (null != listComm && !listComm.isEmpty()) {
            flag = true;
            sortList(listComm);

            CommunityEntity comm = new CommunityEntity();
            comm.setFlag(CommunityAdapter.DELIVER);
            // A DELIVER entry is inserted at index 0 after sorting, so it always stays first. Flags
            // DATA_Y and DATA_N mark parsed entries.
            listComm.add(0, comm);
            adapter.setMlistRecommend(listComm);
            adapter.notifyDataSetChanged();
            // Recommendations uncover the page once the followed list has arrived, even empty.
            if (null != my_com_list) {
                mPageLoadingLayout.hide();
            }

            endDateL = System.currentTimeMillis();
            DateUtil.getDataTimeMin("CommunityFragment推荐 ===> ", curDateL, endDateL);
        }
        return flag;
    }

    private boolean parseCommunityList(String result) {
        boolean flag = false;
        // Removes the previous followed entries before the new result replaces them.
        if (my_com_list != null && my_com_list.size() > 0 && adapter.getMlist() != null) {
            adapter.getMlist().removeAll(my_com_list);
        }

        my_com_list = analysFollow(result);
        // The followed-list result drives the page state: null shows failure, empty shows no
        // data unless recommendations are listed, otherwise the page is hidden.
        if (my_com_list == null) {
            mPageLoadingLayout.showLoadingDataFail();
        } else if (my_com_list.isEmpty() && (null == listComm || listComm.isEmpty())) {
            mPageLoadingLayout.showNoData();
        } else {
            flag = true;
            mPageLoadingLayout.hide();

            // The adapter is given the followed count along with the entries.
            adapter.setDeliverCount(my_com_list.size());
            adapter.setMlistFollow(my_com_list);
            adapter.notifyDataSetChanged();
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when a join or new-topic flag is set. JOIN_COMMUNITY_FLAG is cleared here, and
        // NEW_TOPIC_COMMUNITY is cleared by the followed-list callbacks. init then creates a new
        // adapter and sets it on the list, so entries from the old adapter are dropped.
        if (Constant.APP.NEW_TOPIC_COMMUNITY || Constant.APP.JOIN_COMMUNITY_FLAG) {
            Constant.APP.JOIN_COMMUNITY_FLAG = false;

            adapter = null;
            init();
            getDataFollow();
            getDataRecommend();
        }
    }

    /**
     * Returns -1 when only the first entry is askfor, 1 when only the second is, and 0 when both
     * match. For example, askfor values false, true, false sort to true, false, false.
     */
    class Comparer implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            CommunityEntity entity0 = (CommunityEntity) arg0;
            CommunityEntity entity1 = (CommunityEntity) arg1;
            boolean askfor0 = entity0.isAskfor();
            boolean askfor1 = entity1.isAskfor();
            return (askfor0 == askfor1) ? 0 : ((askfor0 != askfor1) && askfor0) ? -1 : 1;
        }

    }
}
