/*
 * Feeds a list view with classification entries, each row a name and a check box bound to the
 * entry's clicked flag. The choice is kept single: tapping any row clears every entry's flag in
 * the list, then sets the tapped one, and redraws. Rows are recycled through a ViewHolder stored
 * in each row's tag. The chosen entry is read back from the list returned by getList.
 */
package com.huawei.android.knowledge.module.expo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.expo.Bean.ClassifyInfo;

import java.util.List;

public class FillInformationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null when built with the one-argument constructor; getCount then returns 0.
     */
    private List<ClassifyInfo.DataEntity.DataEntity1> list;

    public FillInformationAdapter(Context context) {
        this.mContext = context;
    }

    public FillInformationAdapter(Context context, List<ClassifyInfo.DataEntity.DataEntity1> list) {
        this.mContext = context;
        this.list = list;
    }

    public List<ClassifyInfo.DataEntity.DataEntity1> getList() {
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
            convertView = View.inflate(mContext, R.layout.adapter_fill_infomation, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Only positions below getCount reach getView, so the list is non-null here.
        final ClassifyInfo.DataEntity.DataEntity1 model = list.get(position);
        mHolder.fillName.setText(model.getName());
        mHolder.fillCB.setChecked(model.isclicked());
        // Re-set on each bind so a recycled row acts on the entry it currently shows.
        mHolder.fillRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the toggle below always goes from false to true. With B
                // checked, tapping A leaves only A checked, and tapping B again leaves B checked,
                // so a tap can never empty the selection.
                for (ClassifyInfo.DataEntity.DataEntity1 dataEntity1 : list) {
                    dataEntity1.setIsclicked(false);
                }
                model.setIsclicked(!model.isclicked());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout fillRL;
        private TextView fillName;
        private CheckBox fillCB;

        public ViewHolder(View view) {
            fillRL = (RelativeLayout) view.findViewById(R.id.fill_infomaton);
            fillName = (TextView) view.findViewById(R.id.fill_infomaton_name);
            fillCB = (CheckBox) view.findViewById(R.id.fill_infomaton_cb);
            // The tag lets getView recover this holder from a recycled convertView.
            view.setTag(this);
        }
    }

}
