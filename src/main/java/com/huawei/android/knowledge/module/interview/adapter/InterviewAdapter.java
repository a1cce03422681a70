/*
 * Supplies a ListView with interview rows built from maps of string keys, plus a single header row
 * at the position held in deliverPosition. Callers load rows with setDatas and choose the header
 * slot with setDeliverPosition; getItemViewType compares each position against that slot, and
 * getView inflates, caches and fills the matching layout. Both row kinds keep their child views in
 * holder objects stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.huawei.android.knowledge.module.interview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 主页面访谈列表
 * 
 */
@SuppressLint("InflateParams")
public class InterviewAdapter extends BaseAdapter {
	public int getDeliverPosition() {
		return deliverPosition;
	}

	/**
	 * 标签位置
	 */
	private int deliverPosition;

	/**
	 * Owned by the adapter: setDatas copies into it rather than keeping the caller's list, and
	 * getList hands out this same instance.
	 */
	private List<Map<String, Object>> list = new ArrayList<>();

	private LayoutInflater inflater;

	/**
	 * Equal to AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle the header row and
	 * getView receives a null convertView for it.
	 */
	public static final int DELIVER = -1;

	public static final int DATA = 1;

	private Context context;

	/**
	 * 设置标签位置
	 */
	public void setDeliverPosition(int deliverPosition) {
		this.deliverPosition = deliverPosition;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	/**
	 * 对象初局始化
	 * 
	 * @param context
	 *            上下文对象
	 */
	public InterviewAdapter(Context context) {
		this.context = context;
		// The inflater comes from the application instance, while the context passed in is kept
		// for string resources and the image span.
		inflater = LayoutInflater.from(MyApp.getInstance());
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * 设置数据
	 * 
	 * @param mList
	 *            List<Map<String, Object>>集合对象
	 */
	public void setDatas(List<Map<String, Object>> mList) {

		// Clears first and then copies, so a null mList throws from addAll after the old rows are
		// already gone. No change notification is sent here; the caller has to call
		// notifyDataSetChanged for the list to redraw.
		list.clear();
		list.addAll(mList);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// For example, with deliverPosition 3, positions 0 to 2 and 4 onward are DATA and only
		// position 3 is DELIVER.
		return position == deliverPosition ? DELIVER : DATA;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderData holderdata = null;
		ViewHolderDevliver holderdeli = null;
		// A fresh row: inflate the layout for this position's type and cache its child views in a
		// holder set as the tag.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case DELIVER:
				convertView = inflater.inflate(R.layout.adapter_interview_tag,
						null);
				holderdeli = new ViewHolderDevliver();
				holderdeli.title = (TextView) convertView
						.findViewById(R.id.addexam_list_item_text);
				convertView.setTag(holderdeli);
				break;
			case DATA:
				convertView = inflater.inflate(R.layout.adapter_interview_item,
						null);
				holderdata = new ViewHolderData();
				holderdata.icon = (IconImage) convertView
						.findViewById(R.id.interview_icon);
				holderdata.name = (TextView) convertView
						.findViewById(R.id.interview_name);
				holderdata.title = (TextView) convertView
						.findViewById(R.id.interview_title);
				holderdata.content = (TextView) convertView
						.findViewById(R.id.interview_content);
				holderdata.duration = (TextView) convertView
						.findViewById(R.id.duration);
				holderdata.readCount = (TextView) convertView
						.findViewById(R.id.read_count);
				holderdata.questionCount = (TextView) convertView
						.findViewById(R.id.question_count);
				holderdata.main = (LinearLayout) convertView
						.findViewById(R.id.main);
				holderdata.hidier = convertView.findViewById(R.id.divider);
				holderdata.timeLan = (RelativeLayout) convertView
						.findViewById(R.id.time_fu);
				convertView.setTag(holderdata);
				break;
			default:
				break;
			}
		} else {
			// A recycled row comes from the same view-type bucket, so its tag holds the matching
			// holder type.
			switch (getItemViewType(position)) {
			case DELIVER:
				holderdeli = (ViewHolderDevliver) convertView.getTag();
				break;
			case DATA:
				holderdata = (ViewHolderData) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// The header takes one slot of list, so the map at deliverPosition is fetched here but
		// never shown.
		Map<String, Object> map = list.get(position);

		switch (getItemViewType(position)) {
		case DELIVER:
			holderdeli.title.setText(context.getResources().getString(
					R.string.wangqi));
			break;
		case DATA:
			holderdata.name.setText(MapUtil.getString(map, "name"));
			holderdata.content.setText(Html.fromHtml(MapUtil.getString(map,
					"content")));
			holderdata.readCount.setText(MapUtil.getString(map, "readCount",
					"0"));
			holderdata.questionCount.setText(MapUtil.getString(map, "askCount",
					"0"));
			// Shows the start and end times, each formatted by DateUtil, joined with " -".
			holderdata
					.duration
					.setText(DateUtil.formatDateToStringYMDs(MapUtil.getLong(
							map, "startTime"))
							+ " -"
							+ DateUtil.formatDateToStringYMDs(MapUtil.getLong(
									map, "endTime")));
			holderdata.icon.LoadIcon((MapUtil.getString(map, "w3Id")));
			holderdata.icon.setEnabled(true);

			// When statue is true the title gets a leading 1 as a placeholder; once Html.fromHtml
			// drops the font tags that character sits at index 0, and the ImageSpan over 0..1
			// draws the mipmap icon in its place.
			if (MapUtil.getBoolean(map, "statue", false)) {
				String title = "<font color=#999999>1  #  </font><font color=#333333>"
						+ StringUtil.ToDBC(MapUtil.getString(map, "title"))
						+ "</font><font color=#999999>  #</font>";
				SpannableStringBuilder htmlSpan = (SpannableStringBuilder) Html
						.fromHtml(title);
				ImageSpan span = new ImageSpan(context,
						R.mipmap.fantanzhong, ImageSpan.ALIGN_BASELINE);
				htmlSpan.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holderdata.title.setText(htmlSpan);
			} else {
				String title = "<font color=#999999>#  </font><font color=#333333>"
						+ StringUtil.ToDBC(MapUtil.getString(map, "title"))
						+ "</font><font color=#999999>  #</font>";
				holderdata.timeLan.setVisibility(View.VISIBLE);
				holderdata.title.setText(Html.fromHtml(title));
				holderdata.title.setVisibility(View.VISIBLE);
			}
			// The divider is hidden only under the final row, e.g. position 9 of a 10-item list.
			if ((position + 1) == list.size()) {
				holderdata.hidier.setVisibility(View.GONE);
			} else {
				holderdata.hidier.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 
	 * 正常数据
	 * 
	 */
	class ViewHolderData {
		TextView duration;
		TextView content;
		TextView name;
		TextView title;
		TextView readCount;
		TextView questionCount;
		LinearLayout main;
		IconImage icon;
		View hidier;
		RelativeLayout timeLan;
	}

	/**
	 * 
	 * 往期访谈标签
	 * 
	 */
	class ViewHolderDevliver {
		TextView title;
	}
}
