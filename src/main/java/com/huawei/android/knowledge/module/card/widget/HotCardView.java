/*
 * Shows a card listing the first three hot discussion topics. cusInit inflates an empty header,
 * registers a deletion receiver and parses any cached card result on a pool thread; it then posts
 * showRows to the main thread through handler. getHttpData, reached from clickFresh and update,
 * fetches fresh data, parses it with parseJSONForHotcard and redraws through showRows. The models
 * field is shared: the background parse, the network callback and the receiver all replace it, and
 * showRows and every row click listener read it. The receiver removes a deleted topic from models
 * and redraws, so the rows shrink without a new request.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.team.ui.TeamHotActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 热门讨论
 */
public class HotCardView extends BaseCardView {
    LayoutInflater mLi;
    /**
     * Full parsed topic list in server order. Row click listeners index into this list, not into
     * list, and read it when the row is tapped.
     */
    private List<Map<String, Object>> models;
    /**
     * The rows actually drawn: models itself when it has three or fewer items, otherwise a subList
     * view of its first three.
     */
    private List<Map<String, Object>> list;
    /**
     * Group id taken from the card's dataService with ParserUtil.REG_GID. It is passed to the
     * topic detail page, the more page and the analytics identifiers.
     */
    private String gid;
    /**
     * Root view returned by cusInit. It holds the three row containers and is hidden when the list
     * is empty.
     */
    private LinearLayout headLinearLayout;
    private TextView oneTextView;
    private TextView twoTextView;
    private TextView threeTextView;
    private TextView oneReplycount;
    private TextView twoReplycount;
    private TextView threeReplycount;
    /** 第一条; */
    private RelativeLayout oneRelativeLayout;
    /** 第二条; */
    private RelativeLayout twoRelativeLayout ;
    /** 第三条; */
    private RelativeLayout threeRelativeLayout ;
    /**
     * Kept in a field so the same instance is registered for deletion broadcasts.
     */
    private MyBroadcastReceiver receiver;
    public HotCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HotCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotCardView(Context context) {
        super(context, false);
    }

