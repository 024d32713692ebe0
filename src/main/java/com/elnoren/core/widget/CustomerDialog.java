package com.elnoren.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirmation dialog: a message with a positive and a negative button. A button with no
 * listener just closes it.
 */
public class CustomerDialog extends AlertDialog {

    public CustomerDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public CustomerDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
        return this;
    }

    public CustomerDialog setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textRes), listener);
    }

    public CustomerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public CustomerDialog setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textRes), listener);
    }
}
