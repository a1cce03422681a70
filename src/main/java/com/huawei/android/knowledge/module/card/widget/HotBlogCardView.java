/*
 * Shows a card listing the first few entries of a parsed blog list, and keeps the full list for
 * filtering on deletes. cusInit parses the card's preloaded result on a pool thread, then posts a
 * task to handler that assigns models and allModels and sets the adapter. update() and
 * clickFresh() refetch through firstNetWork, which replaces both lists only when the response
 * parses to a non-empty list. Row clicks open the blog detail screen and clickMore opens the full
 * list, and each reports an event through HWAUtils. A delete broadcast tagged for this card
 * removes an entry and rebuilds the capped slice.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.HotBlogAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamBlogActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;
import com.huawei.android.knowledge.widget.ListViewEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class HotBlogCardView extends BaseCardView {

    /**
     * The card body itself: the inflated layout is this ListViewEx and is returned from cusInit.
     */
    private ListViewEx mListView;

    /**
     * Rows shown by the adapter and indexed by click position. At most CARD_HOT_BLOG_ITEM_COUNT
     * entries, cut from allModels.
     */
    private List<Map<String, Object>> models;

    private HotBlogAdapter cateAdapter;

    /**
     * Taken from detail in cusInit and sent with cardId on every getFirstCard request.
     */
    private String roleId;
    private MyBroadcastReceiver receiver;
    /**
     * Full parsed list before capping. Delete broadcasts filter this list, so entries past the cap
     * can move into view.
     */
    private List<Map<String, Object>> allModels;

    public HotBlogCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HotBlogCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotBlogCardView(Context context) {
        super(context, false);
    }

    public HotBlogCardView(Context context, CardDetail unit) {
        super(context, unit, false);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        // Stored as fields because firstNetWork reads them when update or clickFresh calls it
        // later.
        cardId = detail.getCardId();
        roleId = detail.getRoleId();
        // The inflated root is cast straight to ListViewEx, so hot_blog_card_lv must have that
        // view as its root.
        mListView = (ListViewEx) inflater.inflate(R.layout.hot_blog_card_lv,
                null);
        title.setText(detail.getCardTitleCn());
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    // Logs the raw preloaded result at info level before parsing.
                    Log.i("zed", "热门博客--->result " + detail.getResult());
                    try {
                        // Only parsing happens off the UI thread here. parsed is final so the
                        // posted task can capture it, and the fields are assigned inside that
                        // task.
                        final List<Map<String, Object>> parsed = ParserUtil.parseResult(detail.getResult());
                        if (parsed != null && !parsed.isEmpty()) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                 models = parsed;
                                 allModels = models;
                                 // Capping example: if the cap were 5 and 12 rows were parsed,
                                 // allModels keeps all 12 and models becomes a subList view of
                                 // rows 0 to 4.
                                 if (models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) {
                                     models = models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT);
                                 }
                                 // Built with the application instance here and in the receiver,
                                 // but with getContext() in firstNetWork.
                                 cateAdapter = new HotBlogAdapter(
                                            MyApp.getInstance(), models);
                                 mListView.setAdapter(cateAdapter);
                                 cateAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } catch (Exception e) {

                    }
                } else {
                    // With no preloaded result, desc is expected to be an integer string, and only
                    // the value 1 sets needRequest. A failed parse above is dropped silently and
                    // sets nothing.
                    if (Integer.parseInt(detail.getDesc()) == 1) {
                        needRequest = true;
                    }
                }
            }
        });

        // arg2 is the clicked row's position and indexes directly into models, which has to match
        // the list the current adapter holds.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                refreshStop();
                Intent mIntent = new Intent();
                mIntent.putExtra(Constant.APP.BLOGID,
                        MapUtil.getString(models.get(arg2), "id"));
                // Tags the detail screen with START_FROM_CARD_HOT_BLOG, the value
                // MyBroadcastReceiver checks before acting on a delete broadcast.
                mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_HOT_BLOG);
                mIntent.setClass(con, BlogDetailActivity.class);
                con.startActivity(mIntent);
                // The event data carries the card title, the row's title and id, and a page
                // address built by putting the row id into the blogID template.
                String extendData =HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD, MapUtil.getString(models.get(arg2), "title"), ParserUtil.replaceBlogId(MapUtil.getString(models.get(arg2), "id"), "http://forum.example/hi/blog/154981_{blogID}.html"),MapUtil.getString(models.get(arg2), "id"),HWAUtils.VIEWID);
                HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
            }
        });
        // Registered once per cusInit. The receiver rewrites models and allModels, which the click
        // listener and the network callback also read.
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);
        return mListView;
    }

    @Override
    public void clickChange() {

    }

    @Override
    public void clickFresh() {
        // Passing false adds refresh=1. Unlike the thread card, no refresh event is reported here.
        firstNetWork(false);
    }

    /**
     * isFirst true (update) sends no extra parameter; false (clickFresh) sends refresh=1.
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
                                if (models.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) {
                                    models = models.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT);
                                }
                                cateAdapter = new HotBlogAdapter(
                                        getContext(), models);
                                mListView.setAdapter(cateAdapter);
                                requestLayout();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // Placed after the try, so refreshStop runs even when parsing throws or
                        // yields nothing.
                        refreshStop();
                    }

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
        mIntent.setClass(con, TeamBlogActivity.class);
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
            // tagged for the thread card are ignored here.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action) && Constant.APP.START_FROM_CARD_HOT_BLOG.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Removes entries whose id matches flag from the full list, then cuts the shown
                // slice again with the blog cap.
                allModels = ListUtils.removeDataForDeleted(allModels, "id", flag);
                // If removal returns null, models keeps its previous rows, and the adapter is
                // still rebuilt below.
                if (allModels != null) {
                    if (allModels.size() > Constant.APP.CARD_HOT_BLOG_ITEM_COUNT) {
                        models = allModels.subList(0, Constant.APP.CARD_HOT_BLOG_ITEM_COUNT);
                    }else{
                        models = allModels;
                    }
                }

                needMeasure = true;
                cateAdapter = new HotBlogAdapter(MyApp.getInstance(), models);
                mListView.setAdapter(cateAdapter);
                requestLayout();
            }
        }
    }
}
