/*
 * Feeds a ListView with blog entries, each held as a map of string keys, and draws each entry with
 * one of five row layouts picked by the entry's "type" value. getItemViewType turns that value
 * into a view-type id, and getView either inflates a fresh row of that layout or reuses a recycled
 * one. The matching ViewHolder stored in the row's tag saves repeated view lookups. getView then
 * fills the shared fields (title, summary, forwarded label, date, author, read and like counts)
 * plus a type-specific picture, video poster or round audio image loaded through
 * ImageLoaderManager. The adapter keeps the list it was given, not a copy, and getList hands that
 * same object back.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.adapter;

import android.content.Context;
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
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.AutoHeightImageView;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容详情-gts团队博客分栏详情,_博客列表时，总共有5中样式_适配器
 *
 */
public class GTSTeamBlogsListAddPic4TypeAdapter extends BaseAdapter {

    /**
     * Log tag string; it does not match the class name.
     */
    private static final String TAG = "GTSTeamBlogsListAdapter";

    /**
     * View-type ids returned by getItemViewType. ListView requires them to run from 0 to
     * getViewTypeCount() - 1 with no gaps, so ONE to FIVE are 0 to 4 and TYPECOUNT is 5;
     * renumbering one of them means checking both methods.
     */
    public static final int ONE = 0; // 第一种

    public static final int TWO = 1; // 第二种

    public static final int THREE = 2;// 第三种

    public static final int FOUR = 3;// 第四种

    public static final int FIVE = 4;// 第五种_图片是圆形的(音频)

    /**
     * Context handed in by the caller; getView does not read it, because rows are inflated through
     * localInflater instead.
     */
    private Context mContext;

    /**
     * Inflater used for every row. Only the two-argument constructor assigns it, and getView
     * dereferences it whenever it has to inflate a new row.
     */
    private LayoutInflater localInflater;

    /**
     * Backing data: one map per row. The two-argument constructor replaces this default empty list
     * with the caller's own list object.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    /**
     * Formats creation times as year-month-day. getView appends "000" to the stored createTime
     * (seconds to milliseconds: 1234 becomes 1234000), formats it, then swaps each '-' for '.' so
     * the row reads yyyy.MM.dd.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

    /**
     * 创建无数据的时候适配器
     *
     * @param context
     */
    public GTSTeamBlogsListAddPic4TypeAdapter(Context context) {
        // Only the context is stored here; the list stays the empty default, so getCount reports
        // 0.
        mContext = context;
    }

