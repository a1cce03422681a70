/*
 * Static helpers that build an IntentFilter from one or more action strings and register a
 * receiver with it, or unregister a receiver. It also sends the refresh-after-delete broadcast,
 * which carries where the delete started and a flag string.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.android.knowledge.config.Constant;

public class BroadcastUtils {

    public static void registerReceivers(Context context, BroadcastReceiver receiver,
                                        String... intentFilterStr) {

        IntentFilter intentfilter = new IntentFilter();
        // All actions go into one filter, so the receiver gets any of them; if no actions are
        // passed, the filter matches no intent.
        for (String item : intentFilterStr) {
            intentfilter.addAction(item);
        }
        context.registerReceiver(receiver, intentfilter);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver,
                                        String intentFilterStr) {

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(intentFilterStr);
        context.registerReceiver(receiver, intentfilter);
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null context or receiver is ignored, but unregistering a receiver that is not
        // registered still throws from the platform.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
    /**
     * 发送删除后刷新列表的广播
     * @param context
     *            需要传递进来当前的Context，用于发送广播
     * @param startFrom
     *            删除的地方
     * @param deletedFlag
     *            删除的标志串，扩展
     */
    public static void sendBroadcast(Context context, String startFrom, String deletedFlag) {
        
        Intent intent = new Intent();

        // Receivers must register for this exact action string to get the refresh.
        intent.setAction("com.huawei.android.knowledge.action.refreshlist.for.deleted");
        intent.putExtra(Constant.APP.KEY_START_FROM, startFrom);
        intent.putExtra(Constant.APP.KEY_DELETED_FLAG, deletedFlag);
        context.sendBroadcast(intent);
    }
    
    
}
