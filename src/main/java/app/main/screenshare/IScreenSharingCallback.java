/*
 * Declares the three events a screen share reports; its Stub is a plain Binder that implements the
 * callback itself.
 */
package app.main.screenshare;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Hears a screen share start, stop or fail (shaped as an AIDL interface, on a plain Binder).
 */
public interface IScreenSharingCallback {
    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    /**
     * The error code is passed through as the sharing side sends it.
     */
    void onError(int error) throws RemoteException;

    /**
     * The receiving side; in one process the binder is the callback itself.
     */
    abstract class Stub extends Binder implements IScreenSharingCallback {
    }
}
