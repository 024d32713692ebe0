package com.elnoren.mobile.conferencesw.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import app.main.screenshare.IScreenSharing;
import app.main.screenshare.IScreenSharingCallback;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the screen in a lesson; ScreenShareManager binds it.
 */
public class ScreenSharingService extends Service {
    public final List<IScreenSharingCallback> callbacks = new CopyOnWriteArrayList<>();
    public boolean sharing;
    public String text;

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
            sharing = true;
            for (IScreenSharingCallback callback : callbacks) {
                callback.onStart();
            }
        }

        @Override
        public void stopShare() throws RemoteException {
            sharing = false;
            for (IScreenSharingCallback callback : callbacks) {
                callback.onStop();
            }
        }

        @Override
        public void pauseShare() {
            sharing = false;
        }

        @Override
        public void updateText(String text) {
            ScreenSharingService.this.text = text;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
