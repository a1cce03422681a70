/*
 * Shows browsing history read page by page from a local database, filtered by a "gid" extra from
 * the host activity's intent. onCreate reads the first page and posts a result code to a
 * main-looper Handler. The Handler binds bhData to a BrowserHistoryAdapter, appends later pages
 * when the user pulls up, or shows the empty state, using views that initView sets up. Scrolling
 * updates a clock panel next to the scroll bar from the time of the top entry, and tapping a row
 * opens its URL and sends an HWA event.
 */
package com.huawei.android.knowledge.module.browserhistory.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.browserhistory.adapter.BrowserHistoryAdapter;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;
import com.huawei.android.knowledge.module.browserhistory.util.BrowserDateUtil;
import com.huawei.android.knowledge.module.browserhistory.util.ParseDataUtil;
import com.huawei.android.knowledge.module.card.dao.BrowerDbHelper;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.ExtendedListView;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerExpendListView;
import com.huawei.android.knowledge.widget.scrollbarpanel.MyFenzhenView;
import com.huawei.android.knowledge.widget.scrollbarpanel.MyShizhenView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器历史记录主界面
 */
public class BrowserHistoryFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ExtendedListView>, ExtendedListView.OnPositionChangedListener,
        AdapterView.OnItemClickListener {

    /**
     * The what codes for mHandler messages; the values only need to differ from each other.
     */
    private static final byte LOAD_DATA = 1;

    private static final byte LOADMORE = 5;

    private static final byte NO_MORE = 0;

    private static final byte LOAD_FAILD = 6;

    private static final byte NO_DATA = 8;

    private View rootView;

    private Context context;

    private List<BrowserEntity> bhData = new ArrayList<BrowserEntity>();

    private BrowserHistoryAdapter bhAdapter;

    private ExtendedListView eListView;

    private PullToRefreshInnerExpendListView pullToRefreshView;

    private TopBar topBar;

    /**
     * This is read only when initView first builds the view, so it must be set before onCreateView
     * runs.
     */
    private boolean isShowTopBar = true;

    // 当前页
    private int currPage = 1;

    // 请求数据数目
    private int pagesize = 50;

    // 类型标识
    private String gid;

    /**
     * Created in onCreate before initData, which queries it at once.
     */
    private BrowerDbHelper dbHelper;

    private PageLoadingLayout mPageLoadingLayout;

    /**
     * 是否显示顶部栏
     * 
     * @param isShow
     *            是否显示
     */
    public void setTopBarShow(boolean isShow) {
        isShowTopBar = isShow;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExtendedListView> refreshView) {
        // A pull-down does not reload any data; it only ends the refresh state after 500 ms.
        pullToRefreshView.postDelayed(new Runnable() {
            public void run() {
                pullToRefreshView.onPullDownRefreshComplete();
            }
        }, 500L);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExtendedListView> refreshView) {
        // The page number is advanced before the query and rolled back when the query returns
        // nothing. For example, if page 2 is empty, currPage returns to 1 and the next pull asks
        // for page 2 again.
        currPage += 1;

        // The query runs on the thread that calls this method, and only its result is handed to
        // the Handler.
        List<BrowserEntity> tempList = dbHelper.findBrowerByPageWithColumn(currPage, pagesize, gid);
        if (tempList == null || tempList.isEmpty()) {
            currPage--;
            mHandler.sendMessage(Message.obtain(mHandler, NO_MORE));
        } else {
            // The raw page is passed through as msg.obj; the Handler merges it through
            // ParseDataUtil.
            mHandler.sendMessage(Message.obtain(mHandler, LOADMORE, tempList));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent has no "gid" extra, this is null and is passed to every query unchanged.
        gid = getActivity().getIntent().getStringExtra("gid");
        dbHelper = new BrowerDbHelper(MyApp.getInstance());
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused whenever the view is recreated. A reused root is
        // removed from its old parent first, because a view can have only one parent.
        if (rootView == null) {
            // Inflates through a themed context so the layout uses the theme that ThemeUtils
            // returns.
            context = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
            rootView = inflater.cloneInContext(context).inflate(R.layout.fragment_browser_history, null);
            initView(rootView);
        } else {
            // If the root is not attached, getParent is null and the resulting exception is
            // caught, so the view is still returned.
            try {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    /**
     * These four clock views are looked up again on every onPositionChanged call from the panel
     * that is passed in.
     */
    MyShizhenView hourImageView;

    MyFenzhenView minImageView;

    TextView mDateView;

    TextView mTimeView;

    @Override
    public void onPositionChanged(ExtendedListView extendedListView, int firstVisiblePosition, View scrollBarPanel) {
        hourImageView = (MyShizhenView) scrollBarPanel.findViewById(R.id.fl_media_clock_face_hour);
        minImageView = (MyFenzhenView) scrollBarPanel.findViewById(R.id.fl_media_clock_face_minute);
        mDateView = (TextView) scrollBarPanel.findViewById(R.id.fl_media_clock_digital_date);
        mTimeView = (TextView) scrollBarPanel.findViewById(R.id.fl_media_clock_digital_time);

        // List positions are offset by one from bhData: position 1 reads bhData[0], and position 0
        // returns without changing the clock.
        if (bhData == null || firstVisiblePosition - 1 < 0) {
            return;
        }
        if (bhData.size() > firstVisiblePosition - 1) {
            BrowserEntity info = bhData.get(firstVisiblePosition - 1);
            // 旋转界面的时钟
            String hStr = BrowserDateUtil.getHoursByYyyyMMdd(info.getTime());
            String mStr = BrowserDateUtil.getMinuteByYyyyMMdd(info.getTime());

            int hours = Integer.parseInt(hStr);
            int minutes = Integer.parseInt(mStr);

            // The hour hand gets a fractional hour. For example, 14 hours and 30 minutes gives 14
            // + 30/60f = 14.5, and the float cast keeps the division from truncating to 0.
            float hour = (float) hours + (float) minutes / 60;
            hourImageView.upateAngel(hour);
            minImageView.upateAngel(minutes);
            mTimeView.setText(hStr + ":" + mStr);
            // 显示日期
            String time = BrowserDateUtil.parseTimeStr(info.getTime());
            // The date row is hidden when parseTimeStr returns null and shown otherwise.
            if (time == null) {
                mDateView.setVisibility(View.GONE);
            } else {
                mDateView.setVisibility(View.VISIBLE);
                mDateView.setText(time);
            }

        } else {
            // When the index runs past the loaded data, the position is passed back to the list
            // view instead of updating the clock.
            eListView.setLastInvisiblePosition(firstVisiblePosition);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here the click position indexes bhData directly.
        BrowserEntity entity = bhData.get(position);
        Intent intent = DetailUtil.gotoDetail(Constant.APP.START_FROM_BROWSER_HISTORY, entity.getUrl(),
                MyApp.getInstance());
        // gotoDetail may return null, and then nothing is opened; the HWA event below is sent
        // either way.
        if (intent != null) {
            startActivity(intent);
        }
        //点击hwa
        String extendData = HWAUtils.getHWAString(HWAUtils.HISTORY, HWAUtils.LIST, entity.getTitle(), entity.getUrl(),
                "", HWAUtils.VIEWID);
        HWAUtils.SendHWA(getActivity(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);

    }

    private void initData() {
        // The first page is read on the calling thread, and ParseDataUtil's result replaces
        // bhData.
        bhData = ParseDataUtil.getParseData(dbHelper.findBrowerByPageWithColumn(currPage, pagesize, gid));

        // Both a null and an empty result lead to the no-data state.
        if (bhData == null || bhData.isEmpty()) {
            mHandler.sendMessage(Message.obtain(mHandler, NO_DATA));
        } else {
            mHandler.sendMessage(Message.obtain(mHandler, LOAD_DATA));
        }
    }

    private void initView(View rootView) {
        topBar = (TopBar) rootView.findViewById(R.id.topbar);
        if (isShowTopBar) {
            topBar.setMiddleTitle(MyApp.getInstance().getResources().getString(R.string.browser_history_text));
            topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {

                @Override
                public void onClickLeft() {
                    // Closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        } else {
            topBar.setVisibility(View.GONE);
        }
        mPageLoadingLayout = (PageLoadingLayout) rootView.findViewById(R.id.aas_pageLoading);

        pullToRefreshView = (PullToRefreshInnerExpendListView) rootView.findViewById(R.id.abh_expendlistview);
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        eListView = pullToRefreshView.getRefreshableView();
        eListView.setOnPositionChangedListener(this);
        eListView.setDividerHeight(0);
        eListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        pullToRefreshView.setOnRefreshListener(this);
        // The panel inflated from this layout is the one whose clock views onPositionChanged looks
        // up.
        eListView.setScrollBarPanel(R.layout.view_clock_layout);
        pullToRefreshView.setTimeKey("BrowserHistoryActivity");
        eListView.setOnItemClickListener(this);
    }

    /**
     * Bound to the main looper, so adapter and view changes always run on the UI thread, whichever
     * thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case LOAD_DATA: {
                    // A fresh adapter wraps the current bhData list object; later pages reach the
                    // screen only through that same object.
                    bhAdapter = new BrowserHistoryAdapter(MyApp.getInstance(), bhData);
                    eListView.setAdapter(bhAdapter);
                    pullToRefreshView.onPullUpRefreshComplete();
                    pullToRefreshView.onPullDownRefreshComplete();
                    mPageLoadingLayout.hide();
                    break;
                }
                case LOADMORE: {
                    // This case needs bhAdapter from an earlier LOAD_DATA message, or the
                    // notifyDataSetChanged call fails.
                    List<BrowserEntity> tempData = (List<BrowserEntity>) msg.obj;
                    // The adapter still holds the list it was built with. After
                    // notifyDataSetChanged it shows the rows that are in that object, not whatever
                    // list is assigned to bhData here.
                    bhData = ParseDataUtil.addListData(bhData, tempData);
                    bhAdapter.notifyDataSetChanged();
                    pullToRefreshView.onPullUpRefreshComplete();
                    break;
                }
                case NO_MORE: {
                    // Tells the list there are no more pages; the loaded rows stay as they are.
                    pullToRefreshView.onPullUpReFreshNoMoreData();
                    break;
                }
                case LOAD_FAILD: {
                    pullToRefreshView.onPullUpRefreshComplete();
                    pullToRefreshView.onPullDownRefreshComplete();
                    break;
                }
                case NO_DATA: {
                    // Shows the empty-state layout and clears both refresh states, so no spinner
                    // keeps running.
                    mPageLoadingLayout.showNoData();

                    pullToRefreshView.onPullUpRefreshComplete();
                    pullToRefreshView.onPullDownRefreshComplete();
                    break;
                }
                default:
                    break;
            }
        };
    };


}
