/*
 * Shows a card body as a list of items parsed from the card detail's cached result, cut to at most
 * Constant.APP.CARD_HOT_BLOG_ITEM_COUNT entries, and reloads it from the network on update or
 * refresh. cusInit inflates the list and parses the cached result on a background thread, posting
 * adapter setup to the handler. firstNetWork replaces models and allModels only when a non-empty
 * response parses, then rebuilds the adapter and calls refreshStop. Item clicks open a detail page
 * built from the item's tid and send an HWAUtils view event, and clickMore starts
 * ESpaceListActivity with the card's settings.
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
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.card.adapter.ESpaceCardAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.espace.ui.ESpaceListActivity;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.SafeBrowserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝飞卡片自定义控件
 */
public class ESpaceCardView extends BaseCardView {

    private ListViewEx mListView;

    private ESpaceCardAdapter cateAdapter;
    /**
     * Items currently shown; item clicks look them up by list position, so it must match what the
     * adapter was built from.
     */
    private List<Map<String, Object>> models;

    /**
     * Sent with cardId to getFirstCard on every request.
     */
    private String roleId;

    private MyBroadcastReceiver receiver;

    /**
     * Full parsed list before the item cap is applied.
     */
    private List<Map<String, Object>> allModels;

    public ESpaceCardView(Context context) {
        super(context, false);
    }

    public ESpaceCardView(Context context, CardDetail detail) {
        super(context, detail, false);
    }

    public ESpaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESpaceCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {

        // cardId and roleId are stored here because firstNetWork sends them on every later
        // request.
        cardId = detail.getCardId();

        roleId = detail.getRoleId();

        LinearLayout bodyLayout = (LinearLayout) inflater.inflate(R.layout.espace_card_lv, null);

        mListView = (ListViewEx) bodyLayout.findViewById(R.id.espace_card_listview);
        /**
         * 设置标题
         */
        title.setText(detail.getCardTitleCn());

        // Parsing runs off the UI thread; only the adapter and list view work is posted back
        // through handler, since views must be touched on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    try {
                        models = ParserUtil.parseResult(detail.getResult());

                        if (models != null && !models.isEmpty()) {

                            allModels = models;
                            // If the cap were 5 and 8 items parsed, models becomes a subList view
                            // of items 0 to 4 while allModels keeps all 8.
                            if (models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) {
                                models = models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT);
                            }

                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    cateAdapter = new ESpaceCardAdapter(MyApp.getInstance(), models);
                                    mListView.setAdapter(cateAdapter);
                                    cateAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                } else {
                    // With no cached result, a desc equal to 1 sets needRequest; any other value
                    // leaves it as it was.
                    if (Integer.parseInt(detail.getDesc()) == 1) {
                        needRequest = true;
                    }
                }
            }
        }).start();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // refreshStop runs before leaving the card, as it also does in clickMore.
                refreshStop();

                // The tid is turned into text by concatenation, so a missing tid becomes the text
                // null in the URL.
                String id = models.get(position).get("tid") + "";
                String urlStr = Urls.getESpaceDetailUrl() + id;
                String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD,
                        MapUtil.getString(models.get(position), "title"), urlStr, id, HWAUtils.VIEWID);
                // Sends an HWAUtils view event with the card title, item title, URL and id before
                // the page opens.
                HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);

                // The page opens through CardContainerFragment.innerContext rather than con.
                SafeBrowserUtil.openSafeBrowser(CardContainerFragment.innerContext, urlStr);
            }
        });

        // The receiver is kept in a field and handed to registerDeleteReceiver.
        receiver = new MyBroadcastReceiver();

        registerDeleteReceiver(receiver);

        return bodyLayout;

    }

    @Override
    public void clickChange() {
    }

    @Override
    public void clickFresh() {

        // false makes firstNetWork add refresh=1 to the request.
        firstNetWork(false);

        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.REFRESH, "", "", "",
                HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
    }

    /**
     * 请求卡片数据,isFirst为false时带上刷新参数
     */
    private void firstNetWork(boolean isFirst) {

        Map<String, String> param = new HashMap<String, String>();

        // clickFresh sends {refresh=1}, while update sends an empty map.
        if (!isFirst) {
            param.put("refresh", "1");
        }

        Logic.getInstance().getFirstCard(cardId, roleId, param, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {

                try {
                    List<Map<String, Object>> temp = ParserUtil.parseResult(result);

                    // A null or empty response leaves the current items and adapter untouched.
                    if (temp != null && !temp.isEmpty()) {

                        models = temp;
                        // needMeasure and requestLayout make the card lay out again for the new
                        // item count.
                        needMeasure = true;

                        allModels = models;
                        if (models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) {
                            models = models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT);
                        }

                        // Uses getContext() here, whereas the cached path builds its adapter with
                        // the application instance.
                        cateAdapter = new ESpaceCardAdapter(getContext(), models);
                        mListView.setAdapter(cateAdapter);

                        requestLayout();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Reached after success, empty data or a parse failure; onError also calls
                // refreshStop, so it runs after every outcome of the request.
                refreshStop();

            }

            @Override
            public void onError(int errorType) {

                refreshStop();
            }
        });

    }

    @Override
    public void clickMore() {

        refreshStop();

        Intent mIntent = new Intent();

        // These extras tell ESpaceListActivity which card, role, title, data service, rows per
        // page and parameter mapper to use.
        mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
        mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        mIntent.putExtra(Constant.APP.TITLE_NAME, detail.getCardTitleCn());
        mIntent.putExtra("dataService", detail.getDataService());
        mIntent.putExtra("num", detail.getListPageRows());
        mIntent.putExtra("page_mapper", detail.getParamMapper());
        mIntent.setClass(con, ESpaceListActivity.class);
        con.startActivity(mIntent);

        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.MORE, "", "", "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);

    }

    @Override
    public void update() {

        // Requests data without the refresh parameter.
        firstNetWork(true);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            String form = intent.getStringExtra(Constant.APP.KEY_START_FROM);

        }

    }

}
