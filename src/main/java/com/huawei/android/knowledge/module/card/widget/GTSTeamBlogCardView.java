/*
 * Shows a card listing team blog posts, filled either from the card detail's cached result or from
 * the server, with at most CARD_HOT_BLOG_ITEM_COUNT rows shown after a network load. cusInit
 * builds the list view and a single adapter over models, then parses any cached result on a pooled
 * thread and posts a refill of models to handler; when there is no cached result and desc is 0 it
 * sets needRequest. update and clickFresh go through firstNetWork, which feeds non-empty results
 * to the adapter with setData. Row clicks and clickMore open the detail and list screens and send
 * analytics events. A broadcast receiver drops deleted entries by id and swaps in a new adapter.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.GTSTeamBlogCardAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsListActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTSTeamBlogCardView extends BaseCardView {
    private static final String TAG = "GTSTeamBlogCardView";
    
    private static final int SHOW_COUNT = 5;
    
    private ListViewEx mListView;
    
    /**
     * Created once in cusInit over models; network responses change its rows with setData, while a
     * delete broadcast replaces it with a new instance.
     */
    private GTSTeamBlogCardAdapter GTSApapter;
    
    /**
     * Full list of blog entries, each a map with at least "id" and "title"; clicked positions
     * index straight into it.
     */
    private List<Map<String, Object>> models;
    
    private String cardTitle;
    
    /**
     * Group id pulled from the dataService string with REG_GID; it goes to the detail and list
     * screens and into analytics.
     */
    private String gid;
    
    private String roleId;

    private MyBroadcastReceiver receiver;
    
    public GTSTeamBlogCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public GTSTeamBlogCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public GTSTeamBlogCardView(final Context context) {
        super(context, false);
    }
    
    public GTSTeamBlogCardView(final Context context, CardDetail detail) {
        super(context, detail, false);
    }
    
    @Override
    protected View cusInit(final LinearLayout body, LayoutInflater inflater) {
        // cardId and roleId are stored here because firstNetWork sends them with every request.
        cardId = detail.getCardId();
        roleId = detail.getRoleId();
        gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, detail.getDataService());
        
        models = new ArrayList<Map<String, Object>>();
        mListView = (ListViewEx) inflater.inflate(R.layout.gts_team_blog_listview, null);
        
        cardTitle = detail.getTitle();
        title.setText(detail.getTitle());
        
        // The adapter exists before the parse task starts, so the runnable that parseJson posts
        // can notify it without a null check.
        GTSApapter = new GTSTeamBlogCardAdapter(getContext(), models);
        mListView.setAdapter(GTSApapter);
        
        // Runs on the shared thread pool; parseJson hands its UI changes to handler.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    parseJson(detail.getResult());
                }
                else {
                    // desc must be an integer string here; only 0 sets needRequest, and any other
                    // value leaves models empty at this point.
                    if (Integer.parseInt(detail.getDesc()) == 0) {
                        needRequest = true;
                    }
                }
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                
                // refresh_sh is stopped before the card opens the detail screen.
                refreshStop();
                
                Intent intent = new Intent(con, GTSTeamBlogsDetailActivity.class);
                intent.putExtra(Constant.APP.GID, gid);
                // Rows shown are always a prefix of models, so position maps to the same entry
                // here.
                intent.putExtra(Constant.APP.BLOGID, MapUtil.getString(models.get(position), "id"));
                intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_TEAM_BLOG);
                con.startActivity(intent);
                
                // For analytics, the title has "&#039" turned back into an apostrophe, the URL
                // gets {gid} and {blogID} filled in, and the view id joins gid and blog id. For
                // example, gid "12" and id "345" give "12_345".
                String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, StringUtil.replaceAll(
                        MapUtil.getString(models.get(position), "title").replaceAll("&#039", "\'"), true), ParserUtil
                        .replaceGidAndBlogid(gid, MapUtil.getString(models.get(position), "id"),
                        "http://blog.example/hi/group/{gid}/blog_{blogID}.html"),
                        gid + "_" + MapUtil.getString(models.get(position), "id"),
                        HWAUtils.VIEWID);
                HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                
            }
        });
        
        // The receiver listens for delete broadcasts so the card can drop posts removed elsewhere.
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);
        
        return mListView;
    }
    
    @Override
    public void clickFresh() {
        // The refresh event is logged first; the request that follows carries the refresh flag.
        String extendData = HWAUtils.getHWAString(this.cardTitle, HWAUtils.REFRESH, "", "",
                "", HWAUtils.REFRESH);
        HWAUtils.SendHWA(this.con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
        
        firstNetWork(false);
        
    }
    
    @Override
    public void clickMore() {
        refreshStop();
        
        // The card's paging settings, data service, gid and title go to the list screen so it can
        // load the same feed.
        Intent mIntent = new Intent();
        mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
        mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        mIntent.putExtra("dataService", detail.getDataService());
        mIntent.putExtra(Constant.APP.GID, gid);
        mIntent.putExtra("num", detail.getListPageRows());
        mIntent.putExtra("page_mapper", detail.getParamMapper());
        mIntent.putExtra(Constant.APP.FTYPE_ARRAY, detail.getFtypeArray());
        mIntent.putExtra(Constant.APP.SHOW_FTYPE, detail.getShowFType());
        mIntent.putExtra(Constant.APP.TITLE_NAME, detail.getTitle());
        mIntent.setClass(con, GTSTeamBlogsListActivity.class);
        con.startActivity(mIntent);
        
        String extendData = HWAUtils.getHWAString(cardTitle, HWAUtils.MORE, "", "",
                "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
        
    }
    
    @Override
    public void clickChange() {
    }
    
    @Override
    public void update() {
        firstNetWork(true);
    }
    
    /**
     * update passes true and sends no extra params; clickFresh passes false, which adds refresh=1.
     */
    private void firstNetWork(boolean isFirst) {
        Map<String, String> param = new HashMap<String, String>();
        if (!isFirst) {
            param.put("refresh", "1");
        }
        
        Logic.getInstance().getFirstCard(cardId, roleId, param, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(final String result) {
                try {
                    List<Map<String, Object>> temp = ParserUtil.parseResult(result);
                    // only replace the list when new data arrives
                    if (temp != null && !temp.isEmpty()) {
                        // models is reassigned, so later clicks and deletes use the new list; an
                        // empty or null result keeps the current rows.
                        models = temp;
                        needMeasure = true;

                        // For example, 8 parsed items against a limit of 5 pass subList(0, 5) to
                        // the adapter, a view over the first five entries of models.
                        GTSApapter.setData(models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT ? models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) : models);
                        GTSApapter.notifyDataSetChanged();
                        requestLayout();
                    }
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                // refresh_sh is stopped whether parsing succeeded or threw, and, below, on a
                // network error.
                refreshStop();
            }
            
            @Override
            public void onError(final int errorType) {
                refreshStop();
            }
        });
    }
    
    /**
     * Called from the pooled thread in cusInit; a null parse result or an exception leaves models
     * unchanged.
     */
    private void parseJson(final String json) {
        try {
            final List<Map<String, Object>> result = ParserUtil.parseResult(json);
            if (result != null) {
                // The list is refilled in place on the main thread so the reference given to the
                // adapter at construction stays the same. The source list is cleared after the copy.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        models.clear();
                        models.addAll(result);
                        // Only the parsed list is emptied after its items are copied, so the rows
                        // now in models stay.
                        result.clear();
                        // No row cap is applied on this path; the adapter is only told that its
                        // data changed.
                        GTSApapter.notifyDataSetChanged();
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Inner class so it can reach models, the adapter and the list view of the card that
     * registered it.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Both the action and the start-from extra must match, so delete broadcasts for other
            // screens are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_TEAM_BLOG.equals(startFrom)) {
                final String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);

                // Entries whose "id" equals the deleted flag are removed, and models now refers to
                // the returned list.
                models = ListUtils.removeDataForDeleted(models, "id", flag);

                // The prefix is cut again after removal, so the first entry past the limit, if
                // any, moves into view.
                GTSApapter = new GTSTeamBlogCardAdapter(MyApp.getInstance(), models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT ? models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) : models);
                
                // The row count may have changed, so the card is flagged for measuring and asked
                // to lay out again.
                needMeasure = true;
                mListView.setAdapter(GTSApapter);
                GTSApapter.notifyDataSetChanged();
                requestLayout();
            }
        }
    }
    

}
