/*
 * Holds the forwarded page's url, display text, logo, title, content and cataid as plain strings.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * The web page a lesson forwards to.
 */
public class MeetForward {
    public String resUrl;
    public String showContent;
    public String resLogo;
    public String resTitle;
    public String resContent;
    public String cataid;
}
