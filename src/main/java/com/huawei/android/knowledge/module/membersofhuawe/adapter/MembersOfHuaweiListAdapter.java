/*
 * Lists-of-lists adapter: each object becomes one row holding a MembersOfHuaweiListItemView, which
 * receives the version and sub-item list of a MembersOfHuaweiModel. Rows are inflated once and
 * reused through a tagged ViewHolder. Tapping a sub-item logs it and opens
 * MembersOfHuaweiDetailActivity.
 */
package com.huawei.android.knowledge.module.membersofhuawe.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.entity.MembersOfHuaweiModel;
import com.huawei.android.knowledge.module.membersofhuawe.ui.MembersOfHuaweiDetailActivity;
import com.huawei.android.knowledge.widget.MembersOfHuaweiListItemView;

import java.util.ArrayList;

/**
 * 列表Listview适配器
 *
 */
public class MembersOfHuaweiListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. The single-argument constructor leaves it null, so
     * notifyDataChanged must supply a list before getCount runs.
     */
    private ArrayList<? extends Object> objs;
    private Context context;

    public MembersOfHuaweiListAdapter(Context context) {
        this.context = context;
    }

    public MembersOfHuaweiListAdapter(Context context, ArrayList<? extends Object> objs) {
        this.context = context;
        if (objs == null) {
            this.objs = new ArrayList<>();
        } else {
            this.objs = objs;
        }
    }

    /**
     * A null list is ignored: the previous list stays and no refresh is requested.
     */
    public void notifyDataChanged(ArrayList<? extends Object> objs) {
        if (objs != null) {
            this.objs = objs;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int index) {
        return objs.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A row is inflated only when no recycled view is offered; storing the holder as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_membersofhuawei_list, null);
            vh = new ViewHolder();
            vh.mohliv = (MembersOfHuaweiListItemView) convertView.findViewById(R.id.adapterml_mv_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(index);
        // Items of any other type leave the row as inflated or as its last bind left it.
        if (obj instanceof MembersOfHuaweiModel) {
            final MembersOfHuaweiModel mohm = (MembersOfHuaweiModel) obj;
            vh.mohliv.setVersion(mohm.getVersion());
            vh.mohliv.setData(mohm.getMohis(), true);
            // The listener is replaced on every bind so the captured model always belongs to the
            // row on screen; postion indexes that model's getMohis() list.
            vh.mohliv
                    .setOnItemClickListener(new MembersOfHuaweiListItemView.OnMembersOfHuaweiListItemViewItemClickListener() {

                        @Override
                        public void onItemClick(int postion) {
                            Log.i(MembersOfHuaweiListAdapter.class.getName(), mohm.getMohis()
                                    .get(postion)
                                    .toString());
                            // The Intent carries no extras, so the detail screen receives nothing
                            // about the tapped sub-item.
                            Intent intent = new Intent(context, MembersOfHuaweiDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
        }
        return convertView;
    }

    private class ViewHolder {
        private MembersOfHuaweiListItemView mohliv;

    }
}
