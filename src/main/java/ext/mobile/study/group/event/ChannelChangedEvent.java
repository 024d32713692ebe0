/*
 * Carries the id of the new channel, fixed when the event is built.
 */
package ext.mobile.study.group.event;

/**
 * Posted on EventBus when the lesson moved to another chat channel.
 */
public class ChannelChangedEvent {
    public final String channelId;

    public ChannelChangedEvent(String channelId) {
        this.channelId = channelId;
    }
}
