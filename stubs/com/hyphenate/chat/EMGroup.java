/*
 * Stand-in for Hyphenate (Easemob) IM's group, the SDK of an IM cloud service that can't be had.
 * The code only tests for the type; the group is known by its id.
 */
package com.hyphenate.chat;

public class EMGroup {

    private String groupId;

    /**
     * Nothing here sets groupId, so getGroupId gives null in this stub, while a group from the
     * Hyphenate SDK carries its id.
     */
    public String getGroupId() {
        return groupId;
    }
}
