// Stand-in for the iDesk SDK's clipboard guard: hides the clipboard while the app is in the background
// and puts it back when the app returns.
package com.huawei.idesk.sdk.fsm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class IFileViewUtil {

    private ClipData savedClip;

    public synchronized void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        savedClip = clipboard.getPrimaryClip();
        clipboard.clearPrimaryClip();
    }

    public synchronized void restoreClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || savedClip == null) {
            return;
        }
        clipboard.setPrimaryClip(savedClip);
        savedClip = null;
    }
}
