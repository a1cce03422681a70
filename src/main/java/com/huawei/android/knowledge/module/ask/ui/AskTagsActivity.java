/*
 * Lets the user edit a question's tags. The comma-joined TAGS extra becomes a list of checked
 * rows, and tapping a row flips its checked flag. The confirm button on the top bar joins the
 * still-checked tags with the typed text and returns them as TAGS. The back button returns
 * RESULT_CANCELED with no data. split runs once in initViews, and mArrayList is shared by the
 * adapter, the click handler and join.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.adapter.TagsAdapter;
import com.huawei.android.knowledge.module.ask.entity.TagsModel;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;

public class AskTagsActivity extends BaseActivity implements TopBar.TopBarClickListener, TopBar.TopBarLeftClickListener, AdapterView.OnItemClickListener {
	private TopBar topBar;
	private EditText mEditText;
	private ListView mListView;
	private ArrayList<TagsModel> mArrayList = new ArrayList<TagsModel>();
	private TagsAdapter mTagsAdapter;
    private String oldContent;
    private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_ask_tags);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initViews();
	}

	public void initViews() {
		topBar = (TopBar) findViewById(R.id.aat_details);
		// 设置中间的标题
		topBar.setMiddleTitle(getResources().getString(R.string.ask_tag));
		// 设置右边文字
		topBar.setRightText(getResources().getString(R.string.sure));
		topBar.setTopBarClickListener(this);
		topBar.setTopBarLeftClickListener(this);

		topBar.setLeft(false);
		mListView = (ListView) findViewById(R.id.aat_lv);
		mListView.setDivider(getResources().getDrawable(R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(R.drawable.white_all_drawable));
		mListView.setOnItemClickListener(this);
		mListView.setCacheColorHint(0xffffffff);

		mEditText = (EditText) findViewById(R.id.aat_input_edittext);
		oldContent = getIntent().getStringExtra("TAGS");
		// mArrayList is replaced by split's result, so the adapter and onItemClick work on the
		// same list object.
		mArrayList = split(oldContent);
		mTagsAdapter = new TagsAdapter(context, mArrayList);
		mListView.setAdapter(mTagsAdapter);
	}

	/**
	 * Each comma-separated piece becomes one row marked with setTtue(true), so 'a,b' gives two
	 * checked rows. An empty string yields null rather than an empty list.
	 */
	private ArrayList<TagsModel> split(String oldContent) {
		ArrayList<TagsModel> mArrayList = null;
    	if (!"".equals(oldContent)) {
	    	mArrayList = new ArrayList<TagsModel>();
	    	String[] items = oldContent.split(",");
	    	for (int i = 0; i < items.length; i ++) {
	    		TagsModel mTagsModel = new TagsModel();
	    		mTagsModel.setTag(items[i]);
	    		mTagsModel.setTtue(true);
	    		mArrayList.add(mTagsModel);
	    	}
    	}
    	return mArrayList;
    }

	/**
	 * Builds a comma-joined string of the rows whose isTtue is true, then adds the trimmed text
	 * from the input box.
	 */
	private String join(ArrayList<TagsModel> mArrayList){
		String content = "";
		if (mArrayList != null){
			for (int i = 0; i < mArrayList.size(); i ++){
				TagsModel mTagsModel = mArrayList.get(i);
				if (mTagsModel.isTtue()){
					// The first kept tag starts the string, so there is no leading comma.
					if ("".equals(content)) {
						content = mTagsModel.getTag();
					} else {
						content = content + "," + mTagsModel.getTag();
					}
				}
			}
		}
		String conText = mEditText.getText().toString().trim();
		// With kept tags 'a,b' and typed text 'c', the result is 'a,b,c'. With kept tags and no
		// typed text, the tags alone are returned. With no kept tags, only the typed text is
		// returned.
		if (!"".equals(content)) {
			if ("".equals(conText)) {
				content.substring(0, content.length()-1);
			} else {
				content = content + "," + conText;
			}
			conText = content;
		} 
		return conText;
	}
	public void onClickLeft() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.enter_lefttoright, R.anim.out_lefttoright);
	}

	/**
	 * Confirm sends the joined tags back under TAGS with RESULT_OK, and an empty join is sent as
	 * an empty string.
	 */
	public void onClickRight() {
		Intent intent = new Intent();
		String con = join(mArrayList);
		if ("".equals(con)) {
			intent.putExtra("TAGS", "");
		} else {
			intent.putExtra("TAGS", con);
		}
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.enter_lefttoright, R.anim.out_lefttoright);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagsModel itme = mArrayList.get(position);
		// Flips the row's checked flag in place. notifyDataSetChanged redraws the list, and join
		// reads the same flag later when the user confirms.
		itme.setTtue(!itme.isTtue());
		mTagsAdapter.notifyDataSetChanged();
	}
}
