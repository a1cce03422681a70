/*
 * Shows a card whose list view pages through parsed result items five at a time, opening a detail
 * screen on a row tap. cusInit builds the list and adapter, then on a pool thread either parses
 * the cached result into mData or sets needRequest; update() and clickFresh() fetch fresh data
 * over HTTP instead. Every load replaces mData, resets currPage to 1, computes totalPage capped by
 * the home page number, and copies the current page slice into mTemp. mTemp is the adapter's own
 * list, so it is refilled in place and never replaced. clickChange cycles pages, and a broadcast
 * receiver prunes deleted items.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.w3file.adapter.W3FileAdapter;
import com.huawei.android.knowledge.module.w3file.ui.W3FileDetail;
import com.huawei.android.knowledge.module.w3file.ui.W3FileList;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * 公告
 * </p>
 * 
 */
public class W3FileCardView extends BaseCardView {
    private static final String TAG = "W3FileCardView";
    /**
     * Holds every parsed item; the receiver may replace the reference, while loads clear and
     * refill it.
     */
    private List<Map<String, Object>> mData; // 所有数据
    /**
     * The list the adapter was built with, refilled with the slice for currPage before each
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mTemp; // 临时数据
    private W3FileAdapter mAdapter;
    /**
     * Also handed to the adapter through setShowCount, so paging and adapter agree on the page
     * size.
     */
    private final int PAGE_SHOW_COUNT = 5; // 每页显示5条数据
    private int currPage = 1;// 当前显示页码
    private int totalPage;// 总页数
    // 本地广播接收器
    private MyBroadcastReceiver receiver;
    private String name;
    private View root;
    private ListView mListView;

