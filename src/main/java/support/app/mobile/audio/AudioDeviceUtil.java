/*
 * Tells whether any current audio output is a headset or headphones, either wired or Bluetooth.
 */
package support.app.mobile.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import app.core.context.AppContext;

/**
 * The phone's audio outputs.
 */
public class AudioDeviceUtil {
    public static boolean isHeadsetConnected() {
        // Uses the application context, so it can be called without an Activity.
        AudioManager manager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // AudioManager.getDevices exists from API 23, and GET_DEVICES_OUTPUTS limits the list to
        // outputs.
        for (AudioDeviceInfo device : manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            // Wired headsets, wired headphones, Bluetooth A2DP and Bluetooth SCO count; the
            // built-in speaker and earpiece do not.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                // Returns at the first match, and false only when no output matches or the list is
                // empty.
                return true;
            }
        }
        return false;
    }
}
