/*
 * Hides the soft keyboard through the InputMethodManager of the view's context, using that view's
 * window token.
 */
package ext.base.tools.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard of the focused view (none: nothing to hide).
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for an unconditional hide; a view that isn't attached has a null token, and
        // then nothing is hidden.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
