package ext.mobile.study.meeting.event;

/**
 * Posted on EventBus: the teacher lifted mute-all.
 */
public class UnmuteAllEvent {
}
