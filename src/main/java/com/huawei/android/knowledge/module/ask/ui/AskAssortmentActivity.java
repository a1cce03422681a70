/*
 * Lets the user pick a category from a tree that arrives as a JSON array string in the ASSORTMENT
 * extra. init turns each element into a TagsModel, marks it when it has a children array, and
 * feeds the list to AssortmentAdapter. Tapping a row with children launches another instance of
 * this activity on that sub-array with request code 40. Tapping a leaf returns its NAME and ID
 * with RESULT_OK. onActivityResult relays a child's result upward, so the chain of nested pickers
 * unwinds level by level back to the first caller.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.adapter.AssortmentAdapter;
import com.huawei.android.knowledge.module.ask.entity.TagsModel;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择分类界面
 */
public class AskAssortmentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<TagsModel> mTagsModelList = new ArrayList<>();

    private ListView mListView;

    private AssortmentAdapter mAssortmentAdapter;

    private TopBar topBar;

    /**
     * Kept so that the callback can pull the children of a tapped row by its position, which
     * matches the index in mTagsModelList.
     */
    private JSONArray mJSONArray;

    private selectNum mselectNum;

    /**
     * Id of the current selection, taken from the CID extra; it is passed to the adapter for the
     * check mark and forwarded to every nested level.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_ask_assortment);
        init();
    }

    private void init() {
        topBar = (TopBar) findViewById(R.id.aaa_details);
        topBar.setMiddleTitle(getResources().getString(R.string.ask_assortment));
        mListView = (ListView) findViewById(R.id.aaa_lv);
        mListView.setOnItemClickListener(this);
        // A missing key or malformed JSON throws inside this block and jumps past the adapter
        // setup, leaving the list without an adapter.
        try {
            mJSONArray = new JSONArray(getIntent().getStringExtra("ASSORTMENT"));
            cid = getIntent().getStringExtra("CID");
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                TagsModel mTagsModel = new TagsModel();
                String assortmentName;
                if(MyApp.getInstance().isEnglish()){
                    assortmentName = mJSONObject.getString("name_en");
                }else {
                    assortmentName = mJSONObject.getString("name");
                }
                mTagsModel.setId(mJSONObject.getString("id"));
                mTagsModel.setTag(assortmentName);
                // optJSONArray yields null when children is absent or not an array, so only a real
                // array makes the row expandable.
                JSONArray children = mJSONObject.optJSONArray("children");
                if (children == null) {
                    mTagsModel.setTtue(false);
                } else {
                    mTagsModel.setTtue(true);

                }
                mTagsModelList.add(mTagsModel);
            }
            // Shared by row taps and the adapter's arrow area, so both open the same sub-list.
            mselectNum = new selectNum() {
                @Override
                public void onClick(int num) {
                    try {
                        JSONArray childrenJSONArray = mJSONArray.getJSONObject(num).getJSONArray("children");
                        Intent mIntent = new Intent();
                        mIntent.putExtra("ASSORTMENT", childrenJSONArray.toString());
                        mIntent.putExtra("CID", cid);
                        mIntent.setClass(AskAssortmentActivity.this, AskAssortmentActivity.class);
                        startActivityForResult(mIntent, 40);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mAssortmentAdapter = new AssortmentAdapter(this, mTagsModelList, mselectNum, cid);
            mListView.setAdapter(mAssortmentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mTagsModelList.get(position).isTtue()) {
            mselectNum.onClick(position);
        } else {
            TagsModel mTagsModel =  mTagsModelList.get(position);
            Intent intent = new Intent();
            intent.putExtra("NAME", mTagsModel.getTag());
            intent.putExtra("ID", mTagsModel.getId());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.enter_lefttoright,R.anim.out_lefttoright);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful child result is relayed; a cancelled child, for example one left via
        // back, leaves this level open for another choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 40:
                    Intent intent = new Intent();
                    intent.putExtra("NAME", data.getStringExtra("NAME"));
                    intent.putExtra("ID", data.getStringExtra("ID"));
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.enter_lefttoright,R.anim.out_lefttoright);
            }
        }
    }

    /**
     * Receives the position of a row whose children should be opened.
     */
    public interface selectNum {
        void onClick(int num);
    }
}
