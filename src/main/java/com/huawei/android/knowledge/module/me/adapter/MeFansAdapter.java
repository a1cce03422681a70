/*
 * Shows people stored as string-keyed maps, one row per map. getView inflates item_me_fans for a
 * fresh row or reuses the ViewHolder tagged on a recycled one. It copies the nameCn, w3Id and
 * department entries into text views and hands the faceURL entry to ImageLoaderManager for the
 * icon.
 */
package com.huawei.android.knowledge.module.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.utility.tool.MapUtil;

import java.util.List;
import java.util.Map;

public class MeFansAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, and each element is a map read by key when a row is
     * bound.
     */
    private List<Map<String, Object>> mDatas;

    public MeFansAdapter(Context con, List<Map<String, Object>> mDatas) {
        context = con;
        this.mDatas = mDatas;

    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when maps are inserted or removed earlier in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A recycled row already holds its ViewHolder as a tag, set in the ViewHolder constructor,
        // so only a null convertView needs inflating.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_fans, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        MapUtil.getString(mDatas.get(position), "nameCn");
        // Each value is fetched through MapUtil.getString by key, so a map must use exactly these
        // key names for its text to reach the row.
        mHolder.fansName.setText(MapUtil.getString(mDatas.get(position), "nameCn"));
        mHolder.fansId.setText(MapUtil.getString(mDatas.get(position), "w3Id"));
        mHolder.fansDesc.setText(MapUtil.getString(mDatas.get(position), "department"));

        // No target size is given here, and the load is requested for every row whatever the
        // faceURL entry holds. The same default drawable is then set for both resource slots.
        PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(
                mHolder.fansIcon
                , MapUtil.getString(mDatas.get(position), "faceURL")
        );
        imageLoaderParam.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);

        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
        return convertView;
    }

    class ViewHolder {

        public ImageView fansIcon;
        public TextView fansName, fansId, fansDesc;

        /**
         * The four views are looked up once, and the holder stores itself as the tag so that
         * reused rows skip findViewById.
         */
        public ViewHolder(View view) {
            fansIcon = (ImageView) view.findViewById(R.id.fans_icon);
            fansName = (TextView) view.findViewById(R.id.fans_name);
            fansId = (TextView) view.findViewById(R.id.fans_id);
            fansDesc = (TextView) view.findViewById(R.id.fans_desc);
            view.setTag(this);
        }
    }

}
