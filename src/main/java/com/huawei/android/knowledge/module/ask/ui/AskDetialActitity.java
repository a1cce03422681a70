/*
 * Screen for finishing a question before it is sent. It shows the tags passed in by the intent,
 * fetches suggested specialists from the server and lists them horizontally, and lets the user
 * edit tags and specialists in child activities. The tags string and the oldInvitations list are
 * the shared state: onActivityResult replaces them with what the child screens return, and the
 * submit step reads them. Submitting sends the tid, the tags, the specialists' w3 ids joined by
 * commas and the app type, then closes with result code 8 if the server reports success.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.module.ask.adapter.CheckedImgAdapter;
import com.huawei.android.knowledge.module.ask.entity.InvitationSearchUserModel;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.HorizontalListView;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A touch on the specialist image list opens the same picker as the specialist buttons, through
 * onTouch.
 */
public class AskDetialActitity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private TopBar topBar;
    private TextView tagsTextView;
    /**
     * These four values are replaced in onCreate by the intent extras, which are null when an
     * extra is absent.
     */
    private String tags = "";
    private HorizontalListView mHorizontalListView;
    private CheckedImgAdapter mCheckedImgAdapter;
    private String tid = "";
    private String cid = "";
    private String appType = "";

    /**
     * Current specialist selection: first filled by the server search, then replaced by whatever
     * the picker returns, and joined into the invite list on submit.
     */
    private ArrayList<InvitationSearchUserModel> oldInvitations = new ArrayList<InvitationSearchUserModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_ask_detail);
        tags = getIntent().getStringExtra("TAGS");
        tid = getIntent().getStringExtra("TID");
        cid = getIntent().getStringExtra("CID");
        appType = getIntent().getStringExtra("APPTYPE");
        // init must run before the search, because the search callback sets the adapter on
        // mHorizontalListView.
        init();
        searchSpecialist(What.ZERO, cid);
    }

    private void init() {
        topBar = (TopBar) findViewById(R.id.aad_details);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.aad_publish_imgList);
        mHorizontalListView.setOverScrollMode(HorizontalListView.OVER_SCROLL_NEVER);
        findViewById(R.id.aad_publish_specialistib_ib).setOnClickListener(this);
        findViewById(R.id.aad_publish_cancel).setOnClickListener(this);
        findViewById(R.id.aad_publish_sure).setOnClickListener(this);
        topBar.setMiddleTitle(getResources().getString(R.string.ask));
        tagsTextView = (TextView) findViewById(R.id.aad_tags);
        // A scrolling movement method lets a long tag string scroll inside the TextView instead of
        // being cut off.
        tagsTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        tagsTextView.setText(tags);
        findViewById(R.id.aad_publish_tags_ib).setOnClickListener(this);
        findViewById(R.id.aad_tags).setOnClickListener(this);
        findViewById(R.id.aad_publish_tags).setOnClickListener(this);
        findViewById(R.id.aad_publish_specialistib_ib).setOnClickListener(this);
        findViewById(R.id.aad_publish_imgList).setOnTouchListener(this);
        findViewById(R.id.aad_publish_specialistib).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
        case R.id.aad_publish_tags_ib:
        case R.id.aad_tags:
        case R.id.aad_publish_tags:
            // 添加标签
            mIntent.putExtra("TAGS", tags);
            mIntent.setClass(this, AskTagsActivity.class);
            // Request code 40 is matched in onActivityResult to read the edited TAGS extra.
            startActivityForResult(mIntent, 40);
            break;
        case R.id.aad_publish_specialistib_ib:
            // 直接添加专家
        case R.id.aad_publish_specialistib:
            mIntent.putExtra("SPECIALIST", oldInvitations);
            mIntent.setClass(this, AskInvitationActivity.class);
            startActivityForResult(mIntent, 20);
            overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
            break;
        case R.id.aad_publish_cancel:
            // 取消编辑
            Intent intent = new Intent();
            // Code 8 is used both here on cancel and after a successful submit, so the caller gets
            // the same code in both cases.
            setResult(8, intent);
            finish();
            overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
            break;
        case R.id.aad_publish_sure:
            // 添加到提问
            doAddFinal(getW3ids());
            showProgressDialog(getResources().getString(R.string.ask_send_now_issue));
            break;
        default:
            break;
        }
    }

    /**
     * Joins the selected specialists' w3 ids with commas, for example ids a, b and c give "a,b,c";
     * an empty selection gives "".
     */
    private String getW3ids() {
        String content = "";
        for (int i = 0; i < oldInvitations.size(); i++) {
            if (i == 0) {
                content = oldInvitations.get(i).getW3Id();
            } else {
                content = content + "," + oldInvitations.get(i).getW3Id();
            }

        }
        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves the tags and specialists unchanged, so data is only read for
        // other codes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case 20:
                // 专家
                if (oldInvitations != null) {
                    oldInvitations.clear();
                }
                // The picker's returned list replaces the current one; an existing adapter is
                // reused through updateData rather than built again.
                oldInvitations = (ArrayList<InvitationSearchUserModel>) data.getSerializableExtra("SPECIALIST");
                if (mCheckedImgAdapter == null) {
                    mCheckedImgAdapter = new CheckedImgAdapter(this, oldInvitations);
                    mHorizontalListView.setAdapter(mCheckedImgAdapter);
                } else {
                    mCheckedImgAdapter.updateData(oldInvitations);
                }
                break;
            case 40:
                tags = data.getStringExtra("TAGS");
                // The tags stay comma-separated for submission but are shown with the "、"
                // separator, so "x,y" is displayed as "x、y".
                tagsTextView.setText(tags.replace(",", "、"));
                break;

            default:
                break;
            }
        }
    }

    /**
     * 添加到提问
     */
    private void doAddFinal(String inviteUser) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("tid", tid);
        valueMap.put("tags", tags);
        valueMap.put("inviteUser", inviteUser);
        // The app type from the intent is sent under the key appName.
        valueMap.put("appName", appType);

        Logic.getInstance().possDoAddFinal(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    dismissProgressDialog();
                    JSONObject json = new JSONObject(result);
                    // Only a data.status of 1 counts as success; any other status, or a response
                    // that fails to parse, shows the failure toast and leaves the screen open.
                    if (1 == json.getJSONObject("data").getInt("status")) {
                        Intent intent = new Intent();
                        setResult(8, intent);
                        finish();
                        // Setting the result and calling finish before the toast lets the caller
                        // receive code 8 while the toast is still shown on top.
                        overridePendingTransition(R.anim.enter_lefttoright, R.anim.out_lefttoright);
                        HW3msToast.makeText(AskDetialActitity.this, R.string.ask_send_success, 3).show();
                    } else {
                        HW3msToast.makeText(AskDetialActitity.this, R.string.ask_send_false, 3).show();
                    }
                } catch (Exception e) {
                    HW3msToast.makeText(AskDetialActitity.this, R.string.ask_send_false, 3).show();
                }

            }

            @Override
            public void onError(int errorType) {
                dismissProgressDialog();
                HW3msToast.makeText(AskDetialActitity.this, R.string.ask_send_false, 3).show();
            }

        }, valueMap);
    }

    // 查询专家
    private void searchSpecialist(final What mWhat, String cid) {

        Map<String, String> valueMap = new HashMap<String, String>();
        // The search is keyed by the cid from the intent and the current user's w3 id.
        valueMap.put("cid", cid);
        valueMap.put("w3Id", MyApp.getInstance().getUserW3id());
        Logic.getInstance().getSearchSpecialist(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                // Only a valid response for What.ZERO is handled; errors are ignored, so the list
                // stays empty if the request fails.
                if (StringUtil.checkStringIsValid(result)) {
                    switch (mWhat) {
                    case ZERO:
                        try {
                            // A parse exception is caught here and only printed, which leaves the
                            // previous selection and adapter in place.
                            oldInvitations = jsonSpecialist(result);
                            mCheckedImgAdapter = new CheckedImgAdapter(AskDetialActitity.this, oldInvitations);
                            mHorizontalListView.setAdapter(mCheckedImgAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                    }
                }
            }

            @Override
            public void onError(int errorType) {

            }

        }, valueMap);
    }

    /**
     * 解析专家列表
     */
    public ArrayList<InvitationSearchUserModel> jsonSpecialist(String obj) throws Exception {
        JSONObject object = new JSONObject(obj);
        ArrayList<InvitationSearchUserModel> list = new ArrayList<InvitationSearchUserModel>();
        // Only code 200 produces entries; any other code returns an empty list.
        int code = object.getInt("code");
        switch (code) {

        case 200:
            JSONObject Info = object.getJSONObject("data");
            JSONArray arrayInfo = Info.getJSONArray("data");
            for (int i = 0; i < arrayInfo.length(); i++) {
                JSONObject InfoObject = arrayInfo.getJSONObject(i);
                InvitationSearchUserModel teamModel = new InvitationSearchUserModel();
                String departmentEn = InfoObject.optString("departEnName");
                // A department path keeps only the part after its last '>', so "A>B>C" becomes
                // "C"; with no '>', lastIndexOf gives -1 and the whole string is kept; the literal
                // "false" becomes "".
                if (!"false".equals(departmentEn)) {
                    teamModel.setDepartmentEn(departmentEn.substring(departmentEn.lastIndexOf(">") + 1, departmentEn.length()));
                } else {
                    teamModel.setDepartmentEn("");
                }
                String department = InfoObject.optString("departName");
                if (!"false".equals(department)) {
                    teamModel.setDepartment(department.substring(department.lastIndexOf(">") + 1, department.length()));
                } else {
                    teamModel.setDepartment("");
                }
                teamModel.setNameCn(InfoObject.optString("fullName"));
                // getString throws when w3_id is missing, which stops the whole parse and sends
                // the exception to the caller.
                teamModel.setW3Id(InfoObject.getString("w3_id"));
                // Every parsed specialist is marked as selected and set to use the English
                // department.
                teamModel.setTtue(true);
                teamModel.setIsDepartmentEn(true);
                list.add(teamModel);
            }
            break;
        default:
            break;
        }
        return list;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift the specialist picker opens under request code 20, as with the specialist
        // buttons.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent mIntent = new Intent();
            mIntent.putExtra("SPECIALIST", oldInvitations);
            mIntent.setClass(this, AskInvitationActivity.class);
            startActivityForResult(mIntent, 20);
            overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
        }
        // Returning true consumes every touch event on the list, so the list itself never handles
        // the touches.
        return true;
    }
}
