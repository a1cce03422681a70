/*
 * Shows a card listing team blog posts with pictures, filled either from the card detail's cached
 * result or from the server, with at most CARD_HOT_BLOG_ITEM_COUNT rows shown. cusInit builds the
 * list view, parses any cached result on a worker thread and posts the list update to handler;
 * when there is no cached result and desc is 0 it sets needRequest instead. update and clickFresh
 * both go through firstNetWork, which replaces models and rebuilds the adapter only when non-empty
 * data arrives. Row clicks and clickMore open the detail and list screens and send analytics
 * events, and a broadcast receiver drops deleted entries by id and rebuilds the adapter. The
 * background parse, the network callback, the receiver and the click handler all share the models
 * field.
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
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.gtsteamblogs.adapter.GTSTeamBlogsListAddPicAdapter;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsListActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GTSTeamBlogAddPicCardView extends BaseCardView {
    private static final String TAG = "GTSTeamBlogAddPicCardView";
    
    private static final int SHOW_COUNT = 5;
    
    private ListViewEx mListView;
    
    /**
     * A new adapter is built on every data change rather than updated in place, so this stays null
     * until parseJson's posted task, a non-empty network response or a delete broadcast runs.
     */
    private GTSTeamBlogsListAddPicAdapter GTSApapter;
    
    /**
     * Full list of blog entries, each a map with at least "id" and "title"; list positions index
     * straight into it because every adapter here is given a prefix of this list.
     */
    private List<Map<String, Object>> models;
    
    private String cardTitle;
    
    /**
     * Group id pulled from the dataService string with REG_GID; it goes to the detail and list
     * screens and into the analytics URL and view id.
     */
    private String gid;
    
    private String roleId;

    private MyBroadcastReceiver receiver;
    
    public GTSTeamBlogAddPicCardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public GTSTeamBlogAddPicCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public GTSTeamBlogAddPicCardView(final Context context) {
        super(context, false);
    }
    
    public GTSTeamBlogAddPicCardView(final Context context, CardDetail detail) {
        super(context, detail, false);
    }
    
    @Override
    protected View cusInit(final LinearLayout body, LayoutInflater inflater) {
        // cardId and roleId are stored here because firstNetWork sends them with every request.
        cardId = detail.getCardId();
        roleId = detail.getRoleId();
        gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, detail.getDataService());
        
        models = new ArrayList<Map<String, Object>>();
        mListView = (ListViewEx) inflater.inflate(R.layout.card_hot_blog, null);
        
        cardTitle = detail.getTitle();
        title.setText(detail.getTitle());
        
        // Parsing runs off the calling thread; parseJson hands the UI changes to handler, so the
        // worker never touches the list view itself.
        new Thread(new Runnable() {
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
        }).start();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                
                // refresh_sh is stopped before the card hands control to the detail screen.
                refreshStop();
                
                Intent intent = new Intent(con, GTSTeamBlogsDetailActivity.class);
                intent.putExtra(Constant.APP.GID, gid);
                // The clicked position is valid in models because the adapter shows only a prefix
                // of that same list.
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
        
        // The card's paging settings (rows per page, param mapper, ftype array, show type), its
        // data service and gid go to the list screen along with the title.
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
                        // models is reassigned to the new list, so later clicks and deletes work
                        // on it; an empty or null result keeps the old rows.
                        models = temp;
                        needMeasure = true;
                        // The row cap comes from CARD_HOT_BLOG_ITEM_COUNT; for example, 8 parsed
                        // items against a limit of 5 give subList(0, 5), a view over the first
                        // five entries of models.
                        GTSApapter = new GTSTeamBlogsListAddPicAdapter(MyApp.getInstance(), models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT ? models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) : models);
                        mListView.setAdapter(GTSApapter);
                        requestLayout();
                    }
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }
                // This also runs when parsing threw or returned nothing, so whatever adapter is
                // current is refreshed; it is skipped only if no adapter has ever been built.
                if (GTSApapter != null) {
                    GTSApapter.notifyDataSetChanged();
                }
                
                // refresh_sh is stopped on success, on a parse failure and, below, on a network
                // error.
                refreshStop();
            }
            
            @Override
            public void onError(final int errorType) {
                refreshStop();
            }
        });
    }
    
    /**
     * Called from the worker thread in cusInit; a null parse result or an exception leaves models
     * and the list untouched.
     */
    private void parseJson(final String json) {
        try {
            final List<Map<String, Object>> result = ParserUtil.parseResult(json);
            if (result != null) {
                // The existing list is refilled in place rather than reassigned. The adapter built
                // below shows at most CARD_HOT_BLOG_ITEM_COUNT items.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        models.clear();
                        models.addAll(result);
                        // Only the parsed list is emptied after its items are copied into models,
                        // so the rows just added stay.
                        result.clear();
                        GTSApapter = new GTSTeamBlogsListAddPicAdapter(getContext(), models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT ? models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) : models);
                        mListView.setAdapter(GTSApapter);
                    }
                });
                
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Starts refresh_sh; it is the counterpart of refreshStop.
     */
    private void refreshStar(){
        refresh_sh.start();
        
    }
    
    @Override
    public void refreshStop(){
        // Called before each navigation and at the end of every network response.
        refresh_sh.stop();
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
            // Both the action and the start-from extra must match, so delete broadcasts meant for
            // other screens are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_TEAM_BLOG.equals(startFrom)) {
                final String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);

                // Entries whose "id" equals the deleted flag are removed, and models now refers to
                // the list that is returned.
                models = ListUtils.removeDataForDeleted(models, "id", flag);

                // The prefix is cut again after removal, so when a shown entry goes, the first one
                // past the limit, if any, takes its place.
                GTSApapter = new GTSTeamBlogsListAddPicAdapter(MyApp.getInstance(), models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT ? models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) : models);
                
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
