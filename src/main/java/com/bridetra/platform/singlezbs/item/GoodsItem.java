/*
 * Serializable bean for one goods entry with a name, count, description and visible and selected
 * flags. It is built either empty or from all five values at once.
 */
package com.bridetra.platform.singlezbs.item;

import java.io.Serializable;

public class GoodsItem implements Serializable {
    private String name;
    private int count;
    private String desc;
    /**
     * With the empty constructor both flags start false.
     */
    private boolean visible;
    private boolean selected;
    
    public GoodsItem() {
        
    }
    
    public GoodsItem(String name, int count, String desc, boolean visible, boolean selected) {
        super();
        this.name = name;
        this.count = count;
        this.desc = desc;
        this.visible = visible;
        this.selected = selected;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setSelected(boolean select) {
        this.selected = select;
    }
    
    /**
     * Replaces a null description with the empty string and stores it. Callers therefore never get
     * null here, and later reads return that stored value.
     */
    public String getDesc() {
        if (this.desc == null) {
            this.desc = "";
        }
        return this.desc;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public boolean isSelected() {
        return this.selected;
    }

}
