/*
 * Binds topics stored as string-keyed maps into rows of the adapter_team_mythos_listview layout.
 * Each row shows a title, an optional summary, a creation date, admire and comment counts, and a
 * status icon. A row whose topic_type is "1" gets five spaces before its title and a visible icon:
 * list_resolve_icon when q_status is "1", otherwise list_unfathomed_icon. Other rows hide the icon
 * with INVISIBLE. createTime is read as seconds and shown as a yyyy.MM.dd string. imgGetter maps
 * the HTML image sources "resolve" and "unfathomed" to the same two icons.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class TeamCardCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null; 
	private List<Map<String, Object>> models=null;
	/**
	 * Formats in the device's default time zone; getView replaces its dashes with dots.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Kept for resource lookups in getView and in imgGetter.
	 */
	private Context context;
	
	public TeamCardCategoryAdapter(Context context , List<Map<String, Object>>  models)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.models = models;
	}
	
	@Override
	public int getCount() {
		return (models==null||models.isEmpty())?0:models.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only for a freshly inflated row; reused rows carry their holder in
		// the tag.
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.adapter_team_mythos_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.team_mythos_latest_title = (TextView) convertView.findViewById(R.id.atm_latest_title);
			viewHolder.team_mythos_latest_summary = (TextView) convertView.findViewById(R.id.atm_latest_summary);
			viewHolder.team_mythos_latest_cTime = (TextView) convertView.findViewById(R.id.atm_latest_cTime);
			viewHolder.team_mythos_latest_dig_count = (TextView) convertView.findViewById(R.id.atm_latest_dig_count);
			viewHolder.team_mythos_latest_replycount = (TextView) convertView.findViewById(R.id.atm_latest_replycount);
			viewHolder.team_mythos_latest_imageview = (ImageView) convertView.findViewById(R.id.atm_latest_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String,Object> hashMap = models.get(position);
		// This is the same map as hashMap, read again by index.
		String strTitle = MapUtil.getString(models.get(position), "title"); 
		
		// Only the exact string "1" takes this branch; any other value, empty included, goes to
		// the plain-title branch.
		if(MapUtil.getString(hashMap, "topic_type").equals("1")){
			StringBuffer sbTitle = new StringBuffer();
			sbTitle.append("     ").append(strTitle);
			// The spaced title goes through StringUtil.replaceAll with false as its second
			// argument, the same call the plain branch makes.
			viewHolder.team_mythos_latest_title.setText(StringUtil.replaceAll(sbTitle.toString(), false));
			if(MapUtil.getString(hashMap, "q_status").equals("1"))
				{
					// Both branches set a drawable and VISIBLE, because a recycled row may have
					// had its icon hidden.
					viewHolder.team_mythos_latest_imageview.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_resolve_icon));
					viewHolder.team_mythos_latest_imageview.setVisibility(View.VISIBLE);
					
				}else{
					viewHolder.team_mythos_latest_imageview.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_unfathomed_icon));
					viewHolder.team_mythos_latest_imageview.setVisibility(View.VISIBLE);

				}
		}else{
			viewHolder.team_mythos_latest_title.setText(StringUtil.replaceAll(strTitle, false));
			// INVISIBLE rather than GONE keeps the icon's space in the layout.
			viewHolder.team_mythos_latest_imageview.setVisibility(View.INVISIBLE);
		}
		
		// An empty summary collapses its view with GONE, so the other branch must set VISIBLE
		// again for recycled rows.
		if(MapUtil.getString(hashMap, "summary").equals(""))
		{
			viewHolder.team_mythos_latest_summary.setVisibility(View.GONE);
		}else{
			viewHolder.team_mythos_latest_summary.setText(MapUtil.getString(hashMap, "summary"));
			viewHolder.team_mythos_latest_summary.setVisibility(View.VISIBLE);
		}
		// createTime is taken as whole seconds, and appending "000" turns it into milliseconds:
		// "120" becomes 120000, two minutes after the epoch. The formatted yyyy-MM-dd then has its
		// dashes replaced by dots. Any input other than digits makes Long.valueOf throw
		// NumberFormatException.
		viewHolder.team_mythos_latest_cTime.setText(df.format(Long.valueOf(MapUtil.getString(hashMap, "createTime")+"000")).replace("-", "."));
		// admireCount is read as an int and made text by concatenation; commentCount is shown as
		// the raw map string.
		viewHolder.team_mythos_latest_dig_count.setText(""+MapUtil.getInt(models.get(position), "admireCount"));
		viewHolder.team_mythos_latest_replycount.setText(MapUtil.getString(models.get(position), "commentCount"));
		return convertView;
	}
	
	class ViewHolder {
		private TextView team_mythos_latest_title;
		private TextView team_mythos_latest_summary;
		private TextView team_mythos_latest_cTime;
		private ImageView team_mythos_latest_imageview;
		private TextView team_mythos_latest_dig_count;
		private TextView team_mythos_latest_replycount;
	}

	// Html.ImageGetter是用于html 图片支持
    Html.ImageGetter  imgGetter = new Html.ImageGetter() {  
        @Override  
        public Drawable getDrawable(String source) {  
        	 // Returns a drawable only for the source names "resolve" and "unfathomed".
        	 Drawable drawable = null;
        	// 解决问题
        	 if("resolve".equals(source))
        	 {
	           // A drawable freshly obtained from resources has empty bounds and would draw at
	           // zero size, so it is given its intrinsic width and height.
	           drawable = context.getResources().getDrawable(R.mipmap.list_resolve_icon);
	           // 设置图片边框
	           drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
        	 } 
        	
        	// 待解决
        	 if("unfathomed".equals(source))
        	 {
	           drawable= context.getResources().getDrawable(R.mipmap.list_unfathomed_icon);
	           // 设置图片边框
	           drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
        	 }
	           // Null when the source matches neither name.
	           return drawable;  
          }  
     };
}
