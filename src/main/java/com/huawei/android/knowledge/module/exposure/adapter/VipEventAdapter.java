/*
 * Turns a list of maps into feed rows whose visible parts depend on each map's numeric "type". If
 * the constructor gets a null or empty list, getCount reports one row and getView returns a bare
 * View for it. For real rows, getView inflates or reuses a view tagged with a ViewHodler. It then
 * cleans the title and summary, takes the first id from "fids" and collects image URLs from
 * "imgData". Next it switches on type to toggle views and queue image loads through
 * ImageLoaderManager. Read count, time and author are filled last for every row.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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

/**
 * @Description:VIP精选-精彩活动
 */
public class VipEventAdapter extends BaseAdapter {
	/**
	 * Cloned into a ContextThemeWrapper, so rows inflate with ThemeUtils' theme rather than the
	 * theme of the context passed in.
	 */
	private LayoutInflater localInflater;
	private Context mContext = null;
	/**
	 * Never null after construction, so getView and getCount only need the isEmpty checks.
	 */
	private List<Map<String, Object>> list = null;

	public VipEventAdapter(Context context, List<Map<String, Object>> list) {
		// A non-empty list is kept by reference, so later changes the caller makes to it show
		// through. An empty list is replaced by a new ArrayList, so items added to the caller's
		// own empty list are not seen; add them through getList instead.
		if (list != null && !list.isEmpty()) {
			this.list = list;
		} else {
			this.list = new ArrayList<Map<String, Object>>();
		}
		this.mContext = context;
		// The theme wrapper is built on the application instance, not on mContext; mContext only
		// supplies the inflater to clone.
		Context localContext = new ContextThemeWrapper(MyApp.getInstance(),
				ThemeUtils.getTheme());
		this.localInflater = LayoutInflater.from(mContext).cloneInContext(
				localContext);
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	@Override
	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		} else {
			// With no data one row is still reported, and getView answers it with a plain View.
			return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map; callers that need the row data read it from
		// getList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Parses the row's "type" text, so a non-numeric value throws NumberFormatException. The
		// empty-list placeholder row reports 0.
		return list != null && !list.isEmpty() ? Integer.parseInt(MapUtil.getString(list.get(position), "type")) : 0;
	}

