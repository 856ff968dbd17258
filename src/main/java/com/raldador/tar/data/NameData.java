/*
 * Loads every name entry from a data file into a list on first access and returns entries by
 * index. NameInfo decodes each entry in file order.
 */
package com.raldador.tar.data;

import com.raldador.core.GameFlags;

import java.util.ArrayList;

public final class NameData
{
    public static NameData getInstance()
    {
        if (instance == null)
        {
            instance = new NameData();
        }
        return instance;
    }
    
    public static NameData instance = null;
    
    public ArrayList        names;
    
    public NameData()
    {
        XDReader dis = XDReader.open("data/name_data.xd");
        if (dis == null)
        {
            GameFlags.reset();
        }
        
        int count = dis.getCount();
        
        names = new ArrayList(count);
        
        NameInfo ni;
        
        for (int i = 0; i < count; i++)
        {
            ni = new NameInfo(this, dis);
            names.add(ni);
        }
        
        dis.close();
    }
    
    /**
     * Valid ids run from 0 to names.size() - 1. Any other id returns null after calling
     * GameFlags.release().
     */
    public final NameInfo getNameInfo(int nid)
    {
        NameInfo nameInfo = null;
        
        if (nid >= 0 && nid < names.size())
        {
            nameInfo = (NameInfo) names.get(nid);
        }
        else
        {
            final String msg = "getNameInfo,index is wrong!!!,id:" + nid;
            
            GameFlags.release();
        }
        
        return nameInfo;
    }
}
