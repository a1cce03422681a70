/*
 * Lists video entries from string-keyed maps as full-width cards whose picture area has a 16:10
 * ratio to the screen width. The constructor computes that height once and builds a themed
 * inflater. getView recycles rows through a tagged ViewHolder, loads the picture at screen width
 * by that height, and fills title, category and play count. It also sets the frame's layout height
 * when a row has not been laid out yet. The map list is held by reference and exposed by getList.
 */
package com.huawei.android.knowledge.module.video.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.ArrayList;
import java.util.Map;

public class Video3MSAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<Map<String, Object>> models;

    private LayoutInflater localInflater;

    /**
     * Pixel height of the picture area: screen width times 10 over 16 in integer arithmetic, so a
     * 1080-pixel-wide screen gives 10800 / 16 = 675. It is set in the constructor and not
     * recomputed afterwards.
     */
    private int height;

    public Video3MSAdapter(ArrayList<Map<String, Object>> models, Context context) {
        this.models = models;
        this.context = context;
        
        // 视频区域按16:10比例计算高度
        height = DeviceInfo.width * 10 / 16;
        
        // Rows are inflated with the theme from ThemeUtils applied over the application instance,
        // not over the caller's context.
        Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(context).cloneInContext(themeContext);
    }

    public ArrayList<Map<String, Object>> getList() {
        return models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView != null) {
            mHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = localInflater.inflate(R.layout.adapter_video_3ms, null);
            mHolder = new ViewHolder(convertView);
        }

        Map<String, Object> mDatas = models.get(position);
        //视频图片
        PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mHolder.videoImage, DeviceInfo.width, height,
                Urls.Video.getVideoImage(MapUtil.getString(mDatas, "ivideo_resource_id", "1")));
        imageLoaderParam.setResId(R.mipmap.drawingwireless_nor,R.mipmap.video_defalut);
        
        ImageLoaderManager.getInstance().loadImage(imageLoaderParam);

        // 标题
        mHolder.videoTitle.setText(StringUtil.replaceAll(MapUtil.getString(mDatas, "title", ""), true));
        // 分类
        mHolder.subTitle.setText("#" + MapUtil.getString(mDatas, "category", "") + "#");
        // 播放数
        mHolder.playCount.setText(MapUtil.getString(mDatas, "viewCount", "0"));
        // A height of 0 means the frame has not been laid out yet, as with a freshly inflated row,
        // so its LayoutParams height is set to the computed value; the cast requires the frame's
        // parent to be a LinearLayout. Recycled rows that already have a height skip this step.
        if (mHolder.frame.getHeight() == 0 ) {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mHolder.frame.getLayoutParams();
            llp.height = height;
            mHolder.frame.setLayoutParams(llp);
        }
        
        return convertView;
    }

    class ViewHolder {
        View frame;
        ImageView videoImage;
        TextView videoTitle;
        TextView subTitle;
        TextView playCount;
        ViewHolder(View root) {
            this.frame = root.findViewById(R.id.av3_videoFrame);
            this.videoImage = (ImageView) root.findViewById(R.id.av3_videoImage);
            this.videoTitle = (TextView) root.findViewById(R.id.av3_title);
            this.subTitle = (TextView) root.findViewById(R.id.av3_subtitle);
            this.playCount = (TextView) root.findViewById(R.id.av3_playCount);
            root.setTag(this);
        }
    }
}