	public
	@SuppressLint("LongLogTag")
	View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		if (list != null && !list.isEmpty()) {
			Map<String, Object> map = list.get(position);
			ViewHodler viewHolder;
			// Only RelativeLayout views are reused, so the plain View made for the empty case is
			// never cast to a ViewHodler by getTag.
			if (convertView == null||!(convertView instanceof RelativeLayout)) {
				view = localInflater.inflate(R.layout.lzsq_home_item_vip, null);
				viewHolder = new ViewHodler();
				viewHolder.card_main_fram = (FrameLayout) view.findViewById(R.id.card_main_list_fram);
				viewHolder.card_main_img = (ImageView) view.findViewById(R.id.card_main_list_img);
				viewHolder.main_top = (ImageView) view.findViewById(R.id.card_main_list_top);
				viewHolder.list_mp3 = (ImageView) view.findViewById(R.id.card_main_list_mp3);
				viewHolder.list_mp3_play = (ImageView) view.findViewById(R.id.card_main_list_mp3_play);
				viewHolder.one_title = (TextView) view.findViewById(R.id.card_main_list_title);
				viewHolder.one_details = (TextView) view.findViewById(R.id.card_main_list_details);
				viewHolder.img_ll = (LinearLayout) view.findViewById(R.id.card_main_list_img_ll);
				viewHolder.img_ll_one = (ImageView) view.findViewById(R.id.card_main_list_img_ll_one);
				viewHolder.img_ll_two = (ImageView) view.findViewById(R.id.card_main_list_img_ll_two);
				viewHolder.img_ll_three = (ImageView) view.findViewById(R.id.card_main_list_img_ll_three);
				viewHolder.list_mp4_rl = (RelativeLayout) view.findViewById(R.id.card_main_list_mp4_rl);
				viewHolder.list_mp4_img = (ImageView) view.findViewById(R.id.card_main_list_mp4_img);
				viewHolder.list_mp4_play = (ImageView) view.findViewById(R.id.card_main_list_mp4_play);
				viewHolder.two_details = (TextView) view.findViewById(R.id.card_main_list_details_two);
				viewHolder.one_numb = (TextView) view.findViewById(R.id.card_main_list_numb);
				viewHolder.one_time = (TextView) view.findViewById(R.id.card_main_list_time);
				viewHolder.cateName = (TextView) view.findViewById(R.id.card_main_list_name);
                viewHolder.lzsq_icon = (ImageView) view.findViewById(R.id.lzsq_icon);
				// Keeping the holder in the tag lets a recycled row skip all the findViewById
				// lookups above.
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHodler) view.getTag();
			}
			// These markers and tokens are stripped as literal text. For example, "A &amp B"
			// becomes "A  B", and a trailing ";" after a token stays in place.
			String title = MapUtil.getString(map, "title");
			title = title.replace("[:object]", "");
			title = title.replace("&amp", "");
			title = title.replace("&qout", "");
			viewHolder.one_title.setText(title);
			// The summary is trimmed before the markers are removed; unlike the title, "[:img]" is
			// also stripped here. When the summary is empty both detail views are hidden now, but
			// the type branches below can set their visibility again.
			String summary = MapUtil.getString(map, "summary").trim();
			if(summary!=null&&!"".equals(summary)){
				summary = summary.replace("[:img]", "");
				summary = summary.replace("[:object]", "");
				summary = summary.replace("&amp", "");
				summary = summary.replace("&qout", "");
			}else{
                viewHolder.one_details.setVisibility(View.GONE);
                viewHolder.two_details.setVisibility(View.GONE);
			}
			// "fids" holds a bracketed id list. For example "[12,34]" becomes "12,34" and then
			// "12", while "[7]" becomes "7". Only that first id is used for thumbnail URLs.
			String fids = MapUtil.getString(map, "fids");
			fids = fids.replace("[", "");
			fids = fids.replace("]", "");
			if (fids.contains(",")) {
				fids = fids.split(",")[0];
			}
			String top = MapUtil.getString(map, "count").trim();
            // The marker image can appear only on the first row, and only when "count" equals that
            // exact literal. Every other row sets it INVISIBLE so a recycled view never keeps it.
            if (position == 0)
            {
				if (top != null && "888888888".equals(top)) {
					viewHolder.main_top.setVisibility(View.VISIBLE);
				} else {
					viewHolder.main_top.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.main_top.setVisibility(View.INVISIBLE);
			}
			// Values other than 1 to 5 reach the default branch, which changes no visibility, so
			// such a row keeps whatever layout state the recycled view already had.
			int type = Integer.parseInt(MapUtil.getString(map, "type"));
			ArrayList<String> imgList = new ArrayList<String>();
            ArrayList<Map<String, Object>> imglistData = null;
            // A non-list "imgData" raises ClassCastException, which is caught, leaving imglistData
            // null so the row has no images.
            try {
                 imglistData = (ArrayList) map.get("imgData");
            }catch (Exception e){
                e.printStackTrace();
            }
			if (imglistData != null && imglistData.size() != 0) {
				for (Map<String, Object> stringObjectMap : imglistData) {
					// Takes "pic_middle" and falls back to "pic". Entries still empty after
					// StringUtil.replaceAll are skipped, so imgList can be shorter than imgData.
					String imgUrl = MapUtil.getString(stringObjectMap, "pic_middle");
					if (TextUtils.isEmpty(imgUrl)) {
						imgUrl = MapUtil.getString(stringObjectMap, "pic");
					}
					imgUrl = StringUtil.replaceAll(imgUrl, true);
					if (!imgUrl.isEmpty()) {
						imgList.add(imgUrl);
					}
				}
			}
			switch (type) {
				case 1:// 标题+内容
					// Type 1 is text only: the card frame, image strip, media block and second
					// detail view are all hidden.
					viewHolder.card_main_fram.setVisibility(View.GONE);
					viewHolder.img_ll.setVisibility(View.GONE);
					viewHolder.list_mp4_rl.setVisibility(View.GONE);
					viewHolder.two_details.setVisibility(View.GONE);
					if(summary!=null&&!"".equals(summary)){
						viewHolder.one_details.setVisibility(View.VISIBLE);
						viewHolder.one_details.setText(Html.fromHtml(summary));
					}else{
						viewHolder.one_details.setVisibility(View.GONE);
					}
					break;
				case 2:// 一张图片
                    viewHolder.img_ll.setVisibility(View.GONE);
					// When an image exists, a non-empty summary puts the first image in the card
					// frame next to the text. Without a summary the image goes into list_mp4_img
					// with the play icon hidden.
					if (imgList.size() > 0) {
						viewHolder.list_mp3.setVisibility(View.GONE);
						viewHolder.list_mp3_play.setVisibility(View.GONE);
						viewHolder.two_details.setVisibility(View.GONE);
						if(summary!=null&&!"".equals(summary)){
							viewHolder.list_mp4_rl.setVisibility(View.GONE);
							viewHolder.list_mp4_play.setVisibility(View.GONE);
							viewHolder.card_main_fram.setVisibility(View.VISIBLE);
							viewHolder.card_main_img.setVisibility(View.VISIBLE);
							viewHolder.one_details.setVisibility(View.VISIBLE);
							viewHolder.one_details.setText(Html.fromHtml(summary));
							PublicImageLoaderParam imageParam2 = new PublicImageLoaderParam(
									viewHolder.card_main_img, imgList.get(0));
							imageParam2.setResId(R.mipmap.drawingwireless_nor,
									R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(imageParam2);
						}else{
							viewHolder.list_mp4_rl.setVisibility(View.VISIBLE);
							viewHolder.list_mp4_play.setVisibility(View.GONE);
							viewHolder.card_main_fram.setVisibility(View.GONE);
							viewHolder.card_main_img.setVisibility(View.GONE);
							viewHolder.list_mp4_img.setVisibility(View.VISIBLE);
							viewHolder.one_details.setVisibility(View.GONE);
							PublicImageLoaderParam imageParam = new PublicImageLoaderParam(
									viewHolder.list_mp4_img, imgList.get(0));
							imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(imageParam);
						}
					} else { // 标题+内容
						// No usable image: the row becomes text only, and the summary is set even
						// when it is empty.
						viewHolder.card_main_fram.setVisibility(View.GONE);
						viewHolder.card_main_img.setVisibility(View.GONE);
						viewHolder.list_mp4_rl.setVisibility(View.GONE);
						viewHolder.list_mp4_play.setVisibility(View.GONE);
						viewHolder.one_details.setVisibility(View.VISIBLE);
						viewHolder.one_details.setText(Html.fromHtml(summary));
						viewHolder.two_details.setVisibility(View.GONE);
					}
					break;
				case 3:// 多图+标题+内容
					viewHolder.card_main_fram.setVisibility(View.GONE);
					viewHolder.list_mp4_rl.setVisibility(View.GONE);
					// The image strip needs at least two URLs, and only the first three fill
					// slots. Five URLs load into slots one to three and the rest are ignored. Two
					// URLs leave slot three INVISIBLE, which keeps its space in the layout.
					if (imgList.size() > 1) {
						viewHolder.img_ll.setVisibility(View.VISIBLE);
						// All three slots are reset first because a recycled view may still show
						// images from an earlier row.
						viewHolder.img_ll_one.setVisibility(View.INVISIBLE);
						viewHolder.img_ll_two.setVisibility(View.INVISIBLE);
						viewHolder.img_ll_three.setVisibility(View.INVISIBLE);
						ArrayList<ImageView> img = new ArrayList<ImageView>();
						img.add(viewHolder.img_ll_one);
						img.add(viewHolder.img_ll_two);
						img.add(viewHolder.img_ll_three);
						for (int i = 0; i < imgList.size(); i++) {
							if (i <= 2) {
								PublicImageLoaderParam imageParam5 = new PublicImageLoaderParam(
										img.get(i),
										imgList.get(i));
								imageParam5
										.setResId(
												R.mipmap.drawingwireless_nor,
												R.mipmap.drawingwireless_fail);
								ImageLoaderManager.getInstance().loadImage(
										imageParam5);
								img.get(i).setVisibility(View.VISIBLE);
							}
						}

					} else {
						viewHolder.img_ll.setVisibility(View.GONE);
					}
					// Multi-image and video rows show the summary in two_details under the media
					// instead of one_details.
					viewHolder.one_details.setVisibility(View.GONE);
					if (summary != null && !"".equals(summary)) {
						viewHolder.two_details.setVisibility(View.VISIBLE);
						viewHolder.two_details.setText(Html.fromHtml(summary));
					} else {
						viewHolder.two_details.setVisibility(View.GONE);
					}
					break;
				case 4:// 视频+标题+内容
					viewHolder.card_main_fram.setVisibility(View.GONE);
					viewHolder.img_ll.setVisibility(View.GONE);
					// The video thumbnail URL comes from Urls.Video.getVideoImage applied to the
					// first fid. With no fid the whole media block is hidden.
					if (fids != null && !"".equals(fids)) {
						PublicImageLoaderParam imageParam = new PublicImageLoaderParam(
								viewHolder.list_mp4_img,
								Urls.Video.getVideoImage(fids));
						imageParam.setResId(R.mipmap.drawingwireless_nor,
								R.mipmap.drawingwireless_fail);
						ImageLoaderManager.getInstance().loadImage(imageParam);
						viewHolder.list_mp4_rl.setVisibility(View.VISIBLE);
						viewHolder.list_mp4_play.setVisibility(View.VISIBLE);
                        // The play icon is set on every bind because type 5 reuses list_mp4_play
                        // with a different image.
                        viewHolder.list_mp4_play.setBackgroundResource(R.mipmap.icon_video_3ms_list);
					} else {
						viewHolder.list_mp4_rl.setVisibility(View.GONE);
					}
                    viewHolder.one_details.setVisibility(View.GONE);
                    if(summary!=null&&!"".equals(summary)){
						viewHolder.two_details.setVisibility(View.VISIBLE);
						viewHolder.two_details.setText(Html.fromHtml(summary));
					}else{
						viewHolder.two_details.setVisibility(View.GONE);
					}
					break;
				case 5:// 音频+标题+内容
					viewHolder.img_ll.setVisibility(View.GONE);
					viewHolder.list_mp4_rl.setVisibility(View.GONE);
					viewHolder.two_details.setVisibility(View.GONE);
					// For audio with a summary, the thumbnail goes into the small list_mp3 slot
					// inside the card frame. Without a summary it uses the media block with the
					// radio play icon. Both cases need a fid; otherwise that media area is hidden.
					if(summary!=null&&!"".equals(summary)){
						if (fids != null && !"".equals(fids)) {
							viewHolder.card_main_fram.setVisibility(View.VISIBLE);
							viewHolder.list_mp3.setVisibility(View.VISIBLE);
							viewHolder.card_main_img.setVisibility(View.GONE);
							viewHolder.list_mp3_play.setVisibility(View.VISIBLE);
							PublicImageLoaderParam imageParam1 = new PublicImageLoaderParam(
									viewHolder.list_mp3,
									Urls.Video.getVideoImage(fids));
							imageParam1.setResId(R.mipmap.drawingwireless_nor,
									R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(imageParam1);
						} else {
							viewHolder.card_main_fram.setVisibility(View.GONE);
						}
					}else{
						viewHolder.card_main_fram.setVisibility(View.GONE);
                        viewHolder.img_ll.setVisibility(View.GONE);
						viewHolder.list_mp4_rl.setVisibility(View.VISIBLE);
                        if (fids != null && !"".equals(fids)) {
							viewHolder.list_mp4_img.setVisibility(View.VISIBLE);
							viewHolder.list_mp4_play.setVisibility(View.VISIBLE);
                            viewHolder.list_mp4_play.setBackgroundResource(R.mipmap.radio_play_btn);
							PublicImageLoaderParam imageParam1 = new PublicImageLoaderParam(
									viewHolder.list_mp4_img,
									Urls.Video.getVideoImage(fids));
							imageParam1.setResId(R.mipmap.drawingwireless_nor,
									R.mipmap.drawingwireless_fail);
							ImageLoaderManager.getInstance().loadImage(imageParam1);
						} else {
							viewHolder.list_mp4_rl.setVisibility(View.GONE);
						}
					}
					break;

				default:
					break;
			}
			// These fields are filled for every row type. A readCount that
			// StringUtil.checkStringIsValid rejects is shown as "0".
			String readCount = MapUtil.getString(map, "readCount");
			if (StringUtil.checkStringIsValid(readCount)) {
				viewHolder.one_numb.setText(readCount);
			} else {
				viewHolder.one_numb.setText("0");
			}
			String time = "";
			try {
				// "cTime" is parsed as a long and formatted by DateUtil. Any failure, such as
				// non-numeric text, leaves time empty and hides the time view.
				time = DateUtil.getTime((Long.parseLong(MapUtil.getString(map,"cTime"))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(StringUtil.checkStringIsValid(time)){
				viewHolder.one_time.setText(time);
				viewHolder.one_time.setVisibility(View.VISIBLE);
			}else{
				viewHolder.one_time.setVisibility(View.GONE);
			}
			String author = MapUtil.getString(map, "author");
			// The author name and its icon are shown or hidden together.
			if(StringUtil.checkStringIsValid(author)){
				viewHolder.cateName.setText(author);
				viewHolder.cateName.setVisibility(View.VISIBLE);
                viewHolder.lzsq_icon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.cateName.setVisibility(View.GONE);
                viewHolder.lzsq_icon.setVisibility(View.GONE);
			}

		} else {
			// The placeholder View has no tag, which is why reuse above requires a RelativeLayout.
			view = new View(mContext);
		}
		return view;
	}

	/**
	 * Holds one row's child views. Because the same holder serves every type, each bind must set
	 * the visibility of every view it depends on.
	 */
	private static class ViewHodler {
		ImageView main_top;
		FrameLayout card_main_fram;
		ImageView card_main_img;
		ImageView list_mp3;
		ImageView list_mp3_play;
		TextView one_title;
		LinearLayout img_ll;
		ImageView img_ll_one;
		ImageView img_ll_two;
		ImageView img_ll_three;
		TextView one_details;
		RelativeLayout list_mp4_rl;
		ImageView list_mp4_img;
		ImageView list_mp4_play;
		private TextView two_details;
		TextView one_numb;
		TextView one_time;
		TextView cateName;
        ImageView lzsq_icon;
	}

}
