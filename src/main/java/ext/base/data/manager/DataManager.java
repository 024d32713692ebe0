/*
 * Each getInstance call builds a new DataManager, so instances share no state.
 */
package ext.base.data.manager;

import android.content.Context;

/**
 * The app's local data of the signed-in user.
 */
public class DataManager {


    private DataManager(Context context) {
    }

    public static DataManager getInstance(Context context) {
        return new DataManager(context);
    }
}
