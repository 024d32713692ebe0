/*
 * Answers lookups of a user's flowers from a map keyed by user id, and declares the listener
 * through which a list hears that the data changed.
 */
package app.base.mobile.widget.binder;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.HashMap;
import java.util.Map;

/**
 * The flowers of the users whose topics a list shows, by user id; tells the list when they change.
 */
public class UserFlowerBinder {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private final Map<String, UserFlower> flowers = new HashMap<>();

    public UserFlowerBinder(Context context, LoaderManager loaderManager) {
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
    }

    /**
     * The user's flowers, or null when not known.
     */
    public UserFlower getUserFlower(String uid) {
        // A uid with no entry, null included, gives null, so callers must handle an unknown user.
        return flowers.get(uid);
    }
}
