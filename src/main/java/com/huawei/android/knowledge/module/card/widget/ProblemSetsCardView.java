/*
 * Shows a card with at most two problem-set entries and links to their detail and full-list
 * screens. cusInit builds the list and adapter, then on a pool thread either parses the cached
 * result or sets needRequest from the card's desc, and then registers a delete receiver.
 * clickFresh and update fetch the card again through Logic.getFirstCard and pass the JSON to
 * parSing. parSing stores every parsed entry in list and posts only the first two to the adapter
 * through handler. The receiver later trims list by deleted id and reposts up to two entries, so
 * it depends on list having been filled by parSing.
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
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.problemsets.adapter.ProblemSetsAdapter;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsActivity;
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

import org.json.JSONArray;

/**
 * 问题集卡片.<br/>
 */
@SuppressLint({
        "HandlerLeak", "InflateParams"
})
public class ProblemSetsCardView extends BaseCardView
{

    /** listView. **/
    private ListViewEx mListView;

    /** 数据list. **/
    private List<Map<String, Object>> list;

    /** adpater. **/
    private ProblemSetsAdapter probleAdapter;

    /** 广播接收. **/
    private MyBroadcastReceiver receiver;

    // Builds the card from a CardDetail and passes false to the base constructor; cusInit later
    // reads detail for the id, title, result and data service.
    public ProblemSetsCardView(Context context, CardDetail detail)
    {
        super(context, detail, false);
    }

    public ProblemSetsCardView(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
    }

    public ProblemSetsCardView(Context context)
    {
        super(context, false);
    }

