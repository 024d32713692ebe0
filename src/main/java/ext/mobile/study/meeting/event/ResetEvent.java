package ext.mobile.study.meeting.event;

/**
 * Posted on EventBus: the group discussion was reset.
 */
public class ResetEvent {
}
