// Stand-in for the w3 host app: its launcher shows the bundle's knowledge home tab (IndexFragment) and nothing else.
package com.huawei.w3.host;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.module.integration.IndexFragment;
import com.huawei.w3.mobile.core.autotab.AutoTabInfo;

public class HostActivity extends FragmentActivity {

    private static final String TAG_TAB = "knowledge_tab";
    private static final String KEY_CONTAINER_ID = "host_container_id";

    private FrameLayout container;
    private AutoTabInfo tabInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a restored tab goes back into the container id it was saved with
        int containerId = savedInstanceState == null ? View.NO_ID : savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        container = new FrameLayout(this);
        container.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        setContentView(container);

        IndexFragment fragment = (IndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_TAB);
        if (fragment == null) {
            fragment = new IndexFragment();
            fragment.initAutoTab(0);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, TAG_TAB).commit();
        }
        tabInfo = fragment.getTabObject();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, container.getId());
    }
}
