/*
 * A bound service whose binder lets a client register callbacks and start or stop a screen share.
 * onBind stores the bind intent as config. startShare builds an RTC engine from config, joins the
 * channel as the intent's uid and tells every callback it started; stopShare leaves the channel
 * and tells them it stopped. A bind must therefore come before startShare.
 */
package com.elnoren.mobile.conferencesw.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import app.main.screenshare.IScreenSharing;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import app.main.screenshare.IScreenSharingCallback;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the screen in a lesson: a second RTC engine joins the lesson's channel as the share uid.
 * ScreenShareManager binds it.
 */
public class ScreenSharingService extends Service {
    /**
     * A copy-on-write list, so callbacks can register or unregister while a loop below is
     * notifying them.
     */
    public final List<IScreenSharingCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The bind intent: the RTC app id, token, channel, uid and encoder settings of the share.
     */
    public Intent config;
    /**
     * The engine that sends the screen, in the channel as the share uid while sharing.
     */
    public RtcEngine engine;

    public final IScreenSharing.Stub binder = new IScreenSharing.Stub() {
        @Override
        public void registerCallback(IScreenSharingCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IScreenSharingCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void startShare() throws RemoteException {
            // A second startShare while sharing creates no new engine, but it still calls onStart
            // on every callback.
            if (engine == null) {
                try {
                    engine = RtcEngine.create(ScreenSharingService.this, config.getStringExtra("app_id"),
                            new IRtcEngineEventHandler() {
                            });
                } catch (Exception e) {
                    // If creating the engine throws, each callback gets onError(1), engine stays
                    // null and no onStart is sent.
                    for (IScreenSharingCallback callback : callbacks) {
                        callback.onError(1);
                    }
                    return;
                }
                // The profile and role are set before joining; the join passes an empty string for
                // optional info and uid 0 if the extra is missing.
                engine.setChannelProfile(1);
                engine.setClientRole(1);
                engine.enableVideo();
                engine.joinChannel(config.getStringExtra("access_token"), config.getStringExtra("channel"), "",
                        config.getIntExtra("uid", 0));
            }
            for (IScreenSharingCallback callback : callbacks) {
                callback.onStart();
            }
        }

        @Override
        public void stopShare() throws RemoteException {
            // Leaving sets engine back to null, so the next startShare builds a new engine from
            // the current config.
            if (engine != null) {
                engine.leaveChannel();
                engine = null;
            }
            for (IScreenSharingCallback callback : callbacks) {
                callback.onStop();
            }
        }

        @Override
        public void pauseShare() {
        }

        @Override
        public void updateText(String text) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces config; startShare only reads it when it creates an engine.
        config = intent;
        return binder;
    }
}
