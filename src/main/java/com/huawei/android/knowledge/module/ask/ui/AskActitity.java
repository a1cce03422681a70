/*
 * Screen for composing an ask or a discussion post with a title, content, a category, a score for
 * asks only, and up to nine pictures. Category, score and pictures come back from other activities
 * through onActivityResult, under request codes 40, 60, 1 and 11, and land in cid, score and
 * picList. picList holds picture paths followed by a "+" entry that the grid draws as the add
 * tile; each launch of the album or preview removes it, and the result handler adds it back. The
 * top bar's right button validates input, then upLoadImg and myHandler upload the pictures one
 * background thread at a time and collect their ids in image_ids. They then hand off to doAdd,
 * which posts unless postAllowed was cleared by leaving the screen.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.photo.ui.AlbumActivity;
import com.huawei.android.knowledge.module.photo.ui.PhotoPreviewActivity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.UploadUtil;
import com.huawei.android.knowledge.widget.BokeToast;
import com.huawei.android.knowledge.widget.SendMessagePop;
import com.huawei.android.knowledge.widget.SendMessagePop.SendMessagePopCallBack;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.wheelview.GridViewEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : (提问发布)
 */

public class AskActitity extends BaseActivity implements OnClickListener, TopBar.TopBarClickListener {

    /**
     * Category tree from the last successful category() response; once set, tapping the category
     * row opens the picker from it without a new request.
     */
    private JSONArray mJSONArray;
    /** 单选组件 **/
    private RadioGroup mRadioGroup;
    /** 分类 **/
    private TextView mTextView;
    /** 发帖 **/
    private Button mButton;

    /** 判断 ：分类 和 板块一是否返回数据 **/
    private boolean isData = false;

    /** 分类ID、版块在网络异常检测时作调用分类接口用 **/
    private String cid, gid;

    /** 选择图片列表 **/
    private ArrayList<String> picList = new ArrayList<String>();

    /**
     * Request code for the camera capture; under this code onActivityResult reads the photo from
     * imgPath.
     */
    private static final int GET_FROM_CAMERA = 1;
    private static final int GET_FROM_TOPIC = 2;

    private int flag = 0;
    private PopupWindow pop = null;

    /** 图片Gallery **/
    private GvAdapter adapter = null;

    /**
     * Same object as this, set in onCreate before init runs; the popups, launches and toasts use
     * it.
     */
    private Activity mActivity = null;

    private TopBar topBar;
    private ImageView topic = null;
    /**
     * Separate add-picture button; referList hides it once nine pictures are chosen and shows it
     * otherwise.
     */
    private ImageView pic = null;
    /**
     * Raw response text of the latest picture upload, parsed as JSON in upLoadImg.
     */
    private String uploadBack = null;

    /**
     * Thumbnail grid backed by GvAdapter over picList.
     */
    private GridViewEx imageList;

    /**
     * Trimmed title and content, captured in onClickRight and onBackPressed and read again by
     * myHandler when it calls doAdd.
     */
    private String title;
    private String content;
    /**
     * Label from the intent; isAskOrDiscuss maps it to ask or discussion mode, and init shows it
     * as the top bar title.
     */
    private String isAsk;
    private EditText titleEditText;
    private EditText contentEditText;
    private RelativeLayout aa_score;
    private TextView scoreTextView;
    /**
     * User id from MyApp, sent with each post and built into imgUrl.
     */
    private String w3_id;
    /**
     * Comma-separated ids of uploaded pictures; upLoadImg appends ",id" per picture and myHandler
     * strips the leading comma before doAdd.
     */
    private String image_ids = "";
    /**
     * App type from BundleUtils, sent as appName with ask posts and passed on to the detail
     * screen.
     */
    private String appType;
    /**
     * Index into picList of the picture being uploaded; set to 0 before each upload chain and
     * again after each post response.
     */
    private int imgPostion = 0;
    /**
     * Upload endpoint, built in onCreate from the user id and type group_ask.
     */
    private String imgUrl = "";
    /**
     * File the camera writes to, set by openCamera before the camera starts.
     */
    private String imgPath = "";

