package support.app.mobile.conference.event;

/**
 * Posted on EventBus: the lesson settings changed.
 */
public class MeetSettingsChangedEvent {
}
