/*
 * Shows one avatar per invited user, each entry rendered only through an IconImage loaded from the
 * user's w3Id. The list can be swapped at runtime through updateData, which triggers a redraw.
 */
package com.huawei.android.knowledge.module.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.entity.InvitationSearchUserModel;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;

/**
 * CheckdImg 适配器
 *
 */
public class CheckedImgAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<InvitationSearchUserModel> invitations;

    public ArrayList<InvitationSearchUserModel> getData() {
        return invitations;
    }

    /**
     * A null list is replaced by an empty one, so getItem and getView do not index into null right
     * after construction.
     */
    public CheckedImgAdapter(Context context, ArrayList<InvitationSearchUserModel> invitations) {
        this.context = context;
        if (invitations == null) {
            this.invitations = new ArrayList<>();
        } else {
            this.invitations = invitations;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void updateData(ArrayList<InvitationSearchUserModel> invitations) {
        this.invitations = invitations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to updateData by returning 0 rows.
        return invitations != null && !invitations.isEmpty() ? invitations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return invitations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is stored as the view's tag so that a recycled row skips the findViewById
            // lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ask_invitation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.faceURL = (IconImage) convertView.findViewById(R.id.aaaii_faceURL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InvitationSearchUserModel model = invitations.get(position);
        viewHolder.faceURL.LoadIcon(model.getW3Id());
        return convertView;
    }

    static class ViewHolder {
        IconImage faceURL;
        TextView name;
    }

}
