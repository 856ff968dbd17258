/*
 * Collects device, app and notice-state values into public fields that NoticeRequest copies one by
 * one into the JSON body of a notice fetch. Every value is read from MSDKSystem, NoticeManager and
 * android.os.Build inside the constructor, so an instance reflects that moment and newer state
 * needs a new instance.
 */
package com.tencent.agsdk.module.notice.request;

import android.os.Build;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.APNUtil;
import com.tencent.agsdk.module.notice.NoticeManager;

/**
 * 拉取公告通讯数据对象
 */
public class NoticeParams {
    public String mAppId = "";
    public String mMatid = "";
    public String mOpenId = "";
    public int mOs = 1;
    public String mOsVersion = "";
    public String mTradeMark = "";
    public String mResolution = "";
    public String mApn = "";
    public String mMsdkVersion = "";
    public String mProtocolVer = "";
    public String mIosDeviceToken = "";
    public String mLastTime = "";
    public int mNoticeVersion = 0;
    public int mScreenDir = 0;
    public int mScreenDpi = 0;

    public NoticeParams() {
        mAppId = MSDKSystem.getInstance().getAppId();
        mMatid = MSDKSystem.getInstance().getQIMEI();
        mOpenId = "";
        mOs = 1;
        mOsVersion = Build.VERSION.RELEASE;
        mTradeMark = Build.MODEL;
        // Width and height are joined with an asterisk, so 1080 and 1920 give "1080*1920".
        mResolution = NoticeManager.getInstance().getWidth() + "*" + NoticeManager.getInstance().getHeight();
        // The APN type byte is stored as its decimal text.
        mApn = Byte.toString(APNUtil.getApnType(MSDKSystem.getInstance().getActivity()));
        mProtocolVer = "1.1";
        // Must come after mAppId and mOpenId are set, since both are the lookup key.
        mLastTime = NoticeManager.getInstance().getLastGetNoticeTime(mAppId, mOpenId);
        mNoticeVersion = NoticeManager.sNoticeVersion;
        mScreenDir = NoticeManager.sScreenDir.val();
        mScreenDpi = NoticeManager.sScreenDpi;
    }

}
