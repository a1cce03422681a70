/*
 * Binds map-backed post records to list rows that pair text with one of several media layouts,
 * chosen by the record's numeric type field. getView reuses rows through a ViewHolder tag and
 * clears every image widget. It then switches on getItemViewType: 1 is text only, 2 a single
 * picture, 3 up to three pictures, 4 a video thumbnail and 5 an audio icon. Each image is
 * requested from ImageLoaderManager with a placeholder and a failure drawable. After the switch,
 * the title, summary, top label, date, author and counters are filled the same way for every type.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.AutoHeightImageView;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队listview适配器(文本,图片)
 */
public class GTSTeamBlogsListAddPicAdapter extends BaseAdapter {
    private static final String TAG = "GTSTeamBlogsListAdapter";

    /**
     * This empty list is replaced by whatever the constructor receives, including null.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private LayoutInflater localInflater;
    private Context mContext;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starts with a fresh empty list that callers can fill through getList.
     */
    public GTSTeamBlogsListAddPicAdapter(Context context) {
        this(context, new ArrayList<Map<String, Object>>());
    }

    /**
     * Both constructors set localInflater, which getView needs. Rows are inflated with the
     * ThemeUtils theme on the application context.
     */
    public GTSTeamBlogsListAddPicAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.list = list;
        Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(context).cloneInContext(
                themeContext);
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null && !list.isEmpty()) ? list.get(position) : new NullPointerException("集合没有数据");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the record's type field through MapUtil.getInt, and getView switches on this value
        // to choose which media layout to show.
        return MapUtil.getInt(list.get(position), "type");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mItemView = convertView;
        ViewHolder mHolder = null;
        if (null == convertView) {
            mItemView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic, null);
            mHolder = new ViewHolder(mItemView);

        } else {
            mHolder = (ViewHolder) mItemView.getTag();
        }


        Map<String, Object> model = list.get(position);
        // Logs each bound record at info level.
        Log.i(TAG, "position: " + position + ", model: " + model);
        if (model != null) {
            // The author name comes from authorEn when the app reports English, and from author
            // otherwise.
            String userName = MapUtil.getString(model, MyApp.getInstance().isEnglish() ? "authorEn" : "author");
            List<Map<String, Object>> imglist = null;
            // imgData may arrive as a list of image maps or as a single map. The cast handles the
            // list case, and when it fails the catch wraps a single LinkedHashMap in a one-element
            // list. Any other shape leaves imglist null, so no picture is loaded.
            try {
                imglist = (ArrayList)model.get("imgData");
            } catch (Exception e) {
                if(model.get("imgData") instanceof LinkedHashMap) {
                    imglist = new ArrayList<>();
                    imglist.add((Map<String, Object>)model.get("imgData"));
                }
                e.printStackTrace();
            }
            // A reused row may still hold tags and bitmaps from its previous record, so all six
            // image views have their bitmap_tag and bitmap reset before new loads start, which
            // keeps stale pictures from showing.
            mHolder.mTvImage.setTag(R.id.bitmap_tag, "");
            mHolder.mTvImage.setImageBitmap(null);
            mHolder.mTvImage1.setTag(R.id.bitmap_tag, "");
            mHolder.mTvImage1.setImageBitmap(null);
            mHolder.mTvImage2.setTag(R.id.bitmap_tag, "");
            mHolder.mTvImage2.setImageBitmap(null);
            mHolder.mTvImage3.setTag(R.id.bitmap_tag, "");
            mHolder.mTvImage3.setImageBitmap(null);
            mHolder.mTvImageBag.setTag(R.id.bitmap_tag, "");
            mHolder.mTvImageBag.setImageBitmap(null);
            mHolder.mTvCircleImg.setTag(R.id.bitmap_tag, "");
            mHolder.mTvCircleImg.setImageBitmap(null);
            switch (getItemViewType(position)) {
                // Text only: all three media containers are hidden.
                case 1:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.GONE);
                    mHolder.mTvLLMoreImage.setVisibility(View.GONE);
                    mHolder.mTvFLVideo.setVisibility(View.GONE);
                    break;
                // Single picture inside the frame shared with audio. The face and circle icon are
                // hidden and the picture is shown again, because a reused row may come from a type
                // 5 record.
                case 2:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.VISIBLE);
                    mHolder.mTvLLMoreImage.setVisibility(View.GONE);
                    mHolder.mTvFLVideo.setVisibility(View.GONE);
                    mHolder.mTvImgFace.setVisibility(View.GONE);
                    mHolder.mTvCircleImg.setVisibility(View.GONE);
                    mHolder.mTvImage.setVisibility(View.VISIBLE);
                    // Uses pic_middle, falls back to pic when that is empty, and passes the URL
                    // through StringUtil.replaceAll before a 300 by 250 load.
                    if (imglist != null && imglist.size() > 0) {
                        String imgUrl = null;
                        Map<String, Object> map = imglist.get(0);
                        imgUrl = MapUtil.getString(map, "pic_middle");
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = MapUtil.getString(map, "pic");
                        }
                        imgUrl = StringUtil.replaceAll(imgUrl, true);
                        PublicImageLoaderParam mParam = new PublicImageLoaderParam(mHolder.mTvImage, 300, 250, imgUrl);
                        mParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                        ImageLoaderManager.getInstance().loadImage(mParam);
                    }
                    break;
                // Picture strip: entry 0 of imglist always fills the first slot, while entries 1
                // and 2 fill the second and third slots when present.
                case 3:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.GONE);
                    mHolder.mTvLLMoreImage.setVisibility(View.VISIBLE);
                    mHolder.mTvFLVideo.setVisibility(View.GONE);
                    if (imglist != null && imglist.size() > 0) {
                        String imgUrl = null;
                        Map<String, Object> map = imglist.get(0);
                        imgUrl = MapUtil.getString(map, "pic_middle");
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = MapUtil.getString(map, "pic");
                        }
                        imgUrl = StringUtil.replaceAll(imgUrl, true);
                        PublicImageLoaderParam mParam = new PublicImageLoaderParam(mHolder.mTvImage1, 300, 250, imgUrl);
                        mParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                        ImageLoaderManager.getInstance().loadImage(mParam);

                        // Missing images make their slots INVISIBLE rather than GONE, so they keep
                        // their space; with two images, slot three is blank but still laid out.
                        if (imglist.size() < 2) {
                            mHolder.mTvImage2.setVisibility(View.INVISIBLE);
                        } else {
                            Map<String, Object> map1 = imglist.get(1);
                            mHolder.mTvImage2.setVisibility(View.VISIBLE);
                            imgUrl = MapUtil.getString(map1, "pic_middle");
                            if (TextUtils.isEmpty(imgUrl)) {
                                imgUrl = MapUtil.getString(map1, "pic");
                            }
                            imgUrl = StringUtil.replaceAll(imgUrl, true);
                            PublicImageLoaderParam mParam1 = new PublicImageLoaderParam(mHolder.mTvImage2, 300, 250, imgUrl);
                            mParam1.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                            ImageLoaderManager.getInstance().loadImage(mParam1);
                        }

                        if (imglist.size() < 3) {
                            mHolder.mTvImage3.setVisibility(View.INVISIBLE);
                        } else {
                            Map<String, Object> map2 = imglist.get(2);
                            mHolder.mTvImage3.setVisibility(View.VISIBLE);
                            imgUrl = MapUtil.getString(map2, "pic_middle");
                            if (TextUtils.isEmpty(imgUrl)) {
                                imgUrl = MapUtil.getString(map2, "pic");
                            }
                            imgUrl = StringUtil.replaceAll(imgUrl, true);
                            PublicImageLoaderParam mParam2 = new PublicImageLoaderParam(mHolder.mTvImage3, 300, 250, imgUrl);
                            mParam2.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                            ImageLoaderManager.getInstance().loadImage(mParam2);
                        }
                    }

                    break;
                // Video: fids may hold several ids in bracketed, comma-separated form. For
                // example, [a,b] loses its brackets to give a,b and is then cut to a, and
                // Urls.Video.getVideoImage builds the thumbnail URL from that id.
                case 4:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.GONE);
                    mHolder.mTvLLMoreImage.setVisibility(View.GONE);
                    mHolder.mTvFLVideo.setVisibility(View.VISIBLE);
                    String videoFid = MapUtil.getString(model, "fids", "1");
                    if (!TextUtils.isEmpty(videoFid)) {
                        videoFid = videoFid.replace("[", "");
                        videoFid = videoFid.replace("]", "");
                        if (videoFid.contains(",")) {
                            videoFid = videoFid.split(",")[0];
                        }
                        PublicImageLoaderParam mParam = new PublicImageLoaderParam(mHolder.mTvImageBag, Urls.Video.getVideoImage(videoFid));
                        mParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.video_defalut);
                        ImageLoaderManager.getInstance().loadImage(mParam);
                    }
                    break;
                // Audio: the shared frame shows the face and circle icon in place of the single
                // picture. The icon loads a thumbnail for the first fid, parsed as in the video
                // case, with its own failure drawable.
                case 5:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.VISIBLE);
                    mHolder.mTvLLMoreImage.setVisibility(View.GONE);
                    mHolder.mTvFLVideo.setVisibility(View.GONE);
                    mHolder.mTvCircleImg.setVisibility(View.VISIBLE);
                    mHolder.mTvImage.setVisibility(View.GONE);
                    mHolder.mTvImgFace.setVisibility(View.VISIBLE);
                    String audioFid = MapUtil.getString(model, "fids", "1");
                    if (!TextUtils.isEmpty(audioFid)) {
                        audioFid = audioFid.replace("[", "");
                        audioFid = audioFid.replace("]", "");
                        if (audioFid.contains(",")) {
                            audioFid = audioFid.split(",")[0];
                        }
                        PublicImageLoaderParam mParam = new PublicImageLoaderParam(mHolder.mTvCircleImg, 300, 250, Urls.Video.getVideoImage(audioFid));
                        mParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.radio_default);
                        ImageLoaderManager.getInstance().loadImage(mParam);
                    }
                    break;
                // Unknown types hide all media containers, leaving a text-only row.
                default:
                    mHolder.mTvFLAudioAndPic.setVisibility(View.GONE);
                    mHolder.mTvLLMoreImage.setVisibility(View.GONE);
                    mHolder.mTvFLVideo.setVisibility(View.GONE);
                    break;

            }
            mHolder.mTvTitle.setText(StringUtil.replaceAll(MapUtil.getString(model, "title"), true));
            // A missing or invalid summary clears the text, so a reused row does not keep an old
            // description.
            if (StringUtil.checkStringIsValid(MapUtil.getString(model, "summary"))) {
                mHolder.mTvDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(model, "summary")));
            } else {
                mHolder.mTvDesc.setText("");
            }
            if (StringUtil.checkStringIsValid(MapUtil.getString(model, "isDist")) && "1".equals(MapUtil.getString(model, "isDist"))) {
                mHolder.mIvTopLable.setVisibility(View.VISIBLE);
            } else {
                mHolder.mIvTopLable.setVisibility(View.GONE);
            }
            // createTime holds seconds: appending 000 turns 1500000000 into 1500000000000
            // milliseconds before formatting, and the dashes then become dots.
            mHolder.mTvTime.setText(df.format(Long.valueOf(model.get("createTime") + "000")).replace("-", "."));
            // Names longer than 12 characters keep their first 13 and gain an ellipsis.
            mHolder.mTvUser.setText(userName.length() > 12 ? (userName.substring(0, 13) + "...") : userName);
            mHolder.mTvAskCount.setText(MapUtil.getString(model, "commentCount"));
            mHolder.mTvDigCount.setText(MapUtil.getString(model, "admireCount"));
        }

        return mItemView;
    }

    /**
     * Holds the row's widgets, found once per inflation and stored as the view's tag.
     */
    private class ViewHolder {
        private TextView mTvTitle;
        private TextView mTvDesc;
        private TextView mTvUser; // 发布人名称名字
        private TextView mTvTime; // 发布时间
        private TextView mTvAskCount; // 回复数
        private TextView mTvDigCount; // 被点赞数

        private ImageView mTvImage; // 单张图片
        private LinearLayout mTvLLMoreImage; // 多张图片
        private FrameLayout mTvFLVideo; // 视频帧局
        private ImageView mTvImage1; // 多张图片中的第1张
        private ImageView mTvImage2; // 多张图片中的第2张
        private ImageView mTvImage3; // 多张图片中的第3张
        private ImageView mTvImageBag; // 视频图片背景

        private FrameLayout mTvFLAudioAndPic; // 音频帧局
        private ImageView mTvImgFace; // 语音背景
        private CircleImageView mTvCircleImg; // 语音图标

        private AutoHeightImageView mIvTopLable; // 置顶标签

        public ViewHolder(View itemView) {
            mTvTitle = (TextView) itemView.findViewById(R.id.gts_latest_title);
            mTvDesc = (TextView) itemView.findViewById(R.id.gts_latest_desc);
            mTvUser = (TextView) itemView.findViewById(R.id.gts_latest_username);
            mTvTime = (TextView) itemView.findViewById(R.id.gts_latest_cTime);
            mTvAskCount = (TextView) itemView.findViewById(R.id.gts_latest_brow);
            mTvDigCount = (TextView) itemView.findViewById(R.id.gts_latest_praise_count);
            mTvImage = (ImageView) itemView.findViewById(R.id.gts_main_list_img);
            mTvLLMoreImage = (LinearLayout) itemView.findViewById(R.id.gts_main_list_lie_imgs);
            mTvFLVideo = (FrameLayout) itemView.findViewById(R.id.gts_main_list_lie_video); 
            mTvImage1 = (ImageView) itemView.findViewById(R.id.gts_img_1);
            mTvImage2 = (ImageView) itemView.findViewById(R.id.gts_img_2);
            mTvImage3 = (ImageView) itemView.findViewById(R.id.gts_img_3);
            mTvImageBag = (ImageView) itemView.findViewById(R.id.gts_main_list_radio_bag);
            mTvFLAudioAndPic = (FrameLayout) itemView.findViewById(R.id.gts_main_list_fra); 
            mTvImgFace = (ImageView) itemView.findViewById(R.id.gts_main_list_img_face);
            mTvCircleImg = (CircleImageView) itemView.findViewById(R.id.gts_main_list_audio);
            mIvTopLable = (AutoHeightImageView) itemView.findViewById(R.id.gts_latest_lable);
            // getView reads this tag back whenever the list hands the row in as convertView.
            itemView.setTag(this);
        }
    }

}
