/*
 * Feeds the list of people shown in CallSomeoneActivity. Each row shows an icon loaded from
 * getW3idNoAt(), the name, that same value as a second label, the content text and a marker image
 * whose selected state mirrors the user's clicked flag. Tapping a row flips that user's flag,
 * redraws the list and messages the hosting activity through its handler, so the adapter must be
 * built with that activity as its context. Rows are recycled through a ViewHolder kept in each
 * row's tag.
 */
package com.huawei.android.knowledge.module.expo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.expo.Bean.UserInfo;
import com.huawei.android.knowledge.module.expo.ui.CallSomeoneActivity;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.io.Serializable;
import java.util.List;

public class SearchPeopleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null when built with the one-argument constructor; getCount then returns 0, so getView is
     * never asked for a row.
     */
    private List<UserInfo> list;

    public SearchPeopleAdapter(Context context) {
        this.mContext = context;
    }

    public SearchPeopleAdapter(Context context, List<UserInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Returns the held reference, so the clicked flags toggled in the rows can be read through it.
     */
    public List<UserInfo> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return (list == null || list.isEmpty() ? 0 : list.size());
    }

    @Override
    public Object getItem(final int position) {
        return (list == null || list.isEmpty() ? new NullPointerException(mContext.getResources().getString(R.string.CommunityDatail_noNum)) : (Serializable)list.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_serch_someone, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final UserInfo model = list.get(position);
        // Any exception from loading the icon is swallowed, so the text fields and marker are
        // still filled for that row.
        try {
            mHolder.CallSomeoneIV.LoadIcon(model.getW3idNoAt());
        } catch (Exception e) {
        }
        mHolder.CallSomeoneName.setText(model.getNameNoAt());
        mHolder.CallSomeoneNumber.setText(model.getW3idNoAt());
        mHolder.CallSomeoneCon.setText(model.getContent());
        // The marker is a plain ImageView, so its look follows the selected state rather than a
        // checked state.
        mHolder.CallSomeoneCB.setSelected(model.isclicked());
        // Re-set on each bind so a recycled row toggles the user it currently shows, not an
        // earlier one.
        mHolder.CallSomeone.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                model.setIsclicked(!model.isclicked());
                // After every toggle, CallSomeoneActivity.MESSAGE is sent to the hosting
                // activity's handler. Any other kind of context throws ClassCastException at this
                // cast.
                notifyDataSetChanged();
                ((CallSomeoneActivity) mContext).mhandler.sendEmptyMessage(CallSomeoneActivity.MESSAGE);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout CallSomeone;
        private ImageView CallSomeoneCB;
        private IconImage CallSomeoneIV;
        private TextView CallSomeoneName;
        private TextView CallSomeoneNumber;
        private TextView CallSomeoneCon;

        public ViewHolder(View view) {
            CallSomeone = (LinearLayout) view.findViewById(R.id.call_someone);
            CallSomeoneCB = (ImageView) view.findViewById(R.id.call_someone_cb);
            CallSomeoneIV = (IconImage) view.findViewById(R.id.call_someone_ci);
            CallSomeoneName = (TextView) view.findViewById(R.id.call_someone_name);
            CallSomeoneNumber = (TextView) view.findViewById(R.id.call_someone_number);
            CallSomeoneCon = (TextView) view.findViewById(R.id.call_someone_con);
            // The tag lets getView recover this holder from convertView on later binds.
            view.setTag(this);
        }
    }
}
