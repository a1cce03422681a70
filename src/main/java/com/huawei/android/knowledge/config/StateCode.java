package com.huawei.android.knowledge.config;

/**
 * 异常码
 */
public class StateCode
{
    
    /**
     * 网络超时<br>
     */
    public static final int ERROR_TIMEOUT = 257;
    
    /**
     * json解析错误<br>
     */
    public static final int ERROR_JSON_PARSE = 258;
    
    /**
     * 网络不可用<br>
     */
    public static final int NET_DISCONNECT = 259;

    /**
     * 服务器连接错误<br>
     */
    public static final int HTTP_NOT_OK = 260;
    
}
