/*
 * Reuses the list built by TopicAddPicFragment, adds a row click that opens
 * GTSTeamBlogsDetailActivity and sends an HWA event, and listens for a deletion broadcast.
 * onCreateView wires the click and registers the receiver; onDestroy unregisters it. The click
 * handler and the receiver share the adapter field, and the receiver edits that adapter's list in
 * place before redrawing the rows. The inherited fields dataService and title feed the click
 * handler.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.ask.ui.TopicAddPicFragment;
import com.huawei.android.knowledge.module.gtsteamblogs.adapter.GTSTeamBlogsListAddPic4TypeAdapter;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.Map;

/**
 * 图+文 团队博客列表fragment（viewStyle 103）。加载、分页和缓存与 TopicAddPicFragment 相同，
 * 点击条目打开团队博客详情，详情中删除的博客从列表移除。
 */
public class GTSTeamBlogListAddPicFragment extends TopicAddPicFragment {

    /**
     * Set in onCreateView; the receiver reads it, so a broadcast can only be handled after the
     * view has been created.
     */
    private GTSTeamBlogsListAddPic4TypeAdapter adapter;
    private MyListBroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent keeps its view across recreation, so the click and the receiver are set once.
        if (receiver == null) {
            // Once header views are added, the ListView wraps its adapter in a
            // HeaderViewListAdapter, so the real adapter is unwrapped before the cast.
            ListView listView = ((PullToRefreshListView) view
                    .findViewById(R.id.activity_card_main_listview)).getRefreshableView();
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter instanceof HeaderViewListAdapter) {
                listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
            }
            // The cast requires the parent to have installed a GTSTeamBlogsListAddPic4TypeAdapter;
            // any other adapter type throws ClassCastException here.
            adapter = (GTSTeamBlogsListAddPic4TypeAdapter) listAdapter;
            listView.setOnItemClickListener(new OnlistCategoryItemClick());
            receiver = new MyListBroadcastReceiver();
            // Registered on MyApp.getInstance() rather than on the fragment, so it keeps receiving
            // until onDestroy unregisters it from that same object.
            BroadcastUtils.registerReceiver(MyApp.getInstance(), receiver,
                    "com.huawei.android.knowledge.action.refreshlist.for.deleted");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView and uses the same object, so the receiver is
        // removed before the fragment goes away.
        BroadcastUtils.unRegisterReceiver(MyApp.getInstance(), receiver);
        super.onDestroy();
    }

    private class OnlistCategoryItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // getItemAtPosition skips the list's header views.
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
            // As in the 103 card, the group id comes from the data-service string.
            String gid = ParserUtil.parseValueByKey(ParserUtil.REG_GID, dataService);
            // The detail screen gets the group id, the row's "id" as the blog id, and the
            // team-blog start-from tag; the receiver later checks that tag.
            Intent intent = new Intent(MyApp.getInstance(),
                    GTSTeamBlogsDetailActivity.class);
            intent.putExtra(Constant.APP.GID, gid);
            intent.putExtra(Constant.APP.BLOGID, MapUtil.getString(item, "id"));
            intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_TEAM_BLOG);
            startActivityForResult(intent, 100);
            // The HWA string combines the list title, the row title with "&#039" turned back into
            // an apostrophe, the blog URL built from gid and id, and a key of gid, underscore and
            // id; for example, gid "12" and id "345" give "12_345".
            String mHWAString = HWAUtils.getHWAString(title, HWAUtils.LIST, StringUtil.replaceAll(MapUtil.getString(item, "title")
                            .replaceAll("&#039", "'"), true), ParserUtil.replaceGidAndBlogid(gid, MapUtil.getString(item, "id"), "http://blogs.example/hi/group/{gid}/blog_{blogID}.html"), gid + "_" + MapUtil.getString(item, "id"),
                    HWAUtils.VIEWID);
            HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.VIEWID, mHWAString, HWAUtils.VIEWCN);
        }
    }

    /**
     * 删除浏览列表值的广播
     */
    class MyListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            // Both the action and the start-from tag must match, so deletions started from other
            // lists leave this list untouched.
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_LIST_TEAM_BLOG.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // The adapter's own list is edited, so notifyDataSetChanged then redraws the rows
                // from the changed data.
                ListUtils.removeDataForDeleted(adapter.getList(), "id", flag);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
