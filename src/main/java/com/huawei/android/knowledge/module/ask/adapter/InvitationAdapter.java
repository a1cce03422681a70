/*
 * Lists users found by an invitation search, showing a check indicator, avatar, localized name,
 * w3Id and department for each. The constructor and updatelist both go through setData, which
 * seeds checkedMap with a false entry per userId. Entries already present keep their value, so the
 * map survives list refreshes. The check indicator itself is drawn from each model's isTtue flag,
 * and the language reported by MyApp decides which name and department text appear.
 */
package com.huawei.android.knowledge.module.ask.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.entity.InvitationSearchUserModel;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * InvitationAdapter 适配器
 *
 */

public class InvitationAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> data;

    private Context context;

    private ArrayList<InvitationSearchUserModel> invitations;

    /**
     * Selection state keyed by userId; it is public and is also returned by getCheckedMap, so
     * callers share this same map instance.
     */
    public Map<String, Boolean> checkedMap;

    private Handler handler;

    /**
     * Scratch value set anew inside each getView call just before it is shown.
     */
    private String department;

    public ArrayList<HashMap<String, Object>> getData() {
        return data;
    }

    public InvitationAdapter(Context context, ArrayList<InvitationSearchUserModel> invitations) {
        this.context = context;
        if (invitations == null) {
            this.invitations = new ArrayList<>();
        } else {
            this.invitations = invitations;
        }

        checkedMap = new HashMap<>();
        setData();
    }

    /**
     * Only missing keys are added, so a user already in the map keeps its state and duplicate
     * userIds share one entry; keys for users no longer in the list stay in the map.
     */
    private void setData() {
        for (InvitationSearchUserModel model : invitations) {
            if (checkedMap.get(model.getUserId()) == null) {
                checkedMap.put(model.getUserId(), false);
            }
        }
    }

    public Map<String, Boolean> getCheckedMap(){
        return checkedMap;
    }

    @Override
    public int getCount() {
        // Relies on the list being non-null, which the constructor ensures by substituting an
        // empty list.
        return invitations.size();
    }

    @Override
    public Object getItem(int position) {
        return invitations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The map is topped up before notifyDataSetChanged, so new users have an entry by the time
     * rows redraw.
     */
    public void updatelist(ArrayList<InvitationSearchUserModel> invitations) {
        this.invitations = invitations;
        setData();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ask_search_invitation_item, null);
            viewHolder = new ViewHolder();
            viewHolder.invitationCheck = (TextView) convertView.findViewById(R.id.ai_list_item_check);
            viewHolder.faceURL = (IconImage) convertView.findViewById(R.id.ai_list_item_faceurl_iv);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.ai_list_item_name);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.ai_list_item_number);
            viewHolder.tvDepartment = (TextView) convertView.findViewById(R.id.ai_list_item_department);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InvitationSearchUserModel model = invitations.get(position);
        // The English department is used only when the model flags it as available and the app
        // runs in English; otherwise getDepartment() is shown. For example, isDepartmentEn false
        // in an English UI still gives getDepartment().
        if (model.isDepartmentEn()) {

            if (MyApp.getInstance().isEnglish())
                department = model.getDepartmentEn();
            else
                department = model.getDepartment();
        }

        else {
            department = model.getDepartment();
        }

        viewHolder.invitationCheck.setSelected(model.isTtue());
        viewHolder.faceURL.LoadIcon(model.getW3Id());
        viewHolder.tvName.setText( MyApp.getInstance().isEnglish()? model.getNameEn():model.getNameCn());
        viewHolder.tvNumber.setText(model.getW3Id());
        viewHolder.tvDepartment.setText(department);
        return convertView;
    }

    class ViewHolder {
        TextView invitationCheck;

        IconImage faceURL;

        TextView tvName;

        TextView tvNumber;

        TextView tvDepartment;
    }
}
