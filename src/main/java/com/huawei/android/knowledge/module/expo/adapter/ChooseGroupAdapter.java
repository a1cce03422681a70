/*
 * Feeds a list view with groups, one row each, showing the group's name, its member count in
 * parentheses and a check box that mirrors the group's clicked flag. Tapping a row flips only that
 * group's flag and redraws the list, so any number of groups can be marked at once. Callers read
 * the choices back from the list returned by getList. Rows are recycled through a ViewHolder kept
 * in each row's tag.
 */
package com.huawei.android.knowledge.module.expo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.expo.Bean.ChoseGroupInfo;

import java.util.List;

public class ChooseGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null when the one-argument constructor is used; getCount then reports 0, so no rows
     * are requested.
     */
    private List<ChoseGroupInfo.DataEntity.DataEntity2> list;

    public ChooseGroupAdapter(Context context) {
        this.mContext = context;
    }

    public ChooseGroupAdapter(Context context, List<ChoseGroupInfo.DataEntity.DataEntity2> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Returns the held list reference, so the clicked flags set by row taps are visible through
     * it.
     */
    public List<ChoseGroupInfo.DataEntity.DataEntity2> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return (list == null || list.isEmpty() ? 0 : list.size());
    }

    @Override
    public Object getItem(final int position) {
        return (list == null || list.isEmpty() ? new NullPointerException(mContext.getResources().getString(R.string.CommunityDatail_noNum)) : list.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_choose_group, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // getView is only reached for positions below getCount, which is 0 for a null list, so the
        // list is non-null here.
        final ChoseGroupInfo.DataEntity.DataEntity2 model = list.get(position);
        mHolder.CallSomeoneName.setText(model.getGname());
        mHolder.CallSomeoneNumber.setText("(" + model.getMemberCount() + ")");
        mHolder.CallSomeoneCb.setChecked(model.isClicked());
        // The listener is replaced on every bind so a recycled row toggles the group it now shows,
        // not the one it showed before.
        mHolder.CallSomeoneRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setIsClicked(!model.isClicked());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout CallSomeoneRl;
        private CheckBox CallSomeoneCb;
        private TextView CallSomeoneName;
        private TextView CallSomeoneNumber;

        public ViewHolder(View view) {
            CallSomeoneRl = (LinearLayout) view.findViewById(R.id.call_someone);
            CallSomeoneCb = (CheckBox) view.findViewById(R.id.call_someone_cb);
            CallSomeoneName = (TextView) view.findViewById(R.id.call_someone_name);
            CallSomeoneNumber = (TextView) view.findViewById(R.id.call_someone_number);
            // Storing the holder as the tag is what lets getView cast convertView.getTag() back
            // when the row is reused.
            view.setTag(this);
        }
    }

}
