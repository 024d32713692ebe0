/*
 * Holds one int, the sort order for a topic list, read and written through its getter and setter.
 */
package com.elnoren.mobile.group;

/**
 * The order of a topic list (0 default, 1 posting time, 2 praise, 3 reply count).
 */
public class TopicReplyOrder {

    private int orders;

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
