/*
 * Pages through advert images in a ViewPager. It loops by reporting a near-endless page count and
 * mapping each page position back onto the list by modulo. Each page inflates a fresh image view
 * and loads the row's image URL into it. Tapping the image sends an analytics event and then opens
 * the row's detail URL.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;

import java.util.List;
import java.util.Map;

public class AdvCardPagerAdapter extends PagerAdapter {

    Context context;

    private List<Map<String, Object>> list;

    public AdvCardPagerAdapter(Context context, List<Map<String, Object>> imageUlrList) {
        super();
        this.context = context;
        list = imageUlrList;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 adverts, page 7 shows item 1; the list is never empty here because
        // getCount reports 0 pages for an empty or null list.
        final int i = position % list.size();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_advcard_pageview_item, null);

        ImageView zoomImageView = (ImageView) view.findViewById(R.id.aapi_imageview);
        final Map<String, Object> model = list.get(i);
        String urltemp = MapUtil.getString(model, "adsImageUrl");
        final String detailUrl = MapUtil.getString(model, "adsDetailUrl");
        ImageLoaderManager.getInstance().loadGif(new PublicImageLoaderParam(zoomImageView, urltemp));

        zoomImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String extendData = HWAUtils.getHWAString(HWAUtils.ADVFROM, HWAUtils.CARD, "adv_image", detailUrl, "",
                        HWAUtils.CLICKADV);
                HWAUtils.SendHWA(context, HWAUtils.CLICKADV, extendData, HWAUtils.CLICKADVCN);

                // The detail URL was read into a local when the page was built, so a tap opens the
                // URL the page was built with.
                DetailUtil.gotoDetail(Constant.APP.START_FROM_CARD_ADVICE, detailUrl, context, true);
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list == null || list.isEmpty()) {
            count = 0;
        } else if (list.size() == 1) {
            count = 1;
        } else {
            // With more than one advert, the page range is effectively endless, so swiping past
            // the last advert wraps to the first.
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is the inflated view itself, as returned by instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

}
