/*
 * Binds a list of comment-me entries to rows of item_me_comment and lets the user reply to a
 * comment from its row. The constructor starts a background "emotion" HandlerThread, and its
 * Handler is handed to the reply dialog when that dialog is first built. Tapping a row's reply
 * area lazily creates one shared WeiBoReplyDialog. It then rebinds the dialog's send listener to
 * that row's model, so sendComment checks the typed text and posts it through
 * Logic.sendWeiBoComment. The response callback dismisses the progress dialog and either clears
 * the input or restores the text. release must be called to stop the thread once the adapter is no
 * longer used.
 */
package com.huawei.android.knowledge.module.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.me.entity.CommentMeEntity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.WeiBoReplyDialog;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMeAdapter extends BaseAdapter {

    /**
     * Background thread whose looper backs mEmotionHandler; it runs from construction until
     * release quits it.
     */
    private HandlerThread mEmotionHandlerThread;

    /**
     * Handler bound to the emotion thread's looper; it is passed only to the reply dialog.
     */
    private Handler mEmotionHandler;

    /**
     * One dialog shared by all rows, created on the first tap; each tap replaces its send listener
     * with one for the tapped row.
     */
    private WeiBoReplyDialog mReplyDialog;

    private List<CommentMeEntity.DataEntity.DataEntity1> objects = new ArrayList<CommentMeEntity.DataEntity.DataEntity1>();

    private Context context;

    private LayoutInflater layoutInflater;

    public CommentMeAdapter(Context context, List<CommentMeEntity.DataEntity.DataEntity1> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);

        // The thread is started before getLooper is called, because a HandlerThread has no looper
        // until it runs.
        mEmotionHandlerThread = new HandlerThread("emotion");
        mEmotionHandlerThread.start();
        mEmotionHandler = new Handler(mEmotionHandlerThread.getLooper());
    }

    /**
     * Ends the "emotion" thread. The screen calls it when it is destroyed.
     */
    public void release() {
        mEmotionHandlerThread.quit();
    }

    public List<CommentMeEntity.DataEntity.DataEntity1> getObjects() {
        return objects;
    }

    public void setObjects(List<CommentMeEntity.DataEntity.DataEntity1> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no row is recycled; the holder saved in the tag carries the looked-up
        // child views for reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_me_comment, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        initializeViews((CommentMeEntity.DataEntity.DataEntity1) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation; llCommentMe is the tap target that opens
     * the reply dialog.
     */
    protected class ViewHolder {
        private RelativeLayout meZanParent;
        private IconImage meZanIcon;
        private TextView meZanName;
        private TextView meZanId;
        private TextView meZanTime;
        private TextView meZanCommunity;
        private TextView meZanDesc;
        private LinearLayout meZanBlog;
        private ImageView meZanBlogImg;
        private TextView meZanBlogText;
        private LinearLayout llCommentMe;

        public ViewHolder(View view) {
            this.meZanParent = (RelativeLayout) view.findViewById(R.id.me_zan_parent);
            this.meZanIcon = (IconImage) view.findViewById(R.id.me_zan_icon);
            this.meZanName = (TextView) view.findViewById(R.id.me_zan_name);
            this.meZanId = (TextView) view.findViewById(R.id.me_zan_id);
            this.meZanTime = (TextView) view.findViewById(R.id.me_zan_time);
            this.meZanCommunity = (TextView) view.findViewById(R.id.me_zan_community);
            this.meZanDesc = (TextView) view.findViewById(R.id.me_zan_desc);
            // 内容中的链接可点击
            this.meZanDesc.setMovementMethod(LinkMovementMethod.getInstance());
            this.meZanBlog = (LinearLayout) view.findViewById(R.id.me_zan_blog);
            this.meZanBlogImg = (ImageView) view.findViewById(R.id.me_zan_blog_img);
            this.meZanBlogText = (TextView) view.findViewById(R.id.me_zan_blog_text);
            this.llCommentMe = (LinearLayout) view.findViewById(R.id.ll_commentme);
        }
    }

    private void initializeViews(final CommentMeEntity.DataEntity.DataEntity1 model, ViewHolder mHolder) {

        // With no commentInfo, the description, time, name, icon and id are all cleared so a
        // recycled row shows none of the previous item.
        if (model.getCommentInfo() != null) {
            mHolder.meZanDesc.setText(model.getCommentInfo().getSsContent() != null ? model.getCommentInfo()
                    .getSsContent() : "");
            try {
                // ctime is parsed as a long of the kind DateUtil.getTime takes; a value such as
                // "abc" or null throws NumberFormatException, which the catch turns into an empty
                // time.
                mHolder.meZanTime.setText(DateUtil.getTime(Long.parseLong(model.getCommentInfo().getCtime())));
            } catch (NumberFormatException e) {
                mHolder.meZanTime.setText("");
                e.printStackTrace();
            }

            // A comment author that is missing or has empty fields leaves the name, icon and id
            // empty instead of showing stale values.
            if (model.getCommentInfo().getUser() != null) {
                mHolder.meZanName
                        .setText(TextUtils.isEmpty(model.getCommentInfo().getUser().getNc()) ? "" : model
                                .getCommentInfo().getUser().getNc());

                mHolder.meZanIcon.LoadIcon(TextUtils.isEmpty(model.getCommentInfo().getUser().getW3_id()) ? ""
                        : model.getCommentInfo().getUser().getW3_id());

                mHolder.meZanId.setText(TextUtils.isEmpty(model.getCommentInfo().getUser().getW3_id()) ? "" : model
                        .getCommentInfo().getUser().getW3_id());
            } else {
                mHolder.meZanName.setText("");
                mHolder.meZanIcon.LoadIcon("");
                mHolder.meZanId.setText("");
            }

        } else {
            mHolder.meZanDesc.setText("");
            mHolder.meZanTime.setText("");
            mHolder.meZanName.setText("");
            mHolder.meZanIcon.LoadIcon("");
            mHolder.meZanId.setText("");
        }

        // The entry's content is cleaned by getNoampString and then parsed as HTML, so tags left
        // in it render as styled text; null or empty content becomes "".
        mHolder.meZanBlogText.setText((Html.fromHtml(getNoampString(TextUtils.isEmpty(model.getContent()) ? "" : model
                .getContent()))));

        // Only the first image's pic_m is loaded, with atme_bac passed for both resource ids of
        // the loader.
        if (null != model.getImages() && model.getImages().size() > 0) {
            mHolder.meZanBlogImg.setVisibility(View.VISIBLE);
            PublicImageLoaderParam imageParam = new PublicImageLoaderParam(mHolder.meZanBlogImg, model.getImages()
                    .get(0).getPic_m());
            imageParam.setResId(R.mipmap.atme_bac, R.mipmap.atme_bac);
            ImageLoaderManager.getInstance().loadImage(imageParam);
        } else {
            // Without images, the row's image is reset to atme_bac so a recycled row does not keep
            // the previous picture.
            mHolder.meZanBlogImg.setImageResource(R.mipmap.atme_bac);
        }

        // A new listener is set on every bind so the captured model always matches the row's
        // current item.
        mHolder.llCommentMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReplyDialog();
                // Replacing the listener here ties the shared dialog to this row; a send after
                // tapping another row uses that other row's model.
                mReplyDialog.setOnSendListener(new WeiBoReplyDialog.OnSendListener() {
                    @Override
                    public void onSend() {
                        sendComment(model);
                    }
                });
                mReplyDialog.show();
            }
        });
    }

    /**
     * Builds the dialog at most once; context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void initReplyDialog() {
        if (mReplyDialog == null) {
            mReplyDialog = new WeiBoReplyDialog((Activity) context, mEmotionHandler);
            mReplyDialog.setBackgroundColor(Color.WHITE);
        }
    }

    private void sendComment(final CommentMeEntity.DataEntity.DataEntity1 model) {
        // The raw text is kept in str so it can be put back into the input if the send fails; the
        // checks use the trimmed length.
        final String str = mReplyDialog.getEdit().getText().toString();
        // Trimmed text must be 2 to 500 characters: "  a " trims to "a" (length 1) and gets the
        // too-short toast, while 501 characters get the too-long toast.
        if ("".equals(str.trim())) {
            HW3msToast.makeText(context, R.string.detail_comment_is_null, 100).show();
        } else if (str.trim().length() < 2) {
            HW3msToast.makeText(context, R.string.detail_comment_is_tooshort, 100).show();
        } else if (str.trim().length() > 500) {
            HW3msToast.makeText(context, context.getResources().getString(R.string.send_message_input_more),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Ids are turned into strings by concatenation; re_cid becomes "" when there is no
            // commentInfo to reply to.
            String mgid = model.getGroupId() + "";
            String cid = model.getCommentInfo() != null ? model.getCommentInfo().getCid() + "" : "";
            String wid = model.getWid() + "";
            ((BaseActivity) context).showProgressDialog(context.getString(R.string.detail_requesting));
            Map<String, String> param = new HashMap<String, String>();
            param.put("w3_id", MyApp.getInstance().getUserW3id());
            // The "mgid" parameter carries the group (community) id.
            param.put("mgid", mgid);
            // The content parameter is added only when the replied-to author is known; it formats
            // weibo_reply_comment with that author's w3_id and the untrimmed text.
            if (model.getCommentInfo() != null && model.getCommentInfo().getUser() != null) {
                param.put(
                        "content",
                        context.getString(R.string.weibo_reply_comment,
                                model.getCommentInfo().getUser().getW3_id() + "", str));
            }
            param.put("re_cid", cid);
            param.put("wid", wid);

            // The request runs through Logic, and the progress dialog shown above is dismissed on
            // both the success path and the error path.
            Logic.getInstance().sendWeiBoComment(param, new PublicHttpCallBack<String>() {

                @Override
                public void onResponse(String response) {
                    ((BaseActivity) context).dismissProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs both status 0 and info equal to "OK"; only then is the
                        // input cleared.
                        if (jsonObject.getInt("status") == 0) {
                            // info值为OK表示评论成功
                            if ("OK".equals(jsonObject.getString("info"))) {
                                mReplyDialog.getEdit().setText("");
                            } else {
                                HW3msToast.makeText(context, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                                // Every failure path, including a non-zero status and unparsable
                                // JSON, shows comment_fail and puts the typed text back into the
                                // input for another try.
                                mReplyDialog.getEdit().setText(str);
                            }
                        } else {
                            HW3msToast.makeText(context, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                            mReplyDialog.getEdit().setText(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HW3msToast.makeText(context, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                        mReplyDialog.getEdit().setText(str);
                    }

                }

                @Override
                public void onError(int statusCode) {
                    ((BaseActivity) context).dismissProgressDialog();
                    // An HTTP error follows the same failure path as a rejected response.
                    HW3msToast.makeText(context, R.string.comment_fail, Toast.LENGTH_SHORT).show();
                    mReplyDialog.getEdit().setText(str);
                }
            });

        }
    }

    /**
     * 去掉没用的字符（amp;和img标签）
     */
    private String getNoampString(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Every "amp;" is removed, so "&amp;" becomes "&", and each self-closing <img .../>
            // tag is removed non-greedily. Null or empty input skips the regexes and goes straight
            // to StringUtil.replaceAll.
            string = string.replaceAll("amp;", "");
            string = string.replaceAll("<img\\s+.*?/>", "");
            return StringUtil.replaceAll(string, true);
        } else {
            return StringUtil.replaceAll(string, true);
        }
    }
}
