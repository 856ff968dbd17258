/*
 * Loads every gamble outcome from a data file into a list, once, when the shared instance is first
 * requested. GambleEntry decodes each record in file order. If the file cannot be opened, the list
 * stays empty.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public final class GambleConfig
{
    public static GambleConfig instance = null;
    
    private GambleConfig()
    {
        
        XDReader dis = XDReader.open("data/gamble_data.xd");
        
        if (dis != null)
        {
            int count = dis.getCount();
            
            for (int i = 0; i < count; i++)
            {
                // The entries field initializer runs before this constructor body, so the list
                // already exists here.
                GambleEntry ge = new GambleEntry(this, dis);
                entries.add(ge);
            }
            
            dis.close();
        }
    }
    
    public static GambleConfig getInstance()
    {
        if (instance == null)
        {
            instance = new GambleConfig();
        }
        
        return instance;
    }
    
    // 存放各种可能的gamble结果
    public ArrayList entries = new ArrayList();
    
}
