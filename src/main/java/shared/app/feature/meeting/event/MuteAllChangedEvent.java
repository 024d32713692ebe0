package shared.app.feature.meeting.event;

/**
 * Posted on EventBus: mute-all was turned on or off.
 */
public class MuteAllChangedEvent {
}
