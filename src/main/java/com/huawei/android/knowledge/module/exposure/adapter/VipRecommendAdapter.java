/*
 * Binds recommendation maps to tiles that each show a title and one image. getView inflates
 * adapter_vip_recommend only when convertView is null and keeps a ViewHolder in its tag.
 * initializeViews sets the title, then picks the image by "type": types 4 and 5 load a video
 * thumbnail from the first id in "fids", and type 2 loads the first "imgData" entry. Any other
 * type shows book_file. Loaded images are requested at 190 by 254, with book_file for both loading
 * and failure.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
   *推荐Adapter
   */
public class VipRecommendAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * The empty list set here is replaced by the constructor argument, which may be null; getCount
     * then reports 0 rows.
     */
    private List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
    public VipRecommendAdapter(Context context, List<Map<String, Object>> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    public List<Map<String, Object>> getList() {
        return this.objects;
    }

    @Override
    public int getItemViewType(int position) {
        // Parses "type" as an integer and throws on non-numeric text; it is only called for
        // positions below getCount.
        return objects != null ? Integer.parseInt(MapUtil.getString(objects.get(position), "type")) : 0;
    }

    @Override
    public int getCount() {
        return objects != null && !objects.isEmpty() ? objects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row map itself, which getView casts back to a Map.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any non-null convertView is reused as is, so its tag must be a ViewHolder from this
        // adapter.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_vip_recommend, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews((Map<String, Object>) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(Map<String, Object> model, ViewHolder mHolder) {
        mHolder.vipRecommendText.setText(MapUtil.getString(model,"title"));

        switch (MapUtil.getInt(model, "type"))
        {
            case 4:
            case 5:
                // 视频
                String fids = MapUtil.getString(model, "fids");
                // For example "[3,8]" becomes "3", and that id is passed to
                // Urls.Video.getVideoImage.
                fids = fids.replace("[", "");
                fids = fids.replace("]", "");
                if (fids.contains(",")) {
                    fids = fids.split(",")[0];
                }
                PublicImageLoaderParam imageParam = new PublicImageLoaderParam(
                        mHolder.vipRecommendImage, 190, 254,
                        Urls.Video.getVideoImage(fids));
                imageParam.setResId(R.mipmap.book_file, R.mipmap.book_file);
                ImageLoaderManager.getInstance().loadImage(imageParam);
                break;

            case 2:
                // An "imgData" value that is not an ArrayList throws ClassCastException here;
                // nothing catches it.
                ArrayList<Map<String, Object>> imglist = (ArrayList<Map<String, Object>>) model
                        .get("imgData");
                if (imglist != null && imglist.size() > 0) {
                    Map<String, Object> map = imglist.get(0);
                    String imgUrl = MapUtil.getString(map, "pic_middle");
                    if (TextUtils.isEmpty(imgUrl)) {
                        imgUrl = MapUtil.getString(map, "pic");
                    }
                    // The URL is cleaned with StringUtil.replaceAll before loading; "pic" is used
                    // only when "pic_middle" is empty.
                    imgUrl = StringUtil.replaceAll(imgUrl, true);
                    PublicImageLoaderParam imageParamPic = new PublicImageLoaderParam(
                            mHolder.vipRecommendImage, 190, 254, imgUrl);
                    imageParamPic.setResId(R.mipmap.book_file, R.mipmap.book_file);
                    ImageLoaderManager.getInstance().loadImage(imageParamPic);
                } else {
                    // With no image, `book_file` is shown as the image.
                    mHolder.vipRecommendImage.setImageResource(R.mipmap.book_file);
                }
                break;
            default:
                // Types other than 2, 4 and 5 set book_file directly, with no load request.
                mHolder.vipRecommendImage.setImageResource(R.mipmap.book_file);
                break;

        }

    }

    class ViewHolder {
        private ImageView vipRecommendImage;
        private TextView vipRecommendText;

        public ViewHolder(View view) {
            this.vipRecommendImage = (ImageView) view.findViewById(R.id.vip_recommend_image);
            this.vipRecommendText = (TextView) view.findViewById(R.id.vip_recommend_text);
        }
    }
}
