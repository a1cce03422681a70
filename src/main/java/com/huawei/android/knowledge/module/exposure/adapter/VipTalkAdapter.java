/*
 * Binds talk items to tiles whose width is half the window, each with a caption and a video
 * thumbnail. getView inflates adapter_vip_talk only when convertView is null and keeps a
 * ViewHolder in the tag. initializeViews then resizes the frame, picks the caption and loads the
 * thumbnail from the first id in "fids". setObjects only swaps the backing list; the list view
 * sees the change once the adapter is notified.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * vip精选-大咖说
 */
public class VipTalkAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Replaced by the constructor argument or setObjects; a null list makes getCount return 0.
     */
    private List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
    public VipTalkAdapter(Context context, List<Map<String, Object>> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    /**
     * getObjects and getList return the same live list reference.
     */
    public List<Map<String, Object>> getObjects() {
        return this.objects;
    }

    public List<Map<String, Object>> getList() {
        return this.objects;
    }

    @Override
    public int getItemViewType(int position) {
        // Throws NumberFormatException when "type" is not numeric.
        return objects != null ? Integer.parseInt(MapUtil.getString(objects.get(position), "type")) : 0;
    }

    public void setObjects(List<Map<String, Object>> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects != null && !objects.isEmpty() ? objects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_vip_talk, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((Map<String, Object>) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(Map<String, Object> model, ViewHolder mHolder) {
        try {
            // Width is half the window width, read by casting the context to Activity. Height
            // keeps a 156:84 ratio: a window width of 1080 gives 540 by 290, since 540 * 84 / 156
            // = 290.77 truncated. A non-Activity context throws ClassCastException, which is
            // caught, and the frame keeps its inflated size.
            int width =
                    DensityUtil.getWindowWidth((Activity) context)
                            / 2;
            int height = width * 84 / 156;
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    width, height);
            mHolder.vipTalkFl.setLayoutParams(ll);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caption falls back to "summary" when "title" is empty.
        if (TextUtils.isEmpty(MapUtil.getString(model, "title"))) {
            mHolder.vipTalkText.setText(MapUtil.getString(model, "summary"));
        } else {
            mHolder.vipTalkText.setText(MapUtil.getString(model, "title"));
        }
        String videoPic = MapUtil.getString(model, "fids","1");
        // The thumbnail is requested only for a non-empty id string; otherwise the image view is
        // left untouched, keeping any image from a recycled row.
        if (!TextUtils.isEmpty(videoPic)) {
            // For example "[5,9]" is reduced to "5" before it is passed to
            // Urls.Video.getVideoImage.
            videoPic = videoPic.replace("[", "");
            videoPic = videoPic.replace("]", "");
            if (videoPic.contains(",")) {
                videoPic = videoPic.split(",")[0];
            }
            PublicImageLoaderParam imageParam4 = new PublicImageLoaderParam(
                    mHolder.vipTalkImage,
                    Urls.Video.getVideoImage(videoPic));
            imageParam4.setResId(R.mipmap.drawingwireless_nor,
                    R.mipmap.video_defalut);
            ImageLoaderManager.getInstance().loadImage(
                    imageParam4);
        }
    }

    /**
     * vipTalkImageBegin is looked up here, but initializeViews never changes it.
     */
    protected class ViewHolder {
        private ImageView vipTalkImage;
        private ImageView vipTalkImageBegin;
        private FrameLayout vipTalkFl;
        private TextView vipTalkText;

        public ViewHolder(View view) {
            this.vipTalkFl = (FrameLayout) view.findViewById(R.id.vip_talk_fl);
            this.vipTalkImage = (ImageView) view.findViewById(R.id.vip_talk_image);
            this.vipTalkImageBegin = (ImageView) view.findViewById(R.id.vip_talk_image_begin);
            this.vipTalkText = (TextView) view.findViewById(R.id.vip_talk_text);

        }
    }
}
