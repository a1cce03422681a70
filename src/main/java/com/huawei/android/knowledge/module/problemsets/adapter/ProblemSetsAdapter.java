/*
 * Feeds a list view with problem-set rows, each a map read through MapUtil by string keys. Callers
 * fill the list that getList returns, and getView binds one row per entry: it inflates one of two
 * layouts depending on the app style, reuses recycled rows through a Holder kept as the view's
 * tag, and shows either the answer text or the first picture from the item's image data. The
 * divider flag passed at construction decides whether rows show a separator at all.
 */
package com.huawei.android.knowledge.module.problemsets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("InflateParams")
public class ProblemSetsAdapter extends BaseAdapter
{

    /**
     * getList hands out this same instance, so callers change the adapter's data by editing it in
     * place.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private Context mContext;

    private boolean dividerFlag = true;

    private LayoutInflater localInflater;

    public ProblemSetsAdapter(Context context, boolean dividerFlag)
    {
        super();
        this.dividerFlag = dividerFlag;
        mContext = context;
        // The inflater is cloned with a wrapper around the application instance carrying the theme
        // from ThemeUtils, so inflated rows take that theme rather than the passed context's.
        ContextThemeWrapper contextTheme = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(mContext).cloneInContext(contextTheme);
    }

    public List<Map<String, Object>> getList()
    {
        return list;
    }

    @Override
    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are never looked up through getItem or getItemId; getView reads the map straight
        // from the list.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            if (AppUtils.getInstance().isLianZhangStyle()){
                convertView = localInflater.inflate(R.layout.adapter_problemsets_item_lz, null);
            }else{
                convertView = localInflater.inflate(R.layout.adapter_problemsets_item, null);
            }
            // The Holder constructor stores itself as the view's tag, which is what the recycled
            // branch reads back.
            holder = new Holder(convertView);
        }
        else
        {
            holder = (Holder)convertView.getTag();
        }

        // The last row hides its divider, so nothing is drawn below the final item; with dividerFlag
        // false no row shows one.
        if (!dividerFlag || position + 1 == list.size())
        {
            holder.hider.setVisibility(View.GONE);
        }
        else
        {
            holder.hider.setVisibility(View.VISIBLE);
        }

        Map<String, Object> item = list.get(position);
        holder.que.setText(StringUtil.formatDataForComments(MapUtil.getString(item, "title")));
        String ans = MapUtil.getString(item, "answerCotent");
        // Recycled rows may still show the previous item's gold icon, so it is cleared before
        // deciding again.
        holder.gold.setImageResource(0);
        // The label shows only when isDist is exactly "1"; any other value, or none, hides it.
        if(StringUtil.checkStringIsValid(MapUtil.getString(item, "isDist")) && "1".equals(MapUtil.getString(item, "isDist"))){
            holder.problemsets_lable.setVisibility(View.VISIBLE);
        }else{
            holder.problemsets_lable.setVisibility(View.GONE);
        }
        // gold is parsed as a number, so "0.5" shows the icon while "0" or an empty value does
        // not.
        if (StringUtil.checkStringIsValid(MapUtil.getString(item, "gold")) && Double.parseDouble(MapUtil.getString(item, "gold")) > 0)
        {
            holder.gold.setImageResource(R.mipmap.ask_gold);
            // This overwrites the title set above: with the icon the untrimmed title gets six
            // leading spaces, otherwise the trimmed title is used.
            holder.que.setText("      " + StringUtil.formatDataForComments(MapUtil.getString(item, "title")));
        }
        else
        {
            holder.que.setText(StringUtil.formatDataForComments(MapUtil.getString(item, "title").trim()));
        }

        if (StringUtil.checkStringIsValid(ans))
        {
            holder.img.setVisibility(View.GONE);
            // Text is cut before formatting, so a 350-character answer shows only its first 200
            // characters.
            if (ans.length() > 200)
            {
                ans = ans.substring(0, 200);
            }
            holder.anw.setText(StringUtil.formatDataForComments(ans));
            holder.anw.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.anw.setVisibility(View.GONE);

            // With no answer text, the row shows a picture when hasImg is 1 and the answer_null
            // string otherwise.
            if (MapUtil.getInt(item, "hasImg") == 1)
            {
                // 设置默认图片
                String url = "";
                try {
					JSONArray picData = new JSONArray(MapUtil.getString(item, "imgData"));
					url = picData.getJSONObject(0).getString("pic");
				} catch (Exception e) {
					e.printStackTrace();
				}
                PublicImageLoaderParam imageLoadParam = new PublicImageLoaderParam(holder.img, 120, url);
                imageLoadParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageLoadParam);
                holder.img.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.anw.setText(R.string.answer_null);
                holder.img.setVisibility(View.GONE);
                holder.anw.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class Holder
    {
        private TextView que, anw;
        private ImageView img, gold;
        private AutoHeightImageView problemsets_lable;
        private View hider;

        public Holder(View view)
        {
            view.setTag(this);

            que = (TextView)view.findViewById(R.id.problemset_que);
            anw = (TextView)view.findViewById(R.id.problemset_anw);
            img = (ImageView)view.findViewById(R.id.problemset_img);
            gold = (ImageView)view.findViewById(R.id.problemsets_gold);
            problemsets_lable = (AutoHeightImageView) view.findViewById(R.id.problemsets_lable);
            hider = view.findViewById(R.id.divider);
        }
    }

}
