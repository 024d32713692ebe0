/*
 * A MessageDialog that relabels its positive button each step with the seconds left and clicks it
 * at zero; all the timing runs on a main-looper Handler that dismiss clears.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import ui.dialog.MessageDialog;

/**
 * A message dialog whose button counts down and clicks itself.
 */
public class CustomerCountDownDialog extends MessageDialog {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CustomerCountDownDialog(Context context) {
        super(context);
    }

    /**
     * The button shows its text with the seconds left and clicks itself when they run out.
     */
    public CustomerCountDownDialog setCountDownButton(final int textId, final DialogInterface.OnClickListener listener,
            final int seconds, final int stepSeconds) {
        setPositiveButton(textId, listener);
        final String text = getContext().getString(textId);
        // The first run is posted, not delayed, so the full count shows at once. Example: seconds
        // 5, step 2 shows 5s, 3s and 1s at 0, 2 and 4 seconds, then clicks at 6.
        handler.post(new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    btnPositive.performClick();
                    return;
                }
                btnPositive.setText(text + " (" + left + "s)");
                left -= stepSeconds;
                handler.postDelayed(this, stepSeconds * 1000L);
            }
        });
        return this;
    }

    public CustomerCountDownDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener,
            int seconds, int stepSeconds) {
        return setCountDownButton(textId, listener, seconds, stepSeconds);
    }

    @Override
    public void dismiss() {
        // Removing every pending callback stops the countdown, so it cannot click the button after
        // the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
