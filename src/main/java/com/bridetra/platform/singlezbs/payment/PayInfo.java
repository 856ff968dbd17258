/*
 * Serializable pair of key and value strings, built either empty or with both values. Neither
 * value is checked, so either may be null, and the getters return exactly what was stored.
 */
package com.bridetra.platform.singlezbs.payment;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String key;
    private String value;
    
    public PayInfo() {
        
    }
    
    public PayInfo(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
}
