/*
 * Builds a vertical list of text rows, one per item, inside a focusable popup and reports the
 * tapped row's text to a listener. setData must run before showAtAnchor or dismiss, because both
 * use the popup that setData creates. The listener can be set before or after setData, since each
 * row reads it only when tapped.
 */
package lib.app.mobile.group.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.group.TopicReplyOrder;

import java.util.List;

/**
 * The group's menu: one row a menu item, shown below its button.
 */
public class TopicMenuPopup {

    public interface OnItemClickListener {
        void onClickItem(String itemName);
    }

    private PopupWindow popupWindow;
    /**
     * Read when a row is tapped, so a listener set later still takes effect and a null one makes
     * taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setData(Activity activity, List<String> items, TopicReplyOrder replyOrder) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final String item : items) {
            TextView row = new TextView(activity);
            row.setText(item);
            // The 12 is in dp and is turned into pixels, so at density 2.0 every side gets 24 px.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The tapped item's own text is handed over; tapping does not close the
                        // popup, so the caller dismisses it if needed.
                        onItemClickListener.onClickItem(item);
                    }
                }
            });
            list.addView(row);
        }
        // The popup sizes to its rows, and with focusable set to true it takes key and touch input
        // away from the screen beneath it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focus, a touch outside the popup closes it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showAtAnchor(View anchor, int gravity, int xOffset, int yOffset) {
        // This four-argument form of showAsDropDown places the popup against the anchor according
        // to gravity, then shifts it by the offsets.
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
