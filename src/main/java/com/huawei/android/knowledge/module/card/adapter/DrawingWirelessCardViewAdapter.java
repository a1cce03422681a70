/*
 * Binds a list of maps to rows that each show a title and a cover image. The cover is hidden when
 * the map's image text is empty, and the divider is hidden on the final row. setDatas refills the
 * held list in place, so a change is seen on the next bind.
 */
package com.huawei.android.knowledge.module.card.adapter;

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

import java.util.List;
import java.util.Map;

/**
 * 
 * 无线绘图adapter
 * 
 */
public class DrawingWirelessCardViewAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Holds the list passed to the constructor; setDatas changes this same list rather than
     * replacing it.
     */
    private List<Map<String, Object>> models = null;

    /**
     * 
     * 构造方法
     * 
     */

    public DrawingWirelessCardViewAdapter(Context context,
            List<Map<String, Object>> models) {
        this.models = models;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 
     * 得到item数量
     * 
     */

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, so getView only indexes when data is present.
        return (models != null && !models.isEmpty()) ?models.size(): 0;
    }
    /**
     * Does nothing if either list is null or both are the same list. Otherwise it copies into the list passed to the
     * constructor, so the caller's list changes too.
     */
    public void setDatas(List<Map<String, Object>> modelList) {
    	if(models!=null&&modelList!=null&&models!=modelList){
    		models.clear();
    		models.addAll(modelList);
		}
    }

    /**
     * 
     * 得到目前位置数值
     * 
     */

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the map stored at that position.
        return position;
    }

    /**
     * 
     * 得到item id
     * 
     */

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 
     * 滑动列表显示每一项数据
     * 
     */

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            // 实例化view视图
            view = inflater.inflate(
                    R.layout.view_drawingwireless_cardview_item_new, null);

            holder = new ViewHolder();

            holder.tvTitle = (TextView) view.findViewById(R.id.vdci_tv_title);
            holder.vDiviver = view.findViewById(R.id.vdci_v_diviver);

            holder.mCircleImageView = (ImageView) view
                    .findViewById(R.id.vdci_iv_cover);
            
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 设置数据
        holder.tvTitle.setText(MapUtil.getString(models.get(position), "title"));
        // Loads the cover at 120 by 93 only when the image text is not empty. Otherwise the view
        // is set to GONE so the title takes the space.
        if(!"".equals(MapUtil.getString(models.get(position), "image"))){
        	PublicImageLoaderParam imageParam =
                    new PublicImageLoaderParam(holder.mCircleImageView, 120, 93,
                            MapUtil.getString(models.get(position), "image"));
            imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
            ImageLoaderManager.getInstance().loadImage(imageParam);
            // Visibility is set in both branches because a recycled row may have been hidden by an
            // earlier bind.
            holder.mCircleImageView.setVisibility(View.VISIBLE);
        }else{
        	holder.mCircleImageView.setVisibility(View.GONE);
        }
       

        // The divider is hidden only under the last row, so there is no line below the final
        // entry.
        if (position == (getCount() - 1)) {
            holder.vDiviver.setVisibility(View.GONE);
        } else {
            holder.vDiviver.setVisibility(View.VISIBLE);
        }
        
        return view;
    }

    /**
     * 
     * 每一项的控件缓存
     * 
     */

    class ViewHolder {
        private TextView tvTitle;
        private View vDiviver;
        private ImageView mCircleImageView;
    }
}
