package com.elnoren.mobile.conferencesw;

/**
 * Per-lesson state cleared when the engine starts and reset when the lesson is left.
 */
public class ConferenceState {
    public boolean recordingQueried;
    public int failures;

    public void clear() {
        failures = 0;
    }

    public void reset() {
        failures = 0;
        recordingQueried = false;
    }
}
