/*
 * Callbacks that ActivityStack fires when its count of started activities rises from zero or falls
 * to zero.
 */
package base.common.util.lifecycle;

import android.app.Activity;

/**
 * Hears the app come to the foreground or go to the background.
 */
public interface ActivityListener {
    void onAppForeground(Activity activity);

    void onAppBackground(Activity activity);
}
