/*
 * Keeps picked items in a list in first-pick order with no duplicates: add checks equality with
 * contains before appending, so picking a, b, then a again leaves [a, b].
 */
package app.base.core.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a screen has picked (checked topics and folders, the group), in the order picked.
 */
public class ItemCache<T> {

    private final List<T> items = new ArrayList<>();

    public static <T> ItemCache<T> create() {
        return new ItemCache<>();
    }

    public void add(T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void remove(T item) {
        items.remove(item);
    }
}
