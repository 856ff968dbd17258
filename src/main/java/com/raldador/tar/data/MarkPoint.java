/*
 * A labelled point on the track, placed by its distance in the world and its lateral offset, and
 * ordered by distance so that lists of points can be sorted.
 */
package com.raldador.tar.data;

/**
 * 标记点
 */
public final class MarkPoint implements Comparable
{
    /** 在世界系中的距离 */
    public float  distance;
    
    /** 在世界系中的偏移 */
    public float  offset;
    
    /** 标记编号 */
    public int    id;
    
    public MarkPoint()
    {
    }
    
    /**
     * 地图标记点
     * 
     * @param distance
     *            距离
     * @param offset
     *            横向偏移
     * @param id
     *            标记ID
     */
    public MarkPoint(float distance, float offset, int id)
    {
        this.distance = distance;
        this.offset = offset;
        this.id = id;
    }
    
    @Override
    public final int compareTo(Object obj)
    {
        MarkPoint s = (MarkPoint) obj;
        
        if (this == s)
        {
            return 0;
        }
        else if (this.id == s.id && this.distance == s.distance)
        {
            // 同一ID且同一位置，视为相等
            return 0;
        }
        else
        {
            return ((this.distance > s.distance) ? 1
                    : (this.distance < s.distance) ? -1 : 0);
        }
    }
    
    @Override
    public final String toString()
    {
        return "MarkPoint [distance=" + distance + ", offset=" + offset
                + ", id=" + id + "]";
    }
}
