/*
 * Serializable bean holding an application's name, id and key. It is filled either through the
 * three-argument constructor or through the setters, and none of the values is checked, so any of
 * them may be null.
 */
package com.bridetra.platform.singlezbs.item;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String appName;
    private String appId;
    private String appKey;
    
    /**
     * Leaves all three fields null until their setters run.
     */
    public AppInfo() {
        
    }
    
    public AppInfo(String appName, String appId, String appKey) {
        super();
        this.appName = appName;
        this.appId = appId;
        this.appKey = appKey;
    }
    
    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

}
