/*
 * Handles the result of joining a lesson's message channel. On success it posts a step to the
 * manager's handler that creates the RTC engine, joins the group channel and refreshes the
 * members. On failure it posts an init error.
 */
package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Continues joining a lesson once its message channel is joined.
 */
public class RtmChannelJoinCallback implements ResultCallback<Void> {
    public final LessonOnlineManager manager;
    public final Activity activity;

    public RtmChannelJoinCallback(LessonOnlineManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * In the message channel: starts the audio/video engine, which joins the lesson, joins the
     * lesson's group channel and lists the members.
     */
    @Override
    public void onSuccess(Void aVoid) {
        // Both outcomes are posted to the handler, so engine creation and the error display run on
        // the handler's thread.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.createRtcEngine(activity);
                LessonOnlineManager.doJoinGroupChannel(manager);
                manager.refreshMembers(null);
            }
        });
    }

    @Override
    public void onFailure(final ErrorInfo errorInfo) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                // Error codes are offset by 2000, and a null error counts as 0; for example, error
                // code 5 is shown as 2005.
                manager.showInitError(2000 + (errorInfo == null ? 0 : errorInfo.getErrorCode()));
            }
        });
    }
}
