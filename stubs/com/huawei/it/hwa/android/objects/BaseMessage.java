// Stand-in for the HWA analytics SDK's upload answer.
package com.huawei.it.hwa.android.objects;

public class BaseMessage {

    private final boolean success;
    private final String message;

    public BaseMessage(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
