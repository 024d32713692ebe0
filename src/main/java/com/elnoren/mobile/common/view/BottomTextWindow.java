/*
 * A vertical layout, inflated from a layout resource, shows either a tip or a text line above
 * back, close and confirm options. setTips and setText switch which of the two lines is visible.
 * Every option click goes to the one listener that is set, if there is one.
 */
package com.elnoren.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A window at the bottom of a screen: a tip (such as "recognising") or a text, with back, close and
 * confirm options.
 */
public class BottomTextWindow extends LinearLayout {

    public interface OnOptionsClickedListener {
        void onConfirm();

        void onBack();

        void onClose();
    }

    public TextView tvTips;
    public TextView tvText;
    /**
     * Only one listener is kept: a later setOnOptionsClickedListener replaces it, and null makes
     * all three options do nothing.
     */
    private OnOptionsClickedListener listener;

    public BottomTextWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the views to this layout, so the findViewById calls
        // below can find them.
        inflate(context, R.layout.view_bottom_text_window, this);
        tvTips = findViewById(R.id.tv_tips);
        tvText = findViewById(R.id.tv_text);
        // Each click reads the listener when it happens, so a listener set after construction
        // still receives clicks.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    /**
     * Shows the tip in place of the text.
     */
    public void setTips(String tips) {
        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
        tvText.setVisibility(View.GONE);
    }

    /**
     * Shows the text in place of the tip.
     */
    public void setText(String text) {
        tvText.setText(text);
        tvText.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.GONE);
    }

    public void setOnOptionsClickedListener(OnOptionsClickedListener listener) {
        this.listener = listener;
    }
}
