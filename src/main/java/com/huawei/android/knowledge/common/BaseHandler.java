/*
 * Base Handler that turns each Message's what into a What value and forwards it to the subclass.
 * It passes ACTIVITY_GONE instead when the weakly held activity is finishing or collected, or the
 * fragment is removing or collected.
 */
package com.huawei.android.knowledge.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * handler bound weakly to an activity or fragment; reports ACTIVITY_GONE once the owner is gone
 */
public abstract class BaseHandler extends Handler {
    public WeakReference<Activity> wActivity;
    public WeakReference<Fragment> wFragment;
    protected What what;
    protected int bizCode;

    public BaseHandler(Activity context) {
        super();
        wActivity = new WeakReference<Activity>(context);
    }

    public BaseHandler(Fragment fragment) {
        super();
        wFragment = new WeakReference<Fragment>(fragment);
    }


    /**
     * With neither reference set, every message is forwarded with its own What value.
     */
    public BaseHandler() {
        super();
    }


    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what must be a What ordinal; for example, 11 gives PRE, and any other value throws.
        // The field keeps the real value even when ACTIVITY_GONE is passed on.
        what = What.values()[msg.what];
        if (wActivity != null) {
            if (wActivity.get() == null || wActivity.get().isFinishing()) {     //check current activity
                handleMessage(msg, What.ACTIVITY_GONE);
                return;
            }
        }
        if (wFragment != null) {
            if (wFragment.get() == null || wFragment.get().isRemoving()) {     //check current fragment
                handleMessage(msg, What.ACTIVITY_GONE);
                return;
            }
        }
        handleMessage(msg, what);
    }

    /**
     * child to implement
     */
    public abstract void handleMessage(Message msg, What what);

}