    public W3FileCardView(Context con, CardDetail card) {
        super(con, card, false);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        cardId = detail.getCardId();
        // The change button is hidden only when the exchange flag is exactly "0".
        tvChange.setVisibility(detail.getExchangeFlag().equals("0") ? View.GONE : View.VISIBLE);
        // Localized title used as the first argument of the HWAUtils calls; the header text set
        // below always uses the Chinese title.
        name = Locale.getDefault().getLanguage().equals("zh") ? detail.getCardTitleCn() : detail.getCardTitleEn();
        mData = new ArrayList<Map<String, Object>>();
        mTemp = new ArrayList<Map<String, Object>>();
        root = inflater.inflate(R.layout.view_card_w3file, null);
        mListView = (ListView) root.findViewById(R.id.vcw_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mTemp holds only the current page, so positions at or past its size start
                // nothing.
                if (position < mTemp.size()) {
                    Intent intent = new Intent(con, W3FileDetail.class);
                    intent.putExtra("id", MapUtil.getString(mTemp.get(position), "id"));
                    // Marks the detail screen as started from this card; MyBroadcastReceiver
                    // accepts deletions only when this same marker comes back.
                    intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_W3FILE);
                    intent.putExtra("url", detail.getDetailService());
                    intent.putExtra("title", Locale.getDefault().getLanguage()
                            .equals("zh") ? detail.getCardTitleCn() : detail.getCardTitleEn());
                    con.startActivity(intent);
                    // The item's id is substituted into the URL template through
                    // ParserUtil.replaceId, and the result goes into the string for SendHWA along
                    // with the item title.
                    String extendData = HWAUtils.getHWAString(name, HWAUtils.CARD, MapUtil.getString(mTemp.get(position), "title"),
                            ParserUtil.replaceId(MapUtil.getString(mTemp.get(position), "id"), "http://intranet.example/info/cn/doc/viewDoc.do?did={id}"), "",
                            HWAUtils.VIEWID);
                    HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                }
            }
        });
        title.setText(detail.getCardTitleCn());
        mAdapter = new W3FileAdapter(mTemp);
        mAdapter.setShowCount(PAGE_SHOW_COUNT);
        mListView.setAdapter(mAdapter);

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // A cached result is parsed without a request; otherwise a desc of 1 sets
                // needRequest for the base class to act on.
                if (StringUtil.checkStringIsValid(detail.getResult())) {
                    parseJsonForCardList(detail.getResult());
                } else if (Integer.parseInt(detail.getDesc()) == 1) {
                    needRequest = true;
                }
            }
        });
        
        receiver = new MyBroadcastReceiver();
        // Registered here, the receiver lets a deletion made in the detail screen prune this
        // card's list.
        registerDeleteReceiver(receiver);
        return root;
    }
    
    // 广播接收器
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Both the action and the start-from marker must match, so deletions started from
            // other cards are ignored.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_W3FILE.equals(startFrom)) {
                String deletedFlag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                mData = ListUtils.removeDataForDeleted(mData, "id", deletedFlag);
                // Same page count and cap as after a load, but currPage is kept. If it now exceeds
                // totalPage, it moves back to the last page.
                totalPage = (mData.size() / PAGE_SHOW_COUNT
                        + (mData.size() % PAGE_SHOW_COUNT > 0 ? 1 : 0));
                // The home page number caps how many pages the card offers, whatever the item
                // count.
                if (totalPage > Integer.parseInt(detail.getHomePageNumber())) {
                    totalPage = Integer.parseInt(detail.getHomePageNumber());
                }
                if (currPage > totalPage) {
                    // Math.max keeps currPage at 1 when the list empties and totalPage drops to 0,
                    // so the slice starts at index 0.
                    currPage = Math.max(totalPage, 1);
                }
                needMeasure = true;
                showData();
                requestLayout();
            }
        }
    }

    private void initData() {
        // Plain fetch used by update(); unlike getHttpData it sends no refresh parameter and sets
        // needMeasure before redrawing.
        Logic.getInstance().getFirstCard(detail.getCardId(), 
                detail.getRoleId(), 
                new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    List<Map<String, Object>> list = ParserUtil.parseResult(s);
                    if (list != null) {
                        needMeasure = true;
                        mData.clear();
                        mData.addAll(list);
                        // The items now live in mData, so the parsed list is emptied once copied.
                        list.clear();
                        currPage = 1;
                        // 计算数据所占页码
                        totalPage = (mData.size() / PAGE_SHOW_COUNT
                                +
                                ((mData.size() % PAGE_SHOW_COUNT) > 0 ? 1 : 0));
                        if (totalPage > Integer.parseInt(detail.getHomePageNumber())) {
                            totalPage = Integer.parseInt(detail.getHomePageNumber());
                        }
                        showData();
                    } else {
                        // A null parse result triggers another request while retryTime is below 2,
                        // incrementing it first, which bounds how often this repeats.
                        if (retryTime < 2) {
                            retryTime++;
                            initData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int error) {

            }
        });
    }

    private void getHttpData() {
        Map<String, String> sendMap = new HashMap<String, String>();
        // refresh=1 is the only extra parameter sent, and it separates this request from the one
        // in initData.
        sendMap.put("refresh", "1");
        Logic.getInstance().getFirstCard(detail.getCardId(), 
                detail.getRoleId(), 
                sendMap, 
                new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("dev", "W3公告成功= " + s + "  --W3FileCardView.getHttpData().new PublicHttpCallBack() {...}.onResponse()");
                parseJson(s);
                // refreshStop runs after success and after error alike, so the refresh state ends
                // either way.
                refreshStop();
            }

            @Override
            public void onError(int error) {
                Log.i("dev", "W3公告失败= " + error + "  --W3FileCardView.getHttpData().new PublicHttpCallBack() {...}.onError()");
                refreshStop();
            }
        });
    }

    /**
     * 解析首页卡片离线缓存数据
     */
    private void parseJsonForCardList(String json) {
        // A parse or number-format failure is only printed, and the list is not redrawn.
        try {
            List<Map<String, Object>> list = ParserUtil.parseResult(json);
            if (list != null) {
                mData.clear();
                mData.addAll(list);
                list.clear();
                currPage = 1;
                // 计算数据所占页码
                totalPage = (mData.size() / PAGE_SHOW_COUNT
                        +
                        ((mData.size() % PAGE_SHOW_COUNT) > 0 ? 1 : 0));
                if (totalPage > Integer.parseInt(detail.getHomePageNumber())) {
                    totalPage = Integer.parseInt(detail.getHomePageNumber());
                }
                // This method runs on the pool thread, so slicing the page and
                // notifyDataSetChanged are both posted to the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTemp.clear();
                        // Same slicing as showData: page 2 starts at index 5 and takes at most
                        // five items, indices 5 to 9.
                        int startIndex = (currPage - 1) * PAGE_SHOW_COUNT;
                        for (int m = startIndex, n = 0; m < mData.size() && n < PAGE_SHOW_COUNT; m++, n++) {
                            mTemp.add(mData.get(m));
                        }
                        mAdapter.notifyDataSetChanged(); 
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Used for the refresh response; it redraws through showData directly and, unlike initData,
     * does not set needMeasure.
     */
    private void parseJson(String json) {
        try {
            List<Map<String, Object>> list = ParserUtil.parseResult(json);
            if (list != null) {
                mData.clear();
                mData.addAll(list);
                list.clear();
                currPage = 1;
                // 计算数据所占页码
                totalPage = (mData.size() / PAGE_SHOW_COUNT
                        +
                        ((mData.size() % PAGE_SHOW_COUNT) > 0 ? 1 : 0));
                if (totalPage > Integer.parseInt(detail.getHomePageNumber())) {
                    totalPage = Integer.parseInt(detail.getHomePageNumber());
                }
                showData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData() {
        mTemp.clear();
        // currPage is 1-based, so page 1 starts at index 0; the loop stops at five items or at the
        // end of mData, so the last page may be shorter.
        int startIndex = (currPage - 1) * PAGE_SHOW_COUNT;

        for (int m = startIndex, n = 0; m < mData.size() && n < PAGE_SHOW_COUNT; m++, n++) {
            mTemp.add(mData.get(m));
        }
        mAdapter.notifyDataSetChanged();    
    }

    @Override
    public void clickChange() {
        if (!mData.isEmpty()) {
            // With one page or none, currPage stays as it is, but the change is still reported
            // through SendHWA below.
            if (totalPage > 1) {
                currPage += 1;
                // Going past the last page wraps to the first: with totalPage 3, page 3 moves to 4
                // and is reset to 1.
                if (currPage > totalPage) {
                    currPage = 1;
                }

                // needMeasure and requestLayout make the card measure itself again, since the new
                // page may hold a different number of rows.
                needMeasure = true;
                showData();
                requestLayout();
            }
        }
        String extendData = HWAUtils.getHWAString(name, HWAUtils.CHANGE, "", "", "", HWAUtils.CHANGE);
        HWAUtils.SendHWA(con, HWAUtils.CHANGE, extendData, HWAUtils.CHANGECN);
        Log.i(TAG, "当前页:" + currPage + "总页数:" + totalPage);
    }

    @Override
    public void clickFresh() {
        // The request runs asynchronously; the SendHWA call below does not wait for its response.
        getHttpData();
        String extendData = HWAUtils.getHWAString(name, HWAUtils.REFRESH, "", "", "",HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
    }

    @Override
    public void clickMore() {
        // Opens the full list screen with the card's id, data service, role, row count and
        // parameter mapper, and a title chosen by the "zh" locale check.
        Intent intent = new Intent(getContext(), W3FileList.class);
        intent.putExtra(Constant.APP.CARDID, detail.getCardId());
        intent.putExtra("dataService", detail.getDataService());
        intent.putExtra(Constant.APP.TITLE_NAME, Locale.getDefault().getLanguage().equals("zh") ? 
                detail.getCardTitleCn() : detail.getCardTitleEn());
        intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        intent.putExtra("num", detail.getListPageRows());
        intent.putExtra("page_mapper", detail.getParamMapper());
        getContext().startActivity(intent);
        String extendData = HWAUtils.getHWAString(name, HWAUtils.MORE, "", "", "",HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    @Override
    public void update() {
        // Reloads through initData, so a null result may repeat the request under the retryTime
        // limit.
        initData();

    }

}
