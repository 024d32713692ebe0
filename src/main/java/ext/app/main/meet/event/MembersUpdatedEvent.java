package ext.app.main.meet.event;

/**
 * Posted on EventBus: the member list was uploaded again.
 */
public class MembersUpdatedEvent {
}
