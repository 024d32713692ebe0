/*
 * One shared instance keeps the floating window's LayoutParams, so the next showing can reuse the
 * position and size of the last one.
 */
package ext.mobile.study.floatwindow;

import android.view.WindowManager;

/**
 * The layout of the floating lesson window, kept across its showings.
 */
public class FloatWindowParams {
    /**
     * Public and created eagerly, so this field and getInstance give the same object.
     */
    public static final FloatWindowParams instance = new FloatWindowParams();
    /**
     * The floating window's last layout, null until one is set.
     */
    public WindowManager.LayoutParams layoutParams;

    public static FloatWindowParams getInstance() {
        return instance;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