    @Override
    protected View cusInit(LinearLayout cardBody, LayoutInflater inflater)
    {
        // cardId and title are inherited fields and are filled before the list body is built.
        cardId = detail.getCardId();
        title.setText(detail.getTitle());
        // Inflated with no parent; the list itself is the value this method returns as the card
        // body.
        mListView = (ListViewEx) inflater.inflate(R.layout.crad_view_problemsets,
                null);
        mListView.setDividerHeight(0);
        // Stays invisible until parSing or the receiver posts rows, so the card body remains
        // hidden until entries are set.
        mListView.setVisibility(View.INVISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // position indexes the adapter's own list, which holds at most two rows; the
                // item's "id" becomes the tid extra and the gid is parsed from the card's data
                // service string.
                Intent intent = new Intent(getContext(),
                        ProblemSetsDetailsActivity.class);
                // 帖子id
                intent.putExtra(
                        ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_TID,
                        MapUtil.getString(probleAdapter.getList().get(position),
                                "id"));
                // gid
                intent.putExtra(
                        ProblemSetsDetailsActivity.INTENT_EXTRA_KEY_GID,
                        ParserUtil.parseValueByKey(ParserUtil.REG_GID,
                                detail.getDataService()));
                // 启动来源
                intent.putExtra(Constant.APP.KEY_START_FROM,
                        Constant.APP.START_FROM_CARD_PROBLEMSETS);
                con.startActivity(intent);
                // 统计
                String extendData = HWAUtils.getHWAString(
                        detail.getCardTitleCn(), HWAUtils.CARD,
                        MapUtil.getString(probleAdapter.getList().get(position),
                                "title"),
                        ParserUtil.replaceGidAndTid(
                                ParserUtil.parseValueByKey(ParserUtil.REG_GID,
                                        detail.getDataService()),
                                MapUtil.getString(
                                        probleAdapter.getList().get(position),
                                        "id"),
                                "http://community.example/hi/group/{gid}/thread_{topicId}.html"), "", HWAUtils.VIEWID);
                HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData,
                        HWAUtils.VIEWCN);
            }
        });
        probleAdapter = new ProblemSetsAdapter(getContext(), false);
        mListView.setAdapter(probleAdapter);
        // Parsing runs on a pool thread; parSing itself posts its adapter changes to handler.
        ThreadPoolUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A cached result is parsed at once; without one, a desc of "1" sets needRequest
                // so a later fetch can be made, and any other number leaves it unset.
                if (StringUtil.checkStringIsValid(detail.getResult()))
                {
                    parSing(detail.getResult());
                }
                // 如果配置为1，则需要再请求一次
                else if (Integer.parseInt(detail.getDesc()) == 1)
                {
                    needRequest = true;
                }
                // 注册广播
                receiver = new MyBroadcastReceiver();
                // Registered after the parse attempt, so list may already hold entries when a
                // delete broadcast arrives.
                registerDeleteReceiver(receiver);
            }
        });

        return mListView;
    }

    @Override
    public void clickChange()
    {
    }

    @Override
    public void clickFresh()
    {
        // Fetches new data and then records a refresh analytics event.
        getHttpData();
        // 统计
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                HWAUtils.REFRESH, "", "", "", HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
    }

    @Override
    public void clickMore()
    {
        // Opens the full list screen, passing the gid and ftype parsed from the data service along
        // with the card's paging, role and mapper settings.
        Intent intent = new Intent(getContext(), ProblemSetsActivity.class);
        // gid
        intent.putExtra(Constant.APP.GID,
                ParserUtil.parseValueByKey(ParserUtil.REG_GID,
                        detail.getDataService()));
        // ftype
        intent.putExtra(Constant.APP.FTYPE,
                ParserUtil.parseValueByKey(ParserUtil.REG_FTYPE,
                        detail.getDataService()));
        intent.putExtra(Constant.APP.FTYPE_ARRAY, detail.getFtypeArray());
        // 标题
        intent.putExtra(Constant.APP.TITLE_NAME, detail.getTitle());
        // 卡片id
        intent.putExtra(Constant.APP.CARDID, detail.getCardId());
        // 角色id
        intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        // ftype中文名称
        intent.putExtra(Constant.APP.SHOW_FTYPE, detail.getShowFType());
        // 列表一页加载条目
        intent.putExtra("num", detail.getListPageRows());
        // 服务器端参数
        intent.putExtra("page_mapper", detail.getParamMapper());
        // service
        intent.putExtra("dataService", detail.getDataService());
        con.startActivity(intent);
        // 统计
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                HWAUtils.MORE, "", "", "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    @Override
    public void update()
    {
        // Takes the same fetch path as clickFresh but sends no analytics event.
        getHttpData();
    }

    /**
     * 从服务端获取数据.<br/>
     */
    private void getHttpData()
    {
        // 组装参数
        Map<String, String> param = new HashMap<String, String>();
        // Every fetch from this card sends refresh=1.
        param.put("refresh", "1");

        Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(),
                param, new PublicHttpCallBack<String>()
                {

                    @Override
                    public void onResponse(String result)
                    {
                        Log.i("ken", "问题集锦成功= " + result + "  --"
                                + "ProblemSetsCardView" + ".getHttpData(...)."
                                + "new PublicHttpCallBack() {...}"
                                + ".onResponse()");
                        // Marks the card for measuring before parsing the new rows.
                        needMeasure = true;
                        parSing(result);
                    }

                    @Override
                    public void onError(int errorType)
                    {
                        Log.i("ken", "问题集锦失败= " + errorType);
                        // On failure the adapter keeps its old rows; only the refresh indicator is
                        // stopped.
                        refreshStop();
                    }
                });
    }

    /**
     * 解析数据.<br/>
     * 
     * @param result 服务端返回的JSON数组字符串
     */
    private void parSing(String result)
    {
        try
        {
            // 解析数据保存起来供广播接收时使用
            list = ParserUtil.parseResult(result);
            // 创建JSON对象进行解析
            JSONArray json = new JSONArray(result);
            // 先清空集合里的内容
            final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            // The loop bound is min(length, 2): an array of 5 yields 2 items, one of 1 yields 1,
            // and an empty one yields none.
            for (int i = 0; i < (json.length() > 2 ? 2 : json.length()); i++)
            {
                items.add(ParserUtil.parseItemResult(json.get(i).toString()));
            }
            // Adapter changes are posted to handler so they happen off the pool thread.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Contents are swapped inside the existing adapter, so the list view keeps the
                    // same adapter instance.
                    probleAdapter.getList().clear();
                    probleAdapter.getList().addAll(items);
                    mListView.setVisibility(View.VISIBLE);
                    // The card is measured again once the list shows its new rows.
                    needMeasure = true;
                    probleAdapter.notifyDataSetInvalidated();
                }
            });

        } catch (Exception e)
        {
            // 解析失败最多重试2次
            if (retryTime < 2)
            {
                retryTime++;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getHttpData();
                    }
                });
            } else
            {
                e.printStackTrace();
            }
        }
        // 停止刷新
        refreshStop();
    }

    /**
     * 订阅删除广播Receiver.<br/>
     */
    class MyBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only delete broadcasts sent from this card type are handled; others fall through
            // untouched.
            String action = intent.getAction();
            String start = intent
                    .getStringExtra(Constant.APP.KEY_START_FROM);
            // 如果action为删除的action,且是来自问题集卡片发出的，则进行更新
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_PROBLEMSETS.equals(start))
            {
                // 获得tid
                String flag = intent
                        .getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                try
                {
                    // 更新数据
                    list = ListUtils.removeDataForDeleted(list, "id",
                            flag);
                    // 更新视图
                    if (list != null)
                    {
                        // 需要刷新视图
                        needMeasure = true;
                        // Same two-row cap as parSing; subList(0, 2) gives the first two entries
                        // of the trimmed list.
                        if (list.size() > 2)
                        {
                            probleAdapter.getList().clear();
                            List<Map<String, Object>> newList = list
                                    .subList(0, 2);
                            // 更新数据到adapter
                            probleAdapter.getList().addAll(newList);
                            // 获取数据成功，显示主视图
                            mListView.setVisibility(View.VISIBLE);
                            probleAdapter.notifyDataSetInvalidated();
                        } else if (list.size() <= 2)
                        {
                            probleAdapter.getList().clear();
                            probleAdapter.getList().addAll(list);
                            // 获取数据成功，显示主视图
                            mListView.setVisibility(View.VISIBLE);
                            probleAdapter.notifyDataSetInvalidated();
                        }
                        // Asks for a new layout so the card height follows when fewer than two
                        // rows remain.
                        requestLayout();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
}
