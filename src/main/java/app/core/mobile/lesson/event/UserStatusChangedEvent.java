package app.core.mobile.lesson.event;

/**
 * Posted when members' status flags changed.
 */
public class UserStatusChangedEvent {
}
