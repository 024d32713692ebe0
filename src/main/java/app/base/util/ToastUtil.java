/*
 * Shows short toasts through one method, show, which the other two simply call. A null context, or
 * a null or empty text, shows nothing, because TextUtils.isEmpty treats null as empty.
 */
package app.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; empty texts are not shown.
 */
public class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, String text) {
        show(context, text);
    }
}
