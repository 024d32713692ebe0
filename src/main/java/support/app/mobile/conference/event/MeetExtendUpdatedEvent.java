package support.app.mobile.conference.event;

/**
 * Posted on EventBus: the lesson settings were read from the server.
 */
public class MeetExtendUpdatedEvent {
}
