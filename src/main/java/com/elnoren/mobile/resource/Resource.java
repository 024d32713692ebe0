/*
 * A holder of a resource's folder cfid, owner, catalogue id and content. The values are set one at
 * a time, and the class exposes no getters.
 */
package com.elnoren.mobile.resource;

/**
 * A cloud resource: its folder id, owner, catalogue and content.
 */
public class Resource {

    private long cfid;
    private String owner;
    private String cataid;
    private String content;

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
