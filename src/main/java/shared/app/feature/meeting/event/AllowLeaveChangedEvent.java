package shared.app.feature.meeting.event;

/**
 * Posted on EventBus: whether members may leave changed.
 */
public class AllowLeaveChangedEvent {
}
