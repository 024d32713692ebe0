/*
 * Drives SubjectAdapter inside a real RecyclerView. Subject rows come from TabDataRepository
 * through the rule's server, an invalid-type item is appended, and a footer view is set; after
 * measure and layout the test reads the bound holders. It then lets background tasks finish to see
 * the cover replaced, and clicks a row to check that the listener receives that holder.
 */
package app.homedata;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.study.mine.LoadMoreFooterView;

import app.core.widget.holder.FooterViewHolder;
import app.list.ItemList;
import app.list.ListItem;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static app.server.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SubjectAdapterTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsSubjectRowsAndFooterAndPassesRowClicks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fetches user 1001's first subject (start 0, size 1) and copies it into a mutable list so
        // a row can be appended.
        List<ListItem> rows = new ArrayList<>(await(new TabDataRepository().getSubjectList("1001", 0, 1)).body.getData());
        // Position 1 holds this invalid-type item, and the assertions below expect a
        // FooterViewHolder showing the footer view there.
        rows.add(() -> ListItem.ITEM_TYPE_INVALID);
        ItemList items = new ItemList();
        items.setItems(rows);
        SubjectAdapter adapter = new SubjectAdapter();
        adapter.setItems(items);
        adapter.setFooterView(new LoadMoreFooterView(context));
        List<RecyclerView.ViewHolder> clicked = new ArrayList<>();
        adapter.setItemClickListener(clicked::add);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // A fixed 480x800 measure and layout makes RecyclerView create and bind holders; without
        // it findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        SubjectAdapter.SubjectViewHolder row = (SubjectAdapter.SubjectViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Algebra", row.titleView.getText().toString());
        assertEquals("Li Wei", row.authorView.getText().toString());
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(1);
        assertEquals(FooterViewHolder.class, footer.getClass());
        assertSame(adapter.getFooterView(), footer.itemView);

        // The placeholder shows until the cover comes from the server.
        Drawable placeholder = row.coverView.getDrawable();
        // Finishing the tasks completes the cover request and runs its main-looper callback, so
        // the drawable differs from the one bound during layout.
        ServerRule.finishTasks();
        assertNotSame(placeholder, row.coverView.getDrawable());

        // The click must reach the listener exactly once, carrying the row's own holder.
        row.itemView.performClick();
        assertEquals(Collections.singletonList(row), clicked);
    }
}
