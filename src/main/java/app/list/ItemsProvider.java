/*
 * Source of list items, typed as a list of any ListItem subtype.
 */
package app.list;

import java.util.List;

public interface ItemsProvider {

    List<? extends ListItem> getItems();
}
