/*
 * Renders each WeiBoBean as a list row whose title is rebuilt from the item's HTML. Jsoup turns
 * every anchor into a blue clickable span, and the body's own text is appended after them. getView
 * reuses rows through a ViewHolder kept in the view tag and re-binds every listener on each call,
 * so a recycled row acts on the item it now shows. Link, share, praise and row taps each start an
 * activity, a share or a request, and most then send an HWAUtils analytics event. The praise
 * toggle changes the bean in place, so the new state survives re-binding while the list holds the
 * same objects.
 */
package com.huawei.android.knowledge.module.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity;
import com.huawei.android.knowledge.module.community.ui.Community2DetailActivity.WeiBoBean;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.expo.Bean.ContentInfo;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.widget.TextViewfixTouch;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Community2Adapter extends BaseAdapter {


    /**
     * Kept by reference, not copied. getCount treats null as empty, but getItem and getView index
     * it directly.
     */
    List<WeiBoBean> list;
    Context context;
    /**
     * Empty unless the three-argument constructor supplies it; the span click handler compares '#'
     * link names against it.
     */
    private String outTitle = "";
    /**
     * One animation set shared by every row's praise counter. In absolute pixels it moves the
     * label from (1, 5) back to (0, 0), about 5 px upward, while fading from half to full opacity,
     * both over 1500 ms.
     */
    private AnimationSet mAnimationSet;

    public Community2Adapter(Context context, List<WeiBoBean> list) {
        this.context = context;
        this.list = list;
        mAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 0f, 5f, 0f);
        translateAnimation.setDuration(1500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(1500);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
    }
    /**
     * Same animation setup as the two-argument constructor plus outTitle; a change to the
     * animation has to be made in both.
     */
    public Community2Adapter(Context context, List<WeiBoBean> list,String outTitle) {
        this.context = context;
        this.list = list;
        this.outTitle = outTitle;
        mAnimationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 0f, 5f, 0f);
        translateAnimation.setDuration(1500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(1500);
        mAnimationSet.addAnimation(translateAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        // Read before the holder work so every listener below can capture this position's bean as
        // a final.
        final WeiBoBean item = list.get(i);

        final ViewHolder holder;
        // Children are looked up only for a freshly inflated row; a recycled row brings its holder
        // in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_community2_detail, null);
            holder.tv_name = (TextView) view.findViewById(R.id.new_topic_name);
            holder.tv_id = (TextView) view.findViewById(R.id.new_topic_id);
            holder.tv_prise = (TextView) view.findViewById(R.id.new_topic_praise_tv);
            holder.tv_browse = (TextView) view.findViewById(R.id.new_topic_browse);
            holder.iv_share = (ImageView) view.findViewById(R.id.iv_share);
            holder.tv_time = (TextView) view.findViewById(R.id.new_topic_time);
            holder.iv_icon = (IconImage) view.findViewById(R.id.new_topic_pic);
            holder.tv_title = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            holder.ll_prise = (LinearLayout) view.findViewById(R.id.ll_prise);
            holder.iv_prise = (ImageView) view.findViewById(R.id.new_topic_iv_praise);
            holder.tv_animation = (TextView) view.findViewById(R.id.tv_annimation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Set on both branches because a recycled row may still show the previous item's icon.
        if (item.isPraise) {
            holder.iv_prise.setImageResource(R.mipmap.icon_praise_selected);
        } else {
            holder.iv_prise.setImageResource(R.mipmap.icon_praise);
        }

        holder.tv_name.setText(item.nc);
        holder.tv_id.setText(item.w3_id);
        holder.tv_prise.setText(item.dig_c + "");
        holder.tv_browse.setText(item.com_c);
        // Cleared first because the spans below are appended; without this a recycled row would
        // keep the previous item's text.
        holder.tv_title.setText("");
        String html = item.content;
        // This local list shadows the adapter's field for the rest of getView and holds one
        // ContentInfo per anchor, in document order.
        List<ContentInfo> list = new ArrayList<>();

        // Jsoup wraps a fragment in html and body elements, so the body lookup below finds one
        // element.
        Document doc = Jsoup.parse(html);

        Elements links = doc.getElementsByTag("a");
        for (Element link : links) {
            String linkHref = link.attr("href");
            String linkText = link.text();
            ContentInfo c = new ContentInfo(linkText, linkHref);
            list.add(c);
        }
        Elements body = doc.getElementsByTag("body");
        // ownText keeps only text placed directly in body, not text inside anchors or other child
        // tags. For '<a>#Tech#</a> hi there' the text is 'hi there' and the row shows '#Tech#hi
        // there'; links always come first, whatever their position in the HTML.
        String text = body.get(0).ownText();

        int linkIndex = 0;
        for (final ContentInfo info : list) {
            // links and list share order and length, so the running index pairs each ContentInfo
            // with its own anchor Element for the click handler.
            final Element link = links.get(linkIndex++);
            String name = info.getText();
            SpannableString spa = new SpannableString(name);
            spa.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Every link is drawn in the same fixed blue with no underline.
                    ds.setColor(Color.parseColor("#177ee5"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // A '#' link opens topic detail unless its name, without '#', equals outTitle.
                    // Such a link does nothing. Links containing '@' do
                    // nothing.
                    if (item != null) {
                        if (info.getText().indexOf("#") != -1
                                && !outTitle.equals(info.getText().replace("#",""))) {
                            // All '#' characters are removed, so '#News#' opens the detail screen
                            // titled 'News' within the item's group.
                            String title = info.getText().replace("#", "");
                            Intent intent = new Intent(context, Community2DetailActivity.class);
                            intent.putExtra("gid", item.groupid);
                            intent.putExtra("title", title);
                            context.startActivity(intent);

                            // Analytics for the topic span tap, tagged with the app-wide gid.
                            String biz = HWAUtils.getHWAString(HWAUtils.TOPICDDETAILLIST,
                                    "", "", AppUtils.getInstance().getGid(), "", "");
                            HWAUtils.SendHWA(context, HWAUtils.CLICKTOPICSPAN,
                                    biz, HWAUtils.CLICKTOPICSPANCN);
                        } else if (info.getText().indexOf("#") == -1
                                && info.getText().indexOf("@") == -1) {
                            // Each non-topic link here uses the title of its own anchor.
                            DetailUtil.gotoDetail(Constant.APP.START_FROM_LIST_COLLECTION,
                                    link.attr("title"), context);

                            String biz = HWAUtils.getHWAString(HWAUtils.TOPICLIST,
                                    "", HWAUtils.CLICKYUANWEN, link.attr("title"), "", "");
                            HWAUtils.SendHWA(context, HWAUtils.VIEWID,
                                    biz, HWAUtils.VIEWCN);
                        }
                    }
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // append keeps the span, so each link stays clickable inside the one TextView.
            holder.tv_title.append(spa);
        }
        holder.tv_title.append(text);
        // A ClickableSpan gets no onClick from touches unless the TextView has a link movement
        // method.
        holder.tv_title.setMovementMethod(TextViewfixTouch
                .LocalLinkMovementMethod.getInstance());
        holder.iv_icon.LoadIcon(item.w3_id);
        holder.tv_time.setText(item.ctime);
        holder.tv_browse.setText(item.com_c);
        holder.tv_prise.setText(item.dig_c + "");
       final String wid = item.wid;
        final String groupid = item.groupid;
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs only when ShareUtils reports the share icon as shown; otherwise the
                // tap does nothing.
                if (ShareUtils.isShareIconShow()) {
                    // The app gid, group id and wid go to ParserUtil.replaceWeBokeUrl together
                    // with a URL template carrying {gid}, {mgid} and {wid} markers.
                    ShareUtils.shareForAnyone(context, "", wid, groupid, "",
                            ParserUtil.replaceWeBokeUrl("" + AppUtils.getInstance().getGid(),
                                    groupid, wid,
                                    "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                            Constant.APP.FROM_TOPIC_LIST,
                            MyApp.getInstance().getString(R.string.share_title_weishequ)
                                    + MyApp.getInstance().getString(R.string.CommunityDatail_huati));
                }
            }
        });
        holder.ll_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: the count moves one step in the flag's direction, e.g. 7 becomes 8 on
                // praise and 7 again on a second tap. The bean itself is updated, so re-binding
                // shows the same state.
                if (!item.isPraise) {
                    item.isPraise = true;
                    holder.tv_prise.setText(item.dig_c + 1 + "");
                    item.dig_c = item.dig_c + 1;
                    holder.iv_prise.setImageResource(R.mipmap.icon_praise_selected);
                    startPraiseAnimation(holder.tv_animation, true);
                } else {
                    item.isPraise = false;
                    holder.tv_prise.setText(item.dig_c - 1 + "");
                    item.dig_c = item.dig_c - 1;
                    holder.iv_prise.setImageResource(R.mipmap.icon_praise);
                    startPraiseAnimation(holder.tv_animation, false);
                }

                // The same fields, with type 'dig', are sent for praise and unpraise. Both
                // callbacks are empty, so the local count and icon stay as set whatever the server
                // answers.
                Map<String, String> map = new HashMap<>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", item.wid);
                map.put("mgid", item.groupid);
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String stringHttpDataSource) {

                    }

                    @Override
                    public void onError(int code) {

                    }
                }, map);

                String biz = HWAUtils.getHWAString(HWAUtils.TOPICDDETAILLIST,
                        "", "", AppUtils.getInstance().getGid(), "", "");
                HWAUtils.SendHWA(context, HWAUtils.DIG,
                        biz, HWAUtils.DIGCN);
            }
        });

        // A tap elsewhere on the row opens the topic detail with the item's group id and topic id
        // plus the app gid.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(context, LocalTopicDetailActivity.class);
                intent2.putExtra("communityId", item.groupid);
                intent2.putExtra("topicId", item.wid);
                intent2.putExtra("gid", AppUtils.getInstance().getGid());
                context.startActivity(intent2);

                String biz = HWAUtils.getHWAString(HWAUtils.TOPICDDETAILLIST,
                        "", "", AppUtils.getInstance().getGid(), "", "");
                HWAUtils.SendHWA(context, HWAUtils.VIEWID,
                        biz, HWAUtils.VIEWCN);
            }
        });
        return view;
    }

    /**
     * Child views looked up once per inflated row and stored in its tag.
     */
    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_id;
        public TextView tv_prise;
        public TextView tv_browse;
        public ImageView iv_share;
        public TextView tv_time;
        public IconImage iv_icon;
        public TextViewfixTouch tv_title;
        public LinearLayout ll_prise;
        public ImageView iv_prise;
        public TextView tv_animation;


    }

    /**
     * Clearing first lets the shared set start over from its beginning on quick repeated taps. The
     * two branches differ only in the '+1' or '-1' label.
     */
    private void startPraiseAnimation(TextView mText, boolean praiseFlag) {
        mText.clearAnimation();
        if (praiseFlag) {
            mText.setText("+1");
            mText.setTextColor(Color.RED);
            mText.startAnimation(mAnimationSet);
        } else {
            mText.setText("-1");
            mText.setTextColor(Color.RED);
            mText.startAnimation(mAnimationSet);
        }
    }

}
