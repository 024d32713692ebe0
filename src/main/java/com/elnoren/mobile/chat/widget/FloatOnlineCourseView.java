/*
 * A FrameLayout that only sets its background drawable when it is built in code; it has no
 * constructor that takes XML attributes.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.widget.FrameLayout;
import com.elnoren.mobile.R;

/**
 * The small floating bubble of a lesson running in the background.
 */
public class FloatOnlineCourseView extends FrameLayout {
    public FloatOnlineCourseView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_float_online_course);
    }
}
