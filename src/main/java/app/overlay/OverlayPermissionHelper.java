/*
 * Checks and requests the permission to draw windows over other apps. hasOverlayPermission picks
 * its check by API level. createOverlayPermissionIntent builds a settings intent for the caller to
 * start, falling back to a vendor floating-window screen or to null. showOverlayPermissionDialog
 * explains the permission in a two-button dialog and leaves both button actions to the caller's
 * listeners. The methods are static and share no state.
 */
package app.overlay;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elnoren.library.R;

import ui.dialog.MessageDialog;

import java.lang.reflect.Method;
import java.util.List;

public class OverlayPermissionHelper {

    /**
     *  Checks whether a caller can draw overlays on top of other apps. ({@code AppOpsManager})
     */
    public static boolean hasOverlayPermission(Context c) {
        // Devices below KitKat skip both branches and are reported as permitted without any check.
        boolean canDraw = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDraw = Settings.canDrawOverlays(c);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Reset to false so that any reflection, cast or invocation failure reports no
                // permission.
                canDraw = false;
                try {
                    AppOpsManager manager = (AppOpsManager) c.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                    // checkOp with this signature is hidden API, so it is looked up and invoked by
                    // reflection.
                    Method canDrawOverlayView = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                    // 24 is the hidden AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                    int result = (Integer) canDrawOverlayView.invoke(manager, 24, Binder.getCallingUid(), c.getPackageName());
                    // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all
                    // yield false.
                    canDraw = result == AppOpsManager.MODE_ALLOWED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return canDraw;
    }

    public static Intent createOverlayPermissionIntent(Context context) {
        // The package: URI scopes the settings screen to this app.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // resolveActivity returns null when this device has no activity for the standard overlay
        // settings action.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // fall back to the ColorOS floating window settings
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));

            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Null means neither screen exists, so callers must check the result before calling
            // startActivity.
            if (list == null || list.size() == 0) {
                intent = null;
            }
        }
        return intent;
    }

    public static void showOverlayPermissionDialog(Context context, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
        CharSequence message = "悬浮窗权限：可用于直播、课堂活动、云帆课堂、录音打点悬浮球、专题悬浮球";
        SpannableString spMessage = new SpannableString(message);
        // Bolds characters 0 to 5 of the message; the message must be at least five characters
        // long, or setSpan throws.
        spMessage.setSpan(new StyleSpan(Typeface.BOLD),0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        MessageDialog dialog = new MessageDialog(context)
                .setTitle("请授权必要的权限")
                .setMessage(spMessage)
                .setPositiveButton(android.R.string.ok, okClickListener)
                .setNegativeButton(android.R.string.cancel, cancelClickListener);
        // Requires the dialog layout to contain R.id.tvMessage. The message text is set to 13sp
        // and its gravity reset to NO_GRAVITY.
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvMessage.setGravity(Gravity.NO_GRAVITY);
        dialog.show();
    }

}
