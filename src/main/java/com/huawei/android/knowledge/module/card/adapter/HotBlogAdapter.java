/*
 * Binds a list of hot-blog maps to rows of the adapter_card_blog layout, one row per item with no
 * cap on the count. A null list given to the constructor is replaced by an empty one, so getCount,
 * getItem and getView never read a null list. getView reuses rows through a ViewHolder kept as the
 * view tag, shortens long author names and removes the divider from the last row.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**最热博客实现类
  * @ClassName: HotBlogAdapter 
  *
 */
public class HotBlogAdapter extends BaseAdapter {
		
	/**上下文对象*/
	private Context context;
	
	/**博客数据数组*/
	private List<Map<String,Object>> models;
	
	/**构造方法初始化
	 * @param context
	 * @param models
	 */
	public HotBlogAdapter(Context context,List<Map<String,Object>> models) {
		
		this.context = context;
		
		if(models!=null){
			this.models = models;
		}else{
			this.models = new ArrayList<Map<String,Object>>();
		}
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView==null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_card_blog, null);
			
			holder = new ViewHolder();
			
			holder.title = (TextView)convertView.findViewById(R.id.atb_latest_title);
			holder.name = (TextView)convertView.findViewById(R.id.atb_latest_name);
			
			holder.diviver = convertView.findViewById(R.id.v_diviver);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		// The title passes through StringUtil.formateSpecialChar before it is displayed.
		holder.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(models.get(position), "title")));
		
		String name = MapUtil.getString(models.get(position), "author");
		
		// When the name fails the check, the author view is cleared.
		if(StringUtil.checkStringIsValid(name)){
			// Names longer than 7 characters keep their first 7 plus an ellipsis. An 8-character
			// name shows 7 characters and "…", and a 7-character name shows all 7.
			name = name.length()>7 ? name.substring(0,7)+'\u2026' : name;
			// The author is shown in square brackets, for example "[name]".
			holder.name.setText("["+name+"]");
		}else{
			holder.name.setText("");
		}
		
		//最后一条数据不显示分割线
		if (position == getCount() - 1) {
			// GONE takes the divider out of the layout on the last row. Every other row sets it
			// back to VISIBLE, because a recycled view may still carry GONE.
			holder.diviver.setVisibility(View.GONE);
		}else{
			holder.diviver.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	@Override
	public int getCount() {
		
		// The count is the full list size; an empty list gives 0 rows.
		return models.size();
	}
	@Override
	public Object getItem(int position) {
		
		return models.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	class ViewHolder{
		
		private TextView title;
		
		private TextView name;
		
		/**
		 * 分割线
		 */
		private View diviver;

	}

}
