/*
 * Runs the channel editing popup. It shows two grids, a draggable one for added channels and a
 * plain one for unadded channels, and taps move TabHolder entries between the two lists. The
 * constructor copies the caller's lists, finds the views, builds the adapters and then attaches
 * listeners, because the listeners use both adapters. An edit toggle switches the added grid
 * between two modes: choosing a channel, which records its index in clickItem and dismisses the
 * popup, and removing channels. After dismissal the caller reads addedTabs, hiddenTabs and
 * clickItem back.
 */
package com.huawei.android.knowledge.module.indicatorMore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.widget.dragGridView.DragAdapter;
import com.huawei.android.knowledge.widget.dragGridView.DragGrid;

import java.util.ArrayList;

/**
 * @ClassName ChannalUtils
 * @Description 频道管理
 */
public class ChannalUtils {
    /** 已添加channal */
    public ArrayList<TabHolder> addedTabs;
    /** 未添加channal */
    public static ArrayList<TabHolder> hiddenTabs;
    public ArrayList<TabHolder> temp;
    private DragGrid gv1;
    private GridView gv2;
    private TextView set;
    private ImageView miss;
    private Activity windowActivity;
    private PopupWindow pop;
    private DragAdapter dragAdapter;
    private Gv2adapter gv2Adapter;
    private Context context = null;
    /**
     * When false, taps on the added grid select a channel. When true, those taps remove the
     * channel and the adapter shows delete buttons.
     */
    private Boolean editMode = false;
    private View contentView;
    public static final String KEY_LIST = "list";
    /**
     * 单击item时，记录单击item的position
     */
    private int clickItem = -1;

    private String title;

    /**
     *
     * Description: 构造方法<br>
     */
    public ChannalUtils(Activity activity,Context context ,ArrayList<TabHolder> currentTabs ,ArrayList<TabHolder> collection
            ,View contentView,PopupWindow pop ,String title) {
        windowActivity = activity;
        this.context =context;
        this.contentView = contentView;
        this.pop = pop;
        this.title = title;
        addedTabs = new ArrayList<TabHolder>();
        // hiddenTabs is static, so each new instance replaces the list that the fragment reads
        // back through ChannalUtils.hiddenTabs when the popup closes. Both lists are copies, so the
        // caller's tab lists stay unchanged until that dismiss handler copies them back.
        hiddenTabs = new ArrayList<TabHolder>();
        addedTabs.addAll(currentTabs);
        hiddenTabs.addAll(collection);
        // initView must run first because initData and initEvent use the grid and button fields it
        // fills. initEvent must follow initData because its listeners call both adapters.
        initView();
        initData();
        initEvent();
    }

    public int getClickItem() {
        return clickItem;
    }

    public void setClickItem(int clickItem) {
        this.clickItem = clickItem;
    }

    private void initEvent() {
        // 可删除监听
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Outside edit mode the tapped index is kept for the caller's dismiss handler,
                // which selects that page.
                if (!editMode) {
                    clickItem = position;
                    pop.dismiss();
                } else {
                    // Taps cannot remove the channel at index 0, so the first added channel stays.
                    // For example, tapping index 2 of [A,B,C] leaves [A,B] and appends C to
                    // hiddenTabs.
                    if (position != 0) {
                        TabHolder channel = addedTabs.remove(position);
                        hiddenTabs.add(channel);
                        // Both adapters are notified because an entry left one list and joined the
                        // other.
                        dragAdapter.notifyDataSetChanged();
                        gv2Adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A tap on an unadded channel always appends it to the end of addedTabs, whether
                // or not edit mode is on.
                TabHolder channel = hiddenTabs.remove(position);
                addedTabs.add(channel);
                dragAdapter.notifyDataSetChanged();
                gv2Adapter.notifyDataSetChanged();
            }
        });
        // 设置gridview是否显示删除按钮
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, delete buttons are shown and the label reads the "complete"
                // string.
                editMode = !editMode;
                set.setText(editMode?context.getResources().getString(R.string.menu_compelete) :context.getResources().getString(R.string.menu_editor));
                dragAdapter.setShowDelete(editMode);
                dragAdapter.notifyDataSetChanged();
            }
        });
        // 设置删除监听
        dragAdapter.setOnDeleteListener(new DragAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removals through the adapter's delete button are not limited to positions above
                // 0, unlike taps on the grid in edit mode.
                TabHolder channel = addedTabs.remove(position);
                hiddenTabs.add(channel);
                dragAdapter.notifyDataSetChanged();
                gv2Adapter.notifyDataSetChanged();
            }
        });
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Description: 设置当前标题并刷新<br>
     * @param newCurrentTitle
     */
    public void setNewCurrentTitle(String newCurrentTitle) {
        // Does nothing until initData has built dragAdapter. Otherwise it rebuilds both adapters
        // with the new title and reattaches the listeners to them. editMode is kept, so its
        // delete-button state is applied again to the fresh DragAdapter.
        if (dragAdapter != null) {
            title = newCurrentTitle;
            initData();
            initEvent();
            dragAdapter.setShowDelete(editMode);
            dragAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // DragAdapter receives addedTabs and the current title. Gv2adapter holds the hiddenTabs
        // reference itself, so changes to that list appear after notifyDataSetChanged.
        dragAdapter = new DragAdapter(context, addedTabs,title);
        gv2Adapter = new Gv2adapter(context, hiddenTabs);
        gv1.setAdapter(dragAdapter);
        gv2.setAdapter(gv2Adapter);
        dragAdapter.notifyDataSetChanged();
        gv2Adapter.notifyDataSetChanged();
    }

    private void initView() {
        gv1 = (DragGrid) contentView.findViewById(R.id.gv1);
        gv1.setWindowActivity(windowActivity);
        gv2 = (GridView) contentView.findViewById(R.id.gv2);
        set = (TextView) contentView.findViewById(R.id.channal_set);
        miss =(ImageView) contentView.findViewById(R.id.channal_miss);
    }

    /**
     *
     * @ClassName Gv2adapter
     * @Description 未添加的适配
     */
    public class Gv2adapter extends BaseAdapter {
        private ArrayList<TabHolder> list;

        /**
         * Keeps the passed list by reference. A null list is replaced by an empty one, so getCount
         * returns 0.
         */
        public Gv2adapter(Context context, ArrayList<TabHolder> list2) {
            if (list2 != null) {
                this.list = list2;
            } else {
                list = new ArrayList<TabHolder>();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so an entry's id changes when entries before it move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View holder = View.inflate(context,
                    R.layout.subscribe_category_item, null);
            TextView tv = (TextView) holder.findViewById(R.id.text_item);
            tv.setText(list.get(position).getTitle());
            return holder;
        }
    }

}
