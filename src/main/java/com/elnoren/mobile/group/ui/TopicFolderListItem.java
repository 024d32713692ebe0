/*
 * Builds a folder row in code: a check box, a name that takes the spare width, and an action strip
 * of three buttons. The strip starts hidden, a long press shows it, and closeSwipe hides it again.
 * The adapter binds the views through the package-visible fields and turns long press off where
 * folders can't be managed.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A folder's row: its name and, in batch editing, a check box. A long press opens the row's
 * actions (edit, move, delete) until closeSwipe closes them.
 */
public class TopicFolderListItem extends LinearLayout {

    final CheckBox checkBox;
    final TextView nameView;
    final Button editButton;
    final Button moveButton;
    final Button deleteButton;
    private final LinearLayout actions;

    public TopicFolderListItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        nameView = new TextView(context);
        // Must exist before addAction runs, since each button is added to it.
        actions = new LinearLayout(context);
        editButton = addAction("Edit");
        moveButton = addAction("Move");
        deleteButton = addAction("Delete");
        addView(checkBox);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actions);
        // Starts every new row with its actions hidden.
        closeSwipe(false);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actions.setVisibility(VISIBLE);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private Button addAction(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        actions.addView(button);
        return button;
    }

    /**
     * Hides the row's actions.
     */
    public void closeSwipe(boolean animate) {
        actions.setVisibility(GONE);
    }
}