    /**
     * 创建一个展示数据的适配器<br/>
     * 注释：type，1:不带图片；2:单张小图；3:三张小图；4:视频；5:音频
     *
     * @param context 上下文_必填参数
     * @param list    json数据_必填参数
     */
    public GTSTeamBlogsListAddPic4TypeAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.list = list;
        // Rows are themed from the application context wrapped in ThemeUtils.getTheme(), not from
        // the theme of the context passed in. Cloning the caller's inflater into that wrapper
        // makes every inflated row pick up the app-wide theme.
        MyApp application = MyApp.getInstance();
        ContextThemeWrapper newContext = new ContextThemeWrapper(application, ThemeUtils.getTheme());
        localInflater = ((LayoutInflater.from(context)).cloneInContext(newContext));
    }

    /**
     * Returns the live list, so changes a caller makes through it show up on the next getView.
     * ListView only re-reads the data after notifyDataSetChanged.
     */
    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows. ListView then never calls getView or
        // getItemViewType, which index the list without a null check.
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null && !list.isEmpty()) ? list.get(position) : new NullPointerException("集合没有数据");
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across inserts or removals in
        // the list.
        return position;
    }

    /**
     * 注释：type，1:不带图片；2:单张小图；3:三张小图；4:视频；5:音频
     */
    @Override
    public int getItemViewType(int position) {
        // Maps the row's "type" value to a view-type id: 2→TWO, 3→THREE, 4→FOUR, 5→FIVE, and 1 or
        // any other value→ONE. The result must stay within 0 to getViewTypeCount() - 1, because
        // ListView files recycled rows under it.
        int id = ONE;
        // list.get(position) is safe here only because ListView asks for positions below
        // getCount(), and getCount() is 0 when the list is null.
        switch (MapUtil.getInt(list.get(position), "type")) {
            case 2:
                id = TWO;
                break;
            case 3:
                id = THREE;
                break;
            case 4:
                id = FOUR;
                break;
            case 5:
                id = FIVE;
                break;
            default:
                id = ONE;
                break;
        }
        return id;
    }

    /**
     * Must equal the number of distinct ids getItemViewType can return (0 to 4). A smaller count
     * would let ListView hand back a recycled row built for a different layout.
     */
    private static final int TYPECOUNT = 5;

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type, up to this count.
        return TYPECOUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // At most one of these five holders is set on a given call, namely the one matching this
        // position's view type; the binding switch below reads only that one.
        ViewHolderOne viewHolderOne = null;
        ViewHolderTwo viewHolderTwo = null;
        ViewHolderThree viewHolderThree = null;
        ViewHolderFour viewHolderFour = null;
        ViewHolderFive viewHolderFive = null;

        // A null convertView means there is no recycled row to reuse. A row of the matching layout
        // is inflated, and its holder is stored with setTag so a later reuse can skip the
        // findViewById calls.
        if (convertView == null) {
            int mType = getItemViewType(position); // 调用getItemViewType函数，返回当前布局类型
            switch (mType) {
                case ONE:
                    // The null root means the row is inflated without a parent ViewGroup; ListView
                    // attaches it after getView returns.
                    convertView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic_one, null);
                    viewHolderOne = new ViewHolderOne(convertView);
                    convertView.setTag(viewHolderOne);
                    break;
                case TWO:
                    convertView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic_two, null);
                    viewHolderTwo = new ViewHolderTwo(convertView);
                    convertView.setTag(viewHolderTwo);
                    break;
                case THREE:
                    convertView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic_three, null);
                    viewHolderThree = new ViewHolderThree(convertView);
                    convertView.setTag(viewHolderThree);
                    break;
                case FOUR:
                    convertView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic_four, null);
                    viewHolderFour = new ViewHolderFour(convertView);
                    convertView.setTag(viewHolderFour);
                    break;
                case FIVE:
                    convertView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem_addpic_five, null);
                    viewHolderFive = new ViewHolderFive(convertView);
                    convertView.setTag(viewHolderFive);
                    break;
                default:
                    break;
            }
        } else {
            // ListView only recycles a row into a position with the same view type. That is why
            // casting the tag to the holder class for mType holds: the tag was set when a row of
            // that same type was inflated.
            int mType = getItemViewType(position); // 调用getItemViewType函数，返回当前布局类型
            switch (mType) {
                case ONE:
                    viewHolderOne = (ViewHolderOne) convertView.getTag();
                    break;
                case TWO:
                    viewHolderTwo = (ViewHolderTwo) convertView.getTag();
                    break;
                case THREE:
                    viewHolderThree = (ViewHolderThree) convertView.getTag();
                    break;
                case FOUR:
                    viewHolderFour = (ViewHolderFour) convertView.getTag();
                    break;
                case FIVE:
                    viewHolderFive = (ViewHolderFive) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // The entry map is read again from the list. A null entry skips all binding, and the row
        // is returned as inflated or recycled.
        Map<String, Object> rMap = list.get(position);
        if (null != rMap) {
            String userName = "";
            // The author name comes from "authorEn" when the app runs in English and from "author"
            // otherwise. Each layout later shows at most 12 characters: a 15-character name
            // becomes its first 12 characters plus "...", and a 12-character name is shown whole.
            if (MyApp.getInstance().isEnglish()) {
                userName = MapUtil.getString(rMap, "authorEn");
            } else {
                userName = MapUtil.getString(rMap, "author");
            }
            ArrayList<Map<String, Object>> imglist = null;
            try {
                // "imgData" normally holds a list of picture maps. If it holds a single map
                // instead, this cast throws ClassCastException. The catch then wraps that one map
                // in a new one-element list, so the picture code below handles both shapes. A null
                // value passes the cast and leaves imglist null.
                imglist = (ArrayList<Map<String, Object>>) rMap.get("imgData");

            } catch (Exception e) {
                // Any other failing shape leaves imglist null, which the type TWO and THREE
                // branches treat as having no pictures.
                if (rMap.get("imgData") instanceof LinkedHashMap<?, ?>) {
                    imglist = new ArrayList<>();
                    imglist.add((Map<String, Object>) rMap.get("imgData"));
                }

                e.printStackTrace();
            }
            // The like count prefers "digCount", falls back to "admireCount", and shows "0" when
            // both are empty. For example, digCount "" and admireCount "7" give "7", while
            // digCount "3" gives "3" whatever admireCount holds.
            String dig = "";
            if (TextUtils.isEmpty(MapUtil.getString(rMap, "digCount"))) {
                if (TextUtils.isEmpty(MapUtil.getString(rMap, "admireCount"))) {
                    dig = "0";
                } else {
                    dig = MapUtil.getString(rMap, "admireCount");
                }
            } else {
                dig = MapUtil.getString(rMap, "digCount");
            }
            // Each branch first fills the same shared fields. The title goes through
            // StringUtil.replaceAll, the summary through the visibility check below, and the read
            // count shows "0" when "readCount" is empty. Only the picture handling differs between
            // types. mType equals the value computed for inflation because the list is not changed
            // in between.
            int mType = getItemViewType(position); // 调用getItemViewType函数，返回当前布局类型：0:不带图片;1:单张小图;2:三张小图;3:视频;4:音频
            switch (mType) {
                // 多种布局_第一种
                case ONE:
                    // 标题
                    viewHolderOne.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        // The summary is hidden when it is empty, fails
                        // StringUtil.checkStringIsValid, or becomes empty after
                        // formateSpecialChar. Otherwise it is shown in its formatted form. Setting
                        // visibility both ways on every bind matters because a recycled row keeps
                        // the state of the entry it showed before.
                        viewHolderOne.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderOne.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderOne.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        // The forwarded-post label shows only when "isDist" passes
                        // checkStringIsValid and equals exactly "1"; any other value hides it.
                        viewHolderOne.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderOne.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderOne.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderOne.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderOne.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderOne.gtsLatestPraiseCount.setText(dig);
                    break;
                // 多种布局_第二种
                case TWO:
                    // 标题
                    viewHolderTwo.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        viewHolderTwo.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderTwo.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderTwo.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        viewHolderTwo.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderTwo.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderTwo.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderTwo.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderTwo.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderTwo.gtsLatestPraiseCount.setText(dig);
                    // Type TWO draws one thumbnail from the first picture map. Every other map in
                    // imglist is ignored.
                    if (null != imglist && imglist.size() > 0) {
                        Map<String, Object> map = imglist.get(0);
                        // The "pic_middle" address is preferred; "pic" is used only when
                        // "pic_middle" is empty. The result then goes through
                        // StringUtil.replaceAll with true, as titles do.
                        String imgUrl = MapUtil.getString(map, "pic_middle");
                        if (TextUtils.isEmpty(imgUrl)) {
                            imgUrl = MapUtil.getString(map, "pic");
                        }
                        imgUrl = StringUtil.replaceAll(imgUrl, true);
                        // The loader gets the target view, a 300 by 250 size and the address.
                        // setResId then passes it two drawables: drawingwireless_nor and
                        // drawingwireless_fail.
                        PublicImageLoaderParam piparam = new PublicImageLoaderParam(viewHolderTwo.gtsMainListImg, 300, 250,
                                imgUrl);
                        piparam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                        ImageLoaderManager.getInstance().loadImage(piparam);
                    } else {
                        // With no pictures the default drawable is set directly, so a recycled row
                        // does not keep the previous entry's thumbnail.
                        viewHolderTwo.gtsMainListImg.setImageResource(R.mipmap.drawingwireless_nor);
                    }
                    break;
                // 多种布局_第三种
                case THREE:
                    // 标题
                    viewHolderThree.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        viewHolderThree.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderThree.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderThree.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        viewHolderThree.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderThree.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderThree.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderThree.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderThree.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderThree.gtsLatestPraiseCount.setText(dig);
                    // Type THREE fills up to three slots from imglist in order; maps beyond the
                    // third are ignored.
                    if (null != imglist && imglist.size() > 0) {
                        // Any exception while reading the maps or starting the loads is caught
                        // below and hides the whole picture strip instead of failing the row.
                        try {
                            Map<String, Object> map = imglist.get(0);
                            // The strip is made visible again on each bind because an earlier
                            // entry shown in this recycled row may have hidden it.
                            viewHolderThree.gtsMainListLieImgs.setVisibility(View.VISIBLE);
                            String imgUrl1 = MapUtil.getString(map, "pic_middle");
                            if (TextUtils.isEmpty(imgUrl1)) {
                                imgUrl1 = MapUtil.getString(map, "pic");
                            }
                            imgUrl1 = StringUtil.replaceAll(imgUrl1, true);
                            PublicImageLoaderParam piparam1 = new PublicImageLoaderParam(viewHolderThree.gtsImg1, 300, 250,
                                    imgUrl1);
                            piparam1.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                            ImageLoaderManager.getInstance().loadImage(piparam1);
                            // Missing second or third pictures make their slots INVISIBLE, not
                            // GONE, so the slots that remain keep their width and position. For
                            // example, two pictures fill slots 1 and 2 and leave slot 3 blank.
                            // Each slot is set VISIBLE again whenever it has a picture.
                            if (imglist.size() < 2) {
                                viewHolderThree.gtsImg2.setVisibility(View.INVISIBLE);
                            } else {
                                Map<String, Object> map2 = imglist.get(1);
                                viewHolderThree.gtsImg2.setVisibility(View.VISIBLE);
                                String imgUrl2 = MapUtil.getString(map2, "pic_middle");
                                if (TextUtils.isEmpty(imgUrl2)) {
                                    imgUrl2 = MapUtil.getString(map2, "pic");
                                }
                                imgUrl2 = StringUtil.replaceAll(imgUrl2, true);
                                PublicImageLoaderParam piparam2 = new PublicImageLoaderParam(viewHolderThree.gtsImg2, 300, 250,
                                        imgUrl2);
                                piparam2.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                                ImageLoaderManager.getInstance().loadImage(piparam2);
                            }
                            // Same rule for the third slot: it is loaded only when imglist has at
                            // least three maps.
                            if (imglist.size() < 3) {
                                viewHolderThree.gtsImg3.setVisibility(View.INVISIBLE);
                            } else {
                                Map<String, Object> map3 = imglist.get(2);
                                viewHolderThree.gtsImg3.setVisibility(View.VISIBLE);
                                String imgUrl3 = MapUtil.getString(map3, "pic_middle");
                                if (TextUtils.isEmpty(imgUrl3)) {
                                    imgUrl3 = MapUtil.getString(map3, "pic");
                                }
                                imgUrl3 = StringUtil.replaceAll(imgUrl3, true);
                                PublicImageLoaderParam piparam3 = new PublicImageLoaderParam(viewHolderThree.gtsImg3, 300, 250,
                                        imgUrl3);
                                piparam3.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                                ImageLoaderManager.getInstance().loadImage(piparam3);
                            }
                        } catch (Exception e) {
                            // After an exception the strip is hidden, even if some of the slots
                            // had already started loading.
                            e.printStackTrace();
                            viewHolderThree.gtsMainListLieImgs.setVisibility(View.GONE);
                        }
                    } else {
                        // With no picture list at all, the strip is hidden.
                        viewHolderThree.gtsMainListLieImgs.setVisibility(View.GONE);
                    }
                    break;
                // 多种布局_第四种
                case FOUR:
                    // 标题
                    viewHolderFour.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        viewHolderFour.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderFour.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderFour.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        viewHolderFour.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderFour.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderFour.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderFour.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderFour.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderFour.gtsLatestPraiseCount.setText(dig);
                    // Type FOUR builds its video poster from "fids", with "1" passed as the third
                    // argument to MapUtil.getString. The value may look like a bracketed,
                    // comma-separated list.
                    String fids = MapUtil.getString(rMap, "fids", "1");
                    if (!TextUtils.isEmpty(fids)) {
                        // Brackets are stripped and only the first id is kept: "[12,34]" becomes
                        // "12,34" and then "12", while "[5]" becomes "5". The remaining id goes to
                        // Urls.Video.getVideoImage to build the image address.
                        fids = fids.replace("[", "");
                        fids = fids.replace("]", "");
                        if (fids.contains(",")) {
                            String[] fileids = fids.split(",");
                            fids = fileids[0];

                        }
                        // No size is passed for the poster, unlike the picture types; this is the
                        // constructor form that takes just the view and the address.
                        PublicImageLoaderParam piparam = new PublicImageLoaderParam(viewHolderFour.gtsMainListRadioBag,
                                Urls.Video.getVideoImage(fids));
                        // video_defalut is the second drawable for this type, where picture rows
                        // use drawingwireless_fail.
                        piparam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.video_defalut);
                        ImageLoaderManager.getInstance().loadImage(piparam);
                    }
                    break;
                // 多种布局_第五种_图片是圆形的(音频)
                case FIVE:
                    // 标题
                    viewHolderFive.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        viewHolderFive.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderFive.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderFive.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        viewHolderFive.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderFive.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderFive.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderFive.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderFive.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderFive.gtsLatestPraiseCount.setText(dig);
                    // Type FIVE reduces "fids" to its first id the same way as type FOUR and takes
                    // its image from Urls.Video.getVideoImage too. Here the image goes into the
                    // round audio view.
                    String fids5 = MapUtil.getString(rMap, "fids", "1");
                    if (!TextUtils.isEmpty(fids5)) {
                        fids5 = fids5.replace("[", "");
                        fids5 = fids5.replace("]", "");

                        if (fids5.contains(",")) {
                            String[] fileids = fids5.split(",");
                            fids5 = fileids[0];

                        }
                        // A 250 by 250 square is requested, matching the round view's shape, where
                        // the picture rows use 300 by 250.
                        PublicImageLoaderParam piparam = new PublicImageLoaderParam(viewHolderFive.gtsMainListAudio, 250,
                                250, Urls.Video.getVideoImage(fids5));
                        // radio_default is the second drawable for audio rows.
                        piparam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.radio_default);
                        ImageLoaderManager.getInstance().loadImage(piparam);
                    }
                    break;
                // getItemViewType only returns ONE to FIVE, so this branch is not reached. It
                // repeats the ONE binding.
                default:
                    // 标题
                    viewHolderOne.gtsLatestTitle.setText(StringUtil.replaceAll(MapUtil.getString(rMap, "title"), true));
                    // 简介
                    if (TextUtils.isEmpty(MapUtil.getString(rMap, "summary"))
                            || !StringUtil.checkStringIsValid(MapUtil.getString(rMap, "summary")) || TextUtils.isEmpty(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")))) {
                        viewHolderOne.gtsLatestDesc.setVisibility(View.GONE);
                    } else {
                        viewHolderOne.gtsLatestDesc.setVisibility(View.VISIBLE);
                        viewHolderOne.gtsLatestDesc.setText(StringUtil.formateSpecialChar(MapUtil.getString(rMap, "summary")));
                    }
                    // 论坛转发来的
                    if (StringUtil.checkStringIsValid(MapUtil.getString(rMap, "isDist"))
                            && "1".equals(MapUtil.getString(rMap, "isDist"))) {
                        viewHolderOne.gtsLatestLable.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderOne.gtsLatestLable.setVisibility(View.GONE);
                    }
                    // 时间
                    viewHolderOne.gtsLatestCTime.setText(df.format(Long.valueOf(rMap.get("createTime") + "000")).replace("-",
                            "."));
                    // 用户名
                    viewHolderOne.gtsLatestUsername.setText(userName.length() > 12 ? (userName.substring(0, 12) + "...")
                            : userName);
                    // 浏览次数
                    viewHolderOne.gtsLatestBrow
                            .setText(TextUtils.isEmpty(MapUtil.getString(rMap, "readCount")) ? "0" : MapUtil.getString(
                                    rMap, "readCount"));
                    // 点赞次数
                    viewHolderOne.gtsLatestPraiseCount.setText(dig);
                    break;
            }

        }

        // On every path through the switch the row has been inflated or reused, so a non-null view
        // is returned.
        return convertView;
    }

    /**
     * Holds the lookups for the audio layout, done once per inflated row. getView writes the
     * title, summary, label, time, user name, read and like counts, and the round gtsMainListAudio
     * image.
     */
    protected class ViewHolderFive {
        private LinearLayout gtsLatestTop;
        private FrameLayout gtsMainListFra;
        private CircleImageView gtsMainListAudio;
        private ImageView gtsMainListImg;
        private ImageView gtsMainListImgFace;
        private TextView gtsLatestTitle;
        private TextView gtsLatestDesc;
        private RelativeLayout gtsLatestRel2;
        private RelativeLayout gtsLatestUser;
        private ImageView gtsLatestUsericon;
        private TextView gtsLatestUsername;
        private ImageView gtsLatestImg3;
        private TextView gtsLatestCTime;
        private RelativeLayout gtsLatestLinear2;
        private ImageView gtsLatestImg1;
        private TextView gtsLatestPraiseCount;
        private ImageView gtsLatestImg2;
        private TextView gtsLatestBrow;
        private AutoHeightImageView gtsLatestLable;

        /**
         * Each field comes from findViewById on the row root. The casts assume the audio layout
         * declares these ids with these widget types, and an id the layout lacks leaves its field
         * null.
         */
        public ViewHolderFive(View contentView) {
            gtsLatestTop = (LinearLayout) contentView.findViewById(R.id.gts_latest_top);
            gtsMainListFra = (FrameLayout) contentView.findViewById(R.id.gts_main_list_fra);
            gtsMainListAudio = (CircleImageView) contentView.findViewById(R.id.gts_main_list_audio);
            gtsMainListImg = (ImageView) contentView.findViewById(R.id.gts_main_list_img);
            gtsMainListImgFace = (ImageView) contentView.findViewById(R.id.gts_main_list_img_face);
            gtsLatestTitle = (TextView) contentView.findViewById(R.id.gts_latest_title);
            gtsLatestDesc = (TextView) contentView.findViewById(R.id.gts_latest_desc);
            gtsLatestRel2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_rel2);
            gtsLatestUser = (RelativeLayout) contentView.findViewById(R.id.gts_latest_user);
            gtsLatestUsericon = (ImageView) contentView.findViewById(R.id.gts_latest_usericon);
            gtsLatestUsername = (TextView) contentView.findViewById(R.id.gts_latest_username);
            gtsLatestImg3 = (ImageView) contentView.findViewById(R.id.gts_latest_img3);
            gtsLatestCTime = (TextView) contentView.findViewById(R.id.gts_latest_cTime);
            gtsLatestLinear2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_linear2);
            gtsLatestImg1 = (ImageView) contentView.findViewById(R.id.gts_latest_img1);
            gtsLatestPraiseCount = (TextView) contentView.findViewById(R.id.gts_latest_praise_count);
            gtsLatestImg2 = (ImageView) contentView.findViewById(R.id.gts_latest_img2);
            gtsLatestBrow = (TextView) contentView.findViewById(R.id.gts_latest_brow);
            gtsLatestLable = (AutoHeightImageView) contentView.findViewById(R.id.gts_latest_lable);
        }
    }

    /**
     * Holds the lookups for the video layout. Besides the shared text fields, getView fills only
     * gtsMainListRadioBag, the poster image.
     */
    protected class ViewHolderFour {
        private TextView gtsLatestTitle;
        private TextView gtsLatestDesc;
        private FrameLayout gtsMainListLieVideo;
        private ImageView gtsMainListRadioBag;
        private ImageView gtsMainListRadio;
        private RelativeLayout gtsLatestRel2;
        private RelativeLayout gtsLatestUser;
        private ImageView gtsLatestUsericon;
        private TextView gtsLatestUsername;
        private ImageView gtsLatestImg3;
        private TextView gtsLatestCTime;
        private RelativeLayout gtsLatestLinear2;
        private ImageView gtsLatestImg1;
        private TextView gtsLatestPraiseCount;
        private ImageView gtsLatestImg2;
        private TextView gtsLatestBrow;
        private AutoHeightImageView gtsLatestLable;

        /**
         * Looked up once when the video row is inflated; later reuses read this holder back from
         * the row's tag.
         */
        public ViewHolderFour(View contentView) {
            gtsLatestTitle = (TextView) contentView.findViewById(R.id.gts_latest_title);
            gtsLatestDesc = (TextView) contentView.findViewById(R.id.gts_latest_desc);
            gtsMainListLieVideo = (FrameLayout) contentView.findViewById(R.id.gts_main_list_lie_video);
            gtsMainListRadioBag = (ImageView) contentView.findViewById(R.id.gts_main_list_radio_bag);
            gtsMainListRadio = (ImageView) contentView.findViewById(R.id.gts_main_list_radio);
            gtsLatestRel2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_rel2);
            gtsLatestUser = (RelativeLayout) contentView.findViewById(R.id.gts_latest_user);
            gtsLatestUsericon = (ImageView) contentView.findViewById(R.id.gts_latest_usericon);
            gtsLatestUsername = (TextView) contentView.findViewById(R.id.gts_latest_username);
            gtsLatestImg3 = (ImageView) contentView.findViewById(R.id.gts_latest_img3);
            gtsLatestCTime = (TextView) contentView.findViewById(R.id.gts_latest_cTime);
            gtsLatestLinear2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_linear2);
            gtsLatestImg1 = (ImageView) contentView.findViewById(R.id.gts_latest_img1);
            gtsLatestPraiseCount = (TextView) contentView.findViewById(R.id.gts_latest_praise_count);
            gtsLatestImg2 = (ImageView) contentView.findViewById(R.id.gts_latest_img2);
            gtsLatestBrow = (TextView) contentView.findViewById(R.id.gts_latest_brow);
            gtsLatestLable = (AutoHeightImageView) contentView.findViewById(R.id.gts_latest_lable);
        }
    }

    /**
     * Holds the lookups for the three-picture layout. gtsMainListLieImgs is the strip shown or
     * hidden as a whole, and gtsImg1 to gtsImg3 are its slots, filled in list order.
     */
    protected class ViewHolderThree {
        private LinearLayout gtsLatestTop;
        private TextView gtsLatestTitle;
        private TextView gtsLatestDesc;
        private LinearLayout gtsMainListLieImgs;
        private ImageView gtsImg1;
        private ImageView gtsImg2;
        private ImageView gtsImg3;
        private RelativeLayout gtsLatestRel2;
        private RelativeLayout gtsLatestUser;
        private ImageView gtsLatestUsericon;
        private TextView gtsLatestUsername;
        private ImageView gtsLatestImg3;
        private TextView gtsLatestCTime;
        private RelativeLayout gtsLatestLinear2;
        private ImageView gtsLatestImg1;
        private TextView gtsLatestPraiseCount;
        private ImageView gtsLatestImg2;
        private TextView gtsLatestBrow;
        private AutoHeightImageView gtsLatestLable;

        /**
         * The cast types must match the three-picture layout; gtsMainListLieImgs must be a
         * LinearLayout there.
         */
        public ViewHolderThree(View contentView) {
            gtsLatestTop = (LinearLayout) contentView.findViewById(R.id.gts_latest_top);
            gtsLatestTitle = (TextView) contentView.findViewById(R.id.gts_latest_title);
            gtsLatestDesc = (TextView) contentView.findViewById(R.id.gts_latest_desc);
            gtsMainListLieImgs = (LinearLayout) contentView.findViewById(R.id.gts_main_list_lie_imgs);
            gtsImg1 = (ImageView) contentView.findViewById(R.id.gts_img_1);
            gtsImg2 = (ImageView) contentView.findViewById(R.id.gts_img_2);
            gtsImg3 = (ImageView) contentView.findViewById(R.id.gts_img_3);
            gtsLatestRel2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_rel2);
            gtsLatestUser = (RelativeLayout) contentView.findViewById(R.id.gts_latest_user);
            gtsLatestUsericon = (ImageView) contentView.findViewById(R.id.gts_latest_usericon);
            gtsLatestUsername = (TextView) contentView.findViewById(R.id.gts_latest_username);
            gtsLatestImg3 = (ImageView) contentView.findViewById(R.id.gts_latest_img3);
            gtsLatestCTime = (TextView) contentView.findViewById(R.id.gts_latest_cTime);
            gtsLatestLinear2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_linear2);
            gtsLatestImg1 = (ImageView) contentView.findViewById(R.id.gts_latest_img1);
            gtsLatestPraiseCount = (TextView) contentView.findViewById(R.id.gts_latest_praise_count);
            gtsLatestImg2 = (ImageView) contentView.findViewById(R.id.gts_latest_img2);
            gtsLatestBrow = (TextView) contentView.findViewById(R.id.gts_latest_brow);
            gtsLatestLable = (AutoHeightImageView) contentView.findViewById(R.id.gts_latest_lable);
        }
    }

    /**
     * Holds the lookups for the single-thumbnail layout; gtsMainListImg receives the first picture
     * or the default drawable.
     */
    protected class ViewHolderTwo {
        private LinearLayout gtsLatestTop;
        private FrameLayout gtsMainListFra;
        private ImageView gtsMainListImg;
        private TextView gtsLatestTitle;
        private TextView gtsLatestDesc;
        private RelativeLayout gtsLatestRel2;
        private RelativeLayout gtsLatestUser;
        private ImageView gtsLatestUsericon;
        private TextView gtsLatestUsername;
        private ImageView gtsLatestImg3;
        private TextView gtsLatestCTime;
        private RelativeLayout gtsLatestLinear2;
        private ImageView gtsLatestImg1;
        private TextView gtsLatestPraiseCount;
        private ImageView gtsLatestImg2;
        private TextView gtsLatestBrow;
        private AutoHeightImageView gtsLatestLable;

        /**
         * Looked up once per inflated single-thumbnail row and then reused through the tag.
         */
        public ViewHolderTwo(View contentView) {
            gtsLatestTop = (LinearLayout) contentView.findViewById(R.id.gts_latest_top);
            gtsMainListFra = (FrameLayout) contentView.findViewById(R.id.gts_main_list_fra);
            gtsMainListImg = (ImageView) contentView.findViewById(R.id.gts_main_list_img);
            gtsLatestTitle = (TextView) contentView.findViewById(R.id.gts_latest_title);
            gtsLatestDesc = (TextView) contentView.findViewById(R.id.gts_latest_desc);
            gtsLatestRel2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_rel2);
            gtsLatestUser = (RelativeLayout) contentView.findViewById(R.id.gts_latest_user);
            gtsLatestUsericon = (ImageView) contentView.findViewById(R.id.gts_latest_usericon);
            gtsLatestUsername = (TextView) contentView.findViewById(R.id.gts_latest_username);
            gtsLatestImg3 = (ImageView) contentView.findViewById(R.id.gts_latest_img3);
            gtsLatestCTime = (TextView) contentView.findViewById(R.id.gts_latest_cTime);
            gtsLatestLinear2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_linear2);
            gtsLatestImg1 = (ImageView) contentView.findViewById(R.id.gts_latest_img1);
            gtsLatestPraiseCount = (TextView) contentView.findViewById(R.id.gts_latest_praise_count);
            gtsLatestImg2 = (ImageView) contentView.findViewById(R.id.gts_latest_img2);
            gtsLatestBrow = (TextView) contentView.findViewById(R.id.gts_latest_brow);
            gtsLatestLable = (AutoHeightImageView) contentView.findViewById(R.id.gts_latest_lable);
        }
    }

    /**
     * Holds the lookups for the text-only layout, which has only the fields shared by all five
     * types and no picture view.
     */
    protected class ViewHolderOne {
        private LinearLayout gtsLatestTop;
        private TextView gtsLatestTitle;
        private TextView gtsLatestDesc;
        private RelativeLayout gtsLatestRel2;
        private RelativeLayout gtsLatestUser;
        private ImageView gtsLatestUsericon;
        private TextView gtsLatestUsername;
        private ImageView gtsLatestImg3;
        private TextView gtsLatestCTime;
        private RelativeLayout gtsLatestLinear2;
        private ImageView gtsLatestImg1;
        private TextView gtsLatestPraiseCount;
        private ImageView gtsLatestImg2;
        private TextView gtsLatestBrow;
        private AutoHeightImageView gtsLatestLable;

        /**
         * Fields whose ids the text-only layout lacks would be null; getView reads only the shared
         * text views and the label from this holder.
         */
        public ViewHolderOne(View contentView) {
            gtsLatestTop = (LinearLayout) contentView.findViewById(R.id.gts_latest_top);
            gtsLatestTitle = (TextView) contentView.findViewById(R.id.gts_latest_title);
            gtsLatestDesc = (TextView) contentView.findViewById(R.id.gts_latest_desc);
            gtsLatestRel2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_rel2);
            gtsLatestUser = (RelativeLayout) contentView.findViewById(R.id.gts_latest_user);
            gtsLatestUsericon = (ImageView) contentView.findViewById(R.id.gts_latest_usericon);
            gtsLatestUsername = (TextView) contentView.findViewById(R.id.gts_latest_username);
            gtsLatestImg3 = (ImageView) contentView.findViewById(R.id.gts_latest_img3);
            gtsLatestCTime = (TextView) contentView.findViewById(R.id.gts_latest_cTime);
            gtsLatestLinear2 = (RelativeLayout) contentView.findViewById(R.id.gts_latest_linear2);
            gtsLatestImg1 = (ImageView) contentView.findViewById(R.id.gts_latest_img1);
            gtsLatestPraiseCount = (TextView) contentView.findViewById(R.id.gts_latest_praise_count);
            gtsLatestImg2 = (ImageView) contentView.findViewById(R.id.gts_latest_img2);
            gtsLatestBrow = (TextView) contentView.findViewById(R.id.gts_latest_brow);
            gtsLatestLable = (AutoHeightImageView) contentView.findViewById(R.id.gts_latest_lable);
        }
    }

}
