/*
 * Shows a one-button alert asking the user to bind a phone number; OK only dismisses it.
 */
package ext.base.mobile.account;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user to bind a phone before posting.
 */
public class PhoneBindHelper {

    public static void showBindPhoneDialog(Context context) {
        // The context must be able to host a dialog, normally an Activity.
        new AlertDialog.Builder(context).setMessage("Please bind your phone number before posting.")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
