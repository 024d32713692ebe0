/*
 * Both callbacks are empty, so a subclass overrides only the one it needs and inherits a no-op for
 * the other.
 */
package base.common.util.lifecycle;

import android.app.Activity;

/**
 * An ActivityListener that does nothing; override what you need.
 */
public class ActivityListenerAdapter implements ActivityListener {
    @Override
    public void onAppForeground(Activity activity) {
    }

    @Override
    public void onAppBackground(Activity activity) {
    }
}
