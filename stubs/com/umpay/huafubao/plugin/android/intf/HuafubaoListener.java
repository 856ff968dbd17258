// Stand-in for the umpay Huafubao plugin's listener type: what the caller hands to Huafubao
// beside its activity. The stand-in reports the payment result to the activity instead.
package com.umpay.huafubao.plugin.android.intf;

public interface HuafubaoListener {
}
