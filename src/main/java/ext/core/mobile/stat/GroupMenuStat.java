/*
 * Counts menu taps in a static map keyed by the action name followed by the from code, so a manage
 * tap with from 3 counts under manage3.
 */
package ext.core.mobile.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the taps on the group menu's entries (manage, detail, sort), by where they came from.
 */
public class GroupMenuStat {

    private static final Map<String, Integer> counts = new HashMap<>();

    public static void onManageClick(int from) {
        count("manage" + from);
    }

    public static void onDetailClick(int from) {
        count("detail" + from);
    }

    public static void onSortClick(int from) {
        count("sort" + from);
    }

    /**
     * synchronized because HashMap isn't thread-safe; the first tap on a key stores 1 and each
     * later tap adds 1.
     */
    private static synchronized void count(String key) {
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }
}
