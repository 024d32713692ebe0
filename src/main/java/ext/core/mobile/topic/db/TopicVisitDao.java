/*
 * Keeps visit records in an in-memory map for the life of the process, behind a lazily created
 * single instance; every method synchronizes on that instance.
 */
package ext.core.mobile.topic.db;

import android.content.Context;

import ext.core.mobile.topic.TopicVisitRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The visit records of topics opened from a search, by topic and keyword.
 */
public class TopicVisitDao {

    private static TopicVisitDao instance;

    /**
     * Key is the topic id, an underscore and the keyword, so 42 and java give 42_java; a null
     * keyword becomes the text null.
     */
    private final Map<String, TopicVisitRecord> records = new HashMap<>();

    public static synchronized TopicVisitDao getInstance(Context context) {
        if (instance == null) {
            instance = new TopicVisitDao();
        }
        return instance;
    }

    /**
     * Returns null when no record exists for that pair.
     */
    public synchronized TopicVisitRecord find(int topicId, String keyword) {
        return records.get(topicId + "_" + keyword);
    }

    public synchronized void insert(TopicVisitRecord record) {
        records.put(record.getTopicId() + "_" + record.getKeyword(), record);
    }

    /**
     * Same as insert: the record replaces any record stored under its key.
     */
    public synchronized void update(TopicVisitRecord record) {
        insert(record);
    }
}
