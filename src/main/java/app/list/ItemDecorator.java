package app.list;

import android.support.v7.widget.RecyclerView;

/**
 * The decoration an ItemAdapter hands to its RecyclerView.
 */
public abstract class ItemDecorator extends RecyclerView.ItemDecoration {
}
