package base.common.mobile.meeting.event;

/**
 * Posted on EventBus: the lesson screen should close.
 */
public class ExitLessonEvent {
}
