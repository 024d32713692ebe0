/*
 * Each field has a plain setter so a parser can fill it; readers take result, objectId and message
 * straight from the fields.
 */
package com.elnoren.imageeditlibrary.watermark.bean;

/**
 * A watermark upload: result 1 with the cloud-disk object id, and the server's message.
 */
public class WaterMarkUploadResult {

    public int result;
    public String objectId;
    public String message;

    public void setResult(int result) {
        this.result = result;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
