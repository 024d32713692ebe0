/*
 * Abstract RecyclerView adapter base that only holds shared collaborators for subclasses: an item
 * provider, click and long-click listeners, and an item decorator, each exposed through a getter
 * and setter. It implements none of the adapter callbacks itself. Subclasses must therefore supply
 * view-holder creation, binding and the item count, and must invoke the stored listeners
 * themselves.
 */
package app.list;

import android.support.v7.widget.RecyclerView;

@Deprecated
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemsProvider itemsProvider;
    public OnViewHolderClickListener clickListener;
    public OnViewHolderLongClickListener longClickListener;
    public ItemDecorator itemDecoration;

    public void setClickListener(OnViewHolderClickListener listener) {
        this.clickListener = listener;
    }

    public ItemDecorator getItemDecoration() {
        return itemDecoration;
    }

    public ItemsProvider getItemsProvider() {
        return itemsProvider;
    }

    public OnViewHolderClickListener getClickListener() {
        return clickListener;
    }

    public OnViewHolderLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setLongClickListener(OnViewHolderLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItemDecoration(ItemDecorator itemDecoration) {
        this.itemDecoration = itemDecoration;
    }

    public void setItemsProvider(ItemsProvider dataProvider) {
        this.itemsProvider = dataProvider;
    }
}