    /**
     * Hides the keyboard for the given field; selectPhoto and closeActivity call it for both
     * fields before showing their popups.
     */
    private void closeInput(EditText et) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 隐藏键盘
    }

    public InputMethodManager inputMethodManager = null;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        inputMethodManager = (InputMethodManager) AskActitity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.actitity_ask);
        // Group id from the caller, sent with category requests and with the post.
        gid = getIntent().getStringExtra(Constant.APP.GID);
        isAsk = getIntent().getStringExtra(Constant.APP.ASK_LABEL);

        w3_id = MyApp.getInstance().getUserW3id();
        appType = BundleUtils.getAskAppType();
        mActivity = this;
        if (isAskOrDiscuss(isAsk)) {

        }
        // Built after w3_id is read above, so the upload URL carries the user id.
        imgUrl = Urls.AskUploadPic.getUploadImageUrl() + "&w3_id=" + w3_id + "&type=group_ask";
        // init must come before initData, which sets the adapter on the imageList that init finds.
        init();
        initAction();
        initData();

    }

    /**
     * Created while the activity is constructed, so its messages run on that thread, not on the
     * upload threads; doAdd and each next upLoadImg start from here. Message 1 means one picture's
     * upload attempt ended, message 2 means there was no picture.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    imgPostion++;
                    // The chain ends when the index reaches the "+" entry. Example: picList [a, b,
                    // "+"] uploads a at 0, moves to 1 and uploads b, then moves to 2, which equals
                    // size minus one, so doAdd runs.
                    if (imgPostion == picList.size() - 1) {
                        // Each id was appended as ",id", so ",12,34" becomes "12,34".
                        if (image_ids.startsWith(",")) {
                            image_ids = image_ids.substring(1, image_ids.length());
                        }
                        imgPostion = 0;
                        if (isAskOrDiscuss(isAsk)) {
                            doAdd(gid, title.trim(), content.trim(), cid, isAskOrDiscuss(isAsk));
                        } else {
                            doAdd(gid, title.trim(), content.trim(), cid, isAskOrDiscuss(isAsk));
                        }
                    } else {
                        upLoadImg();
                    }
                    break;
                // No picture to upload, so the text is posted right away.
                case 2:
                    if (isAskOrDiscuss(isAsk)) {
                        doAdd(gid, title.trim(), content.trim(), cid, isAskOrDiscuss(isAsk));
                    } else {
                        doAdd(gid, title.trim(), content.trim(), cid, isAskOrDiscuss(isAsk));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the views and listeners; the score row is hidden for discussions but keeps its space,
     * since INVISIBLE is used rather than GONE.
     */
    private void init() {
        topBar = (TopBar) findViewById(R.id.team_hot_blogdetails);
        topBar.setMiddleTitle(isAsk);
        topBar.setRightText(getResources().getString(R.string.ask_next));
        topBar.getTvRight().setTextSize(14);
        topBar.setTopBarClickListener(this);
        imageList = (GridViewEx) findViewById(R.id.aa_image_select);
        imageList.setVerticalScrollBarEnabled(false);
        pic = (ImageView) findViewById(R.id.aaa_pic);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.aaa_select_pic_rl);
        aa_score = (RelativeLayout) findViewById(R.id.aa_score);
        findViewById(R.id.aa_category).setOnClickListener(this);
        aa_score.setOnClickListener(this);

        if (!isAskOrDiscuss(isAsk)) {
            aa_score.setVisibility(View.INVISIBLE);
        }

        mTextView = (TextView) findViewById(R.id.aaa_list_item_category);
        scoreTextView = (TextView) findViewById(R.id.aaa_list_item_score);
        titleEditText = (EditText) findViewById(R.id.aa_et_title);
        // Only the title field gets mTextWatcher, which resizes its text.
        titleEditText.addTextChangedListener(mTextWatcher);
        contentEditText = (EditText) findViewById(R.id.aa_et_content);
    }

    /**
     * Uploads one picture per call on a new thread and reports to myHandler, which calls this
     * again for the next picture.
     */
    private void upLoadImg() {
        new Thread() {
            @Override
            public void run() {
                // More than one entry means at least one picture besides the trailing "+".
                if (1 < picList.size()) {
                    // Pulls the index back by one if it has moved past the end of the list.
                    if (imgPostion >= picList.size()) {
                        imgPostion = imgPostion - 1;
                    }
                    uploadBack = new UploadUtil().uploadFile(new File(picList.get(imgPostion)), imgUrl, "img_binary");
                    try {
                        JSONObject jsonObject = new JSONObject(uploadBack);
                        // Only a response with code "200" adds an id; a failed or unparsable
                        // upload is logged, and the chain still moves on, so that picture is left
                        // out of the post.
                        if ("200".equals(jsonObject.getString("code"))) {
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            String im_id = object.getString("image_id");
                            image_ids += "," + im_id;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent once the upload attempt ends, whether or not an id was added.
                    myHandler.sendEmptyMessage(1);
                } else {
                    myHandler.sendEmptyMessage(2);
                }

            }
        }.start();
    }

    /**
     * Returns true for "ask" or the localized ask string, and false for "discuss" or the localized
     * discuss string. Anything else, null included, also returns true, so an unknown label is
     * treated as an ask.
     */
    private boolean isAskOrDiscuss(String isAsk) {
        boolean ask = false;
        if ("ask".equals(isAsk) || getResources().getString(R.string.ask).equals(isAsk)) {
            ask = true;
        } else if ("discuss".equals(isAsk) || getResources().getString(R.string.discuss).equals(isAsk)) {
            ask = false;
        } else {
            ask = true;
        }
        return ask;
    }

    /**
     * Wires the separate picture button to the same chooser that the "+" tile opens.
     */
    private void initAction() {
        pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

    }

    /**
     * Confirmation shown when leaving with unsaved input. Confirming clears postAllowed, so an
     * upload chain that is still running ends in doAdd without posting.
     */
    private void closeActivity() {
        closeInput(contentEditText);
        closeInput(titleEditText);
        // Labels and styles for SendMessagePop: the first entry carries the cancel text, the
        // second the confirm text; only two() acts, while one() and three() do nothing.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("oneTitle", getResources().getString(R.string.send_message_content_cancel));
        hashMap.put("oneTitleSize", "13");
        hashMap.put("oneTitleColor", "#999999");
        hashMap.put("twoTitle", getResources().getString(R.string.sure));
        hashMap.put("twoTitleSize", "16");
        hashMap.put("twoTitleColor", "#333333");
        new SendMessagePop(mActivity, hashMap, new SendMessagePopCallBack() {

            @Override
            public void two() {
                postAllowed = false;
                mActivity.finish();
            }

            @Override
            public void three() {

            }

            @Override
            public void one() {

            }
        });
    }

    /**
     * Offers camera or album: one() opens the camera, two() opens the album, and three() does
     * nothing.
     */
    private void selectPhoto() {
        closeInput(contentEditText);
        closeInput(titleEditText);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("oneTitle", getResources().getString(R.string.send_message_takephone));
        hashMap.put("oneTitleSize", "16");
        hashMap.put("oneTitleColor", "#333333");
        hashMap.put("twoTitle", getResources().getString(R.string.send_message_picture));
        hashMap.put("twoTitleSize", "16");
        hashMap.put("twoTitleColor", "#333333");
        new SendMessagePop(mActivity, hashMap, new SendMessagePopCallBack() {

            @Override
            public void two() {
                flag = GET_FROM_TOPIC;
                // Drops the trailing "+" so the album gets only real paths; case 11 in
                // onActivityResult adds it back whatever the result.
                picList.remove(picList.size() - 1);
                Intent intent = new Intent(mActivity, AlbumActivity.class);
                intent.putExtra("KEY_IS_SINGLE_PREVIEW", true);
                intent.putExtra("selectedPicturePath", picList);
                startActivityForResult(intent, 11);
            }

            @Override
            public void three() {

            }

            @Override
            public void one() {
                openCamera();
            }
        });

    }

    /**
     * Asks the camera app to write into a file under a wsq folder on external storage, named by
     * the current time in milliseconds with a .png suffix.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File sdDir = new File(Environment.getExternalStorageDirectory() + "/wsq/");
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        String fileName = "/" + System.currentTimeMillis() + ".png";
        File filePic = new File(sdDir.getPath() + fileName);
        // Kept because the camera result is read from this path, not from the returned intent.
        imgPath = filePic.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePic));
        mActivity.startActivityForResult(intent, GET_FROM_CAMERA);
    }

    /**
     * Starts the list with only the "+" entry, so the grid first shows just the add tile.
     */
    private void initData() {
        picList.add("+");
        adapter = new GvAdapter();
        imageList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aa_category: // 分类
                // A cached tree skips the request; otherwise category() fetches it and opens the
                // picker itself on success.
                if (mJSONArray != null) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("ASSORTMENT", mJSONArray.toString());
                    mIntent.putExtra("CID", cid);
                    mIntent.setClass(mActivity, AskAssortmentActivity.class);
                    mActivity.startActivityForResult(mIntent, 40);
                } else {
                    // A network type above 0 is taken as connected.
                    if (NetworkUtil.getNetworkType() > 0) {
                        showProgressDialog(getResources().getString(R.string.picture_image_loading));
                        category(gid);
                    } else {
                        dismissProgressDialog();
                        HW3msToast.makeText(mActivity, R.string.ask_category_faile, 3).show();
                    }
                }
                break;
            case R.id.aa_score: // 积分
                if (NetworkUtil.getNetworkType() > 0) {
                    Intent mIntent = new Intent();
                    // Passes the current score so the score screen can start from it; the choice
                    // comes back under request 60.
                    mIntent.putExtra("SCORE", score);
                    mIntent.setClass(mActivity, AskScoreActitity.class);
                    mActivity.startActivityForResult(mIntent, 60);
                } else {
                    dismissProgressDialog();
                    HW3msToast.makeText(mActivity, R.string.ask_category_faile, 3).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickRight() {
        // Checks run in order: a category, then a title of at least 4 characters, then content of
        // at least 10 characters.
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        if (cid == null || "".equals(cid)) {
            HW3msToast.makeText(mActivity, R.string.ask_send_false_assortment, 3).show();
        } else if ("".equals(title) || title.length() < 4) {
            HW3msToast.makeText(mActivity, R.string.ask_send_false_title, 3).show();
        } else {
            // Empty content takes the title's text, so a title-only post needs a title of at least
            // 10 characters; "Hello" passes the title check but fails the content check here with
            // 5 characters.
            if ("".equals(content)) {
                contentEditText.setText(title);
                content = contentEditText.getText().toString().trim();
            }
            if (content.length() < 10) {
                HW3msToast.makeText(mActivity, R.string.ask_send_false_content, 3).show();
            } else {
                if (NetworkUtil.getNetworkType() > 0) {
                    showProgressDialog(getResources().getString(R.string.ask_send_now_issue));
                    // Starts the upload chain from the first picture. postAllowed is set so that
                    // doAdd posts unless the user leaves in the meantime.
                    imgPostion = 0;
                    image_ids = "";
                    postAllowed = true;
                    upLoadImg();
                    // The submit analytics event goes out as soon as the upload starts, before the
                    // outcome is known, using the ask or discuss constants for the post type.
                    boolean flag = isAskOrDiscuss(isAsk);
                    String mHWA = HWAUtils.getHWAString("发帖", "", "", "", "",
                            flag ? HWAUtils.COMMITASK : HWAUtils.COMMITDISCUSS);
                    HWAUtils.SendHWA(this, flag ? HWAUtils.COMMITASK : HWAUtils.COMMITDISCUSS, mHWA, flag ? HWAUtils.COMMITASKCN : HWAUtils.COMMITDISCUSSCN);
                } else {
                    dismissProgressDialog();
                    HW3msToast.makeText(mActivity, R.string.ask_category_faile, 3).show();
                }

            }
        }
    }

    /**
     * Sends the post once the uploads are done. Returns early, only closing the progress dialog,
     * when postAllowed was cleared by leaving the screen.
     */
    private void doAdd(String gid, String title, String content, String cid, final boolean isAsk) {
        if (!postAllowed) {
            dismissProgressDialog();
            return;
        }
        content = StringUtil.replaceAll(content, true).trim();
        // Each uploaded picture becomes a marker at the end of the content, for asks and
        // discussions alike; image_ids "12,34" appends "[img_12][img_34]".
        if (StringUtil.checkStringIsValid(image_ids)) {
            String[] ids = image_ids.split(",");
            for (int i = 0; i < ids.length; i++) {
                content += "[img_" + ids[i] + "]";
            }
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("gid", gid);
        valueMap.put("cid", cid);
        // A full-width question mark in the title is sent as an ASCII one.
        valueMap.put("title", StringUtil.replaceAll(title, true).replaceAll("？", "?").trim());
        valueMap.put("content", content);
        valueMap.put("w3_id", w3_id);
        // Language follows the app's English setting and otherwise is Chinese.
        valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
        // Ask posts carry the score, publish_from "4" and the app name. Discussion posts carry
        // type "topic", source_type "1" and the image id list. If no score was picked, score is
        // "0".
        if (isAsk) {
            valueMap.put("publish_from", "4");
            valueMap.put("score", score + "");
            valueMap.put("appName", appType);
        } else {
            valueMap.put("type", "topic");
            valueMap.put("image_ids", image_ids);
            valueMap.put("source_type", "1");
        }
        // possDoAdd also receives isAsk along with the values.
        Logic.getInstance().possDoAdd(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // Reset so that a later submit starts uploading from the first picture.
                    imgPostion = 0;
                    JSONObject json = new JSONObject(result);
                    JSONObject mJSONObject = json.getJSONObject("data");
                    String info = "";
                    // Only discussion responses are read for info; for an ask it stays empty.
                    if (!isAsk) {
                        info = mJSONObject.getString("info");
                    }
                    if (1 == mJSONObject.getInt("status")) {// 发帖成功
                        // For an ask, info is empty, so a successful ask goes on to the detail
                        // screen with its tags and post id; a discussion that answers "publish
                        // success" just closes the screen.
                        if ("publish success".equals(info)) {
                            dismissProgressDialog();
                            new BokeToast(AskActitity.this, mActivity.getResources().getString(R.string.ask_send_success_toast));
                            mActivity.finish();
                        } else {
                            dismissProgressDialog();
                            new BokeToast(AskActitity.this, mActivity.getResources().getString(R.string.ask_send_success_toast));
                            String tags = mJSONObject.getString("tags");// 标签
                            String tid = mJSONObject.getString("tid");// 帖子id
                            Intent mIntent = new Intent();
                            mIntent.putExtra("TAGS", tags);
                            mIntent.putExtra("TID", tid);
                            mIntent.putExtra("CID", cid);
                            mIntent.putExtra("APPTYPE", appType);
                            mIntent.setClass(mActivity, AskDetialActitity.class);
                            mActivity.startActivity(mIntent);
                            mActivity.finish();
                        }
                    } else if (mJSONObject.getInt("status") == 0) {
                        dismissProgressDialog();
                        if ("topic publish fail!".equals(info)) {
                            HW3msToast.makeText(mActivity, R.string.ask_send_false, 3).show();
                        } else if ("the title is more then 150 or less then 2!".equals(mJSONObject.getString("info"))) {// 对不起，您发布失败，标题必须在2-150个字符之间...
                            HW3msToast.makeText(mActivity, R.string.ask_send_false_title_len, 3).show();// 帖子标题不能小于2或大于150个字符!
                        } else {
                            // 发布失败
                            HW3msToast.makeText(mActivity, R.string.ask_send_false, 3).show();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, including a missing field, logs the raw result and shows
                    // the generic failure toast.
                    e.printStackTrace();
                    Log.d("--", "result:" + result);
                    dismissProgressDialog();
                    HW3msToast.makeText(mActivity, R.string.ask_send_false, 3).show();
                }
            }

            @Override
            public void onError(int errorType) {
                // A transport error resets the index as a response does and shows the generic
                // failure toast.
                imgPostion = 0;
                dismissProgressDialog();
                HW3msToast.makeText(mActivity, R.string.ask_send_false, 3).show();
            }
        }, valueMap, isAsk);
    }

    /** 获取分类 **/
    private void category(String gid) {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("gid", gid);
        // The category tree is requested for the current post type.
        valueMap.put("type", isAskOrDiscuss(isAsk) ? "ask" : "discuss");
        Logic.getInstance().getCategory(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    dismissProgressDialog();
                    JSONObject json = new JSONObject(result);
                    JSONObject mJSONObject = json.getJSONObject("data");
                    // Cached in mJSONArray, so later taps on the category row open the picker
                    // without a request.
                    mJSONArray = mJSONObject.getJSONArray("tree");
                    if (mJSONArray == null) {
                        HW3msToast.makeText(context, R.string.ask_category_faile, 3).show();
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("ASSORTMENT", mJSONArray.toString());
                        mIntent.putExtra("CID", cid);
                        mIntent.setClass(mActivity, AskAssortmentActivity.class);
                        mActivity.startActivityForResult(mIntent, 40);
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    HW3msToast.makeText(context, R.string.ask_category_faile, 3).show();
                }
            }

            @Override
            public void onError(int errorType) {
                dismissProgressDialog();
                // Only timeout and disconnect get a message; other errors just close the dialog.
                switch (errorType) {
                    case StateCode.ERROR_TIMEOUT:
                        HW3msToast.makeText(context, R.string.failuretime, 3).show();
                        break;
                    case StateCode.NET_DISCONNECT:
                        HW3msToast.makeText(context, R.string.failuredata, 3).show();
                        break;
                    default:
                        break;
                }
            }
        }, valueMap);
    }

    /**
     * Score sent with ask posts; stays "0" unless the score screen returns one.
     */
    private String score = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 8 from any launched screen closes this one with a left-to-right animation;
        // the switch below still runs.
        if (resultCode == 8) {
            mActivity.finish();
            overridePendingTransition(R.anim.enter_lefttoright, R.anim.out_lefttoright);
        }

        switch (requestCode) {
            // Category picker result: the chosen id goes into cid, which onClickRight requires,
            // and the name is shown after a prefix for the mode.
            case 40:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("NAME");
                    cid = data.getStringExtra("ID");
                    String s = isAskOrDiscuss(isAsk) ? getResources().getString(R.string.ask_category) : getResources().getString(R.string.discuss_category);
                    mTextView.setText(s + name);
                }
                break;
            case GET_FROM_CAMERA:
                // The picture path comes from imgPath and is inserted before the "+" entry, and
                // then "+" is added back last.
                if (RESULT_OK == resultCode) {
                    picList.remove(picList.size() - 1);
                    picList.add(imgPath);
                    picList.add("+");
                    referList();
                }
                break;
            case 11:// 图库 和 预览， 返回码 100
                // The returned list replaces the current one only for RESULT_OK or RESULT_BACK.
                if (RESULT_OK == resultCode || Constant.APP.RESULT_BACK == resultCode) {
                    if (data != null) {
                        ArrayList<String> dataList = data.getStringArrayListExtra("selectedPicturePath");
                        picList.clear();
                        picList = dataList;
                    }
                }
                // Added in every case, since both launches under code 11 removed "+" first; when
                // no list replaces picList, the kept list simply gets it back.
                picList.add("+");
                referList();
                break;
            case 60:
                // Keeps the score for doAdd and shows it in the score row.
                if (resultCode == RESULT_OK) {
                    score = data.getStringExtra("SCORE");
                    scoreTextView.setText(score);
                }
                break;
        }

    }

    /**
     * Limits the grid to nine pictures plus "+". With nine pictures the list has 10 entries, so
     * the first 9 are kept, "+" is re-added and the extra button is hidden; with ten pictures the
     * tenth is dropped the same way. The adapter is rebuilt rather than notified.
     */
    private void referList() {
        if (9 < picList.size()) {
            picList.subList(9, picList.size()).clear();
            picList.add("+");
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
        }
        adapter = null;
        adapter = new GvAdapter();
        imageList.setAdapter(adapter);
    }

    /**
     * Adapts picList to the grid, one tile per entry including the trailing "+".
     */
    private class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return picList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHodler();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_send_message_pic, null);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.wsq_message_gradview_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHodler) convertView.getTag();
            }
            if ("+".equals(picList.get(position))) {
                // A "+" at position 9 or beyond means nine pictures already fill the grid, so the
                // add tile is hidden.
                if (position > 8) {
                    viewHolder.imgView.setVisibility(View.GONE);
                } else {
                    viewHolder.imgView.setVisibility(View.VISIBLE);
                    // The add tile loads the add icon by resource id through the same image loader
                    // used for the pictures.
                    PublicImageLoaderParam param = new PublicImageLoaderParam(viewHolder.imgView, 150, 150, String.valueOf(R.mipmap.wsq_message_add));
                    param.setResId(R.mipmap.wsq_message_add, R.mipmap.wsq_message_add);
                    ImageLoaderManager.getInstance().loadImage(param);
                }

            } else {
                PublicImageLoaderParam param = new PublicImageLoaderParam(viewHolder.imgView, 150, 150, picList.get(position));
                param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(param);
            }
            // A tap on "+" opens the chooser. A tap on a picture opens the preview under request
            // 11, passing the list without "+" and the tapped position plus one.
            viewHolder.imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("+".equals(picList.get(position))) {
                        selectPhoto();
                    } else {
                        flag = 1;
                        picList.remove(picList.size() - 1);
                        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
                        intent.putExtra("selectedPicturePath", picList);
                        intent.putExtra("KEY_IS_SINGLE_PREVIEW", false);
                        intent.putExtra("preview_photo_current_postion", position + 1);
                        startActivityForResult(intent, 11);
                    }

                }
            });
            return convertView;
        }
    }

    private static class ViewHodler {
        ImageView imgView;
    }

    private void setListViewHeight(GridView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount() 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listAdapter.getCount() - 1) * 10;
        listview.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when StringUtil.checkStringIsValid rejects both title and content and the
        // list holds at most the "+" entry; otherwise asks for confirmation first.
        title = titleEditText.getText().toString().trim();
        content = contentEditText.getText().toString().trim();
        if (!StringUtil.checkStringIsValid(title) && !StringUtil.checkStringIsValid(content) && (picList == null || (1 >= picList.size()))) {
            mActivity.finish();
        } else {
            closeActivity();
        }
    }

    /**
     * Set before each upload chain in onClickRight, cleared when the user confirms leaving, and
     * checked in doAdd, which myHandler runs on the thread that created the activity.
     */
    private boolean postAllowed = true;

    /**
     * Sizes the title text by whether the field is empty, so the empty state is drawn 2 sp smaller
     * than typed text: 18 or 20 when Constant.APP.PAGE_SIZE_NORMAL is 20, otherwise 14 or 16.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                if (Constant.APP.PAGE_SIZE_NORMAL == 20) {
                    titleEditText.setTextSize(18f);
                } else {
                    titleEditText.setTextSize(14f);
                }
            } else {
                if (Constant.APP.PAGE_SIZE_NORMAL == 20) {
                    titleEditText.setTextSize(20f);
                } else {
                    titleEditText.setTextSize(16f);
                }
            }
        }
    };

}
