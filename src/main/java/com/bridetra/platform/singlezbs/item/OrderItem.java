/*
 * Serializable bean for one order line: order id, item id, name, quantity, price text and integer
 * status. Its String getters never return null, and OrderListResult carries lists of it.
 */
package com.bridetra.platform.singlezbs.item;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private String orderId;
    private String itemId;
    private String name;
    private int quantity;
    /**
     * Price is kept as text rather than a number, so no parsing or rounding happens in this class.
     */
    private String price;
    private int status;
    
    public OrderItem() {
        
    }
    
    /**
     * Fields are assigned in a different order than the parameters, but each is set exactly once,
     * so the result is the same.
     */
    public OrderItem(String orderId, String itemId, String name, int quantity, String price, int status) {
        super();
        this.orderId = orderId;
        this.itemId = itemId;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.status = status;
    }
    
    /**
     * A null order id is overwritten with the empty string before it is returned, so this getter
     * changes state on the first read. The item id, name and price getters follow the same
     * pattern.
     */
    public String getOrderId() {
        if (orderId == null) {
            this.orderId = "";
        }
        return this.orderId;
    }
    
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public String getItemId() {
        if (this.itemId == null) {
            this.itemId = "";
        }
        return this.itemId;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    
    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public int getQuantity() {
        return this.quantity;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public String getPrice() {
       if (this.price == null) {
           this.price = "";
       }
       return this.price;
    }
    
    public int getStatus() {
        return this.status;
    }
}
