/*
 * Holds one lesson member's puid, role, username, name, picture and audio and video flags as
 * public fields, set one at a time. name has a getter but no setter here.
 */
package com.elnoren.mobile.conferencehx;

import com.elnoren.mobile.conferencesw.bean.MeetRole;

/**
 * A lesson member's profile: name, picture, role and whether audio or video is off.
 */
public class LessonMember {
    public String puid;
    public MeetRole role;
    public String username;
    public String name;
    public String pic;
    /**
     * audioOff and videoOff are ints replaced whole by their setters; nothing here limits which
     * values they take.
     */
    public int audioOff;
    public int videoOff;

    public String getPuid() {
        return puid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setRole(MeetRole role) {
        this.role = role;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setAudioOff(int audioOff) {
        this.audioOff = audioOff;
    }

    public void setVideoOff(int videoOff) {
        this.videoOff = videoOff;
    }

}
