/*
 * Pairs an index with a float weight. The constructor ends by storing both values as given,
 * replacing the -1 placeholders.
 */
package com.raldador.tar.data;

public final class WeightedIndex
{
    public WeightedIndex(int index, float weight)
    {
        this.index = -1;
        this 
        
        .weight = -1;
        this 
        
        .weight = weight;
        this .index = index;
    }
    
    public int   index;
    
    public float weight;
}
