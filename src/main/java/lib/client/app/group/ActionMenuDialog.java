/*
 * Shows a set of labels as a list dialog and reports the chosen label's text, not its position, to
 * one listener. Set the listener before the user taps, because it is read at tap time.
 */
package lib.client.app.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A menu of actions on an item; picking one tells its label.
 */
public class ActionMenuDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(String label);
    }

    /**
     * When this is null, a tap still closes the dialog but reports nothing.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Shows the labels as a list for the item's view (gravity places the menu).
     */
    public void show(Activity activity, View anchor, final String[] labels, int gravity) {
        // Every call builds and shows a new AlertDialog that is not kept here; a tap on a list
        // item closes it.
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onItemSelectedListener != null) {
                    // which is the tapped row's index in labels, so with labels {"Copy","Delete"}
                    // a tap on the second row reports "Delete".
                    onItemSelectedListener.onItemSelected(labels[which]);
                }
            }
        }).show();
    }
}
