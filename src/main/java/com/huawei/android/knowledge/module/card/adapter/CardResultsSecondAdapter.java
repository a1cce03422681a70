/*
 * Builds the rows of a short team list, showing at most four teams, each with its name and a round
 * icon. getView binds a TeamlistModel to a cached holder. It then sets a click listener on the
 * row's frame that picks one of three screens from ToLianZhangUtils.isLianZhang for the team's
 * gid. Before starting that screen it sends an HWAUtils event with the team name and gid. The list
 * is either swapped by reference through setList or refilled in place through setData, so setData
 * needs a list to have been set first.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.team.entity.TeamlistModel;
import com.huawei.android.knowledge.module.team.ui.TeamMythosActivity;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ToLianZhangUtils;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.util.List;

public class CardResultsSecondAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TeamlistModel> list;
    /**
     * Filled on each getView call and read later by the click listeners, which all share this
     * single instance.
     */
    private ToLianZhangUtils toLianZhang;

    public CardResultsSecondAdapter(Context context) {
        // The inflater comes from the application instance, while the given context is kept only
        // for sending HWA events.
        inflater = LayoutInflater.from(MyApp.getInstance());
        this.context = context;
    }

    public CardResultsSecondAdapter(Context context, List<TeamlistModel> list) {
        this.list = list;
        inflater = LayoutInflater.from(MyApp.getInstance());
        this.context = context;
    }

    /**
     * A null argument is ignored, so the adapter keeps its earlier list. Otherwise the caller's
     * list is used directly rather than copied.
     */
    public void setList(List<TeamlistModel> lists) {
        if (lists != null) {
            this.list = lists;
        }
    }

    @Override
    public int getCount() {
        // Caps the rows at four. For example, 7 teams give 4 rows, 2 teams give 2, and a null or
        // empty list gives 0.
        if (list != null && !list.isEmpty()) {
            if(list.size()<4){
            	return list.size();
            }else{
            	return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Clears and refills the list already held, which may be the caller's own list, so it needs a
     * non-null list from the two-argument constructor or setList.
     */
    public void setData(List<TeamlistModel> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public TeamlistModel getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched again on every bind so the click listener below always has an instance to call.
        toLianZhang = ToLianZhangUtils.getInstance();
        ResultHolder holderdata = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_card_myteam, null);
            holderdata = new ResultHolder();

            holderdata.text = (TextView) convertView.findViewById(R.id.myteam_title);
            holderdata.image = (CircleImageView) convertView.findViewById(R.id.myteam_icon);
            holderdata.frame = convertView.findViewById(R.id.myteam_icm_frame);
            convertView.setTag(holderdata);
        } else {
            holderdata = (ResultHolder) convertView.getTag();
        }

        // Declared final so the click listener reads the team bound to this row at this moment,
        // even though the row view is recycled later.
        final TeamlistModel model = list.get(position);
        holderdata.text.setText(model.getName());
        // The icon is requested at 120 by 120, with placeholder and failure images set before
        // loading starts.
        PublicImageLoaderParam imageParam =
                new PublicImageLoaderParam(holderdata.image, 120, 120, model.getIcon());
        imageParam.setResId(R.mipmap.drawingwireless_nor,R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);
        // The listener is replaced on every bind because a recycled frame still holds the listener
        // for the team it showed before.
        holderdata.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra(Constant.APP.GID, model.getGid());
                intent.putExtra(Constant.APP.TITLE_NAME, model.getName());
                intent.setClass(MyApp.getInstance(), TeamMythosActivity.class);
                // Chooses the target screen: -1 opens TeamMythosActivity, 0 opens TeamPageIndex
                // with the tab id from getTabId, and 1 opens LianZhangActivity. Any other result
                // sends no HWA event and keeps the TeamMythosActivity target set just above.
                switch (toLianZhang.isLianZhang(model.getGid())) {
                    case -1:
                        //没有联帐
                        intent.putExtra(Constant.APP.GID, model.getGid());
                        intent.putExtra(Constant.APP.TITLE_NAME, model.getName());
                        intent.setClass(MyApp.getInstance(), TeamMythosActivity.class);
                        String bizH =
                                HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", model.getName(),
                                        model.getGid(), "", "");
                        HWAUtils.SendHWA(context,HWAUtils.MYTEAM, bizH,HWAUtils.MYTEAMCN);
                        break;
                    case 0:
                        // 默认
                        intent.putExtra(Constant.APP.GID, model.getGid());
                        intent.putExtra(Constant.APP.CARDID, toLianZhang.getTabId(model.getGid()));
                        intent.putExtra(Constant.APP.TITLE_NAME, model.getName());
                        intent.setClass(MyApp.getInstance(), TeamPageIndex.class);
                        String bizHdf =
                                HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", model.getName(),
                                        model.getGid(), "", "");
                        HWAUtils.SendHWA(context,HWAUtils.MYTEAM, bizHdf,HWAUtils.MYTEAMCN);
                        break;
                    case 1:
                        // 联帐
                        intent.putExtra(Constant.APP.GID, model.getGid());
                        intent.putExtra(Constant.APP.TITLE_NAME, model.getName());
                        intent.setClass(MyApp.getInstance(), LianZhangActivity.class);
                        String bizHdt =
                                HWAUtils.getHWAString(HWAUtils.MYTEAMCN, "", model.getName(),
                                        model.getGid(), "", "");
                        HWAUtils.SendHWA(context,HWAUtils.MYTEAM, bizHdt,HWAUtils.MYTEAMCN);
                        break;
                    default:
                        break;
                }
                // The activity is started from the application object, which is not an Activity,
                // so Android requires the new-task flag here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getInstance().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the three looked-up views in the row's tag so recycled rows skip findViewById.
     */
    class ResultHolder {
        View frame;
        TextView text;
        CircleImageView image;
    }
}
