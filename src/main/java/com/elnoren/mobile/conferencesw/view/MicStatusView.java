/*
 * Custom ImageView that shows a conference member's microphone state by switching between two
 * drawables.
 */
package com.elnoren.mobile.conferencesw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.elnoren.mobile.R;

/**
 * A member's microphone icon.
 */
public class MicStatusView extends ImageView {
    /**
     * The two-argument constructor is the one Android uses when the view is inflated from an XML
     * layout.
     */
    public MicStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Normal shows the microphone on; otherwise it is drawn muted.
     */
    public void setNomalStaus(boolean normal) {
        setImageResource(normal ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
    }

    public void setUserId(int userId) {
    }
}
