/*
 * Logs the outcome of sending a peer message: a success becomes a debug line naming peerUid, and a
 * failure is logged with uid and the error. getClass makes the log name the subclass when a
 * subclass is used.
 */
package com.elnoren.mobile.conferencesw;

import app.common.core.log.LogUtil;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Hears whether the teacher's request to open a member's microphone (or camera, in the subclass)
 * reached them.
 */
public class UnmuteAudioPeerCallback implements ResultCallback<Void> {
    public final int uid;
    public final int peerUid;

    public UnmuteAudioPeerCallback(LessonOnlineManager manager, int uid, int peerUid) {
        this.uid = uid;
        this.peerUid = peerUid;
    }

    @Override
    public void onSuccess(Void aVoid) {
        LessonOnlineManager.logDebug(getClass().getSimpleName() + ": sent to " + peerUid);
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        LogUtil.log(LessonOnlineManager.TAG, getClass().getSimpleName() + ": " + uid + " failed: " + errorInfo);
    }
}
