/*
 * Groups small static View helpers.
 */
package app.main.common.widget;

import android.view.View;

/**
 * Small view helpers.
 */
public class ViewUtils {
    /**
     * Enables or disables the view and dims it when disabled.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // Enabling always sets alpha back to 1, replacing any alpha the view had before.
        view.setAlpha(enabled ? 1f : 0.4f);
    }
}
