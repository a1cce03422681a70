/*
 * Binds a list of maps, one map per row, to inflated card rows. getView reads the row's map and
 * cleans the title and summary. It parses the "imgData" JSON into picture URLs and reduces "fIds"
 * to one id. It then picks which parts of the row are visible from the integer "type" field, and
 * finally fills the comment count, time and category. Inflated rows are recycled through a
 * ViewHodler stored as the view's tag, so each branch sets the visibility of the views it relies
 * on. An empty list still gives one row, a blank View.
 */
package com.huawei.android.knowledge.module.integration.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardMainFragmentAdapter extends BaseAdapter {
	/**
	 * The caller's context; it is the source of the themed inflater and the owner of the blank
	 * placeholder view.
	 */
	private Context mContext = null;
	private List<Map<String, Object>> list = null;
	private LayoutInflater localInflater;
	public CardMainFragmentAdapter(Context context,List<Map<String, Object>> list ) {
		// A non-empty list is kept by reference. A null or empty one is replaced by a new
		// ArrayList, so later additions to the caller's empty list are not seen by this adapter.
		if (list != null && !list.isEmpty()) {
			this.list = list;
		} else {
			this.list = new ArrayList<Map<String, Object>>();
		}
		this.mContext = context;
		// Rows inflate with a theme wrapped around the application instance, using
		// ThemeUtils.getTheme(), rather than with the theme of mContext.
		Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());

		localInflater = LayoutInflater.from(mContext).cloneInContext(themeContext);
	}

	/**
	 * Returns the same list that getView reads, so a caller can change it and then call
	 * notifyDataSetChanged.
	 */
	public List<Map<String, Object>> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// With no data the adapter still reports one row, which getView draws as an empty View.
		return (list != null && !list.isEmpty()) ? list.size() : 1; //TODO 没有数据
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row's map; callers read the data through
		// getList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row, including the blank placeholder, shares the default single view type, so any
		// of them may come back as convertView.
		return super.getItemViewType(position);
	}


	@SuppressLint("LongLogTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (list != null && ! list.isEmpty() ) {
			Map<String, Object> objmap = list.get(position);
			ViewHodler holder;
			// Only a RelativeLayout is taken as a recycled card; any other view, such as the blank
			// placeholder from the empty case, leads to a fresh inflate.
			if (convertView != null && convertView instanceof RelativeLayout) {
				holder = (ViewHodler) convertView.getTag();
			} else {
				// Inflating with a null parent means the root's layout_ attributes from the XML
				// are not applied against the list.
				convertView = localInflater.inflate(R.layout.lzsq_home_item1, null);
				holder = new ViewHodler();
				holder.card_main_fram = (FrameLayout) convertView.findViewById(R.id.card_main_list_fram);
				holder.card_main_img = (ImageView) convertView.findViewById(R.id.card_main_list_img);
				holder.main_top = (ImageView) convertView.findViewById(R.id.card_main_list_top);
				holder.list_mp3 = (ImageView) convertView.findViewById(R.id.card_main_list_mp3);
				holder.list_mp3_play = (ImageView) convertView.findViewById(R.id.card_main_list_mp3_play);
				holder.one_title = (TextView) convertView.findViewById(R.id.card_main_list_title);
				holder.one_details = (TextView) convertView.findViewById(R.id.card_main_list_details);
				holder.img_ll = (LinearLayout) convertView.findViewById(R.id.card_main_list_img_ll);
				holder.img_ll_one = (ImageView) convertView.findViewById(R.id.card_main_list_img_ll_one);
				holder.img_ll_two = (ImageView) convertView.findViewById(R.id.card_main_list_img_ll_two);
				holder.img_ll_three = (ImageView) convertView.findViewById(R.id.card_main_list_img_ll_three);
				holder.list_mp4_rl = (RelativeLayout) convertView.findViewById(R.id.card_main_list_mp4_rl);
				holder.list_mp4_img = (ImageView) convertView.findViewById(R.id.card_main_list_mp4_img);
				holder.list_mp4_play = (ImageView) convertView.findViewById(R.id.card_main_list_mp4_play);
				holder.two_details = (TextView) convertView.findViewById(R.id.card_main_list_details_two);
				holder.one_numb = (TextView) convertView.findViewById(R.id.card_main_list_numb);
				holder.one_time = (TextView) convertView.findViewById(R.id.card_main_list_time);
				holder.cateName = (TextView) convertView.findViewById(R.id.card_main_list_name);
				holder.lzsq_icon = (ImageView) convertView.findViewById(R.id.lzsq_icon);
				// The holder goes on the tag so that a recycled row skips these findViewById
				// lookups.
				convertView.setTag(holder);
			}
			String title = MapUtil.getString(objmap, "title");
			// These are plain substring removals. "&amp" is removed without its semicolon, so "A
			// &amp; B" becomes "A ; B".
			title = title.replace("[:object]", "");
			title = title.replace("&amp", "");
			title = title.replace("&qout", "");

			holder.one_title.setText(title);
			// An empty summary hides both detail views here; the type branches below may make one
			// of them visible again.
			String summarys = MapUtil.getString(objmap, "summary").trim();
			if(summarys != null && !"".equals(summarys) ){
				// The summary also loses "[:img]", which is not removed from the title.
				summarys = summarys.replace("[:img]", "");
				summarys = summarys.replace("[:object]", "");
				summarys = summarys.replace("&amp", "");
				summarys = summarys.replace("&qout", "");
			}else{
				holder.one_details.setVisibility(View.GONE);
				holder.two_details.setVisibility(View.GONE);
			}
			String imgData = MapUtil.getString(objmap, "imgData").trim();
			String fIds = MapUtil.getString(objmap, "fIds");

			// Only the first id is kept. For example, "[a1,b2]" becomes "a1,b2" and then "a1";
			// without a comma the unbracketed string is kept whole.
			fIds = fIds.replace("[", "");
			fIds = fIds.replace("]", "");
			if (fIds.contains(",")) {
				fIds = fIds.split(",")[0];
			}
			String count = MapUtil.getString(objmap,"count").trim();
			// The top marker appears only on the first row, and only when count is exactly the
			// string "888888888". Every other row sets it INVISIBLE, which keeps its space and
			// clears a marker left by recycling.
			if (position == 0 ) {
				if (count != null && "888888888".equals(count)) {
					holder.main_top.setVisibility(View.VISIBLE);
				} else {
					holder.main_top.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.main_top.setVisibility(View.INVISIBLE);
			}

			// "type" must be a decimal integer string, or parseInt throws NumberFormatException.
			// Values other than 1 to 5 reach the default branch, which changes no visibility.
			int type = Integer.parseInt(MapUtil.getString(objmap, "type"));
			// Collects the "pic" value of each imgData element, skipping any that contains
			// "emoticons". For example, a picture "a.jpg" and a path holding "/emoticons/x.png"
			// give just ["a.jpg"].
			final ArrayList<String> imgLists = new ArrayList<String>();
			if (!imgData.isEmpty() && !"[]".equals(imgData)) {
				try {
					JSONArray jsonArray = new JSONArray(imgData);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							String pictures = obj.getString("pic");
							if (!pictures.contains("emoticons")){
								imgLists.add(pictures);
							}
						}
					}
				} catch (JSONException e) {
					// On a parse error, such as an element without "pic", the loop stops. imgLists
					// keeps the pictures added before that element.
					e.printStackTrace();
				}
			}

			switch (type) {
				case 1:
					showTextOnly(holder, summarys);
					break;
				// One picture at most is shown. With a summary, the first picture sits in
				// card_main_img beside one_details. Without one, it fills list_mp4_img with the
				// play icon hidden. With no picture, only the text is shown.
				case 2:
					holder.img_ll.setVisibility(View.GONE);
					if (imgLists.size() > 0) {
						holder.list_mp3.setVisibility(View.GONE);
						holder.list_mp3_play.setVisibility(View.GONE);
						holder.two_details.setVisibility(View.GONE);
						if (summarys != null && !"".equals(summarys)) {
							holder.list_mp4_rl.setVisibility(View.GONE);
							holder.list_mp4_play.setVisibility(View.GONE);
							holder.card_main_fram.setVisibility(View.VISIBLE);
							holder.card_main_img.setVisibility(View.VISIBLE);
							holder.one_details.setVisibility(View.VISIBLE);
							holder.one_details.setText(Html.fromHtml(summarys));
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.card_main_img, imgLists.get(0));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						} else {
							holder.list_mp4_rl.setVisibility(View.VISIBLE);
							holder.list_mp4_play.setVisibility(View.GONE);
							holder.card_main_fram.setVisibility(View.GONE);
							holder.card_main_img.setVisibility(View.GONE);
							holder.list_mp4_img.setVisibility(View.VISIBLE);
							holder.one_details.setVisibility(View.GONE);
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.list_mp4_img, imgLists.get(0));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						}
					} else {
						holder.card_main_fram.setVisibility(View.GONE);
						holder.card_main_img.setVisibility(View.GONE);
						holder.list_mp4_rl.setVisibility(View.GONE);
						holder.list_mp4_play.setVisibility(View.GONE);
						holder.one_details.setVisibility(View.VISIBLE);
						// This branch shows one_details even when the summary is empty; the text
						// is then blank.
						holder.one_details.setText(Html.fromHtml(summarys));
						holder.two_details.setVisibility(View.GONE);
					}
					break;
				// With one or two usable pictures, this case uses the same single-image
				// layout as type 2 and reads imgLists.get(0). With none, it shows text only.
				case 3:
					if (imgLists.isEmpty()) {
						showTextOnly(holder, summarys);
					} else if (3 > imgLists.size()) {
						holder.img_ll.setVisibility(View.GONE);
						holder.img_ll_one.setVisibility(View.GONE);
						holder.img_ll_two.setVisibility(View.GONE);
						holder.img_ll_three.setVisibility(View.GONE);

						holder.list_mp3.setVisibility(View.GONE);
						holder.list_mp3_play.setVisibility(View.GONE);
						holder.two_details.setVisibility(View.GONE);
						if (summarys != null && !"".equals(summarys)) {
							holder.list_mp4_rl.setVisibility(View.GONE);
							holder.list_mp4_play.setVisibility(View.GONE);
							holder.card_main_fram.setVisibility(View.VISIBLE);
							holder.card_main_img.setVisibility(View.VISIBLE);
							holder.one_details.setVisibility(View.VISIBLE);
							holder.one_details.setText(Html.fromHtml(summarys));
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.card_main_img, imgLists.get(0));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						} else {
							holder.list_mp4_rl.setVisibility(View.VISIBLE);
							holder.list_mp4_play.setVisibility(View.GONE);
							holder.card_main_fram.setVisibility(View.GONE);
							holder.card_main_img.setVisibility(View.GONE);
							holder.list_mp4_img.setVisibility(View.VISIBLE);
							holder.one_details.setVisibility(View.GONE);
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.list_mp4_img, imgLists.get(0));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						}
					} else if (2 < imgLists.size()) {
						// Three or more pictures fill a three-slot strip. The slots are first set
						// INVISIBLE so they keep their width, and then each filled slot is made
						// visible. The summary goes in two_details below the strip.
						holder.card_main_fram.setVisibility(View.GONE);
						holder.list_mp4_rl.setVisibility(View.GONE);
						holder.img_ll.setVisibility(View.VISIBLE);
						holder.img_ll_one.setVisibility(View.INVISIBLE);
						holder.img_ll_two.setVisibility(View.INVISIBLE);
						holder.img_ll_three.setVisibility(View.INVISIBLE);
						holder.one_details.setVisibility(View.GONE);

						ArrayList<ImageView> img = new ArrayList<ImageView>();
						img.add(holder.img_ll_one);
						img.add(holder.img_ll_two);
						img.add(holder.img_ll_three);
						// Pictures past the third are skipped by the i <= 2 test. With five
						// pictures, slots one to three get pictures 0, 1 and 2. Since this branch
						// needs more than two pictures, all three slots end up visible.
						for (int i = 0; i < imgLists.size(); i++) {
							if (i <= 2) {
								PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(img.get(i), imgLists.get(i));
								loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
								ImageLoaderManager.getInstance().loadImage(loadImgparam1);
								img.get(i).setVisibility(View.VISIBLE);
							}
						}
						if (summarys != null && !"".equals(summarys)) {
							holder.two_details.setVisibility(View.VISIBLE);
							holder.two_details.setText(Html.fromHtml(summarys));
						} else {
							holder.two_details.setVisibility(View.GONE);
						}
					}
					break;
				// A video row builds the thumbnail URL from the first id through
				// Urls.Video.getVideoImage and overlays the icon_video_3ms_list play image.
				// Without an id the whole video block is hidden. Any summary goes in two_details.
				case 4:
					holder.card_main_fram.setVisibility(View.GONE);
					holder.img_ll.setVisibility(View.GONE);
					if (fIds != null && !"".equals(fIds)) {
						PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.list_mp4_img, Urls.Video.getVideoImage(fIds));
						loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
						ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						holder.list_mp4_rl.setVisibility(View.VISIBLE);
						holder.list_mp4_play.setVisibility(View.VISIBLE);
						holder.list_mp4_play.setBackgroundResource(R.mipmap.icon_video_3ms_list);
					} else {
						holder.list_mp4_rl.setVisibility(View.GONE);
					}
					holder.one_details.setVisibility(View.GONE);
					if (summarys != null && !"".equals(summarys)) {
						holder.two_details.setVisibility(View.VISIBLE);
						holder.two_details.setText(Html.fromHtml(summarys));
					} else {
						holder.two_details.setVisibility(View.GONE);
					}
					break;
				// With a summary and an id, a small thumbnail in list_mp3 with its play overlay
				// sits in card_main_fram next to one_details. Without a summary, the large
				// list_mp4 block is used instead with the radio_play_btn background.
				case 5:
					holder.img_ll.setVisibility(View.GONE);
					holder.list_mp4_rl.setVisibility(View.GONE);
					holder.two_details.setVisibility(View.GONE);
					if (summarys != null && !"".equals(summarys)) {
						holder.one_details.setVisibility(View.VISIBLE);
						holder.one_details.setText(Html.fromHtml(summarys));
						if (fIds != null && !"".equals(fIds)) {
							holder.card_main_fram.setVisibility(View.VISIBLE);
							holder.list_mp3.setVisibility(View.VISIBLE);
							holder.card_main_img.setVisibility(View.GONE);
							holder.list_mp3_play.setVisibility(View.VISIBLE);
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.list_mp3, Urls.Video.getVideoImage(fIds));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						} else {
							holder.card_main_fram.setVisibility(View.GONE);
						}
					} else {
						holder.card_main_fram.setVisibility(View.GONE);
						holder.img_ll.setVisibility(View.GONE);
						holder.list_mp4_rl.setVisibility(View.VISIBLE);
						holder.one_details.setVisibility(View.GONE);
						if (fIds != null && !"".equals(fIds)) {
							holder.list_mp4_img.setVisibility(View.VISIBLE);
							holder.list_mp4_play.setVisibility(View.VISIBLE);
							// list_mp4_play is shared with type 4, which sets a different
							// background. Each branch sets its own background so that a recycled
							// row shows the right icon.
							holder.list_mp4_play.setBackgroundResource(R.mipmap.radio_play_btn);
							PublicImageLoaderParam loadImgparam1 = new PublicImageLoaderParam(holder.list_mp4_img, Urls.Video.getVideoImage(fIds));
							loadImgparam1.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(loadImgparam1);
						} else {
							holder.list_mp4_rl.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
			}
			String commentCount = MapUtil.getString(objmap, "commentCount");
			// When StringUtil.checkStringIsValid rejects the value, the count shows "0" rather
			// than being hidden.
			if (StringUtil.checkStringIsValid(commentCount)){
				holder.one_numb.setText(commentCount);
			}else{
				holder.one_numb.setText("0");
			}

			String ctime = MapUtil.getString(objmap, "cTime");
			// The raw cTime value is formatted by DateUtil.getTimeOne; when it fails the check,
			// the time view is hidden.
			if (StringUtil.checkStringIsValid(ctime)){
				holder.one_time.setText(DateUtil.getTimeOne(ctime));
				holder.one_time.setVisibility(View.VISIBLE);
			}else{
				holder.one_time.setVisibility(View.GONE);
			}

			String cateName = MapUtil.getString(objmap,"cateName");
			// The category name and its icon are shown or hidden together. Only "[:object]" and
			// "&amp" are removed here; "&qout" is not.
			if(StringUtil.checkStringIsValid(cateName)){
				cateName = cateName.replace("[:object]", "");
				cateName = cateName.replace("&amp", "");
				holder.cateName.setText(cateName);
				holder.cateName.setVisibility(View.VISIBLE);
				holder.lzsq_icon.setVisibility(View.VISIBLE);
			}else{
				holder.cateName.setVisibility(View.GONE);
				holder.lzsq_icon.setVisibility(View.GONE);
			}

			view = convertView;
		} else {
			// The placeholder for an empty list is a new bare View on each call and holds no
			// content.
			view = new View(mContext);
		}
		return view;
	}

	/**
	 * The text-only layout of type 1: no picture, and the summary when there is one.
	 */
	private void showTextOnly(ViewHodler holder, String summarys) {
		// Also used by type 3 rows that have no usable picture. main_top, list_mp3 and the
		// per-slot image views are left as they were.
		holder.card_main_fram.setVisibility(View.GONE);
		holder.img_ll.setVisibility(View.GONE);
		holder.list_mp4_rl.setVisibility(View.GONE);
		holder.two_details.setVisibility(View.GONE);
		if (summarys != null && !"".equals(summarys)) {
			holder.one_details.setVisibility(View.VISIBLE);
			holder.one_details.setText(Html.fromHtml(summarys));
		} else {
			holder.one_details.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the row's child views, looked up once per inflate and reached again through the row's
	 * tag. Each field matches the view id assigned to it in getView.
	 */
	private static class ViewHodler {
		TextView one_title;
		TextView one_time;
		TextView one_numb;
		FrameLayout card_main_fram;
		ImageView card_main_img;
		ImageView main_top;
		ImageView list_mp3;
		ImageView list_mp3_play;
		TextView one_details;
		TextView two_details;
		LinearLayout img_ll;
		ImageView img_ll_one;
		ImageView img_ll_two;
		ImageView img_ll_three;

		RelativeLayout list_mp4_rl;
		ImageView list_mp4_img;
		ImageView list_mp4_play;
		TextView cateName;

		ImageView lzsq_icon;
	}
}
