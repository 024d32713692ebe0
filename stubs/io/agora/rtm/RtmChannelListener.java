/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * what a channel's member hears, on the main looper.
 */
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {

    void onMemberCountUpdated(int memberCount);

    /**
     * No channel here ever calls this, since attributes are never set; the SDK calls it when a
     * channel's attributes change.
     */
    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember);

    void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
