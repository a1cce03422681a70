/*
 * Adapter for a grid of TabHolder titles that the drag grid reorders in place. Each cell is
 * rebuilt on every getView call. A title equal to currentTitle is marked selected. Position 0 is
 * disabled and never gets a delete icon. The cell at hidePosition is made invisible, so the
 * floating copy under the finger stands in for it. During a drag the grid calls setHidePosition
 * once, then exchange for each cell it crosses, then setHidePosition(-1); both methods call
 * notifyDataSetChanged so the grid redraws at once.
 */
package com.huawei.android.knowledge.widget.dragGridView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;

import java.util.List;

/**
 * 已添加频道的适配器：第一个频道固定；编辑时其余频道显示删除按钮；当前频道标为选中；
 * 拖动中的频道不显示(由DragGrid浮在手指下)。
 */
public class DragAdapter extends BaseAdapter {

    /** 删除频道的回调 */
    public interface DeleteListener {
        /**
         * Receives the adapter position of the tapped delete icon; the adapter does not remove the
         * item itself.
         */
        void onDelete(int position);
    }

    private Context context;
    /**
     * The caller's list object is kept, not copied, so exchange reorders that same list.
     */
    private List<TabHolder> list;
    private String currentTitle;
    private boolean showDelete;
    private DeleteListener deleteListener;
    /** 拖动中的位置，-1表示没有 */
    private int hidePosition = -1;

    public DragAdapter(Context context, List<TabHolder> list, String currentTitle) {
        this.context = context;
        this.list = list;
        this.currentTitle = currentTitle;
    }

    public void setShowDelete(Boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override public int getCount() {
        return list.size();
    }

    @Override public Object getItem(int position) {
        return list.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * 第一个频道固定，不能拖动
     */
    boolean isDraggable(int position) {
        // Position 0 is pinned, and negative or past-the-end indices, such as INVALID_POSITION,
        // are rejected too.
        return position > 0 && position < list.size();
    }

    void setHidePosition(int position) {
        hidePosition = position;
        notifyDataSetChanged();
    }

    /**
     * 把from位置的频道移到to位置
     */
    void exchange(int from, int to) {
        // Remove then insert: moving from 4 to 2 in [a,b,c,d,e] gives [a,b,e,c,d], so the cells
        // between them shift by one. hidePosition follows the item, so the dragged cell stays
        // invisible at its new slot.
        TabHolder item = list.remove(from);
        list.add(to, item);
        hidePosition = to;
        notifyDataSetChanged();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout item = new FrameLayout(context);
        View content = View.inflate(context, R.layout.subscribe_category_item, null);
        item.addView(content);
        TextView tv = (TextView)content.findViewById(R.id.text_item);
        String title = list.get(position).getTitle();
        tv.setText(title);
        // A null title is never selected.
        tv.setSelected(title != null && title.equals(currentTitle));
        tv.setEnabled(position != 0);
        if (showDelete && position != 0) {
            ImageView delete = new ImageView(context);
            delete.setImageResource(R.mipmap.channal_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (null != deleteListener) {
                        // Passes the position captured when this cell was built.
                        deleteListener.onDelete(position);
                    }
                }
            });
            item.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        // INVISIBLE rather than GONE keeps the cell's slot, so the other cells do not shift under
        // the drag.
        item.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return item;
    }
}
