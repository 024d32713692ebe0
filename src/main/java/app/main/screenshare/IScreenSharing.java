/*
 * Declares the screen-sharing controls as plain Java methods. A Stub is a Binder that implements
 * them itself, so asInterface returns the binder cast to the interface.
 */
package app.main.screenshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Controls the screen-sharing service (shaped as an AIDL interface, on a plain Binder).
 */
public interface IScreenSharing {
    /**
     * Register and unregister take the same callback object, which receives start, stop and error
     * events.
     */
    void registerCallback(IScreenSharingCallback callback) throws RemoteException;

    void unregisterCallback(IScreenSharingCallback callback) throws RemoteException;

    void startShare() throws RemoteException;

    void stopShare() throws RemoteException;

    void pauseShare() throws RemoteException;

    void updateText(String text) throws RemoteException;

    /**
     * The service side; in one process the binder is the interface itself.
     */
    abstract class Stub extends Binder implements IScreenSharing {

        /**
         * Null gives null. A binder that is not an IScreenSharing throws ClassCastException.
         */
        public static IScreenSharing asInterface(IBinder binder) {
            return (IScreenSharing) binder;
        }
    }
}
