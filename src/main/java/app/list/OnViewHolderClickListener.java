/*
 * Callback handed the view holder when its item is clicked.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

public interface OnViewHolderClickListener {

    void onViewHolderClick(RecyclerView.ViewHolder vh);

}
