/*
 * Keeps every dialog added to it in one shared singleton list.
 */
package app.study.common.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs shown, so they can be closed together (when the screen goes).
 */
public class DialogManager {

    /**
     * Created eagerly and shared, so dialogs added from any screen end up in the same list.
     */
    private static final DialogManager INSTANCE = new DialogManager();

    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appends in order; adding the same dialog twice keeps two entries.
     */
    public void add(Dialog dialog) {
        dialogs.add(dialog);
    }
}
