/*
 * Negative integer error codes. -10000 is the generic failure, and the network-related codes fall
 * in the range -10040 to -10050.
 */
package com.tencent.agsdk.framework.consts;

public final class ErrorCode {
    public static final int DEFAULT_ERROR = -10000;
    
    //==========网络相关的错误================
    /**
     * 网络请求错误默认错误
     */
    public static final int NET_DEFAULT_ERROR = -10040;
    /**
     * 网络请求参数错误
     */
    public static final int NET_REQ_PARAMS_ERROR = -10041;
    /**
     * 网络请求Http状态错误
     */
    public static final int NET_REQ_HTTP_STATUS_ERROR = -10042;
    /**
     * 网络请求响应参数为空
     */
    public static final int NET_RESP_PARAMS_NULL_ERROR = -10043;
    /**
     * 网络请求响应参数解析错误
     */
    public static final int NET_RESP_PARAMS_PARSE_ERROR = -10044;
    /**
     * 网络请求默认的Throwable错误
     */
    public static final int NET_REQ_THROWABLE_DEFAULT = -10050;
    //==========网络相关的错误================
    
    
}
