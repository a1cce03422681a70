/*
 * Shows one level of a category tree as a list and lets the user pick an entry, returning its id
 * to the caller. onCreate picks the source from intent extras: a parsed list of first-level types,
 * a JSON array of nodes passed by a parent instance, or a request through Logic.getCategory whose
 * data.tree array is stored in assortment and rendered by init. Picking an entry with children
 * starts another instance of this activity at depth 2 with request code 40. onActivityResult
 * forwards that child's result and finishes, so the chain of instances closes back to the first
 * caller. Other picks return an "ID" extra and finish, except at a level built from the
 * first-level list, where the chosen type's tree is fetched first.
 */
package com.huawei.android.knowledge.module.filter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.filter.adapter.FilterAdapter;
import com.huawei.android.knowledge.module.filter.entity.FilterModels;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView tvItemName;

    private ListView mListView;

    /**
     * Rows for the current level; indexes match list and adapter positions, and init replaces the
     * list with a new one.
     */
    private ArrayList<FilterModels> mFilterList = new ArrayList<FilterModels>();

    private FilterAdapter mAdapter;

    /**
     * gid, type, ftype and urlParams are the arguments sent to getCategory; ftype is replaced by
     * the picked row's id when a first-level type is chosen.
     */
    private String gid;

    private String type;

    private String ftype;

    /**
     * Tree level as a decimal string, read with Integer.parseInt; "1" or less means the top level,
     * and both places that start a child pass "2".
     */
    private String depth;

    private String urlParams;

    /**
     * JSON array text of the nodes for the current level; init parses it, and a node's children
     * array becomes the value sent to the next instance.
     */
    private String assortment;

    /**
     * Title and count shown in the top bar; a parent passes both to its child as the topname and
     * topNum extras.
     */
    private String topName;
    private String topNum;

    private TopBar topBar;

    private PageLoadingLayout mPageLoadingLayout;
    /**
     * Raw first-level type list from the intent. When it holds entries, rows come from firstModels
     * and leaf taps go through firstCategory instead of returning at once.
     */
    private String ftypeArray;
    private Map<String, String[]> firstModels;

    /**
     * Created in init; it opens the child level for a row, and both the adapter and onItemClick
     * call it with the row position.
     */
    public filterSelectNum mselectNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_filter);
        gid = getIntent().getStringExtra("gid");
        type = getIntent().getStringExtra("type");
        ftype = getIntent().getStringExtra("ftype");
        depth = getIntent().getStringExtra("depth");
        urlParams = getIntent().getStringExtra("urlparam");
        ftypeArray = getIntent().getStringExtra(Constant.APP.FTYPE_ARRAY);
        // An empty JSON array "[]" is mapped to "", the same value children receive in
        // FTYPE_ARRAY.
        ftypeArray = ftypeArray.equals("[]") ? "" : ftypeArray;

        firstModels = ParserUtil.parseFilter(ftypeArray);

        mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        // Hidden until a request starts; the layout itself is the retry target through onClick.
        mPageLoadingLayout.hide();
        mPageLoadingLayout.setOnClickListener(this);

        topBar = (TopBar) findViewById(R.id.filter_topbar);
        // At the top level, a request is made when no first-level list was passed, and otherwise
        // rows are built from that list without a request. Deeper levels take the title and count
        // from the parent and render its assortment directly, falling back to a request when none
        // came.
        if (Integer.parseInt(depth) <= 1) {
            if (!StringUtil.checkStringIsValid(ftypeArray)) {
                category(gid, type, ftype, urlParams);
            } else {
                firstDatas(firstModels);
            }
        } else {

            topNum = getIntent().getStringExtra("topNum");
            topName = getIntent().getStringExtra("topname");
            topBar.setMiddleTitle(topName);

            assortment = getIntent().getStringExtra("ASSORTMENT");
            if (StringUtil.checkStringIsValid(assortment)) {
                init();
            } else {
                category(gid, type, ftype, urlParams);
            }
        }
    }

    private void firstDatas(Map<String, String[]> firstModels) {

        topBar.setMiddleTitle(Integer.parseInt(depth) <= 1 ? getResources().getString(R.string.filter_title) : topName);
        mListView = (ListView) findViewById(R.id.filter_lv);
        mListView.setOnItemClickListener(this);

        // The map holds parallel arrays under "name" and "typeId"; row i pairs names[i] with
        // ftypes[i], and the loop is bounded by names, so ftypes must be at least as long. setTtue
        // is never called on rows built here.
        String[] names = firstModels.get("name");
        String[] ftypes = firstModels.get("typeId");
        for (int i = 0; i <= names.length - 1; i++) {
            FilterModels filterModels = new FilterModels();
            filterModels.setId(ftypes[i]);
            filterModels.setTag(names[i]);
            mFilterList.add(filterModels);
        }

        mAdapter = new FilterAdapter(context, mFilterList, mselectNum, gid);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Retry handler for the loading layout: repeats the request this level makes,
        // firstCategory when a first-level list exists and category otherwise.
        mPageLoadingLayout.showLoading();
        if (StringUtil.checkStringIsValid(ftypeArray)) {
            firstCategory(gid, type, ftype, urlParams);
        } else {
            category(gid, type, ftype, urlParams);
        }
    }

    private void category(String gid, String type, String ftype, String urlPamas) {
        mPageLoadingLayout.showLoading();
        // Blank type and ftype are sent as empty strings; only the local parameters change, not
        // the fields.
        if (!StringUtil.checkStringIsValid(type)) {
            type = "";
        }
        if (!StringUtil.checkStringIsValid(ftype)) {
            ftype = "";
        }
        System.out.println("-------gid:" + gid + ",type:" + type + ",ftype:" + ftype);
        Logic.getInstance().getCategory(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    // On success the data.tree array is kept as text in assortment and rendered by
                    // init; a parse error shows the data-failure view.
                    JSONObject mjsonOject = new JSONObject(result).getJSONObject("data");
                    JSONArray mJSONArray = mjsonOject.getJSONArray("tree");
                    if (mJSONArray == null) {
                        mPageLoadingLayout.showLoadingDataFail();
                    } else {
                        assortment = mJSONArray.toString();
                        init();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    mPageLoadingLayout.showLoadingDataFail();
                }

            }

            @Override
            public void onError(int errorType) {
                dismissProgressDialog();
                // A timeout shows the data-failure view and a disconnect shows the network-failure
                // view; any other code only dismisses the progress dialog.
                switch (errorType) {
                // 没有数据
                    case StateCode.ERROR_TIMEOUT:
                        mPageLoadingLayout.showLoadingDataFail();
                        break;
                    case StateCode.NET_DISCONNECT:
                        mPageLoadingLayout.showLoadingFail();
                        break;
                    default:
                        break;
                }
            }
        }, gid, type, ftype, urlParams);
    }

    /**
     * Renders assortment: each node becomes a row with its id, name and num, flagged when it has a
     * children array. It rebuilds the list and adapter from scratch, so it can run again after a
     * retry, and any parse error shows the data-failure view.
     */
    private void init() {
        tvItemName = (TextView) findViewById(R.id.filter_title);
        topBar = (TopBar) findViewById(R.id.filter_topbar);
        topBar.setMiddleTitle(Integer.parseInt(depth) <= 1 ? getResources().getString(R.string.filter_title) : topName);

        mListView = (ListView) findViewById(R.id.filter_lv);
        mListView.setOnItemClickListener(this);

        try {
            mFilterList = new ArrayList<FilterModels>();
            final JSONArray mJSONArray = new JSONArray(assortment);
            for (int i = 0; i < mJSONArray.length(); i++) {
                final JSONObject mJSONObject = mJSONArray.getJSONObject(i);

                FilterModels mFilterModel = new FilterModels();
                mFilterModel.setId(mJSONObject.getString("id"));
                mFilterModel.setTag(mJSONObject.getString("name"));
                mFilterModel.setIconNum("" + mJSONObject.getInt("num"));
                // At the top level the bar's count is the sum of node nums, starting from any
                // topNum already held; e.g. nums 3 and 5 with no prior topNum give "8". Deeper
                // levels keep the parent's count.
                if (depth.equals("1")) {
                    topNum = topNum == null ? "0" : topNum;
                    topNum = "" + (Integer.parseInt(topNum) + mJSONObject.getInt("num"));
                }
                JSONArray children = mJSONObject.optJSONArray("children");
                if (children == null) {
                    mFilterModel.setTtue(false);
                } else {
                    mFilterModel.setTtue(true);
                }

                mFilterList.add(mFilterModel);
            }

            // Runs after the loop so the top-level total is complete before it is shown.
            topBar.setTvFilterNumGone(!"0".equals(topNum));
            topBar.getTvFilterNum().setText(topNum);

            // Captures mJSONArray, so a position maps back to the node its row was built from. The
            // row's name and count become the child's title and count, and request code 40 routes
            // the child's result to onActivityResult.
            mselectNum = new filterSelectNum() {
                @Override
                public void onClick(int num) {
                    mPageLoadingLayout.hide();
                    try {

                        topName = mFilterList.get(num).getTag();
                        topNum = mFilterList.get(num).getIconNum();

                        // getJSONArray throws when the node has no children; the catch only logs,
                        // so nothing opens.
                        JSONArray childrenJSONArray = mJSONArray.getJSONObject(num).getJSONArray("children");

                        Intent mIntent = new Intent();
                        mIntent.putExtra("ASSORTMENT", childrenJSONArray.toString());
                        mIntent.putExtra("gid", gid);
                        mIntent.putExtra("depth", "2");
                        mIntent.putExtra("topNum", topNum);
                        mIntent.putExtra("topname", topName);
                        mIntent.putExtra(Constant.APP.FTYPE_ARRAY, "");
                        mIntent.setClass(FilterActivity.this, FilterActivity.class);
                        startActivityForResult(mIntent, 40);

                        overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };

            mAdapter = new FilterAdapter(context, mFilterList, mselectNum, gid);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mPageLoadingLayout.hide();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            mPageLoadingLayout.showLoadingDataFail();
        }

    }

    /**
     * Callback from a row to its activity, carrying the row position.
     */
    public interface filterSelectNum {
        public void onClick(int num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child level's OK result is copied into this activity's result and this instance
        // finishes too, so picking a leaf several levels down closes every instance in the chain.
        // Results other than OK leave this level open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 40:
                    Intent intent = new Intent();
                    intent.putExtra("NAME", data.getStringExtra("NAME"));
                    intent.putExtra("ID", data.getStringExtra("ID"));
                    setResult(RESULT_OK, intent);
                    finish();
                    mPageLoadingLayout.hide();
                    overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i("ken", "item click");
        // Rows with children open the next level. A leaf at a level built from a first-level list
        // fetches that type's tree through firstCategory, and any other leaf returns its id.
        if (mFilterList.get(position).isTtue()) {
            mselectNum.onClick(position);
        } else {
            if (StringUtil.checkStringIsValid(ftypeArray)) {
                ftype = mFilterList.get(position).getId();
                firstCategory(gid, type, ftype, urlParams);
            } else {
                back2List(position);
            }

        }

    }

    /**
     * Returns the row id as the "ID" result and closes with the same slide animation used
     * elsewhere.
     */
    private void back2List(int position) {
        FilterModels mFilterModel = mFilterList.get(position);
        Intent intent = new Intent();
        intent.putExtra("ID", mFilterModel.getId());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
    }

    /**
     * Fetches the tree for the picked first-level ftype and opens its first node's children as a
     * depth-2 level, using that node's name and num as the child's title and count.
     */
    private void firstCategory(final String gid, String type, final String ftype, String urlPamas) {
        mPageLoadingLayout.showLoading();
        System.out.println("-------gid:" + gid + ",type:" + type + ",ftype:" + ftype);
        Logic.getInstance().getCategory(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                JSONArray jsonArray = null;
                JSONArray json_child_list = null;
                try {
                    JSONObject mjsonOject = new JSONObject(result).getJSONObject("data");
                    jsonArray = mjsonOject.getJSONArray("tree");
                    if (jsonArray == null) {
                        mPageLoadingLayout.showLoadingDataFail();
                    } else {
                        // Only the first tree node is used; the other nodes in the array are not
                        // read.
                        JSONObject json_child = jsonArray.getJSONObject(0);
                        json_child_list = json_child.getJSONArray("children");

                        topName = json_child.getString("name");
                        topNum = "" + json_child.getInt("num");
                        Intent mIntent = new Intent();
                        mIntent.putExtra("ASSORTMENT", json_child_list.toString());
                        mIntent.putExtra("gid", gid);
                        mIntent.putExtra("depth", "2");
                        mIntent.putExtra(Constant.APP.FTYPE_ARRAY, "");
                        mIntent.putExtra("topNum", topNum);
                        mIntent.putExtra("topname", topName);
                        mIntent.setClass(FilterActivity.this, FilterActivity.class);
                        startActivityForResult(mIntent, 40);
                        overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
                        mPageLoadingLayout.hide();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // json_child_list is still null when the tree has no first node or that node
                    // has no children array, so the type is taken as a final choice and returned
                    // as "ID". A failure after the children were read, such as a missing name or
                    // num, shows the data-failure view instead.
                    if (json_child_list == null) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", ftype);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
                    } else {
                        dismissProgressDialog();
                        mPageLoadingLayout.showLoadingDataFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    mPageLoadingLayout.showLoadingDataFail();
                }

            }

            @Override
            public void onError(int errorType) {
                dismissProgressDialog();
                // Same error handling as in category: only a timeout and a disconnect change the
                // page.
                switch (errorType) {
                // 没有数据
                    case StateCode.ERROR_TIMEOUT:
                        mPageLoadingLayout.showLoadingDataFail();
                        break;
                    case StateCode.NET_DISCONNECT:
                        mPageLoadingLayout.showLoadingFail();
                        break;
                    default:
                        break;
                }
            }
        }, gid, type, ftype, urlParams);
    }

}
