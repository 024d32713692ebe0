/*
 * Detects a downward pull from the list's top and runs a refresh. onInterceptTouchEvent records
 * where a touch began when the first row is showing, onTouchEvent compares the lift point, and
 * startRefresh shows the header and calls the listener. The refreshing flag blocks overlapping
 * refreshes until onRefreshComplete clears it.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top: its header says so while its listener
 * refreshes, until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private TextView refreshView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked; any real start point is a y of 0 or more.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the refresh header; call before the other headers and the adapter.
     */
    public void initRefresh() {
        // Without this call refreshView stays null, and refreshes run with no header shown.
        refreshView = new TextView(getContext());
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setText("Refreshing…");
        refreshView.setVisibility(GONE);
        // Added as not selectable, so taps on the header don't count as row clicks.
        addHeaderView(refreshView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the refreshing header and calls the listener, unless a refresh is running.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        // Set before the listener runs, so a listener that calls refresh again returns at once.
        refreshing = true;
        if (refreshView != null) {
            refreshView.setVisibility(VISIBLE);
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void refresh() {
        startRefresh();
    }

    public void onRefreshComplete() {
        // Clearing the flag is what allows the next pull to start a refresh.
        refreshing = false;
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // the list sees the down here first, also where a row or the search bar takes it
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that starts below the top rows is marked -1, so lifting it can never
            // refresh.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // a pull of a fifth of the list's height from the top refreshes
                if (downY >= 0 && ev.getY() - downY > getHeight() / 5f) {
                    // E.g. in an 800 px tall list the threshold is 160 px; down at 20 and up at
                    // 200 is 180, so it refreshes.
                    startRefresh();
                }
                // Reset after every lift, so the next gesture starts untracked.
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
