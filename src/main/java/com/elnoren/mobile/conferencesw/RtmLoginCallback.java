/*
 * Answers the message service login. Success joins the message channel for the manager's meetCode,
 * and any failure is reported as an invalid token, whatever its error code.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Continues joining a lesson once the message service login answers.
 */
public class RtmLoginCallback implements ResultCallback<Void> {
    public final LessonOnlineManager manager;
    public final Activity activity;

    public RtmLoginCallback(LessonOnlineManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * Logged in: joins the lesson's message channel.
     */
    @Override
    public void onSuccess(Void aVoid) {
        // Called directly on the callback's thread, unlike the failure path, which posts to the
        // handler first.
        manager.joinRtmChannelFor(activity, manager.meetCode);
    }

    @Override
    public void onFailure(final ErrorInfo errorInfo) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.showInitError(LessonOnlineManager.ERROR_TOKEN_INVALID);
            }
        });
    }
}
