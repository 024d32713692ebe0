/*
 * Carries a cloud disk file's objectId, which can be read through the field or the getter.
 */
package com.elnoren.mobile.clouddisk.bean;

/**
 * A file stored on the cloud disk.
 */
public class CloudDiskFile1 {

    public String objectId;

    public String getObjectId() {
        return objectId;
    }
}
