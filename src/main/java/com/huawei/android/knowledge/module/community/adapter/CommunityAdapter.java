/*
 * Feeds a list that mixes three row layouts, chosen by each CommunityEntity's flag: DATA_Y rows
 * open a community on tap, DATA_N rows carry a join button, and DELIVER rows show a recommendation
 * header. Callers fill the backing list with setMlistFollow, which prepends, and
 * setMlistRecommend, which appends, and must refresh the view themselves afterwards. getView
 * inflates or reuses a row per view type, then binds images through ImageLoaderManager, the text,
 * and click handlers. The join button shows a lazily created dialog, and setItemData and
 * comPositor change entries in place.
 */
package com.huawei.android.knowledge.module.community.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.dialog.AttendDiaLog;
import com.huawei.android.knowledge.module.community.entity.CommunityEntity;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {
	/**
	 * Non-null from construction on. The setters add to it rather than replace it, so getMlist
	 * returns the live backing list.
	 */
	private List<CommunityEntity> mlist;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Created on the first join tap and reused for every later one.
	 */
	private AttendDiaLog adialog;
	/**
	 * Read only by comPositor, as the base of its insertion index.
	 */
	private int deliverCount = 0;
	/**
	 * These values double as CommunityEntity flag values and as view type ids, so they must stay
	 * within 0 to getViewTypeCount() - 1.
	 */
	public static final int DATA_Y = 0;
	public static final int DATA_N = 1;
	public static final int DELIVER = 2;

	public CommunityAdapter(Context context) {
		this.context = context;
		// Inflation uses the application context, while clicks, colors and the dialog use the
		// context passed in.
		inflater = LayoutInflater.from(MyApp.getInstance());
		mlist = new ArrayList<CommunityEntity>();

	}


	/**
	 * Changes one entry's askfor state and redraws, which switches its join button between the
	 * active and the disabled look.
	 */
	public void setItemData(int position, boolean boo) {
		mlist.get(position).setAskfor(boo);
		notifyDataSetChanged();
	}


	public void setDeliverCount(int count) {
		deliverCount = count;
	}


	/**
	 * Appends without notifyDataSetChanged; the caller must refresh.
	 */
	public void setMlistRecommend(List<CommunityEntity> mlist) {
		this.mlist.addAll(mlist);
	}

	public List<CommunityEntity> getMlist() {
		return mlist;
	}
	
	/**
	 * Inserts the batch at the front, before rows already present, keeping the batch's own order.
	 */
	public void setMlistFollow(List<CommunityEntity> mlist) {
		this.mlist.addAll(0, mlist);
	}

	@Override
	public int getItemViewType(int position) {
		int type = DATA_Y;

		// Any flag other than 0, 1 or 2 falls back to the DATA_Y layout.
		switch (mlist.get(position).getFlag()) {
		case DATA_Y:
			type = DATA_Y;
			break;
		case DATA_N:
			type = DATA_N;
			break;
		case DELIVER:
			type = DELIVER;
			break;
		default:
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of distinct types returned above; otherwise recycling can hand
		// getView a view of the wrong layout.
		return 3;
	}

	public int getCount() {

		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderDataY holderY = null;
		ViewHolderDataN holderN = null;
		ViewHolderDe holderDevliver = null;

		if (null == convertView) {
			// The view type picks both the layout to inflate and the holder stored in the tag.
			// ListView passes back only a convertView of the same type, so the casts in the else
			// branch match.
			switch (getItemViewType(position)) {
			case DATA_Y:
				convertView = inflater.inflate(R.layout.adapter_community_item_y, null);
				holderY = new ViewHolderDataY();

				holderY.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.community_y_layout);
				holderY.community_y_head = (CircleImageView) convertView.findViewById(R.id.community_y_head);
				holderY.community_y_title = (TextView) convertView.findViewById(R.id.community_y_title);
				holderY.community_y_content = (TextView) convertView.findViewById(R.id.community_y_content);

				convertView.setTag(holderY);
				break;
			case DATA_N:
				convertView = inflater.inflate(R.layout.adapter_community_item_n, null);
				holderN = new ViewHolderDataN();

				holderN.community_n_head = (CircleImageView) convertView.findViewById(R.id.community_n_head);
				holderN.community_n_title = (TextView) convertView.findViewById(R.id.community_n_title);
				holderN.community_n_topic_num = (TextView) convertView.findViewById(R.id.community_n_topic_num);
				holderN.community_n_member_num = (TextView) convertView.findViewById(R.id.community_n_member_num);
				holderN.community_n_askfor = (TextView) convertView.findViewById(R.id.community_n_askfor);

				convertView.setTag(holderN);
				break;
			case DELIVER:
				convertView = inflater.inflate(R.layout.adapter_community_item_tag, null);
				holderDevliver = new ViewHolderDe();
				holderDevliver.title = (TextView) convertView.findViewById(R.id.community_text);
				convertView.setTag(holderDevliver);
				break;
			default:
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case DATA_Y:
				holderY = (ViewHolderDataY) convertView.getTag();
				break;
			case DATA_N:
				holderN = (ViewHolderDataN) convertView.getTag();
				break;
			case DELIVER:
				holderDevliver = (ViewHolderDe) convertView.getTag();
				break;
			default:
				break;
			}
		}

		final CommunityEntity communityMode = mlist.get(position);

		switch (getItemViewType(position)) {
		case DATA_Y:
			// Set on every bind so a recycled row opens the community of its current entity.
			holderY.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(Constant.APP.GID, communityMode.getGid());
					intent.setClass(context, CommunityDetailActivity.class);
					context.startActivity(intent);

					String biz = HWAUtils.getHWAString(HWAUtils.MYWSQ, "",
							communityMode.getCommunityTitle(),
							AppUtils.getInstance().getGid(), "", "");
					HWAUtils.SendHWA(context, HWAUtils.CLICKWSQ,
							biz, HWAUtils.CLICKWSQCN);
				}
			});
			holderY.community_y_head.setBorderWidth(1);
			// ARGB with alpha 0x22, giving a faint translucent gray border.
			holderY.community_y_head.setBorderColor(0x22666666);
			PublicImageLoaderParam imageParamY = new PublicImageLoaderParam(holderY.community_y_head,
					120, communityMode.getImgUrl());
			imageParamY.setResId(R.mipmap.share_weishequ, R.mipmap.share_weishequ);
			ImageLoaderManager.getInstance().loadImage(imageParamY);
			holderY.community_y_title.setText(communityMode.getCommunityTitle());
			holderY.community_y_content.setText(getNoampString(communityMode.getCommunityContent()));
			break;
		case DATA_N:
			holderN.community_n_head.setBorderWidth(1);
			holderN.community_n_head.setBorderColor(0x22666666);
			PublicImageLoaderParam imageParamN = new PublicImageLoaderParam(holderN.community_n_head,
					120, communityMode.getImgUrl());
			imageParamN.setResId(R.mipmap.share_weishequ, R.mipmap.share_weishequ);
			ImageLoaderManager.getInstance().loadImage(imageParamN);

			final String title = communityMode.getCommunityTitle();
			holderN.community_n_title.setText(title);
			holderN.community_n_topic_num.setText(communityMode.getTopicNum());
			holderN.community_n_member_num.setText(communityMode.getMemberNum());

			// Once asked, the button shows the requested text in gray with no background and no
			// click. Otherwise it offers the join action and gets a fresh listener.
			if (communityMode.isAskfor()) {
				holderN.community_n_askfor.setClickable(false);
				holderN.community_n_askfor.setText(R.string.community_shenqing);
				holderN.community_n_askfor.setTextColor(context.getResources().getColor(R.color.lightgray));
				holderN.community_n_askfor.setBackgroundDrawable(null);
			} else {
				holderN.community_n_askfor.setText(R.string.community_shenqingjiaru);
				holderN.community_n_askfor.setTextColor(context.getResources().getColor(R.color.w3_loading_tip));
				holderN.community_n_askfor.setBackgroundResource(R.mipmap.channal_gray);
				holderN.community_n_askfor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HWAUtils.SendHWA(context, HWAUtils.CLICKSQJR,
								HWAUtils.getHWAString(HWAUtils.MYWSQ,
										"", title,
										AppUtils.getInstance().getGid(), "", ""),
								HWAUtils.CLICKSQJRCN);

						// The one dialog receives this row's title, position and gid before each
						// show; the adapter itself is passed in when the dialog is created.
						if (null == adialog) {
							adialog = new AttendDiaLog(context, CommunityAdapter.this);
						}
						adialog.setHintString(title, position, communityMode.getGid());
						adialog.show();
					}
				});
			}
			break;
		case DELIVER:
			holderDevliver.title.setText(R.string.community_tuijian);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Drops "amp;" so "&amp;" reads "&", and removes self-closing img tags without crossing into
	 * later text. Example: "a &amp; b<img src='x'/>" becomes "a & b". Null or empty input skips
	 * both steps but still goes through StringUtil.
	 */
	private String getNoampString(String str) {
		if (!TextUtils.isEmpty(str)) {
			str = str.replaceAll("amp;", "");
			str = str.replaceAll("<img\\s+.*?/>", "");
		}
		return StringUtil.replaceAll(str, true);
	}

	/**
	 * Removes the entry, then inserts it at deliverCount + 1 in the shortened list, without
	 * notifying. Example: six rows, deliverCount 3, position 1; five rows remain after removal and
	 * the entry goes to index 4. The index must not exceed the list size after removal.
	 */
	public void comPositor(int position) {
		CommunityEntity Entity = mlist.remove(position);
		mlist.add(deliverCount + 1, Entity);
	}

	// data = Y
	class ViewHolderDataY {
		/**
		 * Clickable area of a DATA_Y row that opens the community detail.
		 */
		private RelativeLayout relativeLayout;
		private CircleImageView community_y_head;
		private TextView community_y_title;
		private TextView community_y_content;

	}

	// data = N
	class ViewHolderDataN {
		private CircleImageView community_n_head;
		private TextView community_n_title;
		private TextView community_n_topic_num;
		private TextView community_n_member_num;
		/**
		 * Join button of a DATA_N row, restyled from the askfor state on every bind.
		 */
		private TextView community_n_askfor;

	}

	// divider row
	class ViewHolderDe {
		/**
		 * Header text, set to the recommendation string on every bind.
		 */
		TextView title;
	}
}
