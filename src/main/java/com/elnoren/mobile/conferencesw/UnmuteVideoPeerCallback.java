/*
 * Adds nothing to its parent; only the class name in its log lines differs.
 */
package com.elnoren.mobile.conferencesw;

/**
 * Hears whether the teacher's request to open a member's camera reached them.
 */
public class UnmuteVideoPeerCallback extends UnmuteAudioPeerCallback {

    public UnmuteVideoPeerCallback(LessonOnlineManager manager, int uid, int peerUid) {
        super(manager, uid, peerUid);
    }
}
