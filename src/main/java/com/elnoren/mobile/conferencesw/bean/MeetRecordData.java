/*
 * The two record fields are not linked here, so setting one leaves the other unchanged.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A lesson recording: its id and the recorder data (JSON text and parsed).
 */
public class MeetRecordData {
    public String idStr;
    public String recordData;
    public RecordData mRecordData;
}
