/*
 * Lazily creates one shared instance whose map keeps classes by id for the life of the process.
 */
package base.common.mobile.course.cache;

import android.content.Context;
import com.elnoren.fanya.common.model.Clazz;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The classes loaded in this run, by id.
 */
public class ClazzManager {
    public static ClazzManager instance;
    public final Map<String, Clazz> classes = new ConcurrentHashMap<>();

    public static synchronized ClazzManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClazzManager();
        }
        return instance;
    }

    public void save(Clazz clazz) {
        // A class whose id is already stored replaces the earlier one; ConcurrentHashMap rejects a
        // null id or class.
        classes.put(clazz.id, clazz);
    }
}
