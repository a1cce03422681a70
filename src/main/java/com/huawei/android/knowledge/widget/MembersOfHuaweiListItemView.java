/*
 * List row that inflates a version label above a ListViewEx. setVersion fills the label, and
 * setData fills the inner list through a new MembersOfHuaweiListItemViewAdapter on each call. Item
 * clicks in the inner list are passed on as bare positions to the registered listener. Every
 * constructor runs initView, so both child views exist before any setter is called.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.adapter.MembersOfHuaweiListItemViewAdapter;

import java.util.ArrayList;

/**
 * 我的头条相关页面列表条目
 */
public class MembersOfHuaweiListItemView extends LinearLayout {
    //版本
    private TextView tvVersion;
    //内容父容器
    private ListViewEx lvContent;
    //适配器
    private MembersOfHuaweiListItemViewAdapter adapter;

    /**
     * 构造器
     */
    public MembersOfHuaweiListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MembersOfHuaweiListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MembersOfHuaweiListItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        // Inflated with this as root, so the layout's children attach directly here and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_membersofhuawei_list_item, this);
        tvVersion = (TextView) findViewById(R.id.vmli_tv_version);
        lvContent = (ListViewEx) findViewById(R.id.vmli_lv_content);
    }

    /**
     * 设置版本
     *
     * @param version 版本号
     */
    public void setVersion(String version) {
        tvVersion.setText(version);
    }

    /**
     * 为列表设置数据
     *
     * @param haveCover 是否有封面，应该和条目项目的封面要求一样
     */
    public void setData(ArrayList<? extends Object> objs, boolean haveCover) {
        // Each call builds a fresh adapter and replaces the previous one instead of updating it;
        // haveCover is passed to it unchanged.
        adapter = new MembersOfHuaweiListItemViewAdapter(getContext(), objs, haveCover);
        lvContent.setAdapter(adapter);
    }

    /**
     * 列表项目点击监听
     */
    private OnMembersOfHuaweiListItemViewItemClickListener onItemClickListener;

    public void setOnItemClickListener(final OnMembersOfHuaweiListItemViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Each call installs a new wrapper; only the position is forwarded, while the clicked row
        // view and its id are dropped.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * 点击事件回调
     */
    public interface OnMembersOfHuaweiListItemViewItemClickListener {
        /**
         * 子项被点击
         *
         * @param position 序列
         */
        void onItemClick(int position);
    }
}
