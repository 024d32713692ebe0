/*
 * Three plain strings with no accessors, set and read directly as fields.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * The cloud recorder's ids for a recording and who started it.
 */
public class RecordData {
    public String resourceId;
    public String sid;
    public String recordPuid;
}
