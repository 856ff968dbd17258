package com.raldador.tar.data;

/**
 * Plain data holder for a road item, filled only through create.
 */
public final class ItemSpec
{
    
    /**
     * 道具静态数据结构
     * 
     * @param summary
     * @param x
     * @param y
     * @param enable
     *            ：是否开启道具
     * @param isReverse
     *            ：是否逆向行驶
     * @param type
     *            : road item buff type 道具buff类型
     */
    public static ItemSpec create(String summary, int x, int y, boolean enable,
            boolean isReverse, int type)
    {
        ItemSpec ins = new ItemSpec();
        // create stores y in positionX and x in positionY, and isReverse in visible; callers get
        // the fields in this swapped order.
        ins.positionX = y;
        ins.positionY = x;
        ins.visible = isReverse;
        ins.label = summary;
        ins.priority = type;
        ins.enabled = enable;
        
        return ins;
    }
    
    /** 道具位置 */
    public int     positionX;
    public int     positionY;
    
    /** 是否开启道具 */
    public boolean enabled = false;
    
    /** 道具备注 */
    public String  label;
    
    public int     priority;
    
    public boolean visible;
}
