/*
 * Contract for binding an observer to a View and exposing its bounds as LiveData, which may be
 * null.
 */
package app.viewstate;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;

public interface ViewBoundsObserver {
    /**
     * Interface fields are implicitly public static final, so this one map is shared by all
     * implementations, keyed by observer instance.
     */
    HashMap<ViewBoundsObserver, MediatorLiveData<Bounds>> liveDataCache = new HashMap<>();

    void attachView(@android.support.annotation.NonNull View view);

    @Nullable
    LiveData<Bounds> observeBounds();

    class Bounds {
        public final Rect bounds = new Rect();
    }
}
