/*
 * Shows expert entries in a grid, one page of pageSize entries at a time, and moves through the
 * pages on clickChange. The number of entries kept, showNUmber, is derived in cusInit from the
 * detail's showNumber and homePageNumber. Both the cached result (parsed on a background thread)
 * and the network result in firstNetWork are cut to showNUmber, which sets totalPage and fills
 * page with page 1. getDataByPage refills the same page list in place, which lets clickChange call
 * notifyDataSetChanged on the existing adapter. Grid clicks open SafeWebViewDetailActivity with an
 * expert URL, and clickMore starts ExpertListActivity.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.card.adapter.EsaleSpecialCardAdapter;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.expert.ui.ExpertListActivity;
import com.huawei.android.knowledge.module.safewebview.ui.SafeWebViewDetailActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页展示专家的Card
 */
public class EsaleSpecialCardView extends BaseCardView {

    private GridView gv;
    /**
     * All entries kept after cutting to showNUmber; pages are sliced from this list.
     */
    private List<Map<String, Object>> datas;
    /**
     * Entries of the current page; one list object reused by getDataByPage.
     */
    private List<Map<String, Object>> page;
    private EsaleSpecialCardAdapter adapter;
    private String roleId;
    /**
     * Page number counted from 1, kept between 1 and totalPage by clickChange.
     */
    private int currentPage;
    private int totalPage;
    private int pageSize;
    /**
     * Largest number of entries kept from any result.
     */
    private int showNUmber;
    private MyBroadcastReceiver receiver;

    public EsaleSpecialCardView(Context context) {
        super(context, false);
    }

