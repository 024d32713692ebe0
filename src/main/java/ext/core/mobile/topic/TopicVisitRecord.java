/*
 * Bean holding a topic id, a search keyword and a visit count; TopicVisitDao keys each record by
 * the id and keyword joined with an underscore.
 */
package ext.core.mobile.topic;

/**
 * How often a topic was opened from a search keyword, and when last.
 */
public class TopicVisitRecord {

    private int topicId;
    private String keyword;
    private int count;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
    }
}
