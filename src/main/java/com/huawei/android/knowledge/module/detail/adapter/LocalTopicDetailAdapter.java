/*
 * Lays out one topic in a ListView as a fixed sequence of rows: an author row, an optional text
 * row, image rows holding either one large image or up to three thumbnails, an optional share row,
 * a counts row, then one row per comment. getCount, getItemViewType, getContentImageIndex and
 * getCommentIndex all derive positions from the same TopicDetailModel fields, so they must stay in
 * step whenever a row kind is added or moved. Call setModel before the list asks for rows:
 * getCount checks model for null, but the other row methods read it without a check. Text views
 * that show topic or comment content are registered in refreshTextView and redrawn every
 * REFRESH_OFFSET milliseconds by EmotionHandler. The loop stops on block(true), on release, or
 * once the adapter has been garbage collected. Like taps update the model or comment locally and
 * report through dig.
 */
package com.huawei.android.knowledge.module.detail.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.detail.entity.TopicDetailModel;
import com.huawei.android.knowledge.module.detail.entity.WeiBoComment;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TextViewfixTouch;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalTopicDetailAdapter extends BaseAdapter
{
    
    /**
     * View type ids returned by getItemViewType. They must stay within 0..6, because
     * getViewTypeCount reports 7 and ListView recycles convert views separately for each type.
     */
    private static final int ITEM_NAME = 0;
    
    private static final int ITEM_TEXT = 1;
    
    private static final int ITEM_IMAGE_BIG = 2;
    
    private static final int ITEM_IMAGE = 3;
    
    private static final int ITEM_VIEWCOUNT = 4;
    
    private static final int ITEM_COMMENT = 5;
    
    private static final int ITEM_SHARE = 6;
    
    /**
     * Delay in milliseconds between two redraw passes over the registered text views.
     */
    private static final long REFRESH_OFFSET = 50;
    
    private LocalTopicDetailActivity mContext;
    
    private LayoutInflater mInflater;
    
    private EmotionHandler mHandler;
    
    /**
     * Text views that each EmotionHandler pass invalidates. getView adds only freshly inflated
     * views, so a recycled row is not registered twice.
     */
    private List<TextView> refreshTextView;
    
    private TopicDetailModel model;
    
    private List<WeiBoComment> commentList;
    
    /**
     * While true, getView does not start the redraw loop. It is set through block.
     */
    private boolean isBlock;
    
    /**
     * mgid and wid identify the topic in every dig request.
     */
    private String mgid;
    
    private String wid;
    
    /**
     * Stops the redraw loop and drops both lists. Bind no rows after this call: getView and
     * addRefreshTextView add to refreshTextView, which is null afterwards. getCount treats the
     * now-null commentList as zero comments.
     */
    public void release()
    {
        // removeMessages drops every queued what=0 message. Since each pass reposts the next one,
        // clearing the queue ends the cycle.
        while (mHandler.hasMessages(0))
        {
            mHandler.removeMessages(0);
        }
        if (null != commentList)
        {
            commentList.clear();
            commentList = null;
        }
        if (null != refreshTextView)
        {
            refreshTextView.clear();
            refreshTextView = null;
        }
    }
    
    public LocalTopicDetailAdapter(LocalTopicDetailActivity context, String mgid, String wid)
    {
        super();
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mHandler = new EmotionHandler(this);
        refreshTextView = new ArrayList<TextView>();
        this.mgid = mgid;
        this.wid = wid;
    }
    
    /**
     * Registers an extra text view for periodic redraw and starts the loop if no pass is pending.
     * Unlike getView, this ignores isBlock.
     */
    public void addRefreshTextView(TextView textView)
    {
        refreshTextView.add(textView);
        if (!mHandler.hasMessages(0))
        {
            mHandler.sendEmptyMessageDelayed(0, REFRESH_OFFSET);
        }
    }
    
    /**
     * Empties the redraw list but leaves the handler loop running. Later passes find an empty list
     * and only reschedule themselves.
     */
    public void onDestroy()
    {
        refreshTextView.clear();
    }
    
    /**
     * block(true) cancels pending passes. block(false) queues one pass if none is waiting, and
     * that pass restarts the cycle because each pass reposts the next.
     */
    public void block(boolean block)
    {
        isBlock = block;
        if (!mHandler.hasMessages(0) && !isBlock)
        {
            mHandler.sendEmptyMessageDelayed(0, REFRESH_OFFSET);
        }
        else if (isBlock)
        {
            while (mHandler.hasMessages(0))
            {
                mHandler.removeMessages(0);
            }
        }
    }
    
    /**
     * Stores the data without calling notifyDataSetChanged.
     */
    public void setModel(TopicDetailModel model, List<WeiBoComment> commentList)
    {
        this.model = model;
        this.commentList = commentList;
    }
    
    /**
     * Returns the position of the counts row, just above the first comment. Example: with text,
     * two image lines and a share row, 1 + 1 + 2 + 1 = 5. The rows are then 0 author, 1 text, 2
     * and 3 images, 4 share, 5 counts and 6 first comment.
     */
    public int getCommentPosition()
    {
        return (model.getContent() != null ? 1 : 0) + 1 + model.getImageLines()
            + (model.getShareType() == 0 ? 0 : 1);
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 7;
    }
    
    private int getContentImageIndex(int position)
    {
        return position - 1 - (model.getContent() != null ? 1 : 0);
    }
    
    /**
     * Gives the index into commentList: -1 for the counts row and -2 for the share row. In the
     * example above, position 5 gives 3 - 1 - 1 - 2 = -1, position 4 gives -2 and position 6 gives
     * 0.
     */
    private int getCommentIndex(int position)
    {
        return getContentImageIndex(position) - (model.getShareType() == 0 ? 0 : 1) - 1
            - model.getImageLines();
    }
    
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return ITEM_NAME;
        }
        else if (position == 1 && model.getContent() != null)
        {
            return ITEM_TEXT;
        }
        else if (model.getImages() == null
            || model.getImages().isEmpty()
            || getContentImageIndex(position) >= model.getImageLines())
        {
            // Positions past the image lines, or every position after the text when there are no
            // images, are told apart by getCommentIndex. A result of -2 is the share row only when
            // a share type is set.
            if (model.getShareType() != 0 && getCommentIndex(position) == -2)
            {
                return ITEM_SHARE;
            }
            else
            {
                return getCommentIndex(position) == -1 ? ITEM_VIEWCOUNT : ITEM_COMMENT;
            }
        }
        else
        {
            // A single image gets the large layout. Any other image count uses the row layout with
            // up to three cells.
            return model.getImages().size() == 1 ? ITEM_IMAGE_BIG : ITEM_IMAGE;
        }
    }
    
    @Override
    public int getCount()
    {
        // Sums the author row, optional text, image lines, optional share row, counts row and
        // comments. Example: no text, one image line, no share and three comments gives 0 + 1 + 1
        // + 0 + 1 + 3 = 6.
        return model == null
            ? 0
            : (model.getContent() != null ? 1 : 0)
                + 1
                + model.getImageLines()
                + (model.getShareType() == 0 ? 0 : 1)
                + 1
                + (commentList == null ? 0 : commentList.size());
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * Inflates only when nothing was recycled, and the ViewHolder constructor tags the new view
     * with itself. Recycled views keep the holder from their first inflation, so callers can
     * always read it with getTag.
     */
    private View createView(View convertView, int layoutid)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(layoutid, null);
            new ViewHolder(convertView);
        }
        return convertView;
    }
    
    /**
     * For a usable URL, binds a tap that opens ImageReadActivity on that URL and starts loading
     * it. Otherwise it clears the bitmap tag, the bitmap and the tap handler, so a recycled cell
     * neither shows nor opens the previous picture. INVISIBLE keeps the cell's space in the row.
     */
    private void loadImage(ImageView imageView, final String url)
    {
        if (StringUtil.checkStringIsValid(url))
        {
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, ImageReadActivity.class);
                    intent.putExtra("file_url", url);
                    intent.putExtra("fullUrl", true);
                    BundleUtils.openActivityWithConfigurationChange(mContext, intent);
                }
            });
            PublicImageLoaderParam param = new PublicImageLoaderParam(imageView, url);
            ImageLoaderManager.getInstance().loadImage(param);
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            imageView.setTag(R.id.bitmap_tag, "");
            imageView.setImageBitmap(null);
            imageView.setOnClickListener(null);
            imageView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Captured before createView replaces convertView. It marks a freshly inflated row, the
        // only case in which a text view is added to refreshTextView.
        final boolean isFirst = convertView == null;
        ViewHolder holder = null;
        switch (getItemViewType(position))
        {
            case ITEM_NAME:
                convertView = createView(convertView, R.layout.adapter_topic_detail_author);
                holder = (ViewHolder)convertView.getTag();
                IconImage image = (IconImage)holder.getView(R.id.atda_icon);
                image.LoadIcon(model.getW3id());
                TextView name = ((TextView)holder.getView(R.id.atda_name));
                name.setText((model.getNameCn() + " " + model.getW3id()));
                TextView time = ((TextView)holder.getView(R.id.atda_time));
                time.setText((model.getCtime()));
                break;
            case ITEM_TEXT:
                convertView = createView(convertView, R.layout.adapter_topic_detail_text);
                // The text layout's root is itself the TextView, so no holder lookup is needed.
                final TextView content = (TextView)convertView;
                if (isFirst)
                {
                    refreshTextView.add(content);
                }
                content.setText((model.getContent()));
                content.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
                // Each bind of a text or comment row restarts the redraw loop if it had stopped,
                // unless blocked.
                if (!mHandler.hasMessages(0) && !isBlock)
                {
                    mHandler.sendEmptyMessageDelayed(0, REFRESH_OFFSET);
                }
                break;
            case ITEM_IMAGE_BIG:
                convertView = createView(convertView, R.layout.adapter_topic_detail_image_big);
                holder = (ViewHolder)convertView.getTag();
                // Shows getPic_m of the only image and opens its getPic_o URL on tap, whereas
                // thumbnail rows open the same getPic_m URL they display.
                PublicImageLoaderParam bigImageLoader =
                    new PublicImageLoaderParam((ImageView)holder.getView(R.id.atdib_image),
                        model.getImages().get(0).getPic_m());
                ImageLoaderManager.getInstance().loadImage(bigImageLoader);
                holder.getView(R.id.atdib_image).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext, ImageReadActivity.class);
                        intent.putExtra("file_url", model.getImages().get(0).getPic_o());
                        intent.putExtra("fullUrl", true);
                        BundleUtils.openActivityWithConfigurationChange(mContext, intent);
                    }
                });
                break;
            case ITEM_IMAGE:
                convertView = createView(convertView, R.layout.adapter_topic_detail_image);
                holder = (ViewHolder)convertView.getTag();
                ImageView image1 = (ImageView)holder.getView(R.id.atdi_image1);
                ImageView image2 = (ImageView)holder.getView(R.id.atdi_image2);
                ImageView image3 = (ImageView)holder.getView(R.id.atdi_image3);
                int imageLineIndex = getContentImageIndex(position);
                if (model.getImages().size() == 4)
                {
                    loadImage(image1, model.getImages().get(imageLineIndex * 2).getPic_m());
                    loadImage(image2, model.getImages().get(imageLineIndex * 2 + 1).getPic_m());
                    loadImage(image3, "");
                }
                else
                {
                    loadImage(image1, model.getImages().get(imageLineIndex * 3).getPic_m());
                    try
                    {
                        loadImage(image2, model.getImages().get(imageLineIndex * 3 + 1).getPic_m());
                    }
                    catch (Exception e)
                    {
                        loadImage(image2, "");
                    }
                    try
                    {
                        loadImage(image3, model.getImages().get(imageLineIndex * 3 + 2).getPic_m());
                    }
                    catch (Exception e)
                    {
                        loadImage(image3, "");
                    }
                }
                break;
            case ITEM_VIEWCOUNT:
                convertView = createView(convertView, R.layout.adapter_topic_detail_viewcount);
                holder = (ViewHolder)convertView.getTag();
                TextView viewCount = (TextView)holder.getView(R.id.atdv_viewcount);
                final CheckedTextView digCount = ((CheckedTextView)holder.getView(R.id.atdv_digcount));
                TextView commentCount = (TextView)holder.getView(R.id.atdv_commentCount);
                PageLoadingLayout noComment = (PageLoadingLayout)holder.getView(R.id.atdv_noComment);
                viewCount.setText(model.getViewCount());
                digCount.setText(String.valueOf(model.getDigCount()));
                digCount.setChecked(model.isPraise());
                digCount.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The request is sent first, then the check state flips and the model's
                        // count moves by one in the same direction. For example, an unchecked
                        // count of 7 becomes checked and 8, and a second tap returns it to
                        // unchecked and 7.
                        dig(null);
                        digCount.setChecked(!digCount.isChecked());
                        model.setIsPraise(digCount.isChecked());
                        model.setDigCount(model.getDigCount() + (!digCount.isChecked() ? -1 : 1));
                        digCount.setText(String.valueOf(model.getDigCount()));
                    }
                });
                commentCount.setText(MyApp.getInstance().getString(R.string.video_detail_commentCount,
                    model.getCommentCount()));
                // The empty-state view in this row appears only when the model's comment count is
                // zero.
                if (model.getCommentCount() == 0)
                {
                    noComment.showNoData(R.mipmap.vnone_comment, R.string.no_comment_tips);
                    noComment.setBackgroundColor(Color.WHITE);
                    noComment.setVisibility(View.VISIBLE);
                }
                else
                {
                    noComment.setVisibility(View.GONE);
                }
                break;
            case ITEM_COMMENT:
                // The comment is looked up before inflation and captured by both tap handlers. The
                // handlers are reassigned on every bind, so a recycled row acts on its current
                // comment.
                final WeiBoComment weiBoComment = commentList.get(getCommentIndex(position));
                convertView = createView(convertView, R.layout.adapter_topic_detail_comment);
                holder = (ViewHolder)convertView.getTag();
                IconImage icon = (IconImage)holder.getView(R.id.atdc_icon);
                TextView commentName = (TextView)holder.getView(R.id.atdc_name);
                TextView commentContent = (TextView)holder.getView(R.id.atdc_content);
                TextView commentCtime = (TextView)holder.getView(R.id.atdc_ctime);
                TextView commentCCount = (TextView)holder.getView(R.id.atdc_comment);
                commentCCount.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mContext.onCommentClick(weiBoComment);
                    }
                });
                final CheckedTextView commentDig = ((CheckedTextView)holder.getView(R.id.atdc_digcount));
                commentDig.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Sends the comment id as the cmid parameter, then flips the check and
                        // count exactly as for the topic.
                        dig(weiBoComment.getCid());
                        commentDig.setChecked(!commentDig.isChecked());
                        weiBoComment.setIsPraise(commentDig.isChecked());
                        weiBoComment.setDigCount(weiBoComment.getDigCount()
                            + (!commentDig.isChecked() ? -1 : 1));
                        commentDig.setText(String.valueOf(weiBoComment.getDigCount()));
                    }
                });
                
                View divither = holder.getView(R.id.atdc_divither);
                icon.LoadIcon(weiBoComment.getW3id());
                commentName.setText(weiBoComment.getNameCn());
                commentContent.setText(weiBoComment.getContent());
                commentContent.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
                commentCtime.setText(weiBoComment.getCtime());
                commentDig.setText(String.valueOf(weiBoComment.getDigCount()));
                commentDig.setChecked(weiBoComment.isPraise());
                // Only the last row of the list hides its divider, keeping its space.
                if (position == getCount() - 1)
                {
                    divither.setVisibility(View.INVISIBLE);
                }
                else
                {
                    divither.setVisibility(View.VISIBLE);
                }
                if (isFirst)
                {
                    refreshTextView.add(commentContent);
                }
                if (!mHandler.hasMessages(0) && !isBlock)
                {
                    mHandler.sendEmptyMessageDelayed(0, REFRESH_OFFSET);
                }
                break;
            case ITEM_SHARE:
                convertView = createView(convertView, R.layout.adapter_topic_detail_share);
                // Tapping the share card opens the shared item's detail through DetailUtil with
                // the share URL.
                convertView.findViewById(R.id.atds_contain).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DetailUtil.gotoDetail(Constant.APP.START_FROM_WEIBO_DETAIL, model.getShareUrl(),
                            mContext);
                    }
                });
                holder = (ViewHolder)convertView.getTag();
                TextView shareTitle = (TextView)holder.getView(R.id.atds_title);
                TextView shareFrom = (TextView)holder.getView(R.id.atds_from);
                ImageView shareIcon = (ImageView)holder.getView(R.id.atds_type);
                shareTitle.setText((model.getSharetitle()));
                shareFrom.setText((model.getShareFrom()));
                // The share type is used directly as the drawable resource id, so a non-zero type
                // must be a valid resource. Zero means there is no share row, which getCount and
                // getItemViewType rely on.
                shareIcon.setImageResource(model.getShareType());
                break;
        }
        return convertView;
    }
    
    /**
     * 赞
     * 
     * @param cwid 评论的wid
     */
    private void dig(String cwid)
    {
        // Builds the like request for the current user on the topic mgid and wid, adding cmid only
        // when a comment is liked. Responses and errors are ignored, so local counts stay as
        // toggled whatever the server answers.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("mgid", mgid);
        param.put("wid", wid);
        if (cwid != null)
        {
            param.put("cmid", cwid);
        }
        param.put("type", "dig");
        Logic.getInstance().getAddOne(new PublicHttpCallBack<String>()
        {
            @Override
            public void onResponse(String result)
            {
                // nothing to do
            }
            
            @Override
            public void onError(int errorType)
            {
                // nothing to do
            }
        }, param);
        // Also reports the like to analytics. The detail URL is produced by handing the template's
        // {gid}, {mgid} and {wid} placeholders and their values to ParserUtil.replaceWeBokeUrl.
        String biz =
            HWAUtils.getHWAString(HWAUtils.TOPICDDETAIL, HWAUtils.DIG, "",
                ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(), mgid, wid,
                    "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"),
                "", HWAUtils.DIG);
        HWAUtils.SendHWA(mContext, HWAUtils.DIG, biz, HWAUtils.DIGCN);
    }
    
    /**
     * Caches child lookups by view id for one row, so rebinding skips repeated findViewById calls.
     * Ids that are not found are not cached and are searched again on each call.
     */
    private class ViewHolder
    {
        
        private SparseArray<View> views;
        
        private View root;
        
        ViewHolder(View root)
        {
            this.root = root;
            // Storing itself as the root's tag is what lets getView read the holder back with
            // getTag.
            this.root.setTag(this);
            this.views = new SparseArray<View>();
        }
        
        View getView(int id)
        {
            View v = views.get(id);
            if (v == null)
            {
                v = root.findViewById(id);
                if (v != null)
                {
                    views.put(id, v);
                }
            }
            return v;
        }
    }
    
    /**
     * Runs the redraw loop on the looper of the thread that built the adapter. Each what=0 message
     * invalidates every registered text view and queues the next pass REFRESH_OFFSET milliseconds
     * later.
     */
    private static class EmotionHandler extends Handler
    {
        
        /**
         * Holds the adapter weakly so queued messages do not keep it alive. Once the adapter is
         * collected, a pass does nothing and the loop ends.
         */
        private WeakReference<LocalTopicDetailAdapter> reference;
        
        EmotionHandler(LocalTopicDetailAdapter adapter)
        {
            reference = new WeakReference<LocalTopicDetailAdapter>(adapter);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            LocalTopicDetailAdapter adapter = reference.get();
            if (null != adapter)
            {
                if (null != adapter.refreshTextView && !adapter.refreshTextView.isEmpty())
                {
                    for (TextView tv : adapter.refreshTextView)
                    {
                        tv.invalidate();
                    }
                    
                }
                // The pass reschedules itself without checking isBlock. The loop stops only when
                // block(true) or release removes the queued message, or when the adapter is gone.
                if (!hasMessages(0))
                {
                    sendEmptyMessageDelayed(0, REFRESH_OFFSET);
                }
            }
        }
    }
    
}
