/*
 * Creates and shows a toast in one call, passing context, text and duration unchanged to
 * Toast.makeText.
 */
package lib.common.base.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
