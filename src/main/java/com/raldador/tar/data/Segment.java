package com.raldador.tar.data;

/**
 * 线段
 *
 */
public final class Segment implements Comparable
{
    public Segment()
    {
        // -1 marks a segment not yet read from data.
        start = -1.0f;
        end = -1.0f;
        isLeft = false;
    }
    
    /**
     * 从序列化对象中读取信息
     * 
     * @param dis
     *            原始信息包
     */
    public Segment(XDReader dis)
    {
        // The first int in each record is skipped; the field order after it must match the data
        // file.
        dis.readInt();
        start = dis.readFloat();
        end = dis.readFloat();
        int t = dis.readInt();
        isLeft = t > 0;
    }
    
    
    /**
     * 获得线段的开始点
     * 
     * @return 开始点（浮点数）
     */
    public final float getStart()
    {
        return start;
    }
    
    /**
     * 获得线段的结束点
     * 
     * @return 结束点（浮点数）
     */
    public final float getEnd()
    {
        return end;
    }
    
    /**
     * 比较两个线段的开始点
     * 
     * @param obj
     *            参加比较的线段
     * @return 1（本线段开始点更大），0（开始点相等），否则 -1
     */
    public final int compareTo(Object obj)
    {
        Segment s = null;
        s = (Segment) obj;
        // Equal starts compare as 0.
        return Float.compare(start, s.start);
    }
    
    /**
     * 线段转换为字符串
     * 
     * @return 字符串形式的线段
     */
    public final String toString()
    {
        return "{start:" + start + ", end:" + end + ", isLeft:" + isLeft + "}";
    }
    
    /** 线段开始点 */
    float   start;
    
    /** 线段结束点 */
    float   end;
    
    boolean isLeft;
}
