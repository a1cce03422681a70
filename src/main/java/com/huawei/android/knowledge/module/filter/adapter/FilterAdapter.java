/*
 * Binds a list of FilterModels rows to the adapter_filter layout for FilterActivity. Each row
 * shows its tag as title and a count; tapping the title ends the hosting Activity with the row's
 * id as the result. Rows flagged by isTtue also show an arrow area, and taps there are passed by
 * position to a filterSelectNum callback so the activity can open the next level.
 */
package com.huawei.android.knowledge.module.filter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.filter.entity.FilterModels;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FilterModels> mArrayList = new ArrayList<FilterModels>();
	private String id;
	/**
	 * Receives the row position when the arrow area of a flagged row is tapped; the three-argument
	 * constructor does not set it.
	 */
	private FilterActivity.filterSelectNum mselectNum;
	public FilterAdapter(Context context, ArrayList<FilterModels> mArrayList, FilterActivity.filterSelectNum mselectNum, String id) {
		super();
		this.context = context;
		this.mArrayList = mArrayList;
		this.mselectNum = mselectNum;
		this.id = id;
	}
	public FilterAdapter(Context context, ArrayList<FilterModels> mArrayList, String id) {
		super();
		this.context = context;
		this.mArrayList = mArrayList;
		this.id = id;
	}
	

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so the list draws nothing.
		return mArrayList == null || mArrayList.isEmpty() ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses a recycled row when the list hands one back; ViewHolder tags the view with
		// itself, so the cast below gets the holder made when the row was inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_filter, null);
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FilterModels mFilterModels = mArrayList.get(position);

		//没有 下一个界面
		viewHolder.title.setText(mFilterModels.getTag());
		// A new listener is set on every bind, so a recycled row never keeps the handler of the
		// position it showed before.
		viewHolder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterModels mFilterModel = mArrayList.get(position);
				// The context must be an Activity for the casts below. The result carries only
				// "ID".
				Intent intent = new Intent();
				intent.putExtra("ID", mFilterModel.getId());
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(R.anim.enter_righttoleft, R.anim.out_righttoleft);
			}
		});
		// A count of "0" is shown as blank and any other string is shown as is, e.g. "12" shows 12
		// while "0" shows nothing.
		if(!"0".equals( mFilterModels.getIconNum())){
			viewHolder.iconNum.setText(mFilterModels.getIconNum()); 
		} else {
			viewHolder.iconNum.setText("");
		}
		// Flagged rows get the arrow, 32 px right padding and a click handler. The else branch
		// undoes all three because the view may be recycled from a flagged row.
		if ( mFilterModels.isTtue()) {
			viewHolder.right.setVisibility(View.VISIBLE);
			viewHolder.right.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.right_image));
			viewHolder.mRelativeLayout.setPadding(0, 0, 32, 0);
			viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mselectNum.onClick(position);
				}
			});
		} else {
			viewHolder.right.setVisibility(View.GONE);
			viewHolder.mRelativeLayout.setPadding(0, 0, 0, 0);
			viewHolder.mRelativeLayout.setOnClickListener(null);
			viewHolder.mRelativeLayout.setClickable(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView iconNum;
		TextView title;
		ImageView right;
		RelativeLayout mRelativeLayout;
		/**
		 * Looks up the four child views once per inflated row and tags the row with this holder,
		 * which getView reads back on reuse.
		 */
		ViewHolder(View convertView) {
			iconNum = (TextView) convertView.findViewById(R.id.filter_num);
			title = (TextView) convertView.findViewById(R.id.filter_title);
			right = (ImageView) convertView.findViewById(R.id.filter_list_item_right);
			mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.filter_list_item_relativelayout_right);
			convertView.setTag(this);
		}
	}
}
