/*
 * A holder of a folder's name, owner uid and numeric cfid, filled through setters; the class
 * offers no getters.
 */
package com.elnoren.mobile.resource;

/**
 * A cloud folder's name, owner and id.
 */
public class FolderInfo {

    private String folderName;
    private String uid;
    private long cfid;

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }
}
