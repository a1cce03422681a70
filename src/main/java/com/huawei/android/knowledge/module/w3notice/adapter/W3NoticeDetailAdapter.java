/*
 * Builds a notice detail list from ProblemSetsDetailEntity items, where each item's entity type
 * picks the row. Type 0 renders a header title with HTML content, and type 1 renders a post's
 * author, time, avatar and HTML answer. Rich text goes through Html.fromHtml with URLImageParser
 * and URLTagHandler, plus a LinkMovementMethod so links respond to taps. postGroupForumLike sends
 * the group id and post id through Logic. Its callback posts the outcome to the adapter's handler:
 * success increments the post's praise count, marks it praised, refreshes the list and toasts,
 * while failure only toasts.
 */
package com.huawei.android.knowledge.module.w3notice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.module.problemsets.entity.ProblemSetsDetailEntity;
import com.huawei.android.knowledge.module.problemsets.entity.ProblemSetsDetailPostEntity;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.URLImageParser;
import com.huawei.android.knowledge.widget.URLTagHandler;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class W3NoticeDetailAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before data arrives; the constructors and
     * notifyDataChanged replace it only with a non-null list.
     */
    private ArrayList<ProblemSetsDetailEntity> objs = new ArrayList<ProblemSetsDetailEntity>();
    /**
     * Holds the type of the row being built by the current getView call and is read only within
     * that call.
     */
    private int currentType;
    private Context context;
    /**
     * Group id sent as the gid parameter with every like request.
     */
    private String gid;
    /**
     * Message codes passed from the network callback to the handler, which branches on them.
     */
    private final int PRAISE_SUCCESS = 110;
    private final int PRAISE_FAILED = 111;

    public W3NoticeDetailAdapter (Context context,String gid) {
        this.gid = gid;
        this.context = context;
    }

    public W3NoticeDetailAdapter (Context context, ArrayList<ProblemSetsDetailEntity> objs,String gid) {
        this.context = context;
        this.gid = gid;
        if (objs != null) {
            this.objs = objs;
        }
    }

    /**
     * A null list is ignored, leaving the current rows and skipping the refresh; otherwise the
     * list is swapped by reference and the view redrawn.
     */
    public void notifyDataChanged (ArrayList<ProblemSetsDetailEntity> objs) {
        if (objs != null) {
            this.objs = objs;
            notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount () {
        return objs.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem (int position) {
        return objs.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId (int position) {
        return position;
    }

    /**
     * The entity type is used directly as the view type, and Android requires it to lie between 0
     * and getViewTypeCount()-1, so getEntityType must return 0, 1 or 2.
     */
    public int getItemViewType (int position) {
        return objs.get(position).getEntityType();
    }

    /**
     * Separate recycle pools per type mean any convertView passed to getView was built for the
     * same type as the row being filled.
     */
    public int getViewTypeCount () {
        return 3;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        ProblemSetsDetailEntity pEntity = (ProblemSetsDetailEntity) getItem(position);
        HeaderViewHolder headerHolder = null;
        PostViewHolder postHolder = null;

        // Because recycled views come from the same type's pool, the tag casts below always match
        // the holder class created in that branch.
        currentType = getItemViewType(position);
        switch (currentType) {
        case 0:// 头部

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_w3notice_detail_item, null);
                headerHolder = new HeaderViewHolder();
                headerHolder.tvTitle = (TextView) convertView.findViewById(R.id.awdi_title);
                headerHolder.tvContent = (TextView) convertView.findViewById(R.id.awdi_content);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderViewHolder) convertView.getTag();
            }
            if (pEntity != null) {
                headerHolder.tvTitle.setText(pEntity.getHeaderTitle().getTitle());
                // Image tags are resolved by URLImageParser, which is handed the TextView it
                // fills, and tags Html does not know go to URLTagHandler. The LinkMovementMethod
                // set afterwards makes link spans react to taps.
                Spanned richText = Html.fromHtml(pEntity.getHeaderTitle().getContent(), new URLImageParser(
                        headerHolder.tvContent, context), new URLTagHandler(context));
                headerHolder.tvContent.setText(richText);
                headerHolder.tvContent.setClickable(true);
                headerHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
        case 1:// post
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_w3notice_detail_commentlist_item, null);
                postHolder = new PostViewHolder();
                postHolder.ivHeader = (IconImage) convertView.findViewById(R.id.appi_iv_header);
                postHolder.tvName = (TextView) convertView.findViewById(R.id.appi_tv_name);
                postHolder.tvPostContent = (TextView) convertView.findViewById(R.id.appi_tv_content);
                postHolder.tvPostTime = (TextView) convertView.findViewById(R.id.appi_tv_time);
                convertView.setTag(postHolder);
            } else {
                postHolder = (PostViewHolder) convertView.getTag();
            }
            if (pEntity != null) {
                ProblemSetsDetailPostEntity postEntity = pEntity.getPostEntity();
                Spanned richPostText = Html.fromHtml(postEntity.getAnswerContent(), new URLImageParser(
                        postHolder.tvPostContent, context), new URLTagHandler(context));
                postHolder.tvPostContent.setText(richPostText);
                postHolder.tvPostContent.setClickable(true);
                postHolder.tvPostContent.setMovementMethod(LinkMovementMethod.getInstance());
                postHolder.tvName.setText(postEntity.getName());
                postHolder.tvPostTime.setText(postEntity.getTime());
                // With no w3id, LoadIcon is not called and the icon view is left as it already
                // was.
                if (!TextUtils.isEmpty(postEntity.getW3id())) {
                    postHolder.ivHeader.LoadIcon(postEntity.getW3id());
                }

            }
            break;
        // Any other type returns the convertView exactly as passed in.
        default:
            break;
        }

        return convertView;
    }

    /**
     * The same entity object travels in the success message and is mutated there. The new count
     * therefore appears on refresh only if it is the object the list rows read from.
     */
    public void postGroupForumLike (final ProblemSetsDetailPostEntity pEntity) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("postId", pEntity.getId());
        Logic.getInstance().postGroupForumLike(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse (String result) {

                // A result that StringUtil.checkStringIsValid rejects is reported as a failure.
                if (StringUtil.checkStringIsValid(result)) {
                    Log.i("aaa", result);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        if (obj != null) {
                            // Expects the shape {"data":{"data":"ok"}}. getJSONObject and
                            // getString throw JSONException when a key is missing, which lands in
                            // the catch and reports failure.
                            JSONObject data = obj.getJSONObject("data");
                            if (data != null) {
                                // Surrounding whitespace is trimmed before comparing. Any other
                                // value sends no message at all, so neither toast is shown.
                                if ("ok".equals(data.getString("data").trim())) {
                                    handler.obtainMessage(PRAISE_SUCCESS, pEntity).sendToTarget();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(PRAISE_FAILED);
                    }

                } else {
                    handler.sendEmptyMessage(PRAISE_FAILED);
                }
            }

            @Override
            public void onError (int errorType) {
                // Errors reported by the callback itself end in the same failure toast.
                handler.sendEmptyMessage(PRAISE_FAILED);
            }
        }, param);

    }

    /**
     * Built with the no-argument constructor, the handler binds to the looper of the thread that
     * constructs the adapter. handleMessage therefore runs on that thread regardless of where the
     * callback fires.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
            case PRAISE_SUCCESS:
                ProblemSetsDetailPostEntity pEntity = (ProblemSetsDetailPostEntity) msg.obj;
                int praiseNum = pEntity.getPraiseNum();
                // The pre-increment stores the new value: a count of 4 is written back as 5.
                pEntity.setPraiseNum(++praiseNum);
                pEntity.setHavePraise(true);
                // Redraws the rows so the view bound to the mutated entity shows the new count and
                // praised state.
                notifyDataSetChanged();
                HW3msToast.makeText(context, context.getResources().getString(R.string.dig_success), Toast.LENGTH_LONG).show();
                break;
            case PRAISE_FAILED:
                HW3msToast.makeText(context, context.getResources().getString(R.string.dig_failed), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        }
    };

    private class HeaderViewHolder {
        TextView tvTitle;
        TextView tvContent;
    }

    private class PostViewHolder {
        IconImage ivHeader;
        TextView tvName;
        TextView tvPostContent;
        TextView tvPostTime;

    }
}
