/*
 * Callback reporting a view holder's new selection state as a boolean.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderSelectionChangedListener {

    void onViewHolderSelectionChanged(RecyclerView.ViewHolder vh, boolean isSelected);
}
