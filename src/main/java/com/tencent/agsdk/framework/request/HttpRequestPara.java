/*
 * Holds the field names and fixed values shared by the report, notice and ad protocols: keys for
 * request parameters, keys read from responses, and the form content type that HttpRequest.execute
 * puts in its Content-Type header. The constants are grouped by protocol, but some of them share
 * the same key string, such as ret.
 */
package com.tencent.agsdk.framework.request;

public class HttpRequestPara {
    // RPT Protocol
    public static final String TIME_STAMP = "timestamp";
    public static final String REQUEST_TYPE = "rptType";
    public static final String APP_ID = "appid";
    public static final String OPEN_ID = "openid";
    public static final String ACCOUNT_TYPE = "accountType";
    /**
     * The Java name differs from the wire key: requests use 'mid'.
     */
    public static final String XG_ID = "mid";
    public static final String DEVICE_TOKEN = "";
    public static final String START_TIME = "beginTime";
    public static final String END_TIME = "endTime";
    public static final String SEND_TIME = "sendTime";
    // request
    public static final String HTTP_REQ_CONTENT_TYPE = "application/x-www-form-urlencoded";
    // response
    public static final String RET = "ret";
    // RTNotice NoticeList Protocol
    public static final String GAME_VERSION = "gameVersion";
    public static final String MSDK_V = "msdkVersion";
    public static final String PROTOCOL_V = "protocolVer";
    public static final String SCREEN_DIR = "screenDir";
    public static final String SCREEN_DPI = "screenDpi";
    public static final String LAST_TIME = "lastTime";
    public static final String AD_V = "adVersion";
    // response
    public static final String HTTP_RESP_PARAM_ERRCODE = "error_code";
    public static final String HTTP_RESP_PARAM_MSG = "msg";
    public static final String HTTP_RESP_PARAM_RET = "ret";

    // RTNotice Content Protocol
    public static final String NOTICE_ID = "msgid";
    public static final String NOTICE_VERSION = "noticeVersion";
    public static final String NOTICE_TYPE = "noticeType";
    public static final String NOTICE_SCENE = "scene";
    public static final String NOTICE_TITLE = "title";
    public static final String NOTICE_CONTENT = "msgContent";
    public static final String NOTICE_CONTENT_TYPE = "contentType";
    public static final String NOTICE_URL = "msgUrl";
    public static final String NOTICE_CONTENT_WEB_URL = "contentUrl";
    public static final String NOTICE_PIC_LIST = "picUrlList";
    public static final String PIC_URL = "picUrl";
    public static final String PIC_HASH = "hashValue";
    public static final String NOTICE_LIST = "list";
    public static final String NOTICE_INVALID_LIST = "invalidMsgid";
    /**
     * Same key string as NOTICE_INVALID_LIST, so either name reads the same field.
     */
    public static final String NOTICE_INVALID_ID = "invalidMsgid";

    // Ads Protocol
    public static final String AD_ID = "adid";
    public static final String AD_TYPE = "adType";
    public static final String AD_POS_ID = "posid";
    public static final String AD_POS_LOOP_TIME = "pLooptime";
    public static final String AD_POS_URL = "adUrl";
    public static final String AD_POS_ADS = "adids";
    public static final String AD_ADINFO_LIST = "adInfoList";
    public static final String AD_ADPOSINFO_LIST = "adPosList";
    public static final String MAT_ID = "matid";
    public static final String JUMP_URL = "jumpUrl";
    public static final String APN = "apn";
    public static final String OS = "os";
    public static final String OS_V = "osVersion";
    public static final String TRADEMARK = "tradeMark";
    public static final String RESOLUTION = "resolution";

}
