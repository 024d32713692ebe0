/*
 * A bare LinearLayout built from a context alone, with no children or behaviour of its own.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The bottom of a group's topic list, below its footer.
 */
public class ViewTopicListFooter extends LinearLayout {

    public ViewTopicListFooter(Context context) {
        super(context);
    }
}
