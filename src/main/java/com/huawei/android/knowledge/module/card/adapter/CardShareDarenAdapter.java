/*
 * Pages a list of people, given as maps, three to a page, across at most three pages, so at most
 * nine entries are shown. The constructor sets the page count and trims the list; each
 * instantiateItem call then inflates a fresh page. That page fills up to three slots with an icon,
 * name, user id and the last part of the department path. Only the last page can be partial, and
 * its empty slots are hidden according to the list size modulo three.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.widget.circleimageview.IconImage4Square;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardShareDarenAdapter extends PagerAdapter {
    Context context;
    private List<Map<String, Object>> list;
    /**
     * Page count, derived once in the constructor and never changed afterward.
     */
    private int imgSize = 0;
    private ArrayList<List<Map<String, Object>>> imgList = new ArrayList<List<Map<String, Object>>>();

    public CardShareDarenAdapter(Context context, List<Map<String, Object>> mList) {
        this.context = context;
        // This is a ceiling division by three, capped at three pages. For example, 7 entries give
        // 7/3 = 2 with a remainder, so 3 pages, while 10 entries give 4, which is capped to 3.
        if(mList.size() % 3 == 0) {
            imgSize = mList.size() / 3;
        } else {
            imgSize = (mList.size() / 3) + 1;
        }

        if(imgSize > 3) {
            imgSize = 3;
        }

        list = mList;
        // Removes entries beyond the ninth directly from the list passed in, so the caller's list
        // shrinks too. After this step the list fits the three-page limit.
        if(list.size() > 9) {
            list.subList(9, list.size()).clear();
        }
    }

    @Override
    public int getCount() {
        // Zero for an empty list, in which case the pager asks for no pages.
        return imgSize;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough here.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_share_daren, null);

        LinearLayout ll_one = (LinearLayout) (view.findViewById(R.id.card_share_daren_item_ll_one));
        LinearLayout ll_two = (LinearLayout) (view.findViewById(R.id.card_share_daren_item_ll_two));
        LinearLayout ll_three = (LinearLayout) (view.findViewById(R.id.card_share_daren_item_ll_three));

        IconImage4Square iv_one = (IconImage4Square)(view.findViewById(R.id.card_share_daren_item_iv_one));
        IconImage4Square iv_two = (IconImage4Square)view.findViewById(R.id.card_share_daren_item_iv_two);
        IconImage4Square iv_three = (IconImage4Square) view.findViewById(R.id.card_share_daren_item_iv_three);

        TextView name_one = (TextView)view.findViewById(R.id.card_share_daren_item_name_one);
        TextView name_two = (TextView) view.findViewById(R.id.card_share_daren_item_name_two);
        TextView name_three = (TextView)view.findViewById(R.id.card_share_daren_item_name_three);

        TextView id_one = (TextView)view.findViewById(R.id.card_share_daren_item_id_one);
        TextView id_two = (TextView)view.findViewById(R.id.card_share_daren_item_id_two);
        TextView id_three = (TextView)view.findViewById(R.id.card_share_daren_item_id_three);

        TextView address_one = (TextView)view.findViewById(R.id.card_share_daren_item_address_one);
        TextView address_two = (TextView)view.findViewById(R.id.card_share_daren_item_address_two);
        TextView address_three = (TextView)view.findViewById(R.id.card_share_daren_item_address_three);

        Map<String, Object> map = list.get(position);

        // The list size modulo three is taken after trimming. For example, 8 entries give 3 pages,
        // and on page 2 the remainder 8 % 3 = 2 shows entries 6 and 7 and hides the third slot.
        if(position == (imgSize - 1)) {
            switch(list.size() % 3) {
                case 0:
                    ll_one.setVisibility(View.VISIBLE);
                    ll_two.setVisibility(View.VISIBLE);
                    ll_three.setVisibility(View.VISIBLE);
                    loadImgData(iv_one,list.get(3 * position).get("w3Id") + "");
                    loadImgData(iv_two, list.get(3 * position + 1).get("w3Id") + "");
                    loadImgData(iv_three, list.get(3 * position + 2).get("w3Id") + "");
                    // Each value is joined with an empty string, so a missing key shows as the
                    // text null.
                    name_one.setText(list.get(3 * position).get("nameCn") + "");
                    name_two.setText(list.get(3 * position + 1).get("nameCn") + "");
                    name_three.setText(list.get(3 * position + 2).get("nameCn") + "");
                    id_one.setText(list.get(3 * position).get("userId") + "");
                    id_two.setText(list.get(3 * position + 1).get("userId") + "");
                    id_three.setText(list.get(3 * position + 2).get("userId") + "");
                    address_one.setText(getAddress(list.get(3 * position).get("department") + ""));
                    address_two.setText(getAddress(list.get(3 * position + 1).get("department") + ""));
                    address_three.setText(getAddress(list.get(3 * position + 2).get("department") + ""));
                    break;
                case 1:
                    ll_one.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the empty slots' space, so the single entry
                    // stays in the first slot's position.
                    ll_two.setVisibility(View.INVISIBLE);
                    ll_three.setVisibility(View.INVISIBLE);
                    loadImgData(iv_one,list.get(3 * position).get("w3Id") + "");
                    name_one.setText(list.get(3 * position).get("nameCn") + "");
                    id_one.setText(list.get(3 * position).get("userId") + "");
                    address_one.setText(getAddress(list.get(3 * position).get("department") + ""));
                    break;
                case 2:
                    ll_one.setVisibility(View.VISIBLE);
                    ll_two.setVisibility(View.VISIBLE);
                    ll_three.setVisibility(View.INVISIBLE);
                    loadImgData(iv_one,list.get(3 * position).get("w3Id") + "");
                    loadImgData(iv_two,list.get(3 * position + 1).get("w3Id") + "");
                    name_one.setText(list.get(3 * position).get("nameCn") + "");
                    name_two.setText(list.get(3 * position + 1).get("nameCn") + "");
                    id_one.setText(list.get(3 * position).get("userId") + "");
                    id_two.setText(list.get(3 * position + 1).get("userId") + "");
                    address_one.setText(getAddress(list.get(3 * position).get("department") + ""));
                    address_two.setText(getAddress(list.get(3 * position + 1).get("department") + ""));
                    break;
                default:
                    break;
            }
        } else {
            // Non-final pages always hold three entries, indices 3p, 3p + 1 and 3p + 2, because
            // only the last page can be partial.
            loadImgData(iv_one,list.get(3 * position).get("w3Id") + "");
            loadImgData(iv_two,list.get(3 * position + 1).get("w3Id") + "");
            loadImgData(iv_three,list.get(3 * position + 2).get("w3Id") + "");
            name_one.setText(list.get(3 * position).get("nameCn") + "");
            name_two.setText(list.get(3 * position + 1).get("nameCn") + "");
            name_three.setText(list.get(3 * position + 2).get("nameCn") + "");
            id_one.setText(list.get(3 * position).get("userId") + "");
            id_two.setText(list.get(3 * position + 1).get("userId") + "");
            id_three.setText(list.get(3 * position + 2).get("userId") + "");
            address_one.setText(getAddress(list.get(3 * position).get("department") + ""));
            address_two.setText(getAddress(list.get(3 * position + 1).get("department") + ""));
            address_three.setText(getAddress(list.get(3 * position + 2).get("department") + ""));
        }

        // The pager requires the page to be attached to the container here; destroyItem removes it
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    private void loadImgData(IconImage4Square iv, String w3Id) {
        iv.LoadIcon(w3Id);
    }

    /**
     * Keeps only the text after the last '>'. For example, "A>B>C" gives "C", and "A>" gives "A"
     * because split drops trailing empty strings. Text without '>' is returned unchanged.
     */
    private String getAddress(String adre) {
        if(adre.contains(">")) {
            String[] arry = adre.split(">");
            adre = arry[arry.length - 1];
        }
        return adre;
    }
}
