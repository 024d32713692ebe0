/*
 * Counts how often each sort order is picked, in one static map.
 */
package app.main.mobile.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the sort orders the users pick (1 default, 2 posting time, 3 praise, 4 reply count).
 */
public class TopicOrderRecorder {

    private static final Map<Integer, Integer> counts = new HashMap<>();

    /**
     * Synchronized on the class because the method is static, which guards the shared map across
     * threads.
     */
    public static synchronized void record(int order) {
        Integer count = counts.get(order);
        // The first record(3) stores 1 and the next stores 2.
        counts.put(order, count == null ? 1 : count + 1);
    }
}
