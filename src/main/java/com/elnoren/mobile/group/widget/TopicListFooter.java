/*
 * Adapts ListFooter to paging topics: each method sets one status code with its label.
 * ListFooter.startLoad reads that status to decide whether a tap loads the next page.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;

import com.fanzhou.widget.ListFooter;

/**
 * The topic list's footer: the states after a page of topics came in.
 */
public class TopicListFooter extends ListFooter {

    public TopicListFooter(Context context) {
        super(context);
    }

    /** The first page came in; scrolling past it makes the footer ready for the next. */
    public void onFirstPageLoaded() {
        // STATUS_LOADED is not STATUS_READY, so ListFooter.startLoad ignores taps until something
        // sets the status back to ready.
        setStatus(STATUS_LOADED, "Load more");
    }

    /** A later page came in; the next can be loaded. */
    public void onPageLoaded() {
        setStatus(STATUS_READY, "Load more");
    }

    /** A later page came in empty: there is nothing more. */
    public void onNoMoreData() {
        // Any later startLoad is ignored, since the status is no longer ready.
        setStatus(STATUS_NO_MORE, "No more topics");
    }
}
