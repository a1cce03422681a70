package com.huawei.android.knowledge.module.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

/**
 * Fragment基类
 * 
 */
public class BaseFragment extends Fragment
{

    protected View root;

    /**
     * Application resources, not the hosting activity's.
     */
    public Resources getLocalResource() {
        return MyApp.getInstance().getResources();
    }

    private LayoutInflater localInflater;

    /**
     * Built once and cached, so later theme changes are not picked up. Inside a
     * BaseFragmentActivity the host's inflater is used as is. Elsewhere it is cloned onto the app
     * context with the current theme.
     */
    public LayoutInflater getLocalInflater(LayoutInflater inflater) {
        if (localInflater == null) {

            if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
                localInflater = inflater;
            } else {
                Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
                localInflater = inflater.cloneInContext(themeContext);
            }
        }
        return localInflater;
    }

    @Override
    public void onDestroy()
    {
        // Dropped so the view tree can be collected after destruction.
        root = null;
        System.gc();
        super.onDestroy();
    }
}
