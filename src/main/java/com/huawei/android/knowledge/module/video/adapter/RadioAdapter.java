/*
 * Binds a list of string-keyed maps to radio rows, one map per row. The constructor builds an
 * inflater that uses the theme from ThemeUtils. getView inflates a new row or recycles one through
 * the ViewHolder stored as its tag, starts an image load for the row's resource id, and fills
 * title, description and listen count from the map. The list passed in is kept by reference and
 * returned by getList, so callers change it there and then notify the adapter.
 */
package com.huawei.android.knowledge.module.video.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 电子电台列表适配器
 */
public class RadioAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<Map<String, Object>> models;

    private LayoutInflater localInflater;

    public RadioAdapter(ArrayList<Map<String, Object>> models, Context context) {
        this.models = models;
        this.context = context;
        
        // The inflater comes from the caller's context but is cloned onto a wrapper of the
        // application instance carrying the ThemeUtils theme, so every row is inflated with that
        // theme rather than the caller's; the theme is read only once, here.
        Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(context).cloneInContext(themeContext);
    }

    public ArrayList<Map<String, Object>> getList() {
        return models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means there is no row to recycle; the new ViewHolder tags itself onto
        // the view, which is what lets the else branch read it back with getTag.
        if (convertView == null) {
            convertView = localInflater.inflate(R.layout.adapter_radio, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        Map<String, Object> mDatas = models.get(position);
        // The image address is built from the "ivideo_resource_id" entry, falling back to "1" when
        // the map has none.
        PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mHolder.image, 70,
                70, Urls.Video.getVideoImage(MapUtil.getString(mDatas, "ivideo_resource_id", "1")));
        imageLoaderParam.setResId(R.mipmap.drawingwireless_nor,R.mipmap.radio_default); 
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);

        // 标题
        mHolder.title.setText(StringUtil.replaceAll(MapUtil.getString(mDatas, "title", ""), true));
        // 描述
        mHolder.desc.setText(StringUtil.replaceAll(MapUtil.getString(mDatas, "content", ""), true));
        // 收听数
        mHolder.num.setText(MapUtil.getString(mDatas, "viewCount", "0"));
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView num;

        ViewHolder(View root) {
            this.image = (ImageView)root.findViewById(R.id.radio_play_image);
            this.title = (TextView)root.findViewById(R.id.radio_title);
            this.desc = (TextView)root.findViewById(R.id.radio_desc);
            this.num = (TextView)root.findViewById(R.id.radio_listen_num);
            root.setTag(this);
        }
    }
}
