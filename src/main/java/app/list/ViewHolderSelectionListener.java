/*
 * Both queries a view holder's selection state and receives a notification when that state
 * changes.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

@Deprecated
public interface ViewHolderSelectionListener {

    boolean isViewHolderSelected(RecyclerView.ViewHolder vh);

    void onViewHolderSelectionChanged(RecyclerView.ViewHolder vh, boolean isSelected);

}
