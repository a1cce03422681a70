/*
 * Binds a list of maps to rows that show a title and a card image, reusing recycled rows through a
 * holder stored in the view's tag.
 */
package com.huawei.android.knowledge.module.card.adapter;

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

public class CommunityCenterAdapter extends BaseAdapter {
	private Context context;

	protected List<Map<String, Object>> models;

	public CommunityCenterAdapter(Context contexts,
			List<Map<String, Object>> models) {
        this.context = contexts;
        this.models = models;
	}

	public int getCount() {
		// Gives zero rows for a null or empty list, so getView is never asked to bind from it.
		return models != null && !models.isEmpty() ? models.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null instead of indexing into a null or empty list.
		return models != null && !models.isEmpty() ? models.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
			if(convertView == null) {
				// Only a newly inflated row gets a holder; the holder's constructor stores itself
				// as the tag that the else branch reads back.
				convertView = View.inflate(context, R.layout.item_community_center, null);
				mHolder = new ViewHolder(convertView);
			}else{
			    mHolder = (ViewHolder)convertView.getTag();
			}
			mHolder.center_title1.setText(MapUtil.getString(models.get(position), "title"));
			// This constructor takes no size, and the same resource serves as both placeholder and
			// failure image.
			PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mHolder.center_icon,MapUtil.getString(models.get(position), "cardImageUrl"));
			imageLoaderParam.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
			ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
			return convertView;
	}
	class ViewHolder {
	    ImageView center_icon;
	    TextView center_title1;
	    TextView center_title2;
	    /**
	     * Looks up the three views once and tags the row with this holder, which getView depends
	     * on for recycled rows.
	     */
	    public ViewHolder(View view){
	        center_icon = (ImageView)view
                    .findViewById(R.id.item_community_icon);
	        center_title1 = (TextView)view
                    .findViewById(R.id.item_community_title1);
	        center_title2 = (TextView)view
                    .findViewById(R.id.item_community_title2);
	        view.setTag(this);
	    }
	}

}
