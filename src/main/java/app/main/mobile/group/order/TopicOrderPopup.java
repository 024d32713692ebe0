/*
 * The caller adds options with addOption and sets each Item's order and colours. It sets
 * currentOrder, then calls show. show builds a fresh list of rows and opens the popup below the
 * anchor. A tapped row closes the popup and reports its position and order to its own OrderOption.
 * Rows are rebuilt on every show, so changes to the options or currentOrder take effect only on
 * the next show.
 */
package app.main.mobile.group.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort orders of a topic list, the current one in the selected colour; picking one tells its
 * option and closes the popup.
 */
public class TopicOrderPopup {

    /**
     * The title shown on the row and the hook called when the row is tapped.
     */
    public interface OrderOption {

        int getTitleRes();

        void onSelected(int position, int order);
    }

    /**
     * An option as shown: its order and colours.
     */
    public static class Item {

        final OrderOption option;
        int order;
        int normalColor;
        int selectedColor;

        Item(OrderOption option) {
            this.option = option;
        }

        public Item setOrder(int order) {
            this.order = order;
            return this;
        }

        public Item setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Item setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }
    }

    private final List<Item> items = new ArrayList<>();
    /**
     * Starts at 0, so until it is set only items whose order is 0 show as selected.
     */
    private int currentOrder;

    public void setCurrentOrder(int currentOrder) {
        this.currentOrder = currentOrder;
    }

    /**
     * Rows appear in the order options are added; that index is the position later passed to
     * onSelected.
     */
    public Item addOption(OrderOption option) {
        Item item = new Item(option);
        items.add(item);
        return item;
    }

    public void show(Activity activity, View anchor) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Focusable (true) so the back key closes the popup.
        final PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            final int position = i;
            TextView row = new TextView(activity);
            row.setText(item.option.getTitleRes());
            // Every item whose order equals currentOrder gets its selected colour, so two items
            // with the same order are both highlighted. A colour left unset is 0.
            row.setTextColor(item.order == currentOrder ? item.selectedColor : item.normalColor);
            // 12 dp turned into pixels: on a density-2 screen the padding is 24 px on every side.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before onSelected runs, so the popup is already closed even if
                    // onSelected throws.
                    popupWindow.dismiss();
                    item.option.onSelected(position, item.order);
                }
            });
            list.addView(row);
        }
        // Together with focusable, a touch outside the popup closes it without calling any option.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
