/*
 * Shows a card's interview list, fetched through getFirstCard with the card and role ids and
 * paging settings passed in the Intent. initData loads the first page behind a loading layout;
 * pulling down re-requests the head of the list and prepends or replaces rows by the page mapper's
 * type, while scrolling to the end requests the next page and appends only rows whose "id" is new.
 * setCategoryId and requestCategory reload from scratch with a categoryId filter. Every batch
 * passes through loadData, which sorts it and inserts an empty divider row whose index
 * deliverCounts records so clicks on it are ignored.
 */
package com.huawei.android.knowledge.module.interview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.interview.adapter.InterviewAdapter;
import com.huawei.android.knowledge.module.interview.dialog.CategoryDiaLog;
import com.huawei.android.knowledge.utility.tool.Comparer;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 访谈列表
 */
@SuppressLint("HandlerLeak")
public class ExploreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private InterviewAdapter adapter_inter;
    /**
     * Last page loaded; reset to 1 by each full load and moved back by one whenever a scroll load
     * brings nothing new or fails, so the same page is asked for again next time.
     */
    private int page;
    /**
     * Category filter; 0 means none, and every request sends "categoryId" only when this is above
     * 0.
     */
    private int categoryId;
    private ImageView category;
    private ImageView back;

    /**
     * Scratch list that loadData clears and refills on each call; callers copy its contents into
     * the adapter's list before the next call.
     */
    private List<Map<String, Object>> list;
    private Comparer comparer;

    private PageLoadingLayout exception_layout;

    {
        list = new ArrayList<Map<String, Object>>();
    }

    ;

    private String title;
    private TextView titles;
    private String num = "";
    /**
     * Treats two rows as the same when their "id" strings match; scroll loads use it to skip rows
     * already shown.
     */
    private MapUtil.IMapEquals comm;
    private CategoryDiaLog dialog;
    private String cardId = " ";
    private String roleId = " ";

    /**
     * Parsed from the "page_mapper" extra; stays null if parsing throws, since the exceptions are
     * only printed.
     */
    private Map<String, Object> page_mapper;
    private String pathParam;

    /**
     * Index of the divider row in the last batch, or -1 when that batch had none.
     */
    private int deliverCounts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.interview);

        // getStringExtra returns null for a missing extra, which replaces these field defaults.
        cardId = getIntent().getStringExtra(Constant.APP.CARDID);
        roleId = getIntent().getStringExtra(Constant.APP.ROLEID);
        title = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        num = getIntent().getStringExtra("num");

        comm = new MapUtil.IMapEquals() {
            @Override
            public boolean equals(Map<String, Object> oSrc, Map<String, Object> o) {
                return MapUtil.getString(oSrc, "id").equals(MapUtil.getString(o, "id"));
            }
        };

        String page_mapper_str = getIntent().getStringExtra("page_mapper");

        try {
            page_mapper = ParserUtil.parsePageMapper(page_mapper_str);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String dataService = getIntent().getStringExtra("dataService");

        // Path parameter taken from the "dataService" extra, used by every request except the
        // first load and its retry without a category.
        pathParam = StringUtil.getPathParam(dataService);

        initView();
        initData();
    }

    private void initView() {
        category = (ImageView) findViewById(R.id.category);
        category.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.interview_back);
        back.setOnClickListener(this);

        titles = (TextView) findViewById(R.id.title);
        if (StringUtil.checkStringIsValid(title)) {
            titles.setText(title);
        }

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView.setDividerHeight(0);
        // 禁用上拉加载
        mListView.setPullLoadEnabled(false);
        // 启用滚动加载
        mListView.setScrollLoadEnabled(true);
        // Both directions build param the same way, then hand the current rows, page mapper, a
        // direction flag and a page number to pagedirection before calling getFirstCard with
        // pathParam.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                final Map<String, String> param = new HashMap<String, String>();

                if (categoryId > 0) {
                    param.put("categoryId", String.valueOf(categoryId));
                }

                // Pull-down always asks for page 1, with false as the direction flag.
                ParserUtil.pagedirection(adapter_inter.getList(), page_mapper, param, false, 1, num);

                Logic.getInstance().getFirstCard(cardId, roleId, pathParam, param, new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            List<Map<String, Object>> file = ParserUtil.parseResult(result);
                            if (null != file && !file.isEmpty()) {
                                // Pager type 1 puts the new rows above the existing ones and type
                                // 2 replaces them; any other type leaves the list unchanged,
                                // though page still resets to 1.
                                switch (ParserUtil.getPagerType(page_mapper)) {
                                    case 1:
                                        adapter_inter.getList().addAll(0,loadData(file));
                                        break;
                                    case 2:
                                        adapter_inter.getList().clear();
                                        adapter_inter.getList().addAll(loadData(file));
                                        break;
                                }
                                file.clear();
                            }
                            page = 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter_inter.notifyDataSetChanged();
                        // Completion is signalled even when parsing threw, so the refresh header
                        // never stays open.
                        mListView.onPullDownRefreshComplete();
                    }

                    @Override
                    public void onError(int errorType) {
                        mListView.onPullDownRefreshComplete();
                    }

                });

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Map<String, String> param = new HashMap<String, String>();

                if (categoryId > 0) {
                    param.put("categoryId", String.valueOf(categoryId));
                }

                // Pre-increments page, e.g. 1 to 2, so the request targets the next page; every
                // path below that adds nothing steps it back.
                ParserUtil.pagedirection(adapter_inter.getList(), page_mapper, param, true, ++page, num);

                Logic.getInstance().getFirstCard(cardId, roleId, pathParam, param, new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            List<Map<String, Object>> file = ParserUtil.parseResult(result);
                            if (null != file && !file.isEmpty()) {

                                boolean flag = true;
                                // i never advances, so each pass removes the head of file and
                                // appends it only if no shown row has its id; the loop ends when
                                // file is empty, and flag stays true only if every row was a
                                // duplicate.
                                for (int i = 0; i < file.size(); ) {
                                    Map<String, Object> temp = file.remove(i);
                                    if (!MapUtil.contains(adapter_inter.getList(), temp, comm)) {
                                        adapter_inter.getList().add(temp);
                                        flag = false;
                                        continue;
                                    }
                                }

                                // A batch made only of duplicates is treated as the end of the
                                // data, the same as an empty reply.
                                if (flag) {
                                    --page;
                                    adapter_inter.notifyDataSetChanged();
                                    mListView.onPullUpReFreshNoMoreData();
                                } else {
                                    adapter_inter.getList().addAll(file);
                                    file.clear();
                                    adapter_inter.notifyDataSetChanged();
                                    mListView.onPullUpRefreshComplete();
                                }
                            } else {
                                --page;
                                adapter_inter.notifyDataSetChanged();
                                mListView.onPullUpReFreshNoMoreData();
                            }
                        } catch (Exception e) {
                            --page;
                            e.printStackTrace();
                            mListView.onPullUpReFreshFail();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        --page;
                        mListView.onPullUpReFreshFail();
                    }

                });
            }
        });

        adapter_inter = new InterviewAdapter(this);

        mListView.setAdapter(adapter_inter);
        mListView.setOnItemClickListener(this);

        exception_layout = (PageLoadingLayout) findViewById(R.id.exception_layout);
        exception_layout.setOnClickListener(this);
        exception_layout.showLoading();
    }

    /**
     * The first load uses the getFirstCard overload without pathParam or extra parameters; an
     * empty result shows the data-failure view rather than an empty list.
     */
    private void initData() {

        categoryId = 0;

        comparer = new Comparer();

        logic.getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    List<Map<String, Object>> file = ParserUtil.parseResult(result);
                    if (null != file && !file.isEmpty()) {
                        adapter_inter.getList().clear();
                        adapter_inter.getList().addAll(loadData(file));
                        file.clear();
                        page = 1;
                        adapter_inter.notifyDataSetChanged();
                        exception_layout.hide();
                    } else {
                        exception_layout.showLoadingDataFail();
                    }
                    page = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    exception_layout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                // A lost connection gets its own failure view; any other error type shows the
                // generic data failure.
                if (errorType == StateCode.NET_DISCONNECT) {
                    exception_layout.showLoadingFail();
                } else {
                    exception_layout.showLoadingDataFail();
                }
            }
        });

        exception_layout.showLoading();
        // Replaces the listener set in initView, so taps on the failure view retry here rather
        // than reaching onClick.
        exception_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a category chosen the retry goes through requestCategory so the filter is
                // kept.
                if (categoryId > 0) {
                    requestCategory();
                    return;
                }
                exception_layout.showLoading();
                logic.getFirstCard(cardId, roleId, new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            List<Map<String, Object>> file = ParserUtil.parseResult(result);
                            // Unlike the first load, only null counts as failure here, so an empty
                            // reply hides the layout and leaves an empty list.
                            if (null != file) {
                                adapter_inter.getList().clear();
                                adapter_inter.getList().addAll(loadData(file));
                                file.clear();
                                page = 1;
                                adapter_inter.notifyDataSetChanged();
                                exception_layout.hide();
                            } else {
                                exception_layout.showLoadingDataFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            exception_layout.showLoadingDataFail();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        if (errorType == StateCode.NET_DISCONNECT) {
                            exception_layout.showLoadingFail();
                        } else {
                            exception_layout.showLoadingDataFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sorts the batch with comparer, copies it into the shared list and puts one empty map before
     * the first row whose "statue" is false. A missing "statue" reads as false when counting but
     * as true for the divider test, so such a row neither counts nor triggers the divider. The
     * count equals the divider's index when every true row precedes the first false one: [true,
     * true, false] becomes [true, true, {}, false] with deliverCounts 2. An empty batch leaves
     * deliverCounts and the adapter's divider position unchanged.
     */
    private List<Map<String, Object>> loadData(List<Map<String, Object>> file) {
        list.clear();
        int deliverCount = 0;
        Collections.sort(file, comparer);
        boolean once = true;
        if (file.size() > 0) {
            for (int i = 0; i < file.size(); i++) {
                if (MapUtil.getBoolean(file.get(i), "statue", false)) {
                    deliverCount++;
                }
                if (once && !MapUtil.getBoolean(file.get(i), "statue", true)) {
                    list.add(new HashMap<String, Object>());
                    once = false;
                }
                list.add(file.get(i));

            }
            // With no false item no divider was inserted, so no row is the divider row.
            this.deliverCounts = once ? -1 : deliverCount;
            adapter_inter.setDeliverPosition(this.deliverCounts);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interview_back:
                finish();
                break;
            case R.id.category:
                // Built on the first tap and reused afterwards.
                if (null == dialog) {
                    dialog = new CategoryDiaLog(this);
                }
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when there are no rows or on the divider; with deliverCounts at -1 no
        // position matches.
        if (adapter_inter.getList() == null || adapter_inter.getList().isEmpty() || position == deliverCounts) {
            return;
        }

        Intent interviewIntent = new Intent(this, InterviewDetailsPageActivity.class);
        interviewIntent.putExtra("num", MapUtil.getString(adapter_inter.getList().get(position ), "num"));
        interviewIntent.putExtra("id", MapUtil.getString(adapter_inter.getList().get(position), "id"));
        startActivity(interviewIntent);

    }

    /**
     * Does nothing when the category is unchanged, so picking the current one again sends no
     * request.
     */
    public void setCategoryId(int categoryId) {
        if (categoryId == this.categoryId) {
            return;
        }

        if (categoryId == this.categoryId) {
            return;
        }

        this.categoryId = categoryId;
        requestCategory();
    }

    /**
     * Clears the rows and invalidates the adapter before requesting, so old results vanish while
     * loading; page 1 is requested with the filter, and categoryId 0 sends no filter at all.
     */
    private void requestCategory() {
        exception_layout.showLoading();
        Map<String, String> param = new HashMap<String, String>();
        if (categoryId > 0) {
            param.put("categoryId", String.valueOf(categoryId));
        }

        adapter_inter.getList().clear();
        adapter_inter.notifyDataSetInvalidated();

        ParserUtil.pagedirection(adapter_inter.getList(), page_mapper, param, false, 1, num);

        logic.getFirstCard(cardId, roleId, pathParam, param, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    List<Map<String, Object>> file = ParserUtil.parseResult(result);
                    if (null != file && !file.isEmpty()) {
                        // The list was cleared above, so the parsed batch becomes the whole list.
                        adapter_inter.getList().addAll(loadData(file));
                        file.clear();
                        page  = 1;
                        adapter_inter.notifyDataSetInvalidated();
                        exception_layout.hide();
                    } else {
                        exception_layout.showLoadingDataFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exception_layout.showLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                if (errorType == StateCode.NET_DISCONNECT) {
                    exception_layout.showLoadingFail();
                } else {
                    exception_layout.showLoadingDataFail();
                }
            }
        });
    }
    
}
