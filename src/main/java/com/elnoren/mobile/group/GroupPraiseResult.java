/*
 * Read-only response holder; count has no setter and starts at 0.
 */
package com.elnoren.mobile.group;

/**
 * The server's answer to a group praise: the new count.
 */
public class GroupPraiseResult {

    private int count;

    public int getCount() {
        return count;
    }
}
