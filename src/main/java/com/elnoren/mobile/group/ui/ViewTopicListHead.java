/*
 * Shows one line of text about a group: the constructor adds a single TextView, and each
 * setGroupData call replaces its text.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;

/**
 * The head of a group's topic list: the group's name and member count.
 */
public class ViewTopicListHead extends LinearLayout {

    private final TextView nameView;

    public ViewTopicListHead(Context context) {
        super(context);
        nameView = new TextView(context);
        addView(nameView);
    }

    public void setGroupData(Group group) {
        // E.g. a group named X with 12 members reads "X · 12 members"; a null group throws before
        // any text is set.
        nameView.setText(group.getName() + " · " + group.getMem_count() + " members");
    }
}
