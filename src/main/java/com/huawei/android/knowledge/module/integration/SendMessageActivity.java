/*
 * Builds a post from typed text and attached pictures, then publishes it either as a new topic or
 * as a share through Logic. The text field takes topic and contact names picked in other screens,
 * and each inserted name is drawn in blue. Pictures sit in a grid backed by picList, which ends in
 * a "+" entry that shows the add button. On send, worker threads compress each picture and then
 * upload it one at a time, and each step posts a message to myHandler. The handler moves
 * imgPostion forward, collects the returned image ids into image_ids and finally calls
 * sendMessagePost. The two worker threads and the handler share imgPostion, picList, image_ids and
 * uploadIsSuccess, so only one send chain should run at a time.
 */
package com.huawei.android.knowledge.module.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.conversation.ConversationActivity;
import com.huawei.android.knowledge.module.expo.Bean.UserInfo;
import com.huawei.android.knowledge.module.expo.ui.CallSomeoneActivity;
import com.huawei.android.knowledge.module.photo.ui.AlbumActivity;
import com.huawei.android.knowledge.module.photo.ui.PhotoPreviewActivity;
import com.huawei.android.knowledge.utility.tool.FileUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.UploadUtil;
import com.huawei.android.knowledge.widget.BokeToast;
import com.huawei.android.knowledge.widget.SendMessagePop;
import com.huawei.android.knowledge.widget.TopBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends BaseFragmentActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them together with
     * Constant.APP.REQUES_CODE_ALBUM_LIST.
     */
    private static final int GET_FROM_CAMERA = 1;
    private static final int GET_FROM_TOPIC = 2;
    private static final int GET_CONTACT_NAME = 55;
    private TopBar topBar = null;
    private EditText message_et = null;
    private GridView gridView = null;
    private ImageView topic = null;
    private ImageView pic = null;
    private ImageView contact = null;
    private TextView he_tv = null;
    private Activity mActivity = null;
    /**
     * When it is not empty, this list holds real image paths followed by exactly one "+" entry,
     * which is the add tile. The send chain stops when the index reaches that "+", and referList
     * empties a list that holds only "+".
     */
    private ArrayList<String> picList = new ArrayList<>();
    private GvAdapter adapter = null;
    /**
     * Target file path set by openCamera; onActivityResult reads it back when the camera returns
     * RESULT_OK.
     */
    private String imgPath = "";
    private PopupWindow pop = null;
    /**
     * Raw response of the latest upload, written on the upload worker thread and parsed right
     * after.
     */
    private String uploadBack = null;
    /**
     * Index into picList of the picture now being compressed or uploaded; the handler advances it
     * and sendMessagePost resets it to 0.
     */
    private int imgPostion = 0;
    /**
     * Comma-joined ids returned by the uploads; it gets a leading comma during uploads, and
     * handler case 1 strips it before posting.
     */
    private String image_ids ="";
    private boolean isFromShare = false;
    private String gId = null;
    /**
     * When true, the screen sends sharePcUrl at once without user input; see intiView.
     */
    private boolean isMyAccomplishments=false;
    private String topic_message=null;
    private String sharePcUrl,from,shareTitle,wBokeCurrentMgid,forwardId,fromChannel;
    /**
     * Share parameters built by ShareUtils in sendMessagePost; the share paths send it as is.
     */
    private HashMap<String, String> requestParam;

    /**
     * Contacts picked so far; sendMessagePost swaps each name in the text for that user's w3id.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();
    /**
     * Cleared when any single upload fails; the chain still goes on and only shows a toast before
     * posting.
     */
    private boolean uploadIsSuccess = true;
    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsq_send_message);
        // Every launch option comes from intent extras; missing string extras stay null, and gId
        // is the only one given a default.
        isFromShare = getIntent().getBooleanExtra("isShare",false);
        from = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        fromChannel = getIntent().getStringExtra(Constant.APP.KEY_FROM_CHANNEL);
        forwardId = getIntent().getStringExtra(Constant.APP.BLOGID);
        gId = getIntent().getStringExtra(Constant.APP.GID);
        // An empty gId is used instead of null because it is put into the topic intent and the
        // post map.
        if(gId==null){
            gId="";
        }
        wBokeCurrentMgid=getIntent().getStringExtra("current_mgid");
        shareTitle=getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        sharePcUrl=getIntent().getStringExtra("dataService");
        topic_message=getIntent().getStringExtra(Constant.APP.TOPIC_MESSAGE);
        isMyAccomplishments=getIntent().getBooleanExtra("isMyAccomplishments",false);

        // Must be set before intiView, because the auto-send path there reaches sendMessagePost,
        // and that method shows toasts with mActivity.
        mActivity=this;
        intiView();
        initAction();
        initData();
       // Prefills a topic passed by the caller as a highlighted span, the same way a picked topic
       // is inserted.
       if (topic_message != null && !"".equals(topic_message)) {
            addMessageText(topic_message);
        }
        // Records an analytics event for opening the post screen.
        HWAUtils.SendHWA(context, HWAUtils.GOTOFATIE,
                HWAUtils.getHWAString(HWAUtils.GOTOFATIECN, "", "", "", "",
                ""),  HWAUtils.GOTOFATIECN);
    }

    private void intiView(){
        topBar= (TopBar) findViewById(R.id.wsq_send_message_topbar);
        message_et= (EditText) findViewById(R.id.wsq_send_message_et);
        gridView= (GridView) findViewById(R.id.wsq_send_message_gv);
        // The title tells a share apart from a new topic; the right-hand text is the send button.
        if (isFromShare){
            topBar.setMiddleTitle(MyApp.getInstance().getString(R.string.share_title));
        }else{
            topBar.setMiddleTitle(MyApp.getInstance().getString(R.string.send_message_new_topic));
        }
        topBar.setRightText(MyApp.getInstance().getString(R.string.search_setting_send));
        tvRight = topBar.getTvRight();
        // Grey marks the send button as idle while the field is empty; the TextWatcher in
        // initAction switches the color.
        tvRight.setTextColor(Color.parseColor("#ff999999"));
        topic= (ImageView) findViewById(R.id.wsq_message_topic);
        contact= (ImageView) findViewById(R.id.wsq_message_contact);
        pic= (ImageView) findViewById(R.id.wsq_message_pic);
        he_tv= (TextView) findViewById(R.id.wsq_message_he_tv);
        // Auto-send mode: editing and picture picking are turned off and the post starts at once,
        // before initAction and initData run. sendMessagePost then puts sharePcUrl into the field
        // as the message.
        if(isMyAccomplishments){
            message_et.setEnabled(false);
            pic.setVisibility(View.GONE);
            showProgressDialog(getResources().getString(R.string.ask_send_now_issue));
            sendMessagePost();
        }
    }

    /**
     * Compresses picList[imgPostion] on a worker thread into the wsq1 folder and reports back
     * through myHandler. Message 3 moves on to the next picture, and message 2 posts at once when
     * there are no pictures.
     */
    private void compressPic(){
        new Thread(){
            @Override
            public void run() {
                // With no pictures there is nothing to upload, so the chain skips straight to
                // posting.
                if(picList != null && picList.size() < 1) {
                    myHandler.sendEmptyMessage(2);
                }else {
                    String filePath =picList.get(imgPostion);
                    File file = new File(Environment.getExternalStorageDirectory()+"/wsq1/");
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    String fileName;
                    // Keeps only the last path segment, so "/a/b/c.jpg" is written to
                    // ".../wsq1/c.jpg". A copy can overwrite another picture's copy when both have
                    // the same file name.
                    if(filePath.contains("/")){
                        String[] arry = filePath.split("/");
                          fileName = arry[filePath.split("/").length-1];
                    }else{
                        fileName = filePath;
                    }
                    File myFile = new File(file+"/"+fileName);
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(myFile);
                        BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                        // Decodes the picture scaled against 800 by 400 dp in pixels and writes it
                        // as JPEG at quality 20.
                        FileUtil.compressBitmap(filePath,dip2px(800),dip2px(400)).compress(Bitmap.CompressFormat.JPEG, 20, bos);
                        outputStream.close();
                        bos.close();
                        // Message 3 is sent on success and on either failure, so one bad picture
                        // does not stop the chain; the upload step then falls back to the original
                        // file.
                        myHandler.sendEmptyMessage(3);
                    } catch (FileNotFoundException e) {
                        Log.i("lzf-----","图片压缩失败");
                        myHandler.sendEmptyMessage(3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        myHandler.sendEmptyMessage(3);
                        e.printStackTrace();
                    } finally {
                        // Closes the stream when the compress step threw before its own close ran.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

            }
        }.start();
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, 800 dp gives 800*2+0.5 = 1600.5, which
     * becomes 1600 px.
     */
    private int dip2px( float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uploads picList[imgPostion] on a worker thread, appends the returned im_id to image_ids, and
     * sends message 1 so the handler moves to the next picture.
     */
    private void upLoadImg(){
        new Thread(){
            @Override
            public void run() {
                // A size above 1 means at least one real picture sits in front of the trailing
                // "+".
                if(1 < picList.size()) {
                    // Camera shots live under "/wsq/", so this replace points at their compressed
                    // copy in "/wsq1/" with the same file name. A path without "/wsq/" is left as
                    // it is, and so the original file is uploaded.
                    File file = new File(picList.get(imgPostion).replace("/wsq/","/wsq1/"));
                    if (file.exists()){
                        uploadBack = new UploadUtil().uploadFile(new File(picList.get(imgPostion).replace("/wsq/","/wsq1/")), Urls.Image.getUploadImageUrl(), "image_form_data");
                    }else{
                        uploadBack = new UploadUtil().uploadFile(new File(picList.get(imgPostion)), Urls.Image.getUploadImageUrl(), "image_form_data");

                    }
                    try {
                        JSONObject jsonObject = new JSONObject(uploadBack);
                        // An upload counts only when code is "200" and status is "0". The id is
                        // read from the "data" field, which holds a JSON string.
                        if ("200".equals(jsonObject.getString("code"))&&"0".equals(jsonObject.getString("status"))){
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            String im_id = object.getString("im_id");
                            // Every id is added with a leading comma, so ids 11 and 12 build
                            // ",11,12"; handler case 1 trims this to "11,12".
                            image_ids=image_ids+","+im_id;
                        }else{
                            // A bad status or a parse error marks the batch as failed, but message
                            // 1 is still sent so the post goes ahead without that image.
                            uploadIsSuccess = false;
                        }
                    } catch (Exception e) {
                        uploadIsSuccess = false;
                        e.printStackTrace();
                    }

                    myHandler.sendEmptyMessage(1);
                }else {
                    // Reached only when no picture is attached; it still sends message 2 so the
                    // text is posted.
                    if (!uploadIsSuccess){
                        HW3msToast.makeText(mActivity,getResources().getString(R.string.send_message_upload_img_fail),Toast.LENGTH_SHORT).show();
                    }
                    myHandler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Wires the back and send buttons, the topic, picture and contact pickers, and the send button
     * color.
     */
    private void initAction(){
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                String message = message_et.getText().toString().trim();   //获取输入框内容
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(message_et.getWindowToken(), 0); //强制隐藏键盘
                // Leaves without asking only when the text is blank and picList holds no real
                // picture (size 0, or just "+"); otherwise closeActivity asks first.
                if ("".equals(message) &&1 >= picList.size()) {
                    finish();
                } else {
                    closeActivity();
                }
            }

        });
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {
                // Only non-blank text allows a send, so pictures alone are not enough.
                if (hasSendContent()){
                    if (!NetworkUtil.isNetworkConnected()) {                    //没有连接网络
                        HW3msToast.makeText(mActivity, getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
                    } else {
                        // Clears compressed copies left by an earlier attempt before a new chain
                        // writes fresh ones.
                        FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory()+"/wsq1/"));
                        showProgressDialog(getResources().getString(R.string.ask_send_now_issue));

                        // Resets the shared chain state; without this a second send would start at
                        // a stale index and carry over old ids or an old failure flag.
                        imgPostion = 0;
                        uploadIsSuccess = true;
                        image_ids = "";
                        compressPic();
                    }
                }else {
                    // Shows the empty-content warning only when the field holds nothing but
                    // whitespace.
                    if(message_et.getText().toString().length()!=0){
                        HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_content_not_null), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The group id goes to the topic picker; the chosen topic text comes back under
                // "TOPIC".
                intent.putExtra("gid",gId);
                intent.setClass(mActivity, ConversationActivity.class);
                mActivity.startActivityForResult(intent, GET_FROM_TOPIC);
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();   //拍照或相册
            }
        });
        he_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CallSomeoneActivity.class);
                // The text button and the contact icon both open the same picker with the same
                // request code.
                startActivityForResult(intent,GET_CONTACT_NAME);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CallSomeoneActivity.class);
                startActivityForResult(intent,GET_CONTACT_NAME);
            }
        });

        message_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dark send text once any character is typed, grey when the field is empty.
                if (s.length() ==0){
                    tvRight.setTextColor(Color.parseColor("#ff999999"));
                }else {
                    tvRight.setTextColor(Color.parseColor("#ff333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void initData(){
        adapter = new GvAdapter();
        gridView.setAdapter(adapter);
    }

    /** 选择图片、话题、联系人返回时监听*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result updates picList or inserts highlighted text; picture changes end in
        // referList, which rebuilds the grid.
        switch (requestCode) {
            case GET_FROM_CAMERA:
                if (RESULT_OK == resultCode) {
                    if (picList.size() != 0) {
                        picList.remove(picList.size() - 1);  // 防container有两个"+"
                    }
                    // The camera's file path goes where the "+" was, and a new "+" is added after
                    // it so the list keeps its form.
                    picList.add(imgPath);
                    picList.add("+");
                    referList();
                }
                break;
            case GET_FROM_TOPIC:
                if (RESULT_OK == resultCode) {
                    String topicString = data.getStringExtra("TOPIC");
                    addMessageText(topicString);
                }
                break;
            case Constant.APP.REQUES_CODE_ALBUM_LIST:
                // Accepts RESULT_OK or RESULT_BACK. On either code the returned list replaces the
                // current one.
                if ((RESULT_OK == resultCode||Constant.APP.RESULT_BACK == resultCode) && data != null) {
                    // The returned list takes the place of picList; clear empties the old list
                    // object before the field is pointed at the new one.
                    ArrayList<String> dataList = data.getStringArrayListExtra("selectedPicturePath");
                    picList.clear();
                    picList = dataList;
                    }
                // "+" is added even when the result is cancelled or has no data, which puts back
                // the tile that selectPhoto or the preview click removed.
                picList.add("+");
                referList();
                break;
            case GET_CONTACT_NAME:
                if (RESULT_OK == resultCode){
                    // Picked users are stored so sendMessagePost can later turn their names into
                    // w3ids; each name is also inserted as highlighted text.
                    ArrayList<UserInfo> list = (ArrayList<UserInfo>)data.getSerializableExtra("contact");
                    userList.addAll(list);
                    for (int i = 0; i <list.size(); i++) {
                        String name = list.get(i).getName();
                        list.get(i).getW3id();
                        addMessageText(name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inserts text at the cursor, marks the inserted range with TestReplacementSpan, then adds two
     * spaces and moves the cursor to the end. Example: cursor 5 and text "abc" give a span over
     * [5, 8).
     */
    private void addMessageText(String text){
        int curIndex = message_et.getSelectionStart();
        Editable editable = message_et.getText();
        editable.insert(curIndex, text);//将信息插入
        // The span is applied to a copy, and setText then replaces the field's content with that
        // copy.
        SpannableString span = new SpannableString(editable);
        createBitmap(text);
        span.setSpan(new TestReplacementSpan(text), curIndex,
                text.length() + curIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message_et.setText(span);
        // The trailing spaces keep later typing out of the span, whose flags are exclusive at both
        // ends.
        message_et.append("  ");
        message_et.setSelection(message_et.getText().toString().length());//将光标移到最后
    }

    /**
     * Draws its range in a fixed blue color while keeping the normal text width, so the layout
     * does not move.
     */
    public class TestReplacementSpan extends ReplacementSpan {
        private String source;

        public TestReplacementSpan(String source) {
            this.source = source;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // Reports the plain text width, so the span takes up exactly the space the unstyled
            // text would.
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The Paint object is shared with the rest of the line, so its color is saved here and
            // put back after drawing.
            int color = paint.getColor();
            paint.setColor(Color.parseColor("#ff177ee5"));
            canvas.drawText(text,start,end,x,y, paint);
            paint.setColor(color);
        }
    }

    /**
     * Renders a name in blue at text size 45 into an ARGB bitmap just large enough for the text
     * bounds.
     */
    private Bitmap createBitmap(String name) {
        String s = "" + name;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_blue));
        paint.setAntiAlias(true);
        paint.setTextSize(45);
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        int width = (int) paint.measureText(s);
        Bitmap bmp = Bitmap.createBitmap(width, rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Moves the glyphs so that the bounds' top and left meet the bitmap edge.
        canvas.drawText(s, rect.left, rect.height() - rect.bottom, paint);
        return bmp;
    }

    /**
     * Brings the picture grid up to date after picList changes: it drops a list that holds only
     * "+", sets the picture button, and rebinds and resizes the grid.
     */
    private void referList() {
        // A list holding only "+" has no pictures, so it is emptied and the grid shows nothing.
        if (picList.size()==1){
            picList.clear();
        }
        // The picture button is hidden only when the list, "+" included, is longer than
        // PHOTO_SELECTE_MAX.
        if (Constant.APP.PHOTO_SELECTE_MAX < picList.size()) {
            pic.setVisibility(View.GONE);
        } else {
            pic.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is set instead of notifying the old one, and the grid height is then
        // measured again from it.
        adapter = null;
        adapter = new GvAdapter();
        gridView.setAdapter(adapter);
        setListViewHeight(gridView);
    }

    /**
     * Hides the keyboard and opens a two-choice popup: option one takes a photo, option two opens
     * the album.
     */
    private void selectPhoto(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(message_et.getWindowToken(), 0); //强制隐藏键盘
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("oneTitle", getResources().getString(R.string.send_message_takephone));
        hashMap.put("oneTitleSize", "16");
        hashMap.put("oneTitleColor", "#333333");
        hashMap.put("twoTitle", getResources().getString(R.string.send_message_picture));
        hashMap.put("twoTitleSize", "16");
        hashMap.put("twoTitleColor", "#333333");
        new SendMessagePop(mActivity, hashMap,
                new SendMessagePop.SendMessagePopCallBack() {
                    @Override
                    public void one() {
                        openCamera();
                    }

                    @Override
                    public void two() {
                        // Strip the trailing "+" so the picker receives only real paths. It is
                        // re-added when the picker returns on REQUES_CODE_ALBUM_LIST.
                        if (picList.size()>0){
                            picList.remove(picList.size()-1);
                        }
                        Intent intent = new Intent(mActivity, AlbumActivity.class);
                        intent.putExtra("KEY_IS_SINGLE_PREVIEW", true);
                        // The album gets the current real paths so it can show them as already
                        // selected.
                        intent.putExtra("selectedPicturePath", picList);
                        startActivityForResult(intent, Constant.APP.REQUES_CODE_ALBUM_LIST);
                    }

                    @Override
                    public void three() {

                    }
                });
    }

    /**
     * 分享至微社区
     */
    private void weiBoShare(HashMap<String, String> params) {
        // Sends the share parameters and reads the reply. Code "200" with status "0" is a success.
        // Code "200" with no status but a "data" object shows a tip and still closes the screen.
        // Anything else shows a failure toast.
        Logic.getInstance().shareToWeiSheQu(params, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                String tips = MyApp.getInstance().getString(R.string.send_message_fail);
                try {
                    // The progress dialog is dismissed before parsing, so a parse error still
                    // removes it.
                    dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if("200".equals(code)){
                        if (jsonObject.has("status")) {
                            if ("0".equals(jsonObject.optString("status"))){
                                new BokeToast(mActivity,getResources().getString(R.string.send_message_ok));
                                Intent intent = new Intent();
                                intent.putExtra("data","123");
                                // Result code 5 with a "data" extra tells the caller the screen
                                // closed after a completed share or post.
                                SendMessageActivity.this.setResult(5, intent);
                                finish();
                            } else {
                                HW3msToast.makeText(mActivity, tips, Toast.LENGTH_LONG).show();
                            }
                        }else if (jsonObject.has("data")){
                            // A non-empty "info" string switches the tip to the no-permission
                            // text; in either case the screen closes.
                            JSONObject object = jsonObject.optJSONObject("data");
                            String info = object.optString("info");
                            if (StringUtil.checkStringIsValid(info)){
                                tips = MyApp.getInstance().getString(R.string.share_no_permission);
                            }
                            HW3msToast.showDrawableTips(R.mipmap.icon_video_fail,tips);
                            Intent intent = new Intent();
                            intent.putExtra("data","123");
                            SendMessageActivity.this.setResult(5, intent);
                            finish();
                        } else {
                            HW3msToast.makeText(mActivity, tips, Toast.LENGTH_LONG).show();
                        }
                    }else{
                        HW3msToast.makeText(mActivity, tips, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HW3msToast.makeText(mActivity, tips, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int errorType) {
                dismissProgressDialog();
                HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the final message and posts it. Share launches go through ShareUtils and weiBoShare
     * or postSendMessage; plain topics send a map built here. It runs at the end of the picture
     * chain or straight from intiView in auto-send mode.
     */
    private void sendMessagePost() {
        imgPostion = 0; //接口完成，则清零图片地位
        String message="";
        if (isMyAccomplishments){
            message_et.setText(sharePcUrl);
            message = sharePcUrl;
        }else {
            message=message+message_et.getText().toString().trim();
            if (userList.size()>0){
                // Each picked user's display name is replaced by their w3id everywhere in the
                // text; "hi abc" with user abc whose id is x1 becomes "hi x1".
                for (int i = 0; i < userList.size(); i++) {
                    String id = userList.get(i).getW3id();
                    String name = userList.get(i).getName();
                    if (message.contains(name)) {
                        message = message.replace(name,id);
                    }
                }
            }
        }
        // Without a network the dialog opened by the caller is closed and nothing is sent.
        if (!NetworkUtil.isNetworkConnected()) {
            dismissProgressDialog();
            HW3msToast.makeText(mActivity, getResources().getString(R.string.no_network), Toast.LENGTH_LONG).show();
        } else {
            requestParam = ShareUtils.getShareParams(wBokeCurrentMgid, from,
                    shareTitle, gId, forwardId, message, image_ids,sharePcUrl);
            // ShareUtils decides from the launch source whether the share endpoint is used.
            if (ShareUtils.isWeiboShare(from)) {
                weiBoShare(requestParam);
            } else {
                HashMap<String, String> hashMap = new HashMap<>();
                // A share reuses requestParam as is; only a new topic builds its own map, and only
                // that path checks length.
                if (isFromShare) {
                    hashMap = requestParam;
                } else {

                    hashMap.put("app_id", "45");
                    hashMap.put("mgid", gId);
                    hashMap.put("w3_id", MyApp.getInstance().getUserW3id());
                    hashMap.put("content", message);
                    hashMap.put("images_ids", image_ids);
                    // The 500-character limit is checked after names become ids, so the sent text
                    // is what gets measured.
                    if (message.length() > 500) {
                        dismissProgressDialog();
                        HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_input_more), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Records an analytics event for the send attempt.
                HWAUtils.SendHWA(context, HWAUtils.SENDTHREAD,
                        HWAUtils.getHWAString(HWAUtils.GOTOFATIECN, "", "", "", "",
                        ""), HWAUtils.SENDTHREADCN);
                Logic.getInstance().postSendMessage(hashMap, new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            dismissProgressDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            // "data" is parsed before the code is checked, so a reply without
                            // "data" ends in the JSONException branch and shows the failure toast.
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            String status = object.getString("status");
                            if ("200".equals(jsonObject.getString("code")) && "0".equals(status)) {
                                // Sets both global flags after a successful post, then closes with
                                // result 5.
                                Constant.APP.NEW_TOPIC_FLAG = true;
                                Constant.APP.SINGLE_TOPIC_FLAG = true;
                                new BokeToast(mActivity,getResources().getString(R.string.send_message_ok));
                                Intent intent = new Intent();
                                intent.putExtra("data","123");
                                SendMessageActivity.this.setResult(5, intent);
                                finish();
                            } else {
                                HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_fail), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_fail), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        dismissProgressDialog();
                        HW3msToast.makeText(mActivity, getResources().getString(R.string.send_message_fail), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Starts the camera with a new timestamped .png under the wsq folder as its output file and
     * stores that path in imgPath for the result.
     */
    private void openCamera(){
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory()+"/wsq/");
        if (!file.exists()){
            file.mkdirs();
        }
        // The camera result returns no path, so the path chosen here is the only record of where
        // the photo went.
        File filePic=new File(file.getPath() + "/" + System.currentTimeMillis() + ".png");
        imgPath = filePic.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePic));
        mActivity.startActivityForResult(intent, GET_FROM_CAMERA);
    }

    /**
     * Asks for confirmation before throwing away a draft; only the second option closes the
     * screen.
     */
    private void closeActivity() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("oneTitle", getResources().getString(R.string.send_message_content_cancel));
        hashMap.put("oneTitleSize", "13");
        hashMap.put("oneTitleColor", "#999999");
        hashMap.put("twoTitle", getResources().getString(R.string.sure));
        hashMap.put("twoTitleSize", "16");
        hashMap.put("twoTitleColor", "#333333");
        new SendMessagePop(mActivity, hashMap,
                new SendMessagePop.SendMessagePopCallBack() {
                    @Override
                    public void one() {
                    }

                    @Override
                    public void two() {

                        mActivity.finish()  ;
                    }

                    @Override
                    public void three() {

                    }
                });
    }

    /**
     * 设置listView的高度
     * @param listview
     */
    private void setListViewHeight( GridView listview){
        //获取Listview的adapter对象
        ListAdapter listadapter = listview.getAdapter();
        if( listadapter == null )
        {
            return;
        }
        //获取gview总高度
        int totalheight = 0;
        //获取adapter的数量
        int len = listadapter.getCount();
        //获取每个item的高度
        for( int i=0 ; i<len ; i++ )
        {
            // Each item is built fresh and measured unbounded, so its natural height is counted.
            View listitem = listadapter.getView(i, null, listview);
            listitem.measure(0,0);
            totalheight += listitem.getMeasuredHeight();
        }
        //设置listview高度，加上item之间的间距
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // The gaps add 10 px each; three items of 150 px give 450 + 10*2 = 470. Every item's
        // height is summed, whatever the column count.
        params.height = totalheight + 10*(listadapter.getCount()-1) ;
        listview.setLayoutParams(params);
    }

    /**
     * Created on the main thread, so it drives the send chain on the UI thread. Message 1 follows
     * an upload, message 2 posts at once, and message 3 follows a compression.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Moves past the picture just uploaded; the trailing "+" is the signal that
                    // every picture is done.
                    imgPostion = imgPostion+1;
                    if ("+".equals(picList.get(imgPostion))){
                        if (image_ids.startsWith(",")){
                            // Drops the leading comma so the server gets "11,12" and not ",11,12".
                            image_ids =  image_ids.substring(1, image_ids.length());
                        }
                        if (!uploadIsSuccess){
                            HW3msToast.makeText(mActivity,getResources().getString(R.string.send_message_upload_img_fail),Toast.LENGTH_SHORT).show();
                        }
                        // Deletes the compressed copies, then posts with whatever ids were
                        // collected.
                        FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory()+"/wsq1/"));
                        sendMessagePost();
                    }else{
                        upLoadImg();
                    }
                    break;
                case 2:
                    sendMessagePost();
                    break;
                case 3:
                    // Moves to the next picture to compress; reaching "+" ends compression.
                    imgPostion = imgPostion +1;
                    if ("+".equals(picList.get(imgPostion))){
                        Log.i("lzf-----","图片压缩完成");
                        // The index is reset so the upload pass starts again from the first
                        // picture.
                        imgPostion = 0;
                        upLoadImg();
                    }else{
                        compressPic();
                    }
                    break;
            }

        }
    };

    /**
     * Same exit rule as the top bar back button: a blank draft with no pictures closes at once,
     * and anything else asks first.
     */
    @Override
    public  void onBackPressed(){
        String message = message_et.getText().toString().trim();   //获取输入框内容
        if ("".equals(message) &&1 >= picList.size()) {
            finish();
        } else {
            closeActivity();
        }

    }
    /**
     * True only for non-blank text; attached pictures are not checked.
     */
    public boolean hasSendContent(){
        String message = message_et.getText().toString().trim();
        return !"".equals(message);
    }

    /**
     * Caches the grid cell's image view in the view tag so recycled cells skip findViewById.
     */
    private class ViewHodler{
        ImageView imgView;
    }

    /**
     * Shows picList in the grid: real paths as 150 by 150 thumbnails and the "+" entry as the add
     * tile. Tapping the tile opens the picker, and tapping a picture opens the preview.
     */
    private class GvAdapter extends BaseAdapter{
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
            // Only a new cell is inflated; a recycled one gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHodler();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_send_message_pic, null);
                viewHolder.imgView= (ImageView) convertView.findViewById(R.id.wsq_message_gradview_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHodler) convertView.getTag();
            }

            if (picList.get(position).equals("+")){
                // The add tile is hidden when "+" is at index 9 or later, meaning nine pictures
                // are already shown.
                if (position>8) {
                    viewHolder.imgView.setImageBitmap(null);
                    viewHolder.imgView.setVisibility(View.GONE);
                }else {
                    viewHolder.imgView.setVisibility(View.VISIBLE);
                    // The add tile is loaded through the image loader, using the resource id as
                    // its key.
                    PublicImageLoaderParam imageParam = new PublicImageLoaderParam(viewHolder.imgView, 150, 150, String.valueOf(R.mipmap.wsq_message_add));
                    imageParam.setResId(R.mipmap.wsq_message_add, R.mipmap.wsq_message_add);
                    ImageLoaderManager.getInstance().loadImage(imageParam);
                }
            }else{
                // Real pictures load from their path, with one placeholder while loading and
                // another on failure.
                PublicImageLoaderParam imageParam = new PublicImageLoaderParam(viewHolder.imgView, 150, 150, picList.get(position));
                imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParam);
            }

            viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("+".equals(picList.get(position))){
                        selectPhoto();
                    }else{
                        // Remove the trailing "+" before previewing so that only real paths are
                        // passed. REQUES_CODE_ALBUM_LIST adds it back on return.
                        picList.remove(picList.size()-1);
                        Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
                        intent.putExtra("selectedPicturePath", picList);
                        intent.putExtra("KEY_IS_SINGLE_PREVIEW", false);
                        // Sends the tapped picture's index plus one, so the first picture is sent
                        // as 1; the preview returns on the album request code.
                        intent.putExtra("preview_photo_current_postion", position + 1);
                        startActivityForResult(intent,Constant.APP.REQUES_CODE_ALBUM_LIST);
                    }
                }
            });
            return convertView;
        }
    }
}
