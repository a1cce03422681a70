/*
 * Adapts a list of card details for a list view that can hold several card styles. Each card's
 * view style string is parsed as a number and looked up in a fixed table of style codes. The
 * code's index becomes the view type, so recycled views are reused only between cards of the same
 * style. All views come from one layout, with a holder stored in the view tag.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.entity.CardDetail;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

    class ViewHolCard {
        ImageView image;

        TextView name;
    }

    // 绘无线宫
    private int DRAWINGSWIRELESS = 101;

    private int HOT_NEW = 102;

    private int HUAWEI_PEOPLE = 103;

    // 华为面试宝典
    private int INTERVIEW = 104;

    // huawei话题
    private int HUAWEI_TOPIC = 105;

    private int HOT_DISCUSS_TIP = 106;

    // 公告栏
    private int W3_NOTICE = 201;

    private int W3_FILE = 202;

    // 优解
    private int OPTIMALMANAGEMENT = 203;

    // 习题库
    private int PROBLEMSETS = 204;

    // 知识共享
    private int KNOWLEDGE_SHARE = 205;

    // 我创建的团队
    private int MY_TEAM = 301;

    // MOOC视频
    private int MOOC_VIDEO = 302;

    // 华为富热点
    private int RICH_HOTPOINT = 303;

    // 华为PROFESSIONAL
    private int HOT_PROFESSIONAL = 304;

    /**
     * Must equal the number of codes in toViewType's table, because getViewTypeCount reports it
     * and every view type index returned must be below it.
     */
    private int type_amount = 15;

    private List<CardDetail> list;

    private LayoutInflater inflater;

    private int viewTypes;

    public CardListAdapter() {
        super();
    }

    public CardListAdapter(List<CardDetail> list) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(MyApp.getInstance());

        // viewtype个数取卡片样式总数
        viewTypes = type_amount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Throws NumberFormatException if the style is not a decimal integer.
        int viewStyle = Integer.parseInt(list.get(position).getViewStyle());
        return toViewType(viewStyle);
    }

    private int toViewType(int viewStyle) {
        // Codes fall in three ranges (101-106, 201-205 and 301-304), and a code's position in this
        // array, 0 to 14, is its view type; for example, style 203 maps to index 8.
        int[] styles = {DRAWINGSWIRELESS, HOT_NEW, HUAWEI_PEOPLE, INTERVIEW, HUAWEI_TOPIC, HOT_DISCUSS_TIP,
            W3_NOTICE, W3_FILE, OPTIMALMANAGEMENT, PROBLEMSETS, KNOWLEDGE_SHARE, MY_TEAM, MOOC_VIDEO,
            RICH_HOTPOINT, HOT_PROFESSIONAL};
        for (int i = 0; i < styles.length; i++) {
            if (styles[i] == viewStyle) {
                return i;
            }
        }
        // Unknown styles get IGNORE_ITEM_VIEW_TYPE, so the list does not recycle views for those
        // rows.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at the number of known view styles.
        return viewTypes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_w3notice, null);
            ViewHolCard holderdata = new ViewHolCard();
            holderdata.name = (TextView) convertView.findViewById(R.id.name);
            holderdata.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holderdata);
        }
        ViewHolCard holderdata = (ViewHolCard) convertView.getTag();

        CardDetail detail = list.get(position);

        return convertView;
    }

}
