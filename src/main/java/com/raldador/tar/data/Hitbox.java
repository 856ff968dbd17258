/*
 * An axis-aligned box stored as a center plus width and height, with cached left, right, top and
 * bottom edges that each setter refreshes. The width and height setters also store the length and
 * angle of the (width, height) vector in scaledWidth and scaledHeight, and keep that vector,
 * normalized, in scaler. A new box has centerX = Float.MAX_VALUE and a 1.5 by 2.0 size. Its edges
 * stay at zero until the first setter runs.
 */
package com.raldador.tar.data;

import app.ui.scroll.Vector2;

/**
 * it uses the center, width and height as data
 * 
 */
public final class Hitbox
{
    public Hitbox()
    {
        centerX = Float.MAX_VALUE;
        centerY = 0;
        width = 1.5f;
        height = 2.0f;
        rotation = 0;
        scaledWidth = 0;
        scaler = new Vector2();
        
    }
    
    private void updateBounds()
    {
        left = centerX - width / 2;
        right = centerX + width / 2;
        // y grows upward: top is the center plus half the height, and bottom is the center minus
        // half.
        top = centerY + height / 2;
        bottom = centerY - height / 2;
    }
    
    public final float getWidth()
    {
        return width;
    }
    
    public final void setCenterY(float y)
    {
        centerY = y;
        updateBounds();
    }
    
    /**
     * Compares only the horizontal edges. For example, boxes spanning x 0–2 and 1.5–3 overlap
     * whatever their y.
     */
    public final boolean overlaps(Hitbox other)
    {
        if (other.left > right)
        {
            return false;
        }
        if (other.right < left)
        {
            return false;
        }
        
        return true;
    }
    
    public final float getHeight()
    {
        return height;
    }
    
    public final void setCenterX(float x)
    {
        // Skips the edge update when x is unchanged; Float.compare also treats two NaN values as
        // equal.
        if (Float.compare(centerX, x) == 0)
        {
            return;
        }
        centerX = x;
        updateBounds();
    }
    
    /**
     * Unlike setWidth, this recomputes the edges and vector even when h is unchanged.
     */
    public final void setHeight(float h)
    {
        this.height = h;
        updateBounds();
        
        scaler.setX(width);
        scaler.setY(height);
        
        // Length and angle are taken before normalize, while scaler still holds the raw width and
        // height.
        scaledWidth = scaler.length();
        scaledHeight = scaler.angle();
        scaler.normalize();
        
    }
    
    /** center */
    private float   centerX;
    
    private float   centerY;
    
    private float   width;
    
    private float   height;
    
    private float   left;
    
    private float   right;
    
    private float   top;
    
    private float   bottom;
    
    public float   rotation;
    
    public float   scaledWidth;
    
    public float   scaledHeight;
    
    Vector2        scaler;
    
    public final void setWidth(float w)
    {
        if (Float.compare(w, width) == 0)
        {
            return;
        }
        width = w;
        updateBounds();
        
        scaler.setX(width);
        scaler.setY(height);
        
        scaledWidth = scaler.length();
        scaledHeight = scaler.angle();
        scaler.normalize();
    }
}
