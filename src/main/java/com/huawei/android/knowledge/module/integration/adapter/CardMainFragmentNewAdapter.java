/*
 * Binds a list of item maps to list rows in one of five layouts: plain text, one picture, several
 * pictures, video and audio. getItemViewType reads each map's "type" value to pick the layout, and
 * for type 3 it also counts the non-emoticon pictures in the "imgData" JSON. getViewTypeCount
 * tells the list view how many layouts exist, so recycled rows come back in a matching layout.
 * getView inflates a new row or reuses a recycled one, caches its child views in a per-layout
 * holder stored as the row's tag, cleans the map's text fields and fills that holder. The list
 * given to the constructor is the adapter's only data source and is shared through getList.
 */
package com.huawei.android.knowledge.module.integration.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardMainFragmentNewAdapter extends BaseAdapter {

    /**
     * Layout codes returned by getItemViewType. They must stay within 0 to TYPECOUNT - 1, because
     * the list view uses them to keep recycled rows apart by layout.
     */
    private static final int CONTENT = 0;
    private static final int ONE_PIC = 1;
    private static final int MORE_PIC = 2;
    private static final int MP4 = 3;
    private static final int MP3 = 4;
    /**
     * Number of layout codes above, 0 through 4. Adding a layout means raising this count as well.
     */
    private static final int TYPECOUNT = 5;

    private Context mContext = null;
    /**
     * One map per row. When the constructor receives a non-empty list it keeps that same object,
     * so changes the caller makes to it show up once the adapter is told the data changed.
     */
    private List<Map<String, Object>> list = null;
    /**
     * Inflater whose context carries the app theme, so every row layout is inflated with
     * ThemeUtils.getTheme() rather than with the theme of the passed context.
     */
    private LayoutInflater localInflater;

    /**
     * A null or empty list is replaced by a new empty ArrayList. The list field is therefore never
     * null afterwards, and getItemViewType, getView and getList read it without a null check.
     */
    public CardMainFragmentNewAdapter(Context context, List<Map<String, Object>> list) {
        if (list == null || list.isEmpty()) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        this.mContext = context;
        // The theme wrapper is built on the application instance, not on the given context.
        // cloneInContext then derives the inflater from mContext but resolves resources and theme
        // attributes through this wrapper.
        Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(mContext).cloneInContext(themeContext);
    }

    /**
     * Returns the live list held by the adapter, not a copy. Callers that add or remove maps
     * through it change what the rows show.
     */
    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Reports zero for an empty list, so the list view asks for no rows.
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the row's map. Callers needing the
        // data read it through getList().get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The row's id is its position, so ids move when maps are inserted or removed earlier in
        // the list.
        return position;
    }

    /**
     * Maps the "type" value to a layout code: 2 gives ONE_PIC, 3 gives ONE_PIC or MORE_PIC by
     * picture count, 4 gives MP4, 5 gives MP3, and any other value gives CONTENT. getView calls
     * this several times per row, and each call for a type 3 item parses imgData again.
     */
    @Override
    public int getItemViewType(int position) {
        int type = CONTENT;
        Map<String, Object> model = list.get(position);
        switch (MapUtil.getInt(model, "type")) {
        case 2:
            type = ONE_PIC;
            break;
        case 5:
            type = MP3;
            break;
        case 3:
            // imgData is read as a JSON array of objects, each holding a "pic" URL. An empty
            // string or "[]" skips parsing and leaves no pictures.
            String imgUrl = MapUtil.getString(model, "imgData").trim();
            ArrayList<String> otherPic = new ArrayList<>();
            if (!imgUrl.isEmpty() && !"[]".equals(imgUrl)) {
                try {
                    JSONArray jsonArray = new JSONArray(imgUrl);
                    String tempPic = "";
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tempPic = jsonObject.getString("pic");
                            // Picture URLs containing "emoticons" are left out, so inline
                            // emoticons neither count toward the layout choice nor get shown as
                            // pictures.
                            if (tempPic.contains("emoticons")) {
                                continue;
                            } else {
                                otherPic.add(tempPic);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error still yields a layout. If the array itself cannot be parsed,
                    // no pictures are counted; if one entry lacks "pic", only the entries read
                    // before it count.
                    e.printStackTrace();
                }
            }
            // The several-picture layout needs more than two pictures. With three non-emoticon
            // pictures, 2 < 3 gives MORE_PIC; with two, one or none, the test is false and the row
            // uses ONE_PIC.
            type = MORE_PIC < otherPic.size() ? MORE_PIC : ONE_PIC;
            break;
        case 4:
            type = MP4;
            break;
        // Any type other than 2 to 5 keeps CONTENT, the text-only layout.
        default:
            break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every code getItemViewType can return, because the list view keeps one pool
        // of recycled rows per code.
        return TYPECOUNT;
    }

    /**
     * Works in three steps: get a holder for the row's layout, read and clean the map's fields
     * into locals and flags, then fill the holder of that layout. Only the holder matching
     * getItemViewType(position) is assigned, and only that layout's branch reads it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // With no data a blank View is returned; getCount reports zero in that case.
        if (list == null || list.isEmpty()) {
            convertView = new View(mContext);
        } else {

            ViewHolderContent viewHolderContent = null;
            ViewHolderOnePic viewHodlerOnePic = null;
            ViewHolderMorePic viewHodlerMorePic = null;
            ViewHolderMp4 viewHolderMp4 = null;
            ViewHolderMp3 viewHolderMp3 = null;

            // A new row is inflated for its layout, and its holder is stored as the tag so later
            // reuse of this row skips the findViewById lookups.
            if (convertView == null) {
                if (getItemViewType(position) == CONTENT) {
                    convertView = localInflater.inflate(R.layout.main_adapter_content, null);
                    viewHolderContent = new ViewHolderContent(convertView);
                    convertView.setTag(viewHolderContent);
                } else if (getItemViewType(position) == ONE_PIC) {
                    convertView = localInflater.inflate(R.layout.main_adapter_pic_one, null);
                    viewHodlerOnePic = new ViewHolderOnePic(convertView);
                    convertView.setTag(viewHodlerOnePic);
                } else if (getItemViewType(position) == MORE_PIC) {
                    convertView = localInflater.inflate(R.layout.main_adapter_pic_more, null);
                    viewHodlerMorePic = new ViewHolderMorePic(convertView);
                    convertView.setTag(viewHodlerMorePic);
                } else if (getItemViewType(position) == MP4) {
                    convertView = localInflater.inflate(R.layout.main_adapter_mp4, null);
                    viewHolderMp4 = new ViewHolderMp4(convertView);
                    convertView.setTag(viewHolderMp4);
                } else if (getItemViewType(position) == MP3) {
                    convertView = localInflater.inflate(R.layout.main_adapter_mp3, null);
                    viewHolderMp3 = new ViewHolderMp3(convertView);
                    convertView.setTag(viewHolderMp3);
                }
            } else {
                // A recycled row is reused as is. The cast to this layout's holder relies on the
                // list view handing back only rows created for the same layout code, which
                // getItemViewType and getViewTypeCount provide.
                if (getItemViewType(position) == CONTENT) {
                    viewHolderContent = (ViewHolderContent) convertView.getTag();
                } else if (getItemViewType(position) == ONE_PIC) {
                    viewHodlerOnePic = (ViewHolderOnePic) convertView.getTag();
                } else if (getItemViewType(position) == MORE_PIC) {
                    viewHodlerMorePic = (ViewHolderMorePic) convertView.getTag();
                } else if (getItemViewType(position) == MP4) {
                    viewHolderMp4 = (ViewHolderMp4) convertView.getTag();
                } else if (getItemViewType(position) == MP3) {
                    viewHolderMp3 = (ViewHolderMp3) convertView.getTag();
                }
            }

            // Flags record which optional fields are present. Each layout branch uses them to
            // show, hide or clear the matching views, which is needed because a recycled row still
            // shows the previous item's values.
            boolean flagSumm = false;
            boolean flagTime = false;
            boolean flagFids = false;
            boolean flagTop = false;
            boolean flagCreateName = false;

            Map<String, Object> map = list.get(position);
            String title = MapUtil.getString(map, "title");
            // Removes the "[:object]" placeholder and the bare entity letters. Only the letters
            // are removed, e.g. "A&ampB" becomes "AB".
            title = title.replace("[:object]", "");
            title = title.replace("&amp", "");
            title = title.replace("&qout", "");
            title = title.replace("&quot", "");
            // The summary is trimmed before the check, so a summary of only spaces counts as
            // absent. When present, the "[:img]" placeholder is removed as well as the markers
            // removed from the title.
            String summary = MapUtil.getString(map, "summary").trim();
            if (summary != null && !"".equals(summary)) {
                summary = summary.replace("[:img]", "");
                summary = summary.replace("[:object]", "");
                summary = summary.replace("&amp", "");
                summary = summary.replace("&qout", "");
                summary = summary.replace("&quot", "");
                flagSumm = true;
            }
            // Keeps only the first id. "[12,34]" loses its brackets to become "12,34" and is then
            // split to "12"; "[12]" becomes "12"; "[]" becomes empty, which leaves flagFids false.
            String fIds = MapUtil.getString(map, "fIds");
            fIds = fIds.replace("[", "");
            fIds = fIds.replace("]", "");
            if (fIds.contains(",")) {
                String[] fidsStrings = fIds.split(",");
                fIds = fidsStrings[0];
            }
            if (fIds != null && !"".equals(fIds)) {
                flagFids = true;
            }
            // The top marker is shown only when "count", after trimming, equals this exact string,
            // and only on the row at position 0.
            String top = MapUtil.getString(map, "count").trim();
            if (top != null && "888888888".equals(top)) {
                flagTop = true;
            }

            // Same picture extraction as in getItemViewType. The two must stay identical for the
            // chosen layout to match the pictures loaded here.
            String imgUrl = MapUtil.getString(map, "imgData").trim();
            ArrayList<String> otherPic = new ArrayList<>();
            if (!imgUrl.isEmpty() && !"[]".equals(imgUrl)) {
                try {
                    JSONArray jsonArray = new JSONArray(imgUrl);
                    String tempPic = "";
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            tempPic = jsonObject.getString("pic");
                            if (tempPic.contains("emoticons")) {
                                continue;
                            } else {
                                otherPic.add(tempPic);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A reply count that fails StringUtil.checkStringIsValid is shown as "0" rather than
            // left blank.
            String commentCount = MapUtil.getString(map, "replyCount");
            if (!StringUtil.checkStringIsValid(commentCount)) {
                commentCount = "0";
            }
            String timeMills = MapUtil.getString(map, "cTime");
            // Without a valid "cTime", the time text is cleared.
            if (StringUtil.checkStringIsValid(timeMills)) {
                flagTime = true;
            }
            // A valid category name gets the same "[:object]" and "&amp" removals as the title,
            // and it turns on the category icon and name views.
            String catName = MapUtil.getString(map, "cateName");
            if (StringUtil.checkStringIsValid(catName)) {
                catName = catName.replace("[:object]", "");
                catName = catName.replace("&amp", "");
                flagCreateName = true;
            }

            if (getItemViewType(position) == CONTENT) {
                // content
                if (position == 0) {
                    // When not shown, the marker is INVISIBLE rather than GONE, so it keeps its
                    // space in the layout.
                    if (flagTop) {
                        viewHolderContent.content_top.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderContent.content_top.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolderContent.content_top.setVisibility(View.INVISIBLE);
                }
                viewHolderContent.content_title.setText(title);

                // An absent summary is hidden with GONE, so the text-only row collapses instead of
                // keeping an empty line.
                if (flagSumm) {
                    viewHolderContent.content_details.setVisibility(View.VISIBLE);
                    viewHolderContent.content_details.setText(summary);
                } else {
                    viewHolderContent.content_details.setVisibility(View.GONE);
                }
                // Icon and name are set together on every bind, so a recycled row does not keep
                // the previous item's category.
                if (flagCreateName) {
                    viewHolderContent.content_zd_icon.setVisibility(View.VISIBLE);
                    viewHolderContent.content_zd_name.setText(catName);
                    viewHolderContent.content_zd_name.setVisibility(View.VISIBLE);
                } else {
                    viewHolderContent.content_zd_name.setVisibility(View.GONE);
                    viewHolderContent.content_zd_icon.setVisibility(View.GONE);
                }
                viewHolderContent.content_message_numb.setText(commentCount);
                if (flagTime) {
                    // Formatting of the raw cTime string is left to DateUtil.getTimeOne, the same
                    // call every layout uses for its time text.
                    viewHolderContent.content_message_time.setText(DateUtil.getTimeOne(timeMills));
                } else {
                    viewHolderContent.content_message_time.setText("");
                }

            } else if (getItemViewType(position) == ONE_PIC) {
                // onePic
                if (position == 0) {
                    if (flagTop) {
                        viewHodlerOnePic.one_top.setVisibility(View.VISIBLE);
                    } else {
                        viewHodlerOnePic.one_top.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHodlerOnePic.one_top.setVisibility(View.INVISIBLE);
                }
                // Only the first picture is loaded in this layout. A type 2 item, or a type 3 item
                // with at most two pictures, can have none; in that case the image view is removed
                // with GONE.
                if (otherPic.size() > 0) {
                    viewHodlerOnePic.one_iv.setVisibility(View.VISIBLE);
                    PublicImageLoaderParam param = new PublicImageLoaderParam(viewHodlerOnePic.one_iv, otherPic.get(0));
                    // The view, the URL and the two mipmap resources given to setResId are handed
                    // to the shared image loader together. Every image in this adapter is loaded
                    // the same way.
                    param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                    ImageLoaderManager.getInstance().loadImage(param);
                } else {
                    viewHodlerOnePic.one_iv.setVisibility(View.GONE);
                }
                viewHodlerOnePic.one_title.setText(title);
                // Here the summary is set with no visibility change, so an empty summary gives
                // empty text rather than a hidden view.
                viewHodlerOnePic.one_details.setText(summary);
                if (flagCreateName) {
                    viewHodlerOnePic.one_zd_icon.setVisibility(View.VISIBLE);
                    viewHodlerOnePic.one_zd_name.setText(catName);
                    viewHodlerOnePic.one_zd_name.setVisibility(View.VISIBLE);
                } else {
                    viewHodlerOnePic.one_zd_name.setVisibility(View.GONE);
                    viewHodlerOnePic.one_zd_icon.setVisibility(View.GONE);
                }
                viewHodlerOnePic.one_message_numb.setText(commentCount);
                if (flagTime) {
                    viewHodlerOnePic.one_message_time.setText(DateUtil.getTimeOne(timeMills));
                } else {
                    viewHodlerOnePic.one_message_time.setText("");
                }

            } else if (getItemViewType(position) == MORE_PIC) {
                // mulPic
                if (position == 0) {
                    if (flagTop) {
                        viewHodlerMorePic.more_top.setVisibility(View.VISIBLE);
                    } else {
                        viewHodlerMorePic.more_top.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHodlerMorePic.more_top.setVisibility(View.INVISIBLE);
                }
                // The three image views are listed in order so their indexes 0 to 2 line up with
                // the first three pictures.
                ArrayList<ImageView> img = new ArrayList<>();
                img.add(viewHodlerMorePic.more_img_one);
                img.add(viewHodlerMorePic.more_img_two);
                img.add(viewHodlerMorePic.more_img_three);
                // Only the first three pictures are loaded. With five pictures, indexes 0, 1 and 2
                // go to the three views and 3 and 4 are skipped. Because the parse matches
                // getItemViewType, a MORE_PIC row has at least three.
                for (int i = 0; i < otherPic.size(); i++) {
                    if (i <= 2) {
                        PublicImageLoaderParam param = new PublicImageLoaderParam(img.get(i), otherPic.get(i));
                        param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                        ImageLoaderManager.getInstance().loadImage(param);
                    }
                }
                viewHodlerMorePic.more_title.setText(title);
                if (flagSumm) {
                    viewHodlerMorePic.more_details.setVisibility(View.VISIBLE);
                    viewHodlerMorePic.more_details.setText(summary);
                } else {
                    viewHodlerMorePic.more_details.setVisibility(View.GONE);
                }
                if (flagCreateName) {
                    viewHodlerMorePic.more_zd_icon.setVisibility(View.VISIBLE);
                    viewHodlerMorePic.more_zd_name.setText(catName);
                    viewHodlerMorePic.more_zd_name.setVisibility(View.VISIBLE);
                } else {
                    viewHodlerMorePic.more_zd_name.setVisibility(View.GONE);
                    viewHodlerMorePic.more_zd_icon.setVisibility(View.GONE);
                }
                viewHodlerMorePic.more_message_numb.setText(commentCount);
                if (flagTime) {
                    viewHodlerMorePic.more_message_time.setText(DateUtil.getTimeOne(timeMills));
                } else {
                    viewHodlerMorePic.more_message_time.setText("");
                }

            } else if (getItemViewType(position) == MP4) {
                // mp4
                if (position == 0) {
                    if (flagTop) {
                        viewHolderMp4.mp4_top.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderMp4.mp4_top.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolderMp4.mp4_top.setVisibility(View.INVISIBLE);
                }
                viewHolderMp4.mp4_title.setText(title);
                if (flagSumm) {
                    viewHolderMp4.mp4_details.setVisibility(View.VISIBLE);
                    viewHolderMp4.mp4_details.setText(summary);
                } else {
                    viewHolderMp4.mp4_details.setVisibility(View.GONE);
                }
                // The video cover URL comes from Urls.Video.getVideoImage with the single id kept
                // above. With no id, the image view is hidden.
                if (flagFids) {
                    viewHolderMp4.mp4_img.setVisibility(View.VISIBLE);
                    PublicImageLoaderParam param = new PublicImageLoaderParam(viewHolderMp4.mp4_img, Urls.Video.getVideoImage(fIds));
                    param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                    ImageLoaderManager.getInstance().loadImage(param);
                } else {
                    viewHolderMp4.mp4_img.setVisibility(View.GONE);
                }
                if (flagCreateName) {
                    viewHolderMp4.mp4_zd_icon.setVisibility(View.VISIBLE);
                    viewHolderMp4.mp4_zd_name.setText(catName);
                    viewHolderMp4.mp4_zd_name.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMp4.mp4_zd_name.setVisibility(View.GONE);
                    viewHolderMp4.mp4_zd_icon.setVisibility(View.GONE);
                }
                viewHolderMp4.mp4_message_numb.setText(commentCount);
                if (flagTime) {
                    viewHolderMp4.mp4_message_time.setText(DateUtil.getTimeOne(timeMills));
                } else {
                    viewHolderMp4.mp4_message_time.setText("");
                }
            } else if (getItemViewType(position) == MP3) {
                // mp3
                if (position == 0) {
                    if (flagTop) {
                        viewHolderMp3.mp3_top.setVisibility(View.VISIBLE);
                    } else {
                        viewHolderMp3.mp3_top.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolderMp3.mp3_top.setVisibility(View.INVISIBLE);
                }
                // The audio row shows or hides its whole frame rather than the image alone. It
                // loads the picture through the same Urls.Video.getVideoImage call used for video
                // rows.
                if (flagFids) {
                    viewHolderMp3.mp3_fram.setVisibility(View.VISIBLE);
                    PublicImageLoaderParam param = new PublicImageLoaderParam(viewHolderMp3.mp3_img, Urls.Video.getVideoImage(fIds));
                    param.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                    ImageLoaderManager.getInstance().loadImage(param);
                } else {
                    viewHolderMp3.mp3_fram.setVisibility(View.GONE);
                }
                viewHolderMp3.mp3_title.setText(title);
                if (flagSumm) {
                    viewHolderMp3.mp3_details.setVisibility(View.VISIBLE);
                    viewHolderMp3.mp3_details.setText(summary);
                } else {
                    viewHolderMp3.mp3_details.setVisibility(View.GONE);
                }
                if (flagCreateName) {
                    viewHolderMp3.mp3_zd_icon.setVisibility(View.VISIBLE);
                    viewHolderMp3.mp3_zd_name.setText(catName);
                    viewHolderMp3.mp3_zd_name.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMp3.mp3_zd_icon.setVisibility(View.GONE);
                    viewHolderMp3.mp3_zd_name.setVisibility(View.GONE);
                }
                viewHolderMp3.mp3_message_numb.setText(commentCount);
                if (flagTime) {
                    viewHolderMp3.mp3_message_time.setText(DateUtil.getTimeOne(timeMills));
                } else {
                    viewHolderMp3.mp3_message_time.setText("");
                }
            }
        }
        // The returned row is a blank View, a newly inflated row carrying its holder tag, or the
        // recycled row refilled.
        return convertView;
    }
    
    /**
     * Caches the text-only row's child views, looked up once when the row is inflated, so
     * rebinding needs no findViewById calls.
     */
    private class ViewHolderContent {
        private ImageView content_top;
        private TextView content_title;
        private TextView content_details;
        private ImageView content_zd_icon;
        private TextView content_zd_name;
        private TextView content_message_numb;
        private TextView content_message_time;

        private ViewHolderContent(View convertView) {
            content_top = (ImageView) convertView.findViewById(R.id.adapter_content_top);
            content_title = (TextView) convertView.findViewById(R.id.adapter_content_title);
            content_details = (TextView) convertView.findViewById(R.id.adapter_content_details);
            content_zd_icon = (ImageView) convertView.findViewById(R.id.adapter_content_zd_icon);
            content_zd_name = (TextView) convertView.findViewById(R.id.adapter_content_zd_name);
            content_message_numb = (TextView) convertView.findViewById(R.id.adapter_content_message_numb);
            content_message_time = (TextView) convertView.findViewById(R.id.adapter_content_message_time);
        }
    }

    /**
     * Child views of the audio row. mp3_fram is the container whose visibility getView toggles,
     * while mp3_img receives the loaded picture.
     */
    private class ViewHolderMp3 {
        private ImageView mp3_top;
        private FrameLayout mp3_fram;
        private ImageView mp3_img;
        private TextView mp3_title;
        private TextView mp3_details;
        private ImageView mp3_zd_icon;
        private TextView mp3_zd_name;
        private TextView mp3_message_numb;
        private TextView mp3_message_time;

        private ViewHolderMp3(View convertView) {
            mp3_top = (ImageView) convertView.findViewById(R.id.adapter_mp3_top);
            mp3_fram = (FrameLayout) convertView.findViewById(R.id.adapter_mp3_fram);
            mp3_img = (ImageView) convertView.findViewById(R.id.adapter_mp3_img);
            mp3_title = (TextView) convertView.findViewById(R.id.adapter_mp3_title);
            mp3_details = (TextView) convertView.findViewById(R.id.adapter_mp3_details);
            mp3_zd_icon = (ImageView) convertView.findViewById(R.id.adapter_mp3_zd_icon);
            mp3_zd_name = (TextView) convertView.findViewById(R.id.adapter_mp3_zd_name);
            mp3_message_numb = (TextView) convertView.findViewById(R.id.adapter_mp3_message_numb);
            mp3_message_time = (TextView) convertView.findViewById(R.id.adapter_mp3_message_time);
        }
    }

    /**
     * Child views of the video row. The cover is cast to AutoHeightImageView, so the lookup throws
     * a ClassCastException if the view with that id has another type.
     */
    private class ViewHolderMp4 {
        private ImageView mp4_top;
        private RelativeLayout mp4_rl;
        private AutoHeightImageView mp4_img;
        private TextView mp4_title;
        private TextView mp4_details;
        private ImageView mp4_zd_icon;
        private TextView mp4_zd_name;
        private TextView mp4_message_numb;
        private TextView mp4_message_time;

        private ViewHolderMp4(View convertView) {
            mp4_top = (ImageView) convertView.findViewById(R.id.adapter_mp4_top);
            mp4_rl = (RelativeLayout) convertView.findViewById(R.id.adapter_mp4_rl);
            mp4_img = (AutoHeightImageView) convertView.findViewById(R.id.adapter_mp4_img);
            mp4_title = (TextView) convertView.findViewById(R.id.adapter_mp4_title);
            mp4_details = (TextView) convertView.findViewById(R.id.adapter_mp4_details);
            mp4_zd_icon = (ImageView) convertView.findViewById(R.id.adapter_mp4_zd_icon);
            mp4_zd_name = (TextView) convertView.findViewById(R.id.adapter_mp4_zd_name);
            mp4_message_numb = (TextView) convertView.findViewById(R.id.adapter_mp4_message_numb);
            mp4_message_time = (TextView) convertView.findViewById(R.id.adapter_mp4_message_time);
        }

    }

    /**
     * Child views of the several-picture row, including the three image views that getView fills
     * in order.
     */
    private class ViewHolderMorePic {
        private ImageView more_top;
        private ImageView more_img_one;
        private ImageView more_img_two;
        private ImageView more_img_three;
        private TextView more_title;
        private TextView more_details;
        private ImageView more_zd_icon;
        private TextView more_zd_name;
        private TextView more_message_numb;
        private TextView more_message_time;

        private ViewHolderMorePic(View convertView) {
            more_top = (ImageView) convertView.findViewById(R.id.adapter_more_top);
            more_img_one = (ImageView) convertView.findViewById(R.id.adapter_more_img_one);
            more_img_two = (ImageView) convertView.findViewById(R.id.adapter_more_img_two);
            more_img_three = (ImageView) convertView.findViewById(R.id.adapter_more_img_three);
            more_title = (TextView) convertView.findViewById(R.id.adapter_more_title);
            more_details = (TextView) convertView.findViewById(R.id.adapter_more_details);
            more_zd_icon = (ImageView) convertView.findViewById(R.id.adapter_more_zd_icon);
            more_zd_name = (TextView) convertView.findViewById(R.id.adapter_more_zd_name);
            more_message_numb = (TextView) convertView.findViewById(R.id.adapter_more_message_numb);
            more_message_time = (TextView) convertView.findViewById(R.id.adapter_more_message_time);
        }

    }

    /**
     * Child views of the one-picture row. one_iv is the single picture that getView shows or
     * hides.
     */
    private class ViewHolderOnePic {
        private ImageView one_top;
        private ImageView one_iv;
        private TextView one_title;
        private TextView one_details;
        private TextView one_zd_name;
        private TextView one_message_numb;
        private TextView one_message_time;
        private ImageView one_zd_icon;

        private ViewHolderOnePic(View convertView) {
            one_top = (ImageView) convertView.findViewById(R.id.adapter_one_top);
            one_iv = (ImageView) convertView.findViewById(R.id.adapter_one_iv);
            one_title = (TextView) convertView.findViewById(R.id.adapter_one_title);
            one_details = (TextView) convertView.findViewById(R.id.adapter_one_details);
            one_zd_name = (TextView) convertView.findViewById(R.id.adapter_one_zd_name);
            one_message_numb = (TextView) convertView.findViewById(R.id.adapter_one_message_numb);
            one_message_time = (TextView) convertView.findViewById(R.id.adapter_one_message_time);
            one_zd_icon = (ImageView) convertView.findViewById(R.id.adapter_one_zd_icon);
        }
    }
}
