/*
 * Shows a card of up to three video thumbnails with titles. The data is JSON, taken either from
 * the card detail itself or from Logic.getFirstCard. cusInit inflates and sizes the three item
 * views, starts a worker thread that runs needRequest, and registers a receiver for deletions.
 * parseJson parses on the calling thread, then posts a runnable to handler that swaps in list and
 * mData and redraws the slots. Clicks branch on isMooc: one branch opens a course detail, the
 * other opens a video-centre detail, and both send an analytics event. For course cards, the
 * receiver drops a deleted entry from list and refills the slots.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.video.ui.Video3MSActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.module.video.ui.VideoListActivity;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DensityUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class VideoCardView extends BaseCardView {
    private View root;
    /**
     * The three slot views. Index j matches vcv_item(j+1) and the entry mData.get(j) shown in that
     * slot.
     */
    private View[] items;
    private static final int SHOW_COUNT = 3;
    private int imageWidth;
    private int imageHeight;
    private MyBroadcastReceiver receiver;
    /**
     * The full parsed result, kept so that a deletion can refill the three slots from the items
     * that remain. It is null until parseJson's posted runnable has run.
     */
    private List<Map<String, Object>> list;
    /**
     * Holds at most SHOW_COUNT entries, in slot order. Both the click listener and the redraw
     * loops read it by slot index.
     */
    private List<Map<String, Object>> mData;

    public VideoCardView(Context context, CardDetail detail) {
        super(context, detail, false);
    }

    public VideoCardView(Context context) {
        super(context, false);
    }

    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        cardId = detail.getCardId();
        // mData is created here, before the worker thread starts, because parseJson's posted
        // runnable clears and fills it.
        mData = new ArrayList<Map<String, Object>>();
        items = new View[SHOW_COUNT];
        root = inflater.inflate(R.layout.view_card_video, null);

        items[0] = root.findViewById(R.id.vcv_item1);
        items[1] = root.findViewById(R.id.vcv_item2);
        items[2] = root.findViewById(R.id.vcv_item3);

        title.setText(detail.getCardTitleCn());

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot is made visible only when mData has an entry at that index. The
                // listener reads that entry by slot.
                if (isMooc()) {
                    // 视频课程卡片
                    Intent intent = new Intent(con, VideoDetailActivity.class);
                    intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_CARD_VIDEO);
                    // j remembers the clicked slot, so the analytics call below reads the same
                    // mData entry that supplied "fid".
                    int j = 0;
                    switch (v.getId()) {
                        case R.id.vcv_item1:
                            j = 0;
                            intent.putExtra("fid", MapUtil.getString(mData.get(0), "id"));
                            break;
                        case R.id.vcv_item2:
                            j = 1;
                            intent.putExtra("fid", MapUtil.getString(mData.get(1), "id"));
                            break;
                        case R.id.vcv_item3:
                            j = 2;
                            intent.putExtra("fid", MapUtil.getString(mData.get(2), "id"));
                            break;
                    }
                    BundleUtils.openActivityWithConfigurationChange(con, intent);
                    // The analytics payload carries the item's title and id, plus a detail URL
                    // built by putting the id into the f_id template.
                    String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.CARD,
                            MapUtil.getString(mData.get(j), "title"),
                            ParserUtil.replaceFId(MapUtil.getString(mData.get(j), "id"),
                                    "http://kb.example/mm/video/videoMaintain.do?method=showVideoDetail&f_id={f_id}"),
                            MapUtil.getString(mData.get(j), "id"), HWAUtils.VIEWID);
                    HWAUtils.SendHWA(con, HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                } else {
                    // 视频中心卡片
                    Map<String, Object> temp = null;
                    // Maps the clicked view to its mData entry. The intent and analytics below
                    // read from temp.
                    switch (v.getId()) {
                        case R.id.vcv_item1:
                            temp = mData.get(0);
                            break;
                        case R.id.vcv_item2:
                            temp = mData.get(1);
                            break;
                        case R.id.vcv_item3:
                            temp = mData.get(2);
                            break;
                    }

                    Intent intent = new Intent(MyApp.getInstance(), Video3MSDetailActivity.class);
                    intent.putExtra("dataType", "2");
                    intent.putExtra("gid", detail.getGid());
                    intent.putExtra("fid", MapUtil.getString(temp, "ivideo_resource_id"));

                    String extendData;
                    // hi_resource_id "101" picks the blog URL template with module "2" and adds no
                    // modouleType extra. Any other value picks the thread template with module "1"
                    // and sets modouleType "1". For example, "101" gives
                    // blog_{id}.html?...&module=2.
                    if (!MapUtil.getString(temp, "hi_resource_id").equals("101")) {
                        intent.putExtra("modouleType", "1");
                        extendData = HWAUtils.getHWAString(detail.getTitle(), HWAUtils.LIST, MapUtil.getString(temp, "title", ""),
                                ParserUtil.replaceVideo(MapUtil.getString(temp, "ivideo_resource_id"),
                                detail.getGid(), MapUtil.getString(temp, "entity_id"), MapUtil.getString(temp, "id"),
                                "2","1",MapUtil.getString(temp, "dig_count"),MapUtil.getString(temp, "title"),
                                "http://kb.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}"),
                                detail.getGid(), HWAUtils.VIEWID);
                    } else {
                        extendData = HWAUtils.getHWAString(detail.getTitle(),
                                HWAUtils.LIST, MapUtil.getString(temp, "title", ""),
                                ParserUtil.replaceVideo(MapUtil.getString(temp, "ivideo_resource_id"),
                                        detail.getGid(), MapUtil.getString(temp, "entity_id"),
                                        MapUtil.getString(temp, "id"), "2", "2", MapUtil.getString(temp, "dig_count"), MapUtil.getString(temp, "title"),
                                        "http://kb.example/hi/group/{gid}/blog_{id}.html?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}"),
                                detail.getGid(), HWAUtils.VIEWID);
                    }
                    // blogID is the item's entity_id, the same value that fills mapId in both
                    // templates.
                    intent.putExtra("blogID", MapUtil.getString(temp, "entity_id"));
                    BundleUtils.openActivityWithConfigurationChange(MyApp.getInstance(), intent);
                    HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, extendData, HWAUtils.VIEWCN);
                }
            }
        };

        // Splits the screen width, less 50dp, evenly across the three slots, and sets the height
        // to a 16:10 ratio. Example: width 1080 at density 3 gives 50dp = 150px, so (1080-150)/3 =
        // 310 wide and 310*10/16 = 193 high after integer division.
        imageWidth = (DeviceInfo.width - DensityUtils.dip2px(MyApp.getInstance(), 50)) / items.length;
        imageHeight = imageWidth * 10 / 16;
        for (int i = 0; i < items.length; i++) {
            items[i].setOnClickListener(listener);
            // INVISIBLE keeps each slot's space in the row until data arrives. parseJson shows
            // only the slots that have entries.
            items[i].setVisibility(View.INVISIBLE);
            View v = items[i].findViewById(R.id.vcvi_frame);
            LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) v.getLayoutParams();
            flp.width = imageWidth;
            flp.height = imageHeight;
            v.setLayoutParams(flp);
        }
        // needRequest runs off the UI thread. Any view work that follows reaches the UI through
        // handler.post in parseJson.
        new Thread(new Runnable() {
            @Override
            public void run() {
                needRequest();
            }
        }).start();
        // 刷新视频卡片在删除之后的布局
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);
        return root;
    }

    @Override
    public void clickChange() {
    }

    @Override
    public void clickFresh() {
        // Re-fetches the card data, then reports a refresh event.
        getHttpData();
        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.REFRESH, "", "", "",
                HWAUtils.REFRESH);
        HWAUtils.SendHWA(con, HWAUtils.REFRESH, extendData, HWAUtils.REFRESHCN);
    }

    @Override
    public void clickMore() {
        // Course cards open VideoListActivity and other cards open Video3MSActivity. Both receive
        // the same card id, role, paging and group extras.
        Intent intent = new Intent(getContext(), isMooc() ? VideoListActivity.class : Video3MSActivity.class);
        intent.putExtra(Constant.APP.CARDID, detail.getCardId());
        intent.putExtra(Constant.APP.ROLEID, detail.getRoleId());
        intent.putExtra("dataService", detail.getDataService());
        intent.putExtra(Constant.APP.TITLE_NAME, detail.getCardTitleCn());
        intent.putExtra("num", detail.getListPageRows());
        intent.putExtra("page_mapper", detail.getParamMapper());
        intent.putExtra(Constant.APP.GID, detail.getGid());
        getContext().startActivity(intent);

        String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(), HWAUtils.MORE, "", "", "", HWAUtils.MORE);
        HWAUtils.SendHWA(con, HWAUtils.MORE, extendData, HWAUtils.MORECN);
    }

    private void getHttpData() {
        Map<String, String> param = new HashMap<String, String>();
        // refresh=1 goes with the request, as on every call from clickFresh and update.
        param.put("refresh", "1");
        Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(), param, new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                Log.i("ken", "视频卡片成功= " + result + "  --VideoCardView.getHttpData(...).new PublicHttpCallBack() {...}.onResponse()");
                // needMeasure is set before parsing so that the new content is measured again.
                needMeasure = true;
                parseJson(result);
            }

            @Override
            public void onError(int errorType) {
                Log.i("ken", "视频卡片失败= " + errorType);
                // On failure, only the refresh state is stopped, and the slots keep their last
                // content.
                refreshStop();
            }
        });
    }

    private void needRequest() {
        // A result already held by the detail is used directly, with no network call.
        if (StringUtil.checkStringIsValid(detail.getResult())) {
            parseJson(detail.getResult());
        } else {
            // desc has to be a numeric string here. The value 1 sets needRequest, and any other
            // number leaves it unchanged.
            if (Integer.parseInt(detail.getDesc()) == 1) {
                needRequest = true;
            }
        }
    }

    private void parseJson(String result) {
        try {
            // 为了删除视频卡片原始列表中被删除项之后的布局，解析后把list保存起来
            final List<Map<String, Object>> parsedList = ParserUtil.parseResult(result);
            JSONArray array = new JSONArray(result);
            final List<Map<String, Object>> parsed = new ArrayList<Map<String, Object>>();
            int k = 0;
            // i and k advance together, so k < SHOW_COUNT caps the loop at three elements. A
            // five-element array yields three entries, and a one-element array yields one.
            for (int i = 0; i < array.length() && k < SHOW_COUNT; i++, k++) {
                parsed.add(ParserUtil.parseItemResult(array.get(i).toString()));
            }

            // 为了展示卡片UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // list and mData are replaced inside the posted runnable, together with the
                    // view updates that read them.
                    list = parsedList;
                    mData.clear();
                    mData.addAll(parsed);
                    for (int j = 0; j < items.length; j++) {
                        if (j < mData.size()) {
                            items[j].setVisibility(View.VISIBLE);
                            String url;
                            if (isMooc()) {
                                url = MapUtil.getString(mData.get(j), "image");
                            } else {
                                // Video-centre thumbnails are built from ivideo_resource_id, with
                                // "1" used when the key is absent.
                                url = Urls.Video.getVideoImage(MapUtil.getString(mData.get(j), "ivideo_resource_id", "1"));
                            }
                            PublicImageLoaderParam param = new PublicImageLoaderParam(
                                    ((ImageView) items[j].findViewById(R.id.vcvi_image)), url);
                            param.setShowWidth(imageWidth);
                            param.setShowHeight(imageHeight);
                            // The default colour shows for both placeholder states while the image
                            // loads or if it fails.
                            param.setResId(R.color.video_image_default, R.color.video_image_default);
                            ImageLoaderManager.getInstance().loadImage(param);

                            ((TextView) items[j].findViewById(R.id.vcvi_title)).setText(MapUtil.getString(mData.get(j),
                                    "title"));
                        } else {
                            // Slots with no entry are hidden again, which clears stale content
                            // after a shorter result.
                            items[j].setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any parse or UI-post failure triggers a new fetch, at most twice as counted by
            // retryTime. This class never resets retryTime, so the limit covers the card's
            // lifetime.
            if (retryTime < 2) {
                retryTime++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getHttpData();
                    }
                });
            } else {
                e.printStackTrace();
            }
        }
        // refreshStop runs on success and failure alike, and it may run before the posted runnable
        // has redrawn the slots.
        refreshStop();
    }

    /**
     * 是否为视频课程卡片（viewStyle 无法解析时也视为视频课程卡片）
     */
    private boolean isMooc() {
        // Only a viewStyle that parses to exactly MOOC_VIDEO counts as a course card. Any other
        // number makes this a video-centre card.
        boolean isMooc = true;
        try {
            if (CardContainer.MOOC_VIDEO != Integer.parseInt(detail.getViewStyle())) {
                isMooc = false;
            }
        } catch (Exception e) {
            // do nothing
        }
        return isMooc;
    }

    @Override
    public void update() {
        // Same fetch as clickFresh, but with no analytics event.
        getHttpData();
    }

    // 刷新视频卡片在删除之后的布局
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only course cards respond, matching the course branch of the click listener.
            if (!isMooc()) {
                return;
            }

            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);

            // Both the action and the start-from value must match. START_FROM_CARD_VIDEO is the
            // value the course click puts on the detail intent.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_VIDEO.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                try {
                    needMeasure = true;
                    // 优化视频课程 直接在list里面删除数据 返回数据
                    list = ListUtils.removeDataForDeleted(list, "id", flag);

                    if (list != null) {

                        // The slots are refilled from the head of the remaining list. Example: 5
                        // items minus one deleted leaves 4, so the first 3 are shown. If 2 remain,
                        // the third slot is hidden below. If list is null, mData keeps its old
                        // entries.
                        if (list.size() > SHOW_COUNT) {
                            // 如果长度大于3的话，展示在widget中的item只有3个，所以那三个数组元素应该取list中最前面的3个
                            mData.clear();
                            mData.addAll(list.subList(0, SHOW_COUNT));
                        } else if (list.size() <= SHOW_COUNT) {
                            mData.clear();
                            mData.addAll(list);
                        }

                    }

                    // 为了展示卡片UI
                    for (int j = 0; j < SHOW_COUNT; j++) {
                        if (j < mData.size()) {
                            items[j].setVisibility(View.VISIBLE);
                            String url;
                            if (isMooc()) {
                                url = MapUtil.getString(mData.get(j), "image");
                    } else {
                                url = Urls.Video.getVideoImage(MapUtil.getString(mData.get(j), "ivideo_resource_id", "1"));
                            }
                            PublicImageLoaderParam param = new PublicImageLoaderParam(
                                    ((ImageView) items[j].findViewById(R.id.vcvi_image)), url);
                            param.setShowWidth(imageWidth);
                            param.setShowHeight(imageHeight);
                            param.setResId(R.color.video_image_default, R.color.video_image_default);
                            ImageLoaderManager.getInstance().loadImage(param);

                            ((TextView) items[j].findViewById(R.id.vcvi_title)).setText(MapUtil.getString(mData.get(j),
                                    "title"));
                        } else {
                            items[j].setVisibility(View.INVISIBLE);
                        }
                    }

                    // Hiding slots can change the card's height, so layout runs again, alongside
                    // the needMeasure flag set above.
                    requestLayout();// 重新计算卡片长度

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
