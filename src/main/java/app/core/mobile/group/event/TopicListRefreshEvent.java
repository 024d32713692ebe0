package app.core.mobile.group.event;

/**
 * Asks the topic lists to load again (after a topic was created).
 */
public class TopicListRefreshEvent {
}
