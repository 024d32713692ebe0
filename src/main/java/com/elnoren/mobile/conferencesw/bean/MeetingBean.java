/*
 * Plain public fields; forwardCon and meetAuth are nested objects that stay null until they are
 * set.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A lesson as the server describes it.
 */
public class MeetingBean {
    public int bind;
    public String feedbackUrl;
    public int filterVolume;
    public MeetForward forwardCon;
    public MeetAuth meetAuth;

    public static class MeetAuth {
        public int autoRecord;
    }
}
