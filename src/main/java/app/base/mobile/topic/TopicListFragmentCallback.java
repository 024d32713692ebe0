/*
 * Lets a topic list's host forward searches, reloads and back handling to the list fragment.
 */
package app.base.mobile.topic;

import common.mobile.app.fragment.BackEvent;

/**
 * What a host of a topic list asks of the list fragment.
 */
public interface TopicListFragmentCallback {

    void onSearch(String keyword, int sourceSearchType);

    void onRefreshData2();

    boolean canGoBack();

    void onBackEvent(BackEvent backEvent);
}
