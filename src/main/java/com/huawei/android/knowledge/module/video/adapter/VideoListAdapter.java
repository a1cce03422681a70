/*
 * Shows video items from string-keyed maps, each with a picture, a title and a shortened author
 * name. The constructor starts with an empty list and reads the picture frame size from dimension
 * resources; callers add maps through getData and then notify the adapter. getView recycles rows
 * via a tagged ViewHolder. It loads the picture with that size only when the "image" entry passes
 * StringUtil.isUrl, and it trims the name before showing it.
 */
package com.huawei.android.knowledge.module.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter {
    private Context mContext;

    private List<Map<String, Object>> mData;
    
    private int imageShowWidth; //图片缩放后显示的宽度
    
    private int imageShowHeight;//图片缩放后显示的高度

    public List<Map<String, Object>> getData() {
        return mData;
    }

    public VideoListAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<Map<String, Object>>();
        // Read once here, in pixels; getView passes them for every image entry that is a URL.
        imageShowWidth = context.getResources().getDimensionPixelSize(
                R.dimen.video_list_item_frame_width);
        imageShowHeight = context.getResources().getDimensionPixelSize(
                R.dimen.video_list_item_frame_height);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_video_list_item, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> entity = getItem(position);
        PublicImageLoaderParam imageLoaderParam = null;
        // Both branches end in loadImage with the same resource ids, so every bound row goes
        // through the loader; only an entry that passes StringUtil.isUrl is given a size and its
        // address.
        if(StringUtil.isUrl(MapUtil.getString(entity, "image"))){
             imageLoaderParam = new PublicImageLoaderParam(holder.videoImage, imageShowWidth, imageShowHeight,
                  MapUtil.getString(entity, "image"));
        }else{
            imageLoaderParam = new PublicImageLoaderParam(holder.videoImage, "");

        }
        imageLoaderParam.setResId(R.color.video_image_default,R.color.video_image_default); 
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
        holder.videoTitle.setText(MapUtil.getString(entity, "title"));
        // 去掉名字最后一个空格及其后的部分
        String name = MapUtil.getString(entity, "name");
        // Cuts at the last space only: "First Middle Code" becomes "First Middle", and a name
        // ending in a space loses just that space.
        if (name.contains(" ")) {
            name = name.substring(0,name.lastIndexOf(" "));
        }
        // The trimmed name is shown only if StringUtil.checkStringIsValid accepts it; otherwise
        // the view is set to empty text.
        holder.videoAuthorName
                .setText(StringUtil.checkStringIsValid(name) ? name : "");
        return convertView;
    }

    private class ViewHolder {
        private ImageView videoImage;

        private TextView videoTitle;

        private TextView videoAuthorName;

        public ViewHolder(View root) {
            root.setTag(this);
            videoImage = (ImageView) root.findViewById(R.id.avli_image);
            videoTitle = (TextView) root.findViewById(R.id.avli_title);
            videoAuthorName = (TextView) root.findViewById(R.id.avli_name);
        }
    }
}
