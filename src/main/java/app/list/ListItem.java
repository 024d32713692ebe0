/*
 * Item type codes: negatives are reserved markers, and zero is the default.
 */
package app.list;

public interface ListItem {

    int ITEM_TYPE_NONE = -1;
    int ITEM_TYPE_INVALID = -2;

    int ITEM_TYPE_DEFAULT = 0;

    int getItemType();

}
