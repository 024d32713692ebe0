/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * a channel of the clients of this process. Its members hear each other's messages, joins and
 * leaves on the main looper. Error codes are the SDK's (RtmStatusCode).
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {

    // The channels joined, each one user's membership.
    private static final List<RtmChannel> JOINED = new ArrayList<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private boolean released;
    // The user id it joined under, null when not joined.
    private String userId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        if (released) {
            client.fail(callback, 101, "JOIN_CHANNEL_ERR_NOT_INITIALIZED");
        } else if (client.userId == null) {
            client.fail(callback, 102, "JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN");
        } else if (userId != null) {
            client.fail(callback, 6, "JOIN_CHANNEL_ERR_ALREADY_JOINED");
        } else {
            List<RtmChannel> others = members(channelId);
            userId = client.userId;
            synchronized (JOINED) {
                JOINED.add(this);
            }
            client.succeed(callback, null);
            RtmChannelMember member = new RtmChannelMember(userId, channelId);
            for (RtmChannel other : others) {
                other.client.post(() -> other.listener.onMemberJoined(member));
            }
            countChanged();
        }
    }

    public void leave(ResultCallback<Void> callback) {
        if (userId == null) {
            client.fail(callback, 3, "LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL");
        } else {
            quit();
            client.succeed(callback, null);
        }
    }

    public void release() {
        quit();
        client.channels.remove(this);
        released = true;
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (userId == null) {
            client.fail(callback, 5, "GET_MEMBERS_ERR_NOT_IN_CHANNEL");
            return;
        }
        List<RtmChannelMember> members = new ArrayList<>();
        for (RtmChannel channel : members(channelId)) {
            members.add(new RtmChannelMember(channel.userId, channelId));
        }
        client.succeed(callback, members);
    }

    /**
     * Every other member of the channel hears the message, as coming from this one.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        // No length or send-rate limit is checked here, while the SDK fails messages that are too
        // long or sent too often.
        if (client.userId == null) {
            client.fail(callback, 102, "CHANNEL_MESSAGE_ERR_USER_NOT_LOGGED_IN");
        } else if (userId == null) {
            client.fail(callback, 1, "CHANNEL_MESSAGE_ERR_FAILURE");
        } else if (message == null) {
            client.fail(callback, 4, "CHANNEL_MESSAGE_ERR_INVALID_MESSAGE");
        } else {
            RtmChannelMember from = new RtmChannelMember(userId, channelId);
            for (RtmChannel other : members(channelId)) {
                if (other != this) {
                    other.client.post(() -> other.listener.onMessageReceived(message, from));
                }
            }
            client.succeed(callback, null);
        }
    }

    /**
     * Leaves without a callback, the others hearing it; nothing when not joined.
     */
    void quit() {
        if (userId == null) {
            return;
        }
        synchronized (JOINED) {
            JOINED.remove(this);
        }
        RtmChannelMember member = new RtmChannelMember(userId, channelId);
        userId = null;
        for (RtmChannel other : members(channelId)) {
            other.client.post(() -> other.listener.onMemberLeft(member));
        }
        countChanged();
    }

    /**
     * Tells every member the new number of members.
     */
    private void countChanged() {
        List<RtmChannel> members = members(channelId);
        int count = members.size();
        for (RtmChannel member : members) {
            member.client.post(() -> member.listener.onMemberCountUpdated(count));
        }
    }

    static List<RtmChannel> members(String channelId) {
        List<RtmChannel> members = new ArrayList<>();
        synchronized (JOINED) {
            for (RtmChannel channel : JOINED) {
                if (channel.channelId.equals(channelId)) {
                    members.add(channel);
                }
            }
        }
        return members;
    }
}
