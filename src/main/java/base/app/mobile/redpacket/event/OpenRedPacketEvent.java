/*
 * An immutable holder pairing a Context with the red packet string; both are set only by the
 * constructor and read through getters.
 */
package base.app.mobile.redpacket.event;

import android.content.Context;

/**
 * Asks the screen of a context to open a red packet.
 */
public class OpenRedPacketEvent {

    private Context context;
    private String redPacket;

    public Context getContext() {
        return context;
    }

    public String getRedPacket() {
        return redPacket;
    }

    public OpenRedPacketEvent(Context context, String redPacket) {
        this.context = context;
        this.redPacket = redPacket;
    }
}
