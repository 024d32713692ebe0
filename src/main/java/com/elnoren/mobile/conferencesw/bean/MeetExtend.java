/*
 * Plain public ints read straight from the fields; nothing here checks that they hold only 0 or 1.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A lesson's settings flags (1 on, 0 off).
 */
public class MeetExtend {
    public int isMuteAll;
    public int isAllowUnmuteSelf;
    public int isAllowToLeave;
    public int isAllowExitChat;
    public int isLockMeet;
    public int isAllowVideoSelf;
    public int isCloseVideoAll;
    public int isAllowScreenSelf;
    public int isCloseScreenAll;
    public int waterMark;
    public int dynamicWaterMark;
}
