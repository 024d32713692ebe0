/*
 * Stand-in for the Agora RTC SDK 3.x (a device and cloud service that can't be had): a second
 * channel an engine takes part in. It keeps its state only: it joins with the audience role a
 * channel has until its own setClientRole (not called here), so in the live-broadcasting profile
 * the app sets, no other user is told of it.
 */
package io.agora.rtc;

import io.agora.rtc.models.ChannelMediaOptions;

public class RtcChannel {

    private final String channelId;
    private boolean joined;
    private boolean destroyed;
    private int uid;
    private ChannelMediaOptions options;

    RtcChannel(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The token is not checked in this stub, while the service rejects an invalid one.
     */
    public int joinChannel(String token, String optionalInfo, int optionalUid, ChannelMediaOptions options) {
        if (destroyed) {
            return -7; // ERR_NOT_INITIALIZED
        }
        if (joined) {
            return -17; // ERR_JOIN_CHANNEL_REJECTED
        }
        joined = true;
        uid = optionalUid;
        this.options = options;
        return 0;
    }

    public int leaveChannel() {
        joined = false;
        return 0;
    }

    public int destroy() {
        leaveChannel();
        destroyed = true;
        return 0;
    }
}
