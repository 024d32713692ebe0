/*
 * Mutable pair of the user's praise flag and the group's praise count. Both have setters, so a
 * screen can update the flag and the count in place.
 */
package com.elnoren.mobile.group;

/**
 * The user's praise of a group (isPraise 1 = praised) and its count.
 */
public class GroupPraise {

    private int isPraise;
    private int praise_count;

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
}
