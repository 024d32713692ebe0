/*
 * Decides per view holder whether it can be selected; enabled defaults to true.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

public abstract class ViewHolderPredicate {

    public abstract boolean canSelect(RecyclerView.ViewHolder vh);

    public boolean isEnabled(RecyclerView.ViewHolder vh) {
        return true;
    }

}
