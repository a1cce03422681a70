/*
 * Binds a list of medal entries to rows showing a medal image, name, introduction and acquisition
 * time. getView reuses rows through a ViewHolder kept in the view tag and passes the entry at that
 * position to initializeViews. The time is stored as epoch seconds in a string and formatted with
 * SimpleDateFormat, which uses the device's default time zone. Images load through
 * ImageLoaderManager with a default photo as placeholder.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.exposure.bean.HeroInfo.DataEntity.DataEntity1;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 英雄勋章列表
 * 
 * @ClassName: HeroItemViewAdapter
 */
public class HeroItemViewAdapter extends BaseAdapter {
    
    private LayoutInflater layoutInflater;
    
    private Context context;
    
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * then reports 0.
     */
    private List<DataEntity1> objects = new ArrayList<DataEntity1>();
    
    public HeroItemViewAdapter(Context context, List<DataEntity1> dataArray) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = dataArray;
    }
    
    public int getCount() {
        return (objects != null && !objects.isEmpty()) ? objects.size() : 0;
    }
    
    public Object getItem(int position) {
        return objects.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView gets a freshly inflated row with its holder stored in the tag; a
        // recycled row's holder is read back from its tag.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.hero_item_view, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        initializeViews((DataEntity1) getItem(position), vh);
        return convertView;
    }
    
    private void initializeViews(DataEntity1 object, ViewHolder holder) {
        holder.expoItemName.setText(object.getMedal_name());
        holder.expoItemId.setText(object.getMedal_introduction());
        // An empty acquisition time clears the text, so a recycled row does not keep the previous
        // entry's time.
        if (!object.getAcquireTime().isEmpty()) {
            // The stored value is in seconds and Date expects milliseconds, so "60" becomes 60000
            // ms; text that is not a number makes Long.valueOf throw NumberFormatException.
            Date date = new Date(Long.valueOf(object.getAcquireTime()) * 1000);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            // The localized me_htime string is put in front of the formatted time.
            holder.expoItemTime.setText(context.getResources().getString(R.string.me_htime) + time);
        } else {
            holder.expoItemTime.setText("");
        }
				String imageUrl = object.getPicture_path_big();
				// A null path shows the default photo directly; otherwise the same image serves as
				// both the loading and the failure image.
				if (imageUrl != null) {
					PublicImageLoaderParam param = new PublicImageLoaderParam(holder.expoItemHead, imageUrl);
					param.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
					ImageLoaderManager.getInstance().loadImage(param);
				} else {
					holder.expoItemHead.setImageResource(R.mipmap.user_photo_icon_nor);// 未配置路径先显示默认图片
				}
    }
    
    /**
     * Caches the lookups for the five views of one hero_item_view row, so a recycled row is
     * rebound without searching again.
     */
    protected class ViewHolder {
        
        private CircleImageView expoItemHead;
        
        private TextView expoItemName;
        
        private TextView expoItemId;

        private TextView expoItemAddress;

        private TextView expoItemTime;
        
        public ViewHolder(View view) {
            expoItemHead = (CircleImageView) view.findViewById(R.id.expo_item_head);
            expoItemName = (TextView) view.findViewById(R.id.expo_item_name);
            expoItemId = (TextView) view.findViewById(R.id.expo_item_id);
            expoItemAddress = (TextView) view.findViewById(R.id.expo_item_address);
            expoItemTime = (TextView) view.findViewById(R.id.expo_item_time);
        }
    }
}
