/*
 * Callback registered through AGSDKApi.setListener, whose single method hands a String back.
 */
package com.tencent.agsdk.api;

public interface AGSDKListener {
    String OnCrashExtMessageNotify();
}