    public EsaleSpecialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EsaleSpecialCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EsaleSpecialCardView(Context context, CardDetail detail) {
        super(context, detail, false);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        cardId = detail.getCardId();
        roleId = detail.getRoleId();
        // Fixed at 4 entries per page; it must be set before showNUmber is computed below, which
        // uses it.
        pageSize = 4;
        LinearLayout bodyLayout = (LinearLayout) inflater.inflate(R.layout.view_esalespec_card, null);
        gv = (GridView) bodyLayout.findViewById(R.id.clv_esalespec_gv);
        gv.setVerticalScrollBarEnabled(false);
        // The change and refresh buttons are shown only when their flags equal "1".
        tvChange.setVisibility(detail.getExchangeFlag().equals("1") ? View.VISIBLE : View.GONE);
        tvFresh.setVisibility(detail.getRefreshFlag().equals("1") ? View.VISIBLE : View.GONE);
        // 设置标题
        title.setText(detail.getTitle());
        // Example: showNumber 3 and homePageNumber 2 give 3*4/2 = 6 entries with integer division;
        // a homePageNumber of 0 skips the division and uses showNumber as is.
        int homePagenumber = Integer.parseInt(detail.getHomePageNumber());
        if (homePagenumber != 0) {
            showNUmber = Integer.parseInt(detail.getShowNumber()) * pageSize / homePagenumber;
        } else {
            showNUmber = Integer.parseInt(detail.getShowNumber());
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (StringUtil.checkStringIsValid(detail.getResult())) {

                    try {
                        datas = ParserUtil.parseResult(detail.getResult());
                        if (datas != null && !datas.isEmpty()) {
                            if (datas.size() > showNUmber) {
                                datas = datas.subList(0, showNUmber);
                            }
                            // Rounds up: 6 entries give 6/4 + 1 = 2 pages, and 8 entries give 8/4
                            // + 0 = 2 pages.
                            totalPage = datas.size() / pageSize + (datas.size() % pageSize > 0 ? 1 : 0);
                            currentPage = 1;
                            page = getDataByPage(datas, currentPage, pageSize);
                            // Only adapter creation and grid setup are posted to the UI thread
                            // through handler; the parsing above stays on the background thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    adapter = new EsaleSpecialCardAdapter(con, page);
                                    gv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
        // 设置点击事件,打开详情页
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getContext(), SafeWebViewDetailActivity.class);
                String detailUrl = Urls.getExpertDetailUrl();
                String language = MyApp.getInstance().isEnglish() ? "/en" : "/cn";
                // When gid is not valid, the URL stays as getExpertDetailUrl returned it, with no
                // w3Id appended.
                if (StringUtil.checkStringIsValid(detail.getGid())) {
                    detailUrl = detailUrl.replace("{gid}", detail.getGid())
                            + MapUtil.getString(page.get(arg2), "w3Id");
                }
                // The language suffix is "/en" or "/cn" depending on MyApp's isEnglish.
                intent.putExtra("dataService", detailUrl + language);
                getContext().startActivity(intent);

                // The grid position indexes page, the entries now on screen; the event records the
                // entry's nameCn and the URL without its language suffix.
                String extendData = HWAUtils.getHWAString(detail.getTitle(), HWAUtils.CARD,
                        MapUtil.getString(page.get(arg2), "nameCn"), detailUrl, "", HWAUtils.VIEWID);
                HWAUtils.SendHWA(getContext(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
            }
        });

        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);

        return bodyLayout;
    }

    /**
     * 根据不同的页码索引拿到不同的数据
     *
     * @param datas:总数据
     * @param pageNumber:几页
     * @param pageSize:一页的条数
     * @return 当前页的数据(复用page集合)
     */
    private List<Map<String, Object>> getDataByPage(List<Map<String, Object>> datas, int pageNumber, int pageSize) {
        // Creates page on first use; later calls clear and refill the same list object.
        if (page == null) {
            page = new ArrayList<Map<String, Object>>();
        }
        page.clear();
        // Example: page 2 with size 4 starts at index 4 and copies indices 4 to 7, or fewer if
        // datas ends first, since k stops the loop after pageSize entries.
        int start = (pageNumber - 1) * pageSize;
        for (int i = start, k = 0; i < datas.size() && k < pageSize; i++, k++) {
            page.add(datas.get(i));
        }
        return page;
    }

    @Override
    public void clickChange() {
        // Wraps around: with totalPage 2, a click on page 2 goes back to page 1.
        currentPage++;
        if (currentPage > totalPage) {
            currentPage = 1;
        }
        // page stays null until data has loaded, so earlier clicks only move currentPage.
        if (page != null) {
            page.clear();
            page = getDataByPage(datas, currentPage, pageSize);
            needMeasure = true;
            adapter.notifyDataSetChanged();
            requestLayout();
        }
    }

    @Override
    public void clickFresh() {

        // false makes firstNetWork add refresh=1 to the request.
        firstNetWork(false);
    }

    /**
     * 请求卡片数据,isFirst为false时带上刷新参数
     */
    private void firstNetWork(boolean isFirst) {

        Map<String, String> param = new HashMap<String, String>();

        if (!isFirst) {
            param.put("refresh", "1");
        }

        Logic.getInstance().getFirstCard(cardId, roleId, param, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {

                try {
                    List<Map<String, Object>> temp = ParserUtil.parseResult(result);
                    if (temp != null && !temp.isEmpty()) {
                        // datas is created on first use, then cleared and filled with the new
                        // entries.
                        if (datas == null) {
                            datas = new ArrayList<Map<String, Object>>();
                        }
                        datas.clear();
                        datas.addAll(temp);
                        // 数据处理
                        if (datas.size() > showNUmber) {
                            datas = datas.subList(0, showNUmber);

                        }
                        // Recomputes the page count for the new data and restarts at page 1, as
                        // the cached path does.
                        totalPage = datas.size() / pageSize + (datas.size() % pageSize > 0 ? 1 : 0);
                        currentPage = 1;
                        page = getDataByPage(datas, currentPage, pageSize);
                        // 适配器
                        adapter = new EsaleSpecialCardAdapter(getContext(), page);
                        gv.setAdapter(adapter);
                        adapter.notifyDataChanged(page);
                        needMeasure = true;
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

    /**
     * 点击更多事件
     */
    @Override
    public void clickMore() {
        refreshStop();
        Intent mIntent = new Intent();
        mIntent.putExtra(Constant.APP.CARDID, detail.getCardId());
        mIntent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        mIntent.putExtra(Constant.APP.TITLE_NAME, detail.getTitle());
        mIntent.putExtra("dataService", detail.getDataService());
        mIntent.putExtra("num", detail.getListPageRows());
        mIntent.putExtra("page_mapper", detail.getParamMapper());
        // Beyond the card id, role, title, data service, rows and mapper, ExpertListActivity also
        // receives forwardType, address and gid.
        mIntent.putExtra("forwardType", detail.getForwardType());
        mIntent.putExtra("address", detail.getAddress());
        mIntent.putExtra(Constant.APP.GID, detail.getGid());
        mIntent.setClass(con, ExpertListActivity.class);
        con.startActivity(mIntent);
    }

    /**
     * 数据更新方法
     */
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