    public HotCardView(Context context, CardDetail detail) {
        super(context, detail, false);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        cardId = detail.getCardId();
        // The layout comes from the theme attribute hotCardLayout. It is inflated without a
        // parent, and BaseCardView places the returned view.
        headLinearLayout= (LinearLayout) inflater.inflate(MyApp.getInstance().resolveAttribute(R.attr.hotCardLayout), null);
        title.setText(detail.getTitle());
        final String origin = detail.getResult();
        gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, detail.getDataService());
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);
        // Parsing runs off the main thread, so any view change has to be posted through handler,
        // as showRows is below.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Only a cached result that is neither null nor empty is parsed. A parse exception
                // is printed and leaves the rows as they are.
                if (!"".equals(origin) && origin != null) {
                    try {//解析数据
                        models = parseJSONForHotcard(detail.getResult());
                        handler.post(new Runnable() {//在主线程显示数据
                            @Override
                            public void run() {
                                showRows();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no cached result, desc decides the next step: 1 sets needRequest and
                    // any other value does nothing.
                    switch (Integer.parseInt(detail.getDesc())) {
                    // 拿不到本地数据
                    case 1:
                        needRequest = true;
                        break;

                    default:
                        break;
                    }
                }
            }
        });
        // The header is returned while still empty. Its rows are filled in later by showRows
        // once the data has been parsed.
        return headLinearLayout;
    }

    /**
     * 联网获取数据
     */
    private void getHttpData() {
        Map<String, String> valueMap = new HashMap<String, String>();
        // The refresh flag of "1" goes with every request this card makes.
        valueMap.put("refresh", "1");
        // Requests data for this card and role. The callback either redraws the rows or ends the
        // refresh state.
        Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(), valueMap, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
               Log.i("devlog", "热门讨论成功= "+result+"  --HotCardView.getHttpData(...).new PublicHttpCallBack() {...}.onResponse()");
               try {
                   // needMeasure is set before the redraw because the number of visible rows, and
                   // so the card height, may change.
                   needMeasure = true;
                models = parseJSONForHotcard(result);
                showRows();
                refreshStop();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure sends a new request while retryTime is below 2. Starting from 0,
                // the first failure sets it to 1 and refetches, the second sets it to 2 and
                // refetches, and the third stops the refresh. That gives at most three requests.
                if (retryTime < 2) {
                    retryTime++;
                    getHttpData();
                } else {
                    refreshStop();
                }
            }

        }
        @Override
        public void onError(int errorType) {
            Log.i("devlog", "热门讨论失败= "+errorType+"  --HotCardView.getHttpData(...).new PublicHttpCallBack() {...}.onResponse()");
            // Network errors are not retried; the refresh indicator is simply stopped.
            refreshStop();
        }
        });

    }
    /**
     * 显示前三条热门讨论
     */
    private void  showRows(){
        // When models is null the rows are left as they are and refreshStop is not called from
        // here.
        if(models!=null){
            // For example, five topics give a list of models items 0 to 2, and two topics give
            // models itself.
            if (models.size() > 3) {
                list = models.subList(0, 3);
            } else {
                list = models;
            }
            headLinearLayout.setVisibility(View.VISIBLE);
            int mode = list.size();
            // 条数多的情况依次落入下面的分支
            switch (mode) {
            case 3:
                threeRelativeLayout  = (RelativeLayout) headLinearLayout.findViewById(R.id.card_hot_three_rl);
                threeRelativeLayout.setVisibility(View.VISIBLE);
                threeTextView = (TextView) headLinearLayout.findViewById(R.id.card_hot_three);
                threeReplycount = (TextView) headLinearLayout.findViewById(R.id.card_hot_three_replycount);
                // Opens the topic detail for the third topic and then sends a view analytics
                // event. Its label is the plain text of the stored title HTML, and its identifier
                // is gid and topic id joined by an underscore.
                threeRelativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra(Constant.APP.GID, gid);
                        // The topic id and title are read from models when the row is clicked, not
                        // when the row is drawn. A later deletion that calls showRows again
                        // also replaces this listener.
                        mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(models.get(2), "id"));
                        mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_HOT_DISSCUSS);
                        mIntent.setClass(getContext(), NoteDetailActivity.class);
                        getContext().startActivity(mIntent);
                        //加入hwa数据加载
                        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                                HWAUtils.CARD, Html.fromHtml(MapUtil.getString(models.get(2), "title")).toString(),
                                ParserUtil.replaceGidAndTid(gid, MapUtil.getString(models.get(2), "id"),  "http://forum.example/hi/group/{gid}/thread_{topicId}.html"), 
                                gid + "_" + MapUtil.getString(models.get(2), "id"), HWAUtils.VIEWID);
                        HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                    }
                });
                // The reply count is shown as the raw commentCount string from the item map.
                threeReplycount.setText(MapUtil.getString(models.get(2), "commentCount"));
                // The title was already wrapped in HTML by parseJSONForHotcard, so fromHtml
                // produces the colored name prefix and the title text.
                Spanned htmlThree = Html.fromHtml(MapUtil.getString(models.get(2), "title"), null, null);
                threeTextView.setText(htmlThree);
            case 2:
                twoRelativeLayout  = (RelativeLayout) headLinearLayout.findViewById(R.id.card_hot_two_rl);
                twoRelativeLayout.setVisibility(View.VISIBLE);
                twoTextView = (TextView) headLinearLayout.findViewById(R.id.card_hot_two);
                twoReplycount = (TextView) headLinearLayout.findViewById(R.id.card_hot_two_replycount);
                // Same as the third-row listener, but for models item 1.
                twoRelativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra(Constant.APP.GID, gid);
                        mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(models.get(1), "id"));
                        mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_HOT_DISSCUSS);
                        mIntent.setClass(getContext(), NoteDetailActivity.class);
                        getContext().startActivity(mIntent);
                        //加入hwa数据加载
                        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                                HWAUtils.CARD, Html.fromHtml(MapUtil.getString(models.get(1), "title")).toString(),
                                ParserUtil.replaceGidAndTid(gid, MapUtil.getString(models.get(1), "id"), "http://forum.example/hi/group/{gid}/thread_{topicId}.html"), 
                                gid + "_" + MapUtil.getString(models.get(1), "id"), HWAUtils.VIEWID);
                        HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                    }
                });
                twoReplycount.setText(MapUtil.getString(models.get(1), "commentCount"));
                Spanned htmlSpanTwo = Html.fromHtml(MapUtil.getString(models.get(1), "title"), null, null);
                twoTextView.setText(htmlSpanTwo);
            case 1:
                oneRelativeLayout  = (RelativeLayout) headLinearLayout.findViewById(R.id.card_hot_one_rl);
                oneRelativeLayout.setVisibility(View.VISIBLE);
                oneTextView = (TextView) headLinearLayout.findViewById(R.id.card_hot_one);
                oneReplycount = (TextView) headLinearLayout.findViewById(R.id.card_hot_one_replycount);
                // Same as the third-row listener, but for models item 0.
                oneRelativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra(Constant.APP.GID, gid);
                        mIntent.putExtra(Constant.APP.TOPICID, MapUtil.getString(models.get(0), "id"));
                        mIntent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_HOT_DISSCUSS);
                        mIntent.setClass(getContext(), NoteDetailActivity.class);
                        getContext().startActivity(mIntent);
                        //加入hwa数据加载
                        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                                HWAUtils.CARD, Html.fromHtml(MapUtil.getString(models.get(0), "title")).toString(),
                                ParserUtil.replaceGidAndTid(gid, MapUtil.getString(models.get(0), "id"), "http://forum.example/hi/group/{gid}/thread_{topicId}.html"), 
                                gid + "_" + MapUtil.getString(models.get(0), "id"), HWAUtils.VIEWID);
                        HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                    }
                });
                oneReplycount.setText(MapUtil.getString(models.get(0), "commentCount"));
                Spanned htmlSpanOne = Html.fromHtml(MapUtil.getString(models.get(0), "title"), null, null);
                oneTextView.setText(htmlSpanOne);
                break;

            default:
                break;
            }
            // The switch only shows rows, so rows left visible by an earlier, longer list are
            // hidden here. For example, a deletion that drops three rows to one finds
            // twoRelativeLayout non-null, so rows two and three are hidden. An empty list hides
            // the whole header.
            if (list.size() == 2 && threeRelativeLayout != null) {
                threeRelativeLayout.setVisibility(View.GONE);
            } else if (list.size() == 1 && twoRelativeLayout != null) {
                twoRelativeLayout.setVisibility(View.GONE);
                if (threeRelativeLayout != null) {
                    threeRelativeLayout.setVisibility(View.GONE);
                }
            } else if (list.size() == 0 && headLinearLayout != null) {
                headLinearLayout.setVisibility(View.GONE);
            }
            // Ends the refresh state after every redraw that had data, including redraws caused by
            // deletions.
            refreshStop();
        }
    }
    @Override
    public void clickChange() {
        // no use

    }

    @Override
    public void clickFresh() {
        // Starts a new request first; the refresh analytics event is sent at once and does not
        // wait for the response.
        getHttpData();
        // 加入hwa数据加载
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.REFRESH, "", "", "", HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);

    }

    @Override
    public void clickMore() {
        // Opens the full hot list page and passes along the card's paging and filter settings, so
        // that page can load the same data source with more rows.
        Intent mIntent = new Intent();
        mIntent.putExtra(Constant.APP.GID, gid);
        mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
        mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        mIntent.putExtra("dataService", detail.getDataService());
        mIntent.putExtra(Constant.APP.TITLE_NAME, detail.getTitle());
        mIntent.putExtra("num", detail.getListPageRows());
        mIntent.putExtra("page_mapper", detail.getParamMapper());
        mIntent.putExtra(Constant.APP.SHOW_FTYPE, detail.getShowFType());
        mIntent.putExtra(Constant.APP.FTYPE_ARRAY, detail.getFtypeArray());
        mIntent.setClass(getContext(), TeamHotActivity.class);
        getContext().startActivity(mIntent);
        // 加入hwa数据加载
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.MORE, "", "", "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    /**
     * 热门讨论专用解析JSON
     */
    @SuppressWarnings("unchecked")
    private ArrayList<Map<String, Object>> parseJSONForHotcard(String jsonString)throws Exception {
        // A malformed string throws here. Callers catch the exception: cusInit prints it, and
        // getHttpData retries.
        JSONArray jsonArray = new JSONArray(jsonString);
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Each array element is turned back into a JSON string and parsed into a map by
            // ParserUtil.
            Map<String, Object> item = ParserUtil.parseItemResult(jsonArray.get(i).toString());
            StringBuffer contentHtml = new StringBuffer();
            contentHtml.append("<html><body>");
            // The title markup has two parts: the item's name in brackets with a blue font, then
            // the title after a tab in dark gray. For example, name "A" and title "B" give "[A]"
            // plus padding, then a tab and "B".
            contentHtml.append("<a><font color=\"#00b2fa\">");
            contentHtml.append("[" + MapUtil.getString(item, "name") + "]    </a>");
            contentHtml.append("<a><font color=\"#333333\">");
            contentHtml.append("\t" + MapUtil.getString(item, "title") + "</a>");

            contentHtml.append("</body></html>");
            // The stored title is the StringBuffer itself, not a String, and later reads of
            // "title" get this HTML; analytics and the browse history take its text as shown.
            item.put("title", contentHtml);
            data.add(item);
        }

        // Returns one map per array element in the same order. An empty array gives an empty list,
        // and showRows then hides the header.
        return data;
    }

    /**
     * 实现update接口
     */
    @Override
    public void update() {
        // Fetches like clickFresh but sends no refresh analytics event.
        getHttpData();
    }

    /**
     * Handles deletion broadcasts so the card drops a deleted topic without making a new request.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Acts only on the list-refresh-after-delete action when it names this card's hot
            // discussion source. Deletions started from other screens are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                        && Constant.APP.START_FROM_CARD_HOT_DISSCUSS.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Removes the items whose "id" matches the deleted flag. Setting needMeasure and
                // calling requestLayout let the card shrink to the remaining rows.
                models = ListUtils.removeDataForDeleted(models, "id", flag);
                needMeasure = true;
                showRows();
                requestLayout();
            }
        }
    }
}
