/*
 * Callback handed the view holder when its item is long-clicked.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderLongClickListener {

    void onViewHolderLongClick(RecyclerView.ViewHolder vh);
}
