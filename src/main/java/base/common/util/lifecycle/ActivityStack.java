/*
 * Tracks the app's activities through the application's lifecycle callbacks, kept in creation
 * order so the last one is the top, and counts started activities to tell foreground from
 * background. Listeners sit in a CopyOnWriteArrayList, so one can be added or removed while others
 * are being notified.
 */
package base.common.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import app.core.context.AppContext;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open activities, newest last, and the app's foreground/background changes.
 */
public class ActivityStack {
    public static ActivityStack instance;

    public final List<Activity> activities = new ArrayList<>();
    public final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    public int started;

    /**
     * The first call registers with the application, so activities created after it are tracked.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            Context context = AppContext.getContext();
            // Callbacks are registered only when AppContext holds the Application itself;
            // otherwise the list stays empty and getContext falls back to AppContext.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance.callbacks);
            }
        }
        return instance;
    }

    public final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // An activity created before the first getInstance is known from its start on.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            // The post-increment compares the old value, so only the first start (0 to 1) fires
            // foreground. Example: A starts (0 to 1, foreground), then B starts (1 to 2, no call).
            if (started++ == 0) {
                for (ActivityListener listener : listeners) {
                    listener.onAppForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement compares the new value, so only the last stop (1 to 0) fires
            // background. When A opens B, B starts before A stops, so the count goes 1, 2, 1 and
            // nothing fires.
            if (--started == 0) {
                for (ActivityListener listener : listeners) {
                    listener.onAppBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops the destroyed activity so getTopActivity no longer returns it.
            activities.remove(activity);
        }
    };

    public Activity getTopActivity() {
        // The last-added activity not yet destroyed, which may be stopped rather than visible;
        // null on an empty list.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The top activity, or the application when none is open.
     */
    public Context getContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : AppContext.getContext();
    }

    public void addListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        listeners.remove(listener);
    }
}
