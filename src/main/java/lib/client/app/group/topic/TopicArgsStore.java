/*
 * Holds one TopicArgsBean in a single process-wide instance, and each saveArgs call replaces the
 * value before it.
 */
package lib.client.app.group.topic;

import android.app.Activity;

import com.elnoren.mobile.group.bean.TopicArgsBean;

/**
 * Hands the topic screen its arguments (too large for an intent), from the screen that opens it.
 */
public class TopicArgsStore {

    private static final TopicArgsStore INSTANCE = new TopicArgsStore();

    /**
     * Lives only as long as the process, and the next saveArgs overwrites it.
     */
    private TopicArgsBean args;

    public static TopicArgsStore getInstance() {
        return INSTANCE;
    }

    public void saveArgs(Activity from, TopicArgsBean args) {
        // The Activity passed in is not stored; only the bean is kept.
        this.args = args;
    }
}
