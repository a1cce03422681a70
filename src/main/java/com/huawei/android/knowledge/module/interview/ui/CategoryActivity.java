/*
 * Lets the user pick an interview category from a wheel and returns its id to the caller. initData
 * starts the list with a "全部" entry of id 0, then adds the rest from the local database or, when
 * the cached copy is over a week old or adds nothing, from the network. Network replies are parsed
 * on the callback thread by parSing and handed to cHandler, which updates the wheel, rewrites the
 * database on a worker thread and stamps the fetch time. Pressing OK returns categoryId with
 * result code 1.
 */
package com.huawei.android.knowledge.module.interview.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.interview.dao.InterviewCategoryDao;
import com.huawei.android.knowledge.module.interview.dao.impl.InterviewCategoryDaoImpl;
import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.wheelview.OnWheelChangedListener;
import com.huawei.android.knowledge.widget.wheelview.WheelView;
import com.huawei.android.knowledge.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类选择Activity
 */
public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private WheelView wheelView;

    private Button btn_ok;

    private Button btn_cancel;

    /**
     * Static, so the last wheel index outlives this activity, and notifiyView restores it the next
     * time the picker opens in the same process.
     */
    private static int position;

    private InterviewCategoryDao dao;

    private PageLoadingLayout exception_layout;

    private List<InterviewCategoryItem> list;

    private ArrayWheelAdapter cadapter;

    /**
     * Id of the highlighted category; stays 0, the "全部" entry's id, until the wheel moves or an
     * item is clicked.
     */
    private int categoryId;

    /**
     * True while a network request is in flight; the retry click checks it so taps during a load
     * start no second request.
     */
    private boolean loading;

    {
        list = new ArrayList<InterviewCategoryItem>();
    }

    /**
     * These three values are the Message.arg1 codes that tell cHandler how a load ended.
     */
    private final int DEF = 1;

    private final int LOAD_FAILD = 2;

    private final int EMPTY = 3;

    /**
     * Turns the JSON reply into a Message for cHandler: arg1 DEF with one item per entry of
     * data.items, or EMPTY with an empty list if any step throws, e.g. a missing "data" object or
     * an entry without "title". A well-formed reply with zero items still yields DEF, leaving only
     * "全部" on the wheel.
     */
    private Message parSing(String re) {

        Message msg = Message.obtain();

        SearchLog.i("category list= " + re);

        List<InterviewCategoryItem> list = null;
        JSONObject data = null;
        try {
            data = new JSONObject(re).getJSONObject("data");

            list = new ArrayList<InterviewCategoryItem>();

            JSONArray arr = data.getJSONArray("items");
            for (int i = 0; i < arr.length(); i++) {
                InterviewCategoryItem item = new InterviewCategoryItem();
                item.setId(arr.getJSONObject(i).getInt("id"));
                item.setTitle(arr.getJSONObject(i).getString("title"));
                list.add(item);
            }
            msg.arg1 = DEF;
        } catch (Exception e) {
            msg.arg1 = EMPTY;
            list = Collections.emptyList();
        }
        msg.obj = list;
        return msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.category);

        initView();
        initData();

    }

    /**
     * Deletes then inserts on a background thread so the table ends up holding just this fetch;
     * the list passed in holds only parsed items, never the "全部" entry.
     */
    protected void reFreshDb(final List<InterviewCategoryItem> list) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insertAll(list);
            }
        }).start();
    }

    private void notifiyView() {
        cadapter.setData(list);
        wheelView.requestLayout();
        wheelView.setCurrentItem(position);
        exception_layout.setVisibility(View.GONE);
        wheelView.setVisibility(View.VISIBLE);
    }

    void initView() {
        wheelView = (WheelView) findViewById(R.id.wheelView);
        wheelView.setCyclic(false);

        // The adapter is built on the list from the instance initializer; initData replaces the
        // field afterwards, and notifiyView hands the new list over through setData.
        cadapter = new ArrayWheelAdapter(this, list);
        wheelView.setViewAdapter(cadapter);

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the field list, where index 0 is the "全部" entry with id 0 once initData
                // has run.
                categoryId = list.get(newValue).getId();
                position = newValue;
            }
        });

        exception_layout = (PageLoadingLayout) findViewById(R.id.exception_layout);
        exception_layout.setOnClickListener(this);
        exception_layout.setBackgroundColor(0x00000000);
        exception_layout.setVisibility(View.VISIBLE);

        btn_ok = (Button) findViewById(R.id.ok);
        btn_ok.setOnClickListener(this);

        btn_cancel = (Button) findViewById(R.id.cancel);
        btn_cancel.setOnClickListener(this);
    }

    void initData() {

        dao = InterviewCategoryDaoImpl.getInstance();

        list = new ArrayList<InterviewCategoryItem>();

        list.add(new InterviewCategoryItem(0, "全部"));

        // get from share_reference

        long lastTime = SharePreferenceUtil.getSpLongValue(this, "interview_category_time", "last_time");

        // 7*24*60*60*1000 is 604,800,000 ms, one week: an older stamp forces a network load;
        // otherwise the database copy is used unless it adds nothing past "全部" (size at most 1).
        if (DateUtil.getPhoneCurrentTime() - lastTime > 7 * 24 * 60 * 60 * 1000) {
            readFromHttp();
        } else {
            list.addAll(readDataFromDb());
            if (list.size() <= 1) {
                readFromHttp();
            } else {
                notifiyView();
            }
        }
    }

    private List<InterviewCategoryItem> readDataFromDb() {
        return dao.queryAll();
    }

    /**
     * Created on the main thread along with the activity, so every load result is applied on the
     * UI thread whatever thread the HTTP callback used.
     */
    private Handler cHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            switch (msg.arg1) {
                case DEF:
                    List<InterviewCategoryItem> list = (List<InterviewCategoryItem>) msg.obj;
                    CategoryActivity.this.list.addAll(list);
                    notifiyView();
                    reFreshDb(list);
                    // Only a network load restarts the one-week timer.
                    SharePreferenceUtil.putSpLongValue(CategoryActivity.this, "interview_category_time", "last_time", DateUtil.getPhoneCurrentTime());
                    break;
                case EMPTY:
                    wheelView.setVisibility(View.GONE);
                    exception_layout.showNoData();
                    break;
                case LOAD_FAILD:
                    wheelView.setVisibility(View.GONE);
                    exception_layout.showLoadingDataFail();
                    break;
            }
        }
    };

    private void readFromHttp() {
        loading = true;
        logic.getInterviewCategory(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                Message msg = parSing(result);
                cHandler.sendMessage(msg);
            }

            @Override
            public void onError(int errorType) {
                Message msg = Message.obtain();
                msg.arg1 = LOAD_FAILD;
                cHandler.sendMessage(msg);
            }
        }, null);

        // Results arrive as queued messages, so cHandler cannot process one until this method
        // returns; the loading view is therefore shown before any result replaces it.
        exception_layout.showLoading();
    }

    /**
     * 当条目被点击时回调
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Maps the clicked row to its category id, the same way the wheel listener does.
        categoryId = list.get(arg2).getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exception_layout:
                if (!loading) {
                    readFromHttp();
                }
                break;

            case R.id.cancel:
                finish();
                break;

            case R.id.ok:
                Intent mIntent = new Intent();
                mIntent.putExtra("categoryId", categoryId);
                // Result code 1 with extra "categoryId"; cancel finishes without setting a result,
                // so the caller sees RESULT_CANCELED.
                setResult(1, mIntent);
                finish();
                break;
        }
    }

}
