/*
 * Callback pair through which a re-login attempt reports success or failure.
 */
package com.huawei.android.knowledge.module.safewebview.ui;

public interface LoginResultCallBack
{
    /**
     * login success
     */
    public void success();
    
    /**
     * login failed
     */
    public void failed();
}
