/*
 * Lets the user choose a topic and returns it to the caller as the "TOPIC" extra with RESULT_OK.
 * On create it requests the hot topics for the group id passed in as "gid", wraps each one as
 * "#title#" in the shared list, and keeps a copy in hotTopics. Typing switches to search mode: the
 * typed key appears first, the server suggestions follow, and each keystroke sends a new request.
 * Emptying the box brings back the saved hot topics. clearFlag and a check against the current
 * text keep search responses that arrive late from overwriting what is shown.
 */
package com.huawei.android.knowledge.module.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：话题选择
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topbar;

    private EditText serchText;

    private ImageView clearText;

    private TextView hot_topic;

    private ListView lv;

    private TopicAdapter adapter;

    /**
     * The backing list, shared with TopicAdapter; it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<String> list;

    /**
     * The hot topics saved from initData, copied back into list whenever the search box becomes
     * empty.
     */
    private List<String> hotTopics;

    private String gid;

    /**
     * True while the search box is empty; search responses are ignored while it is true.
     */
    private boolean clearFlag = true;

    private PageLoadingLayout pageLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // ADJUST_NOTHING keeps the keyboard from resizing or panning the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // initView has to run first because it creates list, hotTopics and the adapter and reads
        // gid, all of which initData uses.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent();
                // arg2 is the clicked position, and the item is already wrapped, for example
                // "#Travel#".
                intent.putExtra("TOPIC", list.get(arg2));
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });

        pageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageLoadingLayout.showLoading();
                initData();
            }
        });
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The hot-topic request sends type "1"; the search request in getNetTopic sends a title
        // instead.
        map.put("app_id", "45");
        map.put("mgid", gid);
        map.put("w3_id", MyApp.getInstance().getUserW3id());
        map.put("type", "1");
        Logic.getInstance().getHotTopic(map, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {

                try {
                    // The loading view is hidden before parsing, so a response that cannot be
                    // parsed leaves the list as it was and shows no error view.
                    pageLoadingLayout.hide();
                    JSONObject obj = new JSONObject(result);
                    // When "data" is missing, optJSONArray returns null, the toString call throws,
                    // and the catch below handles it.
                    JSONArray jsonArray = obj.optJSONArray("data");
                    List<Map<String, Object>> dataList = ParserUtil.parseResult(jsonArray.toString());
                    // An empty result leaves the list and hotTopics unchanged.
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    list.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        // A title of "Travel" is stored as "#Travel#"; a missing title throws, and
                        // the catch below handles it.
                        list.add("#" + dataList.get(i).get("title").toString()
                                + "#");
                    }
                    hotTopics.addAll(list);
                    // The flag is true while hot topics are shown and false while search results
                    // are shown.
                    adapter.setFlag(true);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.out.println(result);

            }

            @Override
            public void onError(int errorNO) {
                // 259: 无网络
                if(errorNO == StateCode.NET_DISCONNECT) {
                    pageLoadingLayout.showSmallLoadingFail();
                }else {
                    pageLoadingLayout.showSmallLoadingDataFail();
                }
                
            }
        }, false);

    }

    private void initView() {
        list = new ArrayList<String>();
        hotTopics = new ArrayList<String>();
        gid = getIntent().getStringExtra("gid");
        topbar = (TopBar) findViewById(R.id.topbar_con);
        topbar.setMiddleTitle(getResources()
                .getString(R.string.send_topic));
        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.con_pageloading);
        serchText = (EditText) findViewById(R.id.con_input_edittext);
        clearText = (ImageView) findViewById(R.id.con_input_clear_img);
        hot_topic = (TextView) findViewById(R.id.hot_topic);
        lv = (ListView) findViewById(R.id.topic_lv);
        adapter = new TopicAdapter(this, list);
        lv.setAdapter(adapter);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty box hides the hot-topic label, shows the clear icon and sends a
                // search on every change.
                if (s.length() > 0) {
                    pageLoadingLayout.hide();
                    hot_topic.setVisibility(View.GONE);
                    clearText.setVisibility(View.VISIBLE);
                    adapter.setFlag(false);
                    clearFlag = false;
                    getNetTopic(s.toString());
                } else {
                    // An empty box brings back the saved hot topics without a new request.
                    clearFlag = true;
                    hot_topic.setVisibility(View.VISIBLE);
                    clearText.setVisibility(View.INVISIBLE);
                    list.clear();
                    list.addAll(hotTopics);
                    adapter.setFlag(true);
                    adapter.notifyDataSetChanged();

                }

            }
        };
        serchText.addTextChangedListener(watcher);
        clearText.setOnClickListener(this);
    }

    private void getNetTopic(final String key) {
        // The typed key appears at once as the first choice, so "abc" can be picked as "#abc#"
        // before the server answers.
        list.clear();
        list.add(new StringBuffer().append("#").append(key).append("#")
                .toString());
        adapter.notifyDataSetChanged();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_id", "45");
        map.put("mgid", gid);
        map.put("w3_id", MyApp.getInstance().getUserW3id());
        map.put("title", key);
        Logic.getInstance().getHotTopic(map, new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.optJSONArray("data");
                    // A result is applied only if data exists, the box is not empty, and the box
                    // still holds this key; if the user types "a" then "ab", the late reply for
                    // "a" is dropped.
                    if (jsonArray != null && !clearFlag
                            && key.equals(serchText.getText().toString())) {
                        list.clear();
                        list.add(new StringBuffer().append("#").append(key)
                                .append("#").toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Here each suggestion is a plain string, unlike the hot-topic items,
                            // which are objects with a "title" field.
                            list.add("#" + jsonArray.getString(i) + "#");
                        }
                        adapter.setFlag(false);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorNO) {

            }
        }, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.con_input_clear_img:
            // Setting the text to empty triggers afterTextChanged with empty text, which brings
            // back the hot topics.
            serchText.setText("");
            break;
        default:
            break;
        }
    }

}
