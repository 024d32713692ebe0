/*
 * Drives a paging footer with one status field. startLoad is the only step that moves ready to
 * loading and calls the listener; callers move the status on with setStatus, resetStatus or
 * showLoadFailed once the page settles. A tap anywhere on the footer calls startLoad, and
 * loadEnable gates both the text and loading.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list's "load more" footer. Status 0: ready (reaching it or a tap loads the next page);
 * 1: loading; 2: a page came in; 3: nothing more to load. Disabled, it shows nothing and loads nothing.
 */
public class ListFooter extends LinearLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static final int STATUS_READY = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_NO_MORE = 3;

    protected final TextView textView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadEnable = true;
    private int status = STATUS_READY;

    public ListFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        // Converts 12 dp to pixels; e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        // Starts ready, so the first tap loads.
        setStatus(STATUS_READY, "Load more");
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        // Hides only the text; the footer view stays in the list and still takes taps, which
        // startLoad then ignores.
        textView.setVisibility(loadEnable ? VISIBLE : GONE);
    }

    public int getStatus() {
        return status;
    }

    public void resetStatus() {
        setStatus(STATUS_READY, "Load more");
    }

    /**
     * Loads the next page when enabled and ready.
     */
    public void startLoad() {
        // The status check stops a second load while one is running; e.g. a tap during loading is
        // ignored until something sets ready again.
        if (loadEnable && status == STATUS_READY) {
            // The status changes before the listener runs, so a listener that fails at once and
            // calls showLoadFailed leaves the footer ready.
            setStatus(STATUS_LOADING, "Loading…");
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public void showLoadFailed() {
        // Going back to ready is what lets the next tap retry.
        setStatus(STATUS_READY, "Loading failed, tap to retry");
    }

    /**
     * Protected so subclasses can set their own labels; nothing checks that the status is in
     * range.
     */
    protected void setStatus(int status, String text) {
        this.status = status;
        textView.setText(text);
    }
}
