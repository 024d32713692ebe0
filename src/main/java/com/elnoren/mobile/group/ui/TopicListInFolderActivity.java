/*
 * Reuses the container's hosting, but builds the list fragment from the whole extras bundle
 * instead of the class and data extras.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.app.Fragment;

/**
 * A folder's topic list: the group's list fragment, opened with the folder in its extras.
 */
public class TopicListInFolderActivity extends ContainerFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return TopicSubListFragment.newInstance(getIntent().getExtras());
    }
}
