/*
 * A bare FrameLayout built from a context alone, with no children or behaviour of its own.
 */
package com.elnoren.study.mine;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The footer at the end of a list that loads more.
 */
public class LoadMoreFooterView extends FrameLayout {

    public LoadMoreFooterView(Context context) {
        super(context);
    }
}
