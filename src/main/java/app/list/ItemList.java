/*
 * Holds list items in one internally owned ArrayList.
 */
package app.list;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A common list mode for all types of list.
 */
public class ItemList {

    public List<ListItem> items = new ArrayList<>();

    public ItemList() {
    }

    public ListItem getItem(int index) {
        return this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Returns the internal list itself, so changes made through it alter this ItemList.
     */
    public List<ListItem> getItems() {
        return this.items;
    }

    /**
     * Copies the given elements into the owned list instead of keeping the caller's reference;
     * null just empties it.
     */
    public void setItems(@Nullable List<ListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }
}
