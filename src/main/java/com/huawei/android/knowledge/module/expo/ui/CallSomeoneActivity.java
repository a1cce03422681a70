/*
 * Lets the user pick people, either from one community group or from a free-text person search,
 * and hands the picks on. With a non-empty "w3Group" extra, the group's members load at once, and
 * confirming starts FillInformationActivity with type "0" and the picked ids. Without it, the user
 * must search, and confirming returns the checked UserInfo objects as the "contact" result and
 * finishes. RequestDate fetches pages of 20 at the offset in `from`, replacing the list when
 * `from` is 0 and appending otherwise, while `isloading` blocks overlapping pull-ups. When the
 * handler gets MESSAGE, it recounts the checked rows, updates the title counter and redraws the
 * avatar row.
 */
package com.huawei.android.knowledge.module.expo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.expo.Bean.UserInfo;
import com.huawei.android.knowledge.module.expo.adapter.SearchPeopleAdapter;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CallSomeoneActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Message code that mhandler acts on; any other `what` value is ignored.
     */
    public static final int MESSAGE = 0x1;

    private PageLoadingLayout pageLoadingLayout;
    private Context mContext;
    private ListView mListView;
    private TopBar bar;
    private EditText etSearch;
    private PullToRefreshInnerListView serchPeopleListView;
    /**
     * True from the start of RequestDate until its callback runs, so a pull-up during a request
     * does not move `from` a second time.
     */
    private boolean isloading = false;
    /**
     * Result offset sent with each request: 0 for a fresh query, then +20 for each pull-up page.
     */
    private int from = 0;
    /**
     * Last trimmed search text; in group mode it stays empty until the user searches, and then the
     * group alone is queried.
     */
    String content = "";
    private SearchPeopleAdapter adapter;
    private IconImage image1;
    private IconImage image2;
    private IconImage image3;
    private IconImage image4;
    private IconImage image5;

    private ImageView imageSearch;

    /**
     * totalHits from the last response, shown as the denominator in the title.
     */
    private int total = 0;
    /**
     * Number of checked rows, shown as the numerator in the title.
     */
    private int peoplesise = 0;
    /**
     * Reused buffer of the checked ids, rebuilt from scratch on each MESSAGE.
     */
    private List<String> idList = new ArrayList<String>();

    private String w3Group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_someone);
        mContext = this;
        // ADJUST_NOTHING lets the keyboard cover the screen without resizing or panning the
        // layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        w3Group = getIntent().getStringExtra("w3Group");
        init();
    }

    private void init() {
        initView();
        // Group mode loads page 0 straight away; search mode just hides the loading view until the
        // user submits a query.
        if(!TextUtils.isEmpty(this.w3Group)){
            from = 0;
            RequestDate();
        }else{
            pageLoadingLayout.hide();
        }
    }

    /**
     * Used only for the first non-empty response; later pages change the adapter's list in place.
     */
    private void setData(List<UserInfo> temp) {
        adapter = new SearchPeopleAdapter(mContext, temp);
        serchPeopleListView.setAdapter(adapter);
    }

    private void updateTital() {
        // Title reads as the "sure" text plus "(selected/total)"; for example, 2 checked of 35
        // hits gives the suffix "(2/35)".
        bar.setRightText(getResources().getString(R.string.sure) + "(" + peoplesise + "/" + total + ")");
    }

    private void initView() {
        bar = (TopBar) findViewById(R.id.call_someone_tab);
        bar.setLeftImageGone();
        bar.getTvLeft().setText("取消");
        bar.getTvLeft().setTextColor(Color.parseColor("#ff333333"));
        bar.getTvLeft().setVisibility(View.VISIBLE);
        bar.getTvRight().setTextColor(Color.parseColor("#ff333333"));
        // Runs before any data arrives, so the first title shows "(0/0)".
        updateTital();
        if(!TextUtils.isEmpty(this.w3Group)){
            bar.setMiddleTitle(getResources().getString(R.string.choose_community_people));
            bar.getTvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FillInformationActivity.class);
                    intent.putExtra("type", "0");
                    String mem_w3_ids = "";
                    // Each checked row with an id adds "id,0;", and the last character is then
                    // cut; for example, ids a and b give "a,0;b,0;" and then "a,0;b,0". With
                    // nothing checked, substring(0, -1) throws, the catch swallows it, and an
                    // empty string is sent. A null adapter ends the same way.
                    try {
                        List<UserInfo> list = adapter.getList();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isclicked()) {
                                if (!TextUtils.isEmpty(list.get(i).getW3idNoAt())) {
                                    mem_w3_ids = mem_w3_ids + list.get(i).getW3idNoAt() + ",0;";
                                }
                            }
                        }
                        mem_w3_ids = mem_w3_ids.substring(0, mem_w3_ids.length() - 1);
                    } catch (Exception e) {
                    }
                    System.out.println(mem_w3_ids);
                    intent.putExtra("mem_w3_ids", mem_w3_ids);
                    startActivity(intent);
                }
            });
        }else{
            bar.setMiddleTitle("@" + getResources().getString(R.string.mater));
            bar.getTvRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // forResult sets the result before finish(), so the caller gets it; if it set
                    // nothing, the caller sees RESULT_CANCELED.
                    forResult();
                    finish();
                }
            });
        }
        serchPeopleListView = (PullToRefreshInnerListView) findViewById(R.id.call_someone_listView);
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
        etSearch = (EditText) findViewById(R.id.call_someone_serch);
        // Any editor action, not only the search key, resets the offset and runs the search.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                from = 0;
                searchPeople();
                return true;
            }
        });
        image1 = (IconImage) findViewById(R.id.img1);
        image2 = (IconImage) findViewById(R.id.img2);
        image3 = (IconImage) findViewById(R.id.img3);
        image4 = (IconImage) findViewById(R.id.img4);
        image5 = (IconImage) findViewById(R.id.img5);
        imageSearch = (ImageView) findViewById(R.id.img_search);

        serchPeopleListView.setPullLoadEnabled(false);
        serchPeopleListView.setScrollLoadEnabled(true);
        mListView = serchPeopleListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
        mListView.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        serchPeopleListView.setOnRefreshListener(this);
        // Tapping the loading or failure view retries with the current offset and query.
        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageLoadingLayout.showLoading();
                RequestDate();
            }
        });

        // Both listeners are empty, so tapping these rows does nothing.
        findViewById(R.id.call_someone_my_colleague).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.call_someone_serch_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    /**
     * Empty text is ignored with no message; a single character shows a toast; two or more start a
     * fresh search from offset 0.
     */
    private void searchPeople() {
        content = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
        } else {
            content = etSearch.getText().toString().trim();
            if (content != null && content.length() >= 2) {
                from = 0;
                pageLoadingLayout.showLoading();
                RequestDate();
                // Clears the avatar row and zeroes both counters, since the old selection belongs
                // to the list about to be replaced.
                showImages(null);

                total = 0;
                peoplesise = 0;
                updateTital();
            } else {
                HW3msToast.makeText(mContext,getResources().getString(R.string.please_enter_more_info), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * When MESSAGE arrives, rebuilds idList from the adapter's checked rows, sets peoplesise from
     * it, and refreshes the title. The avatar row changes only while fewer than 6 are checked, so
     * at 6 or more the row keeps its last five avatars. Any exception is swallowed, and the counts
     * then keep their old values.
     */
    public Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CallSomeoneActivity.MESSAGE:
                    if (adapter != null) {
                        try {
                            idList.clear();
                            List<UserInfo> list = adapter.getList();
                            for (UserInfo ui : list) {
                                if (ui.isclicked()) {
                                    idList.add(ui.getW3idNoAt());
                                }
                            }
                            peoplesise = idList.size();
                            updateTital();
                            if (idList.size() < 6) {
                                showImages(idList);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Sends back only checked rows as an ArrayList under "contact"; with no adapter yet, no result
     * is set.
     */
    private void forResult() {
        if (adapter != null) {
            ArrayList<UserInfo> list = new ArrayList<UserInfo>();
            List<UserInfo> alist = adapter.getList();
            for (UserInfo ui : alist) {
                if (ui.isclicked()) {
                    list.add(ui);
                }
            }
            Intent data = new Intent();
            data.putExtra("contact", list);
            setResult(RESULT_OK, data);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        serchPeopleListView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is in flight, the pull-up is dropped and `from` does not move.
        if (!isloading) {
            from += 20;
            RequestDate();
        }
    }

    /**
     * Builds the query value from the mode. In search mode it is the encoded text alone. In group
     * mode it is the encoded group, plus "%20" and the encoded text if there is any; for example,
     * group g1 with text ab gives "g1%20ab". The list is then requested at offset `from`.
     */
    private void RequestDate() {
        isloading = true;
        String contentValue = "";
        if(TextUtils.isEmpty(this.w3Group)){
            try {
                contentValue = URLEncoder.encode(content, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                if(!TextUtils.isEmpty(this.content)){
                    contentValue = URLEncoder.encode(this.w3Group, "utf-8") + "%20" + URLEncoder.encode(content, "utf-8");
                }else{
                    contentValue = URLEncoder.encode(this.w3Group, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logic.getInstance().getSearchList(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                // Both refresh indicators are closed on every response, since either gesture may
                // have started the request.
                isloading = false;
                serchPeopleListView.onPullDownRefreshComplete();
                serchPeopleListView.onPullUpRefreshComplete();
                try {

                    JSONObject listObject = new JSONObject(result);
                    total = listObject.getInt("totalHits");
                    updateTital();
                    String list = listObject.getString("autnHits");

                    List<Map<String, Object>> hits = ParserUtil.parseResult(list);
                    List<UserInfo> users = new ArrayList<UserInfo>();

                    // An empty page at offset 0 clears the list and shows the no-data view; at a
                    // later offset it only marks the footer as having no more data.
                    if (users == null || hits == null || hits.size() <= 0) {
                        if (from == 0) {
                            if (adapter != null && adapter.getList() != null) {
                                adapter.getList().clear();
                                adapter.notifyDataSetChanged();
                            }
                            pageLoadingLayout.showNoData();
                        } else {
                            serchPeopleListView.onPullUpReFreshNoMoreData();
                        }
                    } else {
                        for (Map<String, Object> map : hits) {
                            // Each hit becomes a UserInfo from three map fields, read with
                            // MapUtil.
                            UserInfo userInfo = new UserInfo(MapUtil.getString(map, "RESERVE_FIELD41"), MapUtil.getString(map, "RESERVE_FIELD18"), MapUtil.getString(map, "RESERVE_FIELD25"));
                            users.add(userInfo);
                        }
                        if (adapter != null && adapter.getList() != null) {
                            // Offset 0 means a new query or a reload, so the old rows are dropped
                            // before the new ones are added.
                            if (from == 0) {
                                adapter.getList().clear();
                            }
                            adapter.getList().addAll(users);
                            adapter.notifyDataSetChanged();
                            pageLoadingLayout.hide();
                        } else {
                            setData(users);
                            pageLoadingLayout.hide();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageLoadingLayout.showSmallLoadingDataFail();
                }
            }

            @Override
            public void onError(int errorType) {
                isloading = false;
                // Rolls back the offset the failed pull-up added, so the next pull-up asks for the
                // same page again; for example, 40 fails, falls back to 20, and the retry goes to
                // 40 again.
                if (from >= 20) {
                    from -= 20;
                }
                serchPeopleListView.onPullDownRefreshComplete();
                serchPeopleListView.onPullUpRefreshComplete();
                if (errorType == StateCode.NET_DISCONNECT) {
                    // With rows already shown, only the footer shows the failure; with an empty
                    // list, the whole page shows a network or data failure view, depending on
                    // errorType.
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        serchPeopleListView.onPullUpReFreshFail();
                    } else {
                        pageLoadingLayout.showSmallLoadingFail();
                    }
                } else {
                    if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                        serchPeopleListView.onPullUpReFreshFail();
                    } else {
                        pageLoadingLayout.showSmallLoadingDataFail();
                    }
                }

            }
        }, null, from, contentValue);
    }

    /**
     * A null or empty list shows the search icon and hides all five avatars. Otherwise the first n
     * slots show and load icons from the ids in order. Any size above five shows the first five.
     */
    public void showImages(List<String> list) {
        if (list == null || list.size() == 0) {
            imageSearch.setVisibility(View.VISIBLE);
            image5.setVisibility(View.GONE);
            image4.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image1.setVisibility(View.GONE);
        } else {
            imageSearch.setVisibility(View.GONE);
            switch (list.size()) {
                case 1:
                    image5.setVisibility(View.GONE);
                    image4.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    break;
                case 2:
                    image5.setVisibility(View.GONE);
                    image4.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                    image2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    image2.LoadIcon(list.get(1));
                    break;
                case 3:
                    image5.setVisibility(View.GONE);
                    image4.setVisibility(View.GONE);
                    image3.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    image2.LoadIcon(list.get(1));
                    image3.LoadIcon(list.get(2));
                    break;

                case 4:
                    image5.setVisibility(View.GONE);
                    image4.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    image2.LoadIcon(list.get(1));
                    image3.LoadIcon(list.get(2));
                    image4.LoadIcon(list.get(3));
                    break;
                case 5:
                    image5.setVisibility(View.VISIBLE);
                    image4.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    image2.LoadIcon(list.get(1));
                    image3.LoadIcon(list.get(2));
                    image4.LoadIcon(list.get(3));
                    image5.LoadIcon(list.get(4));
                    break;
                default:
                    image5.setVisibility(View.VISIBLE);
                    image4.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.VISIBLE);
                    image1.LoadIcon(list.get(0));
                    image2.LoadIcon(list.get(1));
                    image3.LoadIcon(list.get(2));
                    image4.LoadIcon(list.get(3));
                    image5.LoadIcon(list.get(4));
                    break;
            }
        }
    }

}
