/*
 * Shows one page of the issue list: a ListView filled with sample versions of items. onCreateView
 * inflates the layout, then a runnable posted 300 ms later sends message 0 to the fragment's
 * Handler. On that message handleMessage calls setListData, which builds two MembersOfHuaweiModel
 * objects of four items each and attaches a new adapter. mContent is built by newInstance from the
 * tab label and kept across recreation through the saved-state bundle.
 */
package com.huawei.android.knowledge.module.membersofhuawe.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.adapter.MembersOfHuaweiListAdapter;
import com.huawei.android.knowledge.module.membersofhuawe.entity.MembersOfHuaweiItemModel;
import com.huawei.android.knowledge.module.membersofhuawe.entity.MembersOfHuaweiModel;

import java.util.ArrayList;

public final class MembersOfHuaweiFragment extends Fragment {

    /**
     * Bundle key under which mContent is saved and restored.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    private String mContent = "???";
    private MembersOfHuaweiListAdapter adapter;//列表适配器
    private View viewParent;//父容器
    private ListView lvContent;
    /**
     * Repeats content 20 times separated by single spaces, e.g. "301期" becomes "301期 301期 … 301期"
     * with 19 spaces between the copies.
     */
    public static MembersOfHuaweiFragment newInstance(String content) {
        MembersOfHuaweiFragment fragment = new MembersOfHuaweiFragment();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            builder.append(content).append(" ");
        }
        // The loop always appends at least 20 spaces, so the builder is never empty here and
        // dropping the trailing space is always possible, even for an empty content, which leaves
        // 19 spaces.
        builder.deleteCharAt(builder.length() - 1);
        fragment.mContent = builder.toString();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a bundle that carries KEY_CONTENT replaces the value; on first creation the value
        // set by newInstance stays.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied from a
        // container.
        viewParent = inflater.inflate(R.layout.fragment_membersofhuawei_list,null);
        lvContent = (ListView) viewParent.findViewById(R.id.aml_lv_data);
        // 逻辑交给Handler
        viewParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }

        }, 300);
        return viewParent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    private void setListData(){
        // Each call builds a fresh list and a fresh adapter, so a repeated message 0 rebuilds the
        // whole list rather than adding to it.
        ArrayList<MembersOfHuaweiModel> listdata = new ArrayList<>();
        MembersOfHuaweiModel mohi1 = new MembersOfHuaweiModel();
        mohi1.setVersion("1版");
        // Arguments are coverUrl, title, read, post, praise, docId in that order; periodical is
        // left unset.
        MembersOfHuaweiItemModel itemMohi11 = new MembersOfHuaweiItemModel("ss", "标题1", "1", " 2", "3", "123");
        MembersOfHuaweiItemModel itemMohi12 = new MembersOfHuaweiItemModel("ss", "标题2", "2", " 3", "3", "124");
        MembersOfHuaweiItemModel itemMohi13 = new MembersOfHuaweiItemModel("ss", "标题3", "3", " 4", "3", "125");
        MembersOfHuaweiItemModel itemMohi14 = new MembersOfHuaweiItemModel("ss", "标题4", "4", " 5", "3", "126");
        ArrayList<MembersOfHuaweiItemModel> mohis = new ArrayList<>();
        mohis.add(itemMohi11);
        mohis.add(itemMohi12);
        mohis.add(itemMohi13);
        mohis.add(itemMohi14);
        mohi1.setMohis(mohis);


        MembersOfHuaweiModel mohi2 = new MembersOfHuaweiModel();
        mohi2.setVersion("2版");
        // These doc ids repeat those of version 1 (123 to 126), so docId is not unique across
        // versions.
        MembersOfHuaweiItemModel itemMohi21 = new MembersOfHuaweiItemModel("ss", "2版标题1", "1", " 2", "3", "123");
        MembersOfHuaweiItemModel itemMohi22 = new MembersOfHuaweiItemModel("ss", "2版标题2", "2", " 3", "3", "124");
        MembersOfHuaweiItemModel itemMohi23 = new MembersOfHuaweiItemModel("ss", "2版标题3", "3", " 4", "3", "125");
        MembersOfHuaweiItemModel itemMohi24 = new MembersOfHuaweiItemModel("ss", "2版标题4", "4", " 5", "3", "126");
        ArrayList<MembersOfHuaweiItemModel> mohis2 = new ArrayList<>();
        mohis2.add(itemMohi21);
        mohis2.add(itemMohi22);
        mohis2.add(itemMohi23);
        mohis2.add(itemMohi24);
        mohi2.setMohis(mohis2);

        listdata.add(mohi1);
        listdata.add(mohi2);
        adapter = new MembersOfHuaweiListAdapter(getActivity(),listdata);
        lvContent.setAdapter(adapter);
    }

    /**
     * Created along with the fragment, so handleMessage runs on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 is the only message code acted on; any other what value is ignored.
            if (msg.what == 0) {
                setListData();
            }
        }
    };

}
