/*
 * Lets the user pick a community and hands that choice on to SendMessageActivity. onCreate copies
 * the share-related extras from the starting intent, initView builds the list and an adapter that
 * reads the list field directly, and initData fetches the communities into that field. initEvent
 * forwards the saved extras together with the tapped community's gid. When SendMessageActivity
 * returns result code 5, this screen sets 5 as its own result and closes.
 */
package com.huawei.android.knowledge.module.community.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.entity.CommunityEntity;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCommunityActiviry extends BaseActivity {

    /**
     * 社区列表
     */
    private List<CommunityEntity> list;

    private ListView lv;

    private TopBar topbar;

    private MyAdapter adapter;

    /**
     * 来自哪个模块
     */
    private String from;

    /**
     * 分享的标题
     */
    private String shareTitle;

    /**
     * 当前的mgid
     */
    private String wBokeCurrentMgid;

    /**
     * 是否来自分享
     */
    private boolean isFromShare = false;

    /**
     * 来自分享时的ID
     */
    private String forwardId;

    /**
     * Read from Constant.APP.KEY_FROM_CHANNEL and forwarded unchanged under the same key.
     */
    private String fromChannel;

    /**
     * Read from the "dataService" extra and forwarded to SendMessageActivity under the same key.
     */
    private String sharePcUrl;

    /**
     * 是否来自我的成果
     */
    private boolean isMyAccomplishments = false;

    /**
     * Loading overlay over the list. Tapping it shows loading again and repeats getDataFollow.
     */
    private PageLoadingLayout mPageLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        isFromShare = getIntent().getBooleanExtra("isShare", false);
        from = getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
        shareTitle = getIntent().getStringExtra(Constant.APP.TITLE_NAME);
        wBokeCurrentMgid = getIntent().getStringExtra("current_mgid");
        fromChannel = getIntent().getStringExtra(Constant.APP.KEY_FROM_CHANNEL);
        sharePcUrl = getIntent().getStringExtra("dataService");
        isMyAccomplishments = getIntent().getBooleanExtra("isMyAccomplishments", false);

        // forwardId is read only for shares. The item click adds BLOGID only when forwardId is
        // non-null.
        if (isFromShare) {
            forwardId = getIntent().getStringExtra(Constant.APP.BLOGID);
        }
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        list = new ArrayList<CommunityEntity>();
        topbar = (TopBar) findViewById(R.id.select_community_topbar);
        topbar.setMiddleTitle(getResources().getString(R.string.select_community));
        topbar.setTvTitleColoc(Color.parseColor("#ff333333"));
        mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.team_picture_say_list_pageLoading);
        mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPageLoadingLayout.showLoading();
                getDataFollow();
            }
        });

        lv = (ListView) findViewById(R.id.select_community_lv);
        lv.setSelector(getResources().getDrawable(R.drawable.transparent_background));
        list = new ArrayList<CommunityEntity>();
        adapter = new MyAdapter();
        // MyAdapter reads the list field itself, so rows appear once parseResult fills that list
        // and notifyDataSetChanged is called.
        lv.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getDataFollow();
    }

    /**
     * 数据请求
     */
    public void getDataFollow() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("app_id", "45");
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("gid", AppUtils.getInstance().getGid());
        // When a current mgid was passed in, the request also carries type "1" and that mgid.
        // Otherwise both are left out.
        if (wBokeCurrentMgid != null) {
            param.put("type", "1");
            param.put("mgid", wBokeCurrentMgid);
        }

        Logic.getInstance().getSelectCommunityList(new PublicHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // parseResult fills the list field in place. The branches below then judge that
                // field, so an empty result shows the empty-data state.
                parseResult(response);
                if (null == list) {
                    mPageLoadingLayout.showLoadingDataFail();
                } else if (list.isEmpty()) {
                    mPageLoadingLayout.showLoadingEmptyData();
                } else {
                    mPageLoadingLayout.hide();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errCode) {
                // A lost connection shows showLoadingFail, and any other error code shows the
                // data-fail state.
                if (errCode == StateCode.NET_DISCONNECT) {
                    mPageLoadingLayout.showLoadingFail();
                } else {
                    mPageLoadingLayout.showLoadingDataFail();
                }
            }
        }, param);
    }

    /**
     * 数据解析 解析完成后放在全局list中
     */
    private List<CommunityEntity> parseResult(String result) {
        // Any exception is printed and swallowed. Entries added before the failing one stay in the
        // list, and the loop stops there.
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jsonObject = object.optJSONObject("data");
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                CommunityEntity entity = new CommunityEntity();
                JSONObject js = (JSONObject) jsonArray.get(i);
                // A missing image object throws into the catch block above. An image without pic_s
                // gives "". Otherwise one fixed URL prefix is swapped for another.
                String url = js.optJSONObject("image").optString("pic_s", "")
                        .replace("http://kb-files.example/km/t/rest/v1/all/files", "http://mobile-gateway.example/m/Service/MEAPRESTServlet?service=wbpic&method=getStream&");
                String title = js.optString("nc");
                String gid = js.optString("gid");
                entity.setGid(gid);
                entity.setImgUrl(url);
                entity.setCommunityTitle(title);
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 为LsitView添加条目点击事件
     */
    private void initEvent() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectCommunityActiviry.this, SendMessageActivity.class);
                intent.putExtra("current_mgid", wBokeCurrentMgid);
                // The gid comes from the tapped row through the adapter. The other extras are
                // passed through as this screen received them.
                intent.putExtra(Constant.APP.GID, ((CommunityEntity) adapter.getItem(position)).getGid());
                intent.putExtra("isShare", isFromShare);
                intent.putExtra(Constant.APP.TITLE_NAME, shareTitle);
                intent.putExtra(Constant.APP.KEY_START_FROM, from);
                intent.putExtra(Constant.APP.KEY_FROM_CHANNEL, fromChannel);
                intent.putExtra("dataService", sharePcUrl);
                intent.putExtra("isMyAccomplishments", isMyAccomplishments);
                if (forwardId != null) {
                    intent.putExtra(Constant.APP.BLOGID, forwardId);
                }
                // onActivityResult does not check this request code. It acts only on the result
                // code.
                startActivityForResult(intent, 123);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 5 is passed up to the caller before this screen finishes. Other results keep it
        // open.
        if (resultCode == 5) {
            setResult(5);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when list is null, so the adapter can be attached before any data arrives.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a new row only when no recycled view is given. Otherwise it reuses
            // the ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SelectCommunityActiviry.this, R.layout.item_select_wsq, null);
                holder.tv = (TextView) convertView.findViewById(R.id.item_select_community_tv);
                holder.iv = (CircleImageView) convertView.findViewById(R.id.item_select_community_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tv.setText(list.get(position).getCommunityTitle());
            // The border is set on every bind, so recycled rows always get the same look.
            holder.iv.setBorderWidth(1);
            holder.iv.setBorderColor(0x22666666);
            PublicImageLoaderParam imageParam = new PublicImageLoaderParam(
                    holder.iv,
                    list.get(position).getImgUrl());
            // Both resource slots are set to share_weishequ before ImageLoaderManager loads the
            // URL into the row's image.
            imageParam.setResId(R.mipmap.share_weishequ, R.mipmap.share_weishequ);
            ImageLoaderManager.getInstance().loadImage(imageParam);
            return convertView;
        }
    }
    /**
     * Holds a row's title and image views, stored as the view's tag so getView skips findViewById
     * on recycled rows.
     */
    class ViewHolder {
        TextView tv;
        CircleImageView iv;
    }

}
