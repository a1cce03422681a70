/*
 * Binds a list of community member records to list rows, inflating one item layout per member.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag and fills the name, id
 * and department text from the record. It shows the admin badge only for one manager value and
 * hands the avatar to the shared image loader, with a default picture as fallback. The list given
 * to the constructor is kept by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.huawei.android.knowledge.module.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.community.entity.CommunityMenber;

import java.util.List;

public class CommunityMenberAdapter extends BaseAdapter {

	private Context						context;
	/**
	 * Backing list. It may be null, in which case getCount reports zero rows.
	 */
	private List<CommunityMenber>	cDatas;

	public CommunityMenberAdapter(Context con, List<CommunityMenber> mDatas) {

		this.context = con;
		this.cDatas = mDatas;

	}

	@Override
	public int getCount() {

		// A null list and an empty list both give 0, so a missing list shows an empty view instead
		// of throwing.
		return cDatas == null || cDatas.isEmpty() ? 0 : cDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return cDatas == null || cDatas.isEmpty() ? 0 : cDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		// A null convertView means there is no recycled row yet. One is inflated, and the
		// ViewHolder constructor attaches itself as the tag, which the else branch reads back when
		// the row is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_community_menber, null);
			mHolder = new ViewHolder(convertView);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		CommunityMenber communityMenber = cDatas.get(position);

		mHolder.menberName.setText(communityMenber.getNc());// 昵称
		mHolder.menberId.setText(communityMenber.getw3_id());
		mHolder.menberDesc.setText(communityMenber.getDepartEn());// 部门
		// Putting the literal first keeps a null flag from throwing. Any value other than "2",
		// including null, hides the badge with GONE. Both branches are needed because a recycled
		// row may still carry the badge from the previous member.
		if("2".equals(communityMenber.getIs_manager())){
			mHolder.isAdmin.setVisibility(View.VISIBLE);
		}else{
			mHolder.isAdmin.setVisibility(View.GONE);
		}

		final String userFace = communityMenber.getUserFace();
		// A null avatar skips the loader and sets the default picture directly. Without this, a
		// recycled row could keep showing the previous member's image.
		if (userFace != null) {
			PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mHolder.menberIcon,
					120,120, userFace);
			imageLoaderParam.setResId(R.mipmap.touxiang, R.mipmap.touxiang);
			ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
		} else {
			mHolder.menberIcon.setImageResource(R.mipmap.touxiang);
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {

		public ImageView	menberIcon;
		public TextView		menberName;
		public TextView		menberId;
		public TextView		menberDesc;
		public ImageView		isAdmin;

		public ViewHolder(View view) {

			menberIcon = (ImageView) view.findViewById(R.id.menber_icon);
			menberName = (TextView) view.findViewById(R.id.menber_name);
			menberId = (TextView) view.findViewById(R.id.menber_id);
			menberDesc = (TextView) view.findViewById(R.id.menber_desc);
			isAdmin = (ImageView) view.findViewById(R.id.isAdmin); 
			view.setTag(this);

		}

	}

}
