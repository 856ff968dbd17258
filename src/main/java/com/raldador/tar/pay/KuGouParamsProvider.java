/*
 * Supplies fixed values to the SDK: server 1, a constant role name and two constant extension
 * strings. createNewOrderId returns a fresh random UUID string on each call, so order ids do not
 * repeat.
 */
package com.raldador.tar.pay;

import com.kuyou.platform.core.api.interfaces.DynamicParamsProvider;

import java.util.UUID;

public class KuGouParamsProvider implements DynamicParamsProvider
{

    @Override
    public int getServerId()
    {
        return serverId;
    }
    
    @Override
    public String getRoleName()
    {
        return "金刚狼";
    }
    
    @Override
    public String getExtension1()
    {
        return "2013.12.30";
    }
    
    @Override
    public String getExtension2()
    {
        return "lv99";
    }
    
    @Override
    public String createNewOrderId()
    {
        return UUID.randomUUID().toString();
    }
    
    private int serverId = 1;
}
