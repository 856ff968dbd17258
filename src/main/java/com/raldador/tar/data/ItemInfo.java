package com.raldador.tar.data;

public final class ItemInfo
{
    /**
     * The default nullary constructor.
     */
    public ItemInfo()
    {
    }
    
    /**
     * Reads an instance from the data reader.
     */
    public ItemInfo(XDReader dis)
    {
        // Read order type, count, price, icon name must match the record layout.
        type = dis.readInt();
        count = dis.readInt();
        price = dis.readInt();
        iconName = dis.readString();
        
    }
    
    public int    type;
    
    public int    count;
    
    public int    price;
    
    public String iconName;
}
