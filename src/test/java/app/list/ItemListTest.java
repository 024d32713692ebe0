/*
 * Checks that ItemList copies and clears its items, and that an ItemAdapter hands its items
 * provider and item decoration to a RecyclerView. A and B are minimal ListItem lambdas that differ
 * only in their item type.
 */
package app.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    private static final ListItem A = () -> ListItem.ITEM_TYPE_DEFAULT;
    private static final ListItem B = () -> ListItem.ITEM_TYPE_NONE;

    @Test
    public void setItemsCopiesAndNullClears() {
        ItemList list = new ItemList();
        List<ListItem> source = new ArrayList<>(Arrays.asList(A, B));
        list.setItems(source);
        // Clearing the source after setItems still leaves two items, so setItems copies instead of
        // keeping the caller's list.
        source.clear();

        assertEquals(2, list.size());
        assertSame(B, list.getItem(1));

        // Passing null resets the list to an empty one rather than null, so getItems() still
        // returns a list, of size 0.
        list.setItems(null);
        assertEquals(0, list.getItems().size());
    }

    @Test
    public void adapterShowsItsProvidersItemsWithItsDecoration() {
        // A minimal adapter whose count comes from the itemsProvider field, so the count follows
        // whichever provider is set.
        ItemAdapter adapter = new ItemAdapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return itemsProvider.getItems().size();
            }
        };
        ItemDecorator decorator = new ItemDecorator() {
        };
        // The provider is set before the adapter is attached, so the count read through the
        // RecyclerView below is 2.
        adapter.setItemsProvider(() -> Arrays.asList(A, B));
        adapter.setItemDecoration(decorator);
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setAdapter(adapter);
        // The decoration is added through the adapter's getter, so index 0 must be the very object
        // passed to setItemDecoration.
        recyclerView.addItemDecoration(adapter.getItemDecoration());

        assertEquals(2, recyclerView.getAdapter().getItemCount());
        assertSame(decorator, recyclerView.getItemDecorationAt(0));
    }
}
