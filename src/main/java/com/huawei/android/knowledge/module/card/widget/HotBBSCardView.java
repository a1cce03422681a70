/*
 * Shows a card listing the first few entries of a parsed forum-thread list, and keeps the whole
 * list for later filtering. cusInit parses the card's preloaded result on a pool thread and posts
 * the adapter swap to handler. update() and clickFresh() refetch through firstNetWork, which
 * replaces the lists only when the response parses to a non-empty list. models is the capped
 * prefix the adapter shows, and allModels is the full list it is cut from. Row clicks and
 * clickMore open other screens and report an event through HWAUtils. A delete broadcast tagged for
 * this card removes an entry and rebuilds the shown slice.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.BBSCardAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamBBSActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class HotBBSCardView extends BaseCardView {

    /**
     * Found as R.id.clv inside the card layout. Each time the data changes, its adapter is
     * replaced with a new one rather than updated.
     */
    private ListView mListview;

    /**
     * Rows shown by the adapter and indexed by click position. At most CARD_HOT_BBS_ITEM_COUNT
     * entries, cut from allModels.
     */
    private List<Map<String, Object>> models;

    private BBSCardAdapter adapter;

    private String ftype;

    /**
     * Taken from detail in cusInit and sent with cardId on every getFirstCard request.
     */
    private String roleId;
    private MyBroadcastReceiver receiver;
    /**
     * Full parsed list before capping. Delete broadcasts filter this list, so after a removal an
     * entry past the cap can move up into view.
     */
    private List<Map<String, Object>> allModels;
    private String dist;

    public HotBBSCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HotBBSCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotBBSCardView(Context context) {
        super(context, false);
    }

    public HotBBSCardView(Context context, CardDetail unit) {
        super(context, unit, false);
    }

    /**
     * Builds the card body and starts loading, reading every value from detail, so detail must
     * already be set. Returns the inflated layout instead of adding it to body.
     */
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        // Stored as fields because firstNetWork reads cardId and roleId when update or clickFresh
        // calls it later.
        cardId = detail.getCardId();
        roleId = detail.getRoleId();
        // Inflated without a parent, so the view is attached only once the returned layout is
        // placed by the caller.
        LinearLayout bodyLayout = (LinearLayout) inflater.inflate(R.layout.view_hotbbs_card, null);
        mListview = (ListView) bodyLayout.findViewById(R.id.clv);
        mListview.setFooterDividersEnabled(false);
        title.setText(detail.getCardTitleCn());

        // Only parsing runs on the pool thread; adapterNotifyData is posted to handler so the
        // ListView is changed on that handler's thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    try {
                        models = ParserUtil.parseResult(detail.getResult());
                        // A null or empty parse leaves the list unset and posts nothing.
                        if (models != null && !models.isEmpty()) {
                            allModels = models;
                            // Capping example: if the cap were 5 and 12 rows were parsed,
                            // allModels keeps all 12 and models becomes rows 0 to 4.
                            if (models.size() > Constant.APP.CARD_HOT_BBS_ITEM_COUNT) {
                                // subList returns a view backed by the parsed list, so models and
                                // allModels share the same entries.
                                models = models.subList(0, Constant.APP.CARD_HOT_BBS_ITEM_COUNT);
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapterNotifyData();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; the card stays empty and needRequest is
                        // not set.
                        e.printStackTrace();
                    }
                } else {
                    // With no preloaded result, desc is expected to be an integer string, and only
                    // the value 1 sets needRequest.
                    if (Integer.parseInt(detail.getDesc()) == 1) {
                        needRequest = true;
                    }
                }
            }
        });

        // arg2 is the clicked row's position and indexes directly into models, which has to be the
        // same list the current adapter was built from.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                refreshStop();
                Intent mIntent = new Intent();
                mIntent.putExtra(Constant.APP.TID,
                        MapUtil.getString(models.get(arg2), "id"));
                mIntent.putExtra(Constant.APP.TITLE_NAME,
                        MapUtil.getString(models.get(arg2), "name"));
                mIntent.putExtra("dataService", detail.getDataService());
                mIntent.putExtra("num",detail.getListPageRows());
                mIntent.putExtra("page_mapper",detail.getParamMapper());
                // Tags the detail screen with START_FROM_CARD_HOT_BBS, the value
                // MyBroadcastReceiver checks before acting on a delete broadcast.
                mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_HOT_BBS);
                mIntent.setClass(con, BBSDetailActivity.class);
                con.startActivity(mIntent);
                // The event data carries the card title, the row's title and id, and a page
                // address built by putting the row id into the tid template.
                String extendData =HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, MapUtil.getString(models.get(arg2), "title"), ParserUtil.replaceTid(MapUtil.getString(models.get(arg2), "id"), "http://forum.example/hi/bbs/{tid}.html"),MapUtil.getString(models.get(arg2), "id"),HWAUtils.VIEWID);
                HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
            }
        });
        // Registered once per cusInit. The receiver rewrites models and allModels, which the click
        // listener and the network callback also read.
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);
        return bodyLayout;
    }

    /***
     * 更新数据
     */
    private void adapterNotifyData(){
        // Builds a new adapter over the current models each time, dropping the previous one.
        adapter = new BBSCardAdapter(models);
        mListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clickChange() {

    }

    @Override
    public void clickFresh() {
        // Passing false adds refresh=1 to the request, and the refresh event is sent right after
        // the call is made.
        firstNetWork(false);
        String extendData =HWAUtils.getHWAString(detail.getCardTitleCn(),HWAUtils.REFRESH,"","","",HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
    }

    /**
     * isFirst true sends no extra parameter (the update path); false sends refresh=1 (the
     * clickFresh path).
     */
    private void firstNetWork(boolean isFirst) {
        Map<String, String> param = new HashMap<String, String>();
        if (!isFirst) {
            param.put("refresh", "1");
        }
        Logic.getInstance().getFirstCard(cardId, roleId, param,
                new PublicHttpCallBack<String>() {

                    @SuppressWarnings("unused")
                    @Override
                    public void onResponse(String result) {
                        try {
                            List<Map<String, Object>> temp = ParserUtil
                                    .parseResult(result);
                            // An empty or unparsable response keeps the current rows; only a
                            // non-empty list replaces both models and allModels.
                            if (temp != null && !temp.isEmpty()) {
                                models = temp;
                                // Set together with requestLayout, as on every path here that
                                // swaps in a new adapter.
                                needMeasure = true;
                                allModels = models;
                                if (models.size() > Constant.APP.CARD_HOT_BBS_ITEM_COUNT) {
                                    models = models
                                            .subList(0, Constant.APP.CARD_HOT_BBS_ITEM_COUNT);
                                }
                                adapter = new BBSCardAdapter(models);
                                mListview.setAdapter(adapter);
                                requestLayout();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Placed after the try, so refreshStop runs even when parsing throws or
                        // yields nothing.
                        refreshStop();
                    }

                    @Override
                    public void onError(int errorType) {
                        // An error leaves the current rows in place and only calls refreshStop.
                        refreshStop();
                    }

                });
    }

    @Override
    public void clickMore() {
        refreshStop();
        Intent mIntent = new Intent();
        mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
        mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        mIntent.putExtra(Constant.APP.TITLE_NAME, detail.getCardTitleCn());
        mIntent.putExtra("dataService", detail.getDataService());
        mIntent.putExtra("num",detail.getListPageRows());
        mIntent.putExtra("page_mapper",detail.getParamMapper());
        mIntent.setClass(con, TeamBBSActivity.class);
        con.startActivity(mIntent);
        String extendData =HWAUtils.getHWAString(detail.getCardTitleCn(),HWAUtils.MORE,"","","",HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    @Override
    public void update() {
        // Reloads without the refresh parameter.
        firstNetWork(true);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Both the action string and the start-from tag must match, so delete broadcasts
            // tagged for other cards are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_CARD_HOT_BBS.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Removes entries whose id matches flag from the full list, then cuts the shown
                // slice again with the same cap.
                allModels = ListUtils.removeDataForDeleted(allModels, "id", flag);
                // If removal returns null, models keeps its previous rows, and the adapter is
                // still rebuilt below.
                if (allModels != null) {
                    if (allModels.size() > Constant.APP.CARD_HOT_BBS_ITEM_COUNT) {
                        models = allModels.subList(0, Constant.APP.CARD_HOT_BBS_ITEM_COUNT);
                    }else{
                        models = allModels;
                    }
                }

                needMeasure = true;
                adapter = new BBSCardAdapter(models);
                mListview.setAdapter(adapter);
                requestLayout();
            }
        }
    }
}
