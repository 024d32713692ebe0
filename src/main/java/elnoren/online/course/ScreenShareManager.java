/*
 * Process-wide singleton that drives ScreenSharingService through its AIDL interface. The first
 * startScreenSharing binds the service and passes the channel and encoder settings as Intent
 * extras. Once the service connects, it registers the callback and starts sharing, and later
 * starts reuse the live connection. stopScreenSharing stops sharing, unregisters the callback and
 * unbinds. Callback events go to the ScreenShareListener, which setListener must supply before
 * sharing starts because the callback calls it directly.
 */
package elnoren.online.course;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.elnoren.mobile.conferencesw.impl.ScreenSharingService;

import app.main.screenshare.IScreenSharing;
import app.main.screenshare.IScreenSharingCallback;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class ScreenShareManager {
    private static final String TAG = ScreenShareManager.class.getSimpleName();

    private static volatile ScreenShareManager instance;

    /**
     * True only after bindService succeeded. It decides whether stopScreenSharing unbinds.
     */
    private boolean bound; // return value of bind method

    /**
     * Static, so every caller shares it. It is null until the service connects and again after a
     * stop or disconnect, and each remote call is guarded on it.
     */
    private static IScreenSharing screenSharingService;
    private IScreenSharingCallback callback = new IScreenSharingCallback.Stub() {
        @Override
        public void onStart() {
            listener.onStart();
        }

        @Override
        public void onStop() {
            listener.onStop();
        }

        @Override
        public void onError(int error) {
            String message = "screen sharing service error happened: " + error;
            listener.onError(error);
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered before startShare so the start event reaches the
            // listener.
            screenSharingService = IScreenSharing.Stub.asInterface(service);
            try {
                screenSharingService.registerCallback(callback);
                screenSharingService.startShare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped. bound stays true, so a later stop still unbinds.
            screenSharingService = null;
        }
    };
    private ScreenShareListener listener;


    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ScreenShareManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShareManager.class) {
                if (instance == null) {
                    instance = new ScreenShareManager();
                }
            }
        }
        return instance;
    }


    @TargetApi(21)
    public void startScreenSharing(Context context, String appId, String token, String channel, int uid,
                                   VideoEncoderConfiguration videoEncoderConfiguration) {
        // Without a connection the service is bound with the settings, and sharing starts later in
        // onServiceConnected. With a connection sharing restarts right away and the new arguments
        // are not used.
        if (screenSharingService == null) {
            Intent intent = new Intent(context, ScreenSharingService.class);
            // put configurations
            intent.putExtra("app_id", appId);
            intent.putExtra("access_token", token);
            intent.putExtra("channel", channel);
            intent.putExtra("uid", uid);
            intent.putExtra("width", videoEncoderConfiguration.dimensions.width);
            intent.putExtra("height", videoEncoderConfiguration.dimensions.height);
            intent.putExtra("frame_rate", videoEncoderConfiguration.frameRate);
            intent.putExtra("bit_rate", videoEncoderConfiguration.bitrate);
            // The orientation mode is passed as its int value, not as the enum.
            intent.putExtra("orientation_mode", videoEncoderConfiguration.orientationMode.getValue());

            // BIND_AUTO_CREATE creates the service if it is not running.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            try {
                screenSharingService.startShare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(21)
    public void stopScreenSharing(Context context) {
        // The finally block clears the reference even when a remote call throws, so the next start
        // binds again.
        if (screenSharingService != null) {
            try {
                screenSharingService.stopShare();
                screenSharingService.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                screenSharingService = null;
            }
        }

        // Unbinding is skipped when no bind succeeded, and bound is reset so a second stop does
        // nothing.
        if (bound && serviceConnection != null) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    @TargetApi(21)
    public void updateScreenText(String content) {
        // Without a connection the text update is silently dropped, and pauseScreenSharing below
        // behaves the same way.
        if (screenSharingService != null) {
            try {
                screenSharingService.updateText(content);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(21)
    public void pauseScreenSharing() {
        if (screenSharingService != null) {
            try {
                screenSharingService.pauseShare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(21)
    public void setListener(ScreenShareListener listener) {
        this.listener = listener;
    }

    public interface ScreenShareListener {

        void onStart();

        void onStop();

        /**
         * @param error the error code
         */
        void onError(int error);
    }

}
