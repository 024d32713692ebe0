package support.app.mobile.conference.event;

/**
 * Posted on EventBus: the floating lesson bubble was closed.
 */
public class FloatViewClosedEvent {
}
