/*
 * Each role carries an int value equal to its ordinal, from CREATOR at 0 to SPECTATOR at 4.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * Roles in a lesson; a lower ordinal controls a higher one.
 */
public enum MeetRole {
    CREATOR(0),
    TEACHER(1),
    ASSISTANT(2),
    STUDENT(3),
    SPECTATOR(4);

    public final int value;

    MeetRole(int value) {
        this.value = value;
    }
}
