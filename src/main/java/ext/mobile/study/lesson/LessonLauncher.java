/*
 * Starts the online lesson activity with the extra fromPop set to true.
 */
package ext.mobile.study.lesson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.elnoren.mobile.conferencesw.LesssonOnlineActivitySw;

/**
 * Opens the online lesson screen.
 */
public class LessonLauncher {
    /**
     * Brings the lesson screen back to the front.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LesssonOnlineActivitySw.class);
        intent.putExtra("fromPop", true);
        // Starting an activity from a non-Activity context such as a service requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
