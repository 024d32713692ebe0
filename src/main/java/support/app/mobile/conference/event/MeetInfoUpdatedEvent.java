package support.app.mobile.conference.event;

/**
 * Posted on EventBus: the lesson information changed.
 */
public class MeetInfoUpdatedEvent {
}
