/*
 * Keeps the pinned topics in one process-wide list, newest pin first. Pins, unpins, deletions,
 * edits and praise changes made on any screen go into this list, so every screen reads the same
 * state.
 */
package shared.study.mobile.group.data;

import com.elnoren.mobile.group.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics the topic screens share: the pinned ones of the group shown, kept up to date.
 */
public class TopicDataManager {

    private static final TopicDataManager INSTANCE = new TopicDataManager();

    /**
     * Index 0 holds the most recently pinned topic.
     */
    private final List<Topic> topTopics = new ArrayList<>();

    public static TopicDataManager getInstance() {
        return INSTANCE;
    }

    public void addTopTopic(Topic topic) {
        // Any earlier copy is removed first, so pinning again moves the topic to the front instead
        // of listing it twice: with [A, B], pinning B gives [B, A].
        removeTopTopic(topic);
        topTopics.add(0, topic);
    }

    public void removeTopTopic(Topic topic) {
        // Walking from the end means removing an entry never shifts an entry that has not been
        // visited yet, so every entry with a matching id goes.
        for (int i = topTopics.size() - 1; i >= 0; i--) {
            if (topTopics.get(i).getId() == topic.getId()) {
                topTopics.remove(i);
            }
        }
    }

    /**
     * A deleted topic leaves the shared topics.
     */
    public void removeTopic(Topic topic) {
        removeTopTopic(topic);
    }

    public void updateTopic(Topic topic) {
        for (int i = 0; i < topTopics.size(); i++) {
            if (topTopics.get(i).getId() == topic.getId()) {
                // The new object takes the old one's place, so the topic keeps its position in the
                // list.
                topTopics.set(i, topic);
            }
        }
    }

    /**
     * Matches by uuid rather than id and changes only the praise flag of pinned topics; a null
     * uuid matches nothing.
     */
    public void updatePraise(String uuid, int isPraise, String praiseCount) {
        for (Topic topic : topTopics) {
            if (uuid != null && uuid.equals(topic.getUuid())) {
                topic.setIsPraise(isPraise);
            }
        }
    }
}
