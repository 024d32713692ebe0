/*
 * Keeps every popup added to it in one shared singleton list.
 */
package base.app.common.popup;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The popups shown, so they can be closed together (when the screen goes).
 */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private final List<PopupWindow> popups = new ArrayList<>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appends in order; adding the same popup twice keeps two entries.
     */
    public void add(PopupWindow popupWindow) {
        popups.add(popupWindow);
    }
}
