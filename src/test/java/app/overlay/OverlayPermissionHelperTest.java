/*
 * Checks OverlayPermissionHelper in three ways. The permission check follows
 * Settings.canDrawOverlays as set through ShadowSettings. The settings intent is returned only
 * when some activity resolves it. The dialog shows a formatted prompt and passes button clicks to
 * the caller's listeners. The dialog test hosts it in a running IDSLoginActivity and finds it
 * through ShadowDialog.
 */
package app.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.elnoren.library.R;
import com.elnoren.mobile.study.account.IDSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import ui.dialog.MessageDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionHelperTest {

    @Test
    public void permissionFollowsTheSystemSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(OverlayPermissionHelper.hasOverlayPermission(RuntimeEnvironment.getApplication()));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(OverlayPermissionHelper.hasOverlayPermission(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void intentOpensThisAppsSettingsPageOrIsNullWhenNothingResolves() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With nothing registered for the settings action, the helper returns null instead of an
        // intent that could not start.
        assertNull(OverlayPermissionHelper.createOverlayPermissionIntent(context));

        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "OverlaySettings";
        // The registered intent must match what the helper builds, with the same action and this
        // application's package: URI, or the lookup will not find the settings activity.
        Intent wanted = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + context.getPackageName()));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(wanted, settings);

        Intent intent = OverlayPermissionHelper.createOverlayPermissionIntent(context);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        // The data is the package: URI of the test application's package name.
        assertEquals("package:com.elnoren.mobile", intent.getDataString());
    }

    @Test
    public void dialogShowsTheBoldPromptAndHandsOnTheChoice() {
        Activity activity = Robolectric.buildActivity(IDSLoginActivity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // One listener records both buttons, so the recorded which value tells which button was
        // pressed.
        DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);

        OverlayPermissionHelper.showOverlayPermissionDialog(activity, record, record);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tvMessage);
        Spanned text = (Spanned) message.getText();
        // Takes the first StyleSpan in the message; the prompt must contain at least one, or the
        // index fails.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];

        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        assertEquals(Typeface.BOLD, bold.getStyle());
        // The bold span ends at offset 5 in the message text.
        assertEquals(5, text.getSpanEnd(bold));
        // 13f times scaledDensity is 13sp in pixels, so the message size is set in sp; the 0.01
        // tolerance absorbs float rounding.
        assertEquals(13f * activity.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01f);
        assertEquals(activity.getString(android.R.string.ok), ((TextView) dialog.findViewById(R.id.btnPositive)).getText().toString());

        // Clicking OK must report BUTTON_POSITIVE to the listener and also dismiss the dialog.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }
}
