/*
 * Binds a list of string-keyed maps to ranking rows, with a flag string given at construction
 * choosing how each row's avatar, head badge and count column look. getView recycles rows through
 * a ViewHolder kept in the view tag, then initializeViews fills that holder from the map at the
 * same position. Rank text and colour come only from the position, so the list must already be in
 * rank order. Map values become text by concatenation, and getAddress shortens department paths to
 * their last segment.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.List;
import java.util.Map;

/**
 * 通用的列表adapter
 * 
 * @ClassName: ExpoItemViewAdapter
 */
public class ExpoItemViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Each map supplies values under keys such as faceURL, w3Id, nameCn, userId, department and
     * sumView; a missing key shows as the text "null" because values are concatenated with an
     * empty string.
     */
    private List<Map<String, Object>> mList = null;

    /**
     * Compared with equals against fixed strings, so a null value matches no branch and takes the
     * default avatar and count-column paths.
     */
    private String flag = null;

    /**
     * 传入的参数有list flag
     */
    public ExpoItemViewAdapter(Context context, List<Map<String, Object>> mList, String flag) {
        this.context = context;
        this.mList = mList;
        this.flag = flag;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // Returns 0 for both a null and an empty list, so no row is requested in either case.
        return (mList != null && !mList.isEmpty()) ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // holder cached in the tag; otherwise the recycled row's holder is read back, which
        // assumes the row was built by this adapter.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.expo_item_view_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();        
        }
        initializeViews(mList.get(position), vh, position);
        return convertView;
    }

    private void initializeViews(Map<String, Object> object, ViewHolder holder, int postion) {
        // Positions 0, 1 and 2 each get their own colour for the first three ranks; every later
        // position uses #000000.
        if (postion == 0) {
            holder.expoItemRank.setTextColor(Color.parseColor("#d23232"));
        } else if (postion == 1) {
            holder.expoItemRank.setTextColor(Color.parseColor("#ff8e09"));
        } else if (postion == 2) {
            holder.expoItemRank.setTextColor(Color.parseColor("#ffba02"));
        } else {//第4~n名永远显示为黑色
        	holder.expoItemRank.setTextColor(Color.parseColor("#000000"));
        }
        // Shows a one-based rank, e.g. position 0 displays "1." and position 9 displays "10.".
        holder.expoItemRank.setText((postion + 1) + ".");

        // Only this flag loads faceURL through ImageLoaderManager with loading and failure images;
        // every other flag has IconImage load the icon from the w3Id value.
        if ("fenxiangdaren".equals(flag)) {
        	PublicImageLoaderParam param = new PublicImageLoaderParam(holder.expoItemHead, object.get("faceURL") + "");
			param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
			ImageLoaderManager.getInstance().loadImage(param);
		} else {
        	holder.expoItemHead.LoadIcon(object.get("w3Id") + "");
	        }
        holder.expoItemName.setText(object.get("nameCn") + "");
        holder.expoItemId.setText(object.get("userId") + "");
        holder.expoItemAddress.setText(getAddress(object.get("department") + ""));
        // The count column is shown with sumView only for this flag and set GONE otherwise, so a
        // recycled row never keeps a count it should not show.
        if ("ruzhudav".equals(flag)) {
            holder.expoItemRightLl.setVisibility(View.VISIBLE);
            holder.expoItemRightNumb.setText(object.get("sumView") + "");
        } else {
            holder.expoItemRightLl.setVisibility(View.GONE);
        }

        // The badge is set for four flags; for any other flag no branch runs and the badge keeps
        // the background and visibility it already had.
        if ("ruzhudav".equals(flag)) {
            holder.expoItemHeadSign.setBackgroundResource(R.mipmap.expo_item_img_v);
            holder.expoItemHeadSign.setVisibility(View.VISIBLE);
        } else if ("fenxiangdaren".equals(flag)) {
            holder.expoItemHeadSign.setVisibility(View.GONE);
        } else if ("yueduzhixing".equals(flag)) {
            holder.expoItemHeadSign.setBackgroundResource(R.mipmap.expo_item_xin);
            holder.expoItemHeadSign.setVisibility(View.VISIBLE);
        } else if ("yuedurenqi".equals(flag)) {
            holder.expoItemHeadSign.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the text after the last ">", e.g. "A>B>C" becomes "C"; a string with no ">" is
     * returned unchanged, and because split drops trailing empty parts, "A>B>" becomes "B".
     */
    private String getAddress(String adre) {
        if (adre.contains(">")) {
            String[] arry = adre.split(">");
            adre = arry[arry.length -1];
        }
        return adre;
    }

    /**
     * Caches the view lookups for one row so that rebinding a recycled row skips findViewById.
     */
    protected class ViewHolder {

        private TextView expoItemRank;

        private RelativeLayout expoItemLeftRl;

        private IconImage expoItemHead;

        private ImageView expoItemHeadSign;

        private TextView expoItemName;

        private TextView expoItemId;

        private TextView expoItemAddress;

        private LinearLayout expoItemRightLl;

        private ImageView expoItemRightIv;

        private TextView expoItemRightNumb;

        public ViewHolder(View view) {
            expoItemRank = (TextView) view.findViewById(R.id.expo_item_rank);
            expoItemLeftRl = (RelativeLayout) view.findViewById(R.id.expo_item_left_rl);
            expoItemHead = (IconImage) view.findViewById(R.id.expo_item_head);
            expoItemHeadSign = (ImageView) view.findViewById(R.id.expo_item_head_sign);
            expoItemName = (TextView) view.findViewById(R.id.expo_item_name);
            expoItemId = (TextView) view.findViewById(R.id.expo_item_id);
            expoItemAddress = (TextView) view.findViewById(R.id.expo_item_address);
            expoItemRightLl = (LinearLayout) view.findViewById(R.id.expo_item_right_ll);
            expoItemRightIv = (ImageView) view.findViewById(R.id.expo_item_right_iv);
            expoItemRightNumb = (TextView) view.findViewById(R.id.expo_item_right_numb);
        }
    }

}
