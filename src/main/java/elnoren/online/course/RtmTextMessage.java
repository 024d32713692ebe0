/*
 * Holds only a text string as an RtmMessage: the type is reported as 1, the raw-message setters
 * ignore their input, getRawMessage returns an empty array, and the timestamp and offline flag are
 * fixed at 0 and false.
 */
package elnoren.online.course;

import io.agora.rtm.RtmMessage;

public class RtmTextMessage extends RtmMessage {
    private String text;


    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public byte[] getRawMessage() {
        return new byte[0];
    }

    @Override
    public void setRawMessage(byte[] bytes) {

    }

    @Override
    public void setRawMessage(byte[] bytes, String s) {

    }

    @Override
    public long getServerReceivedTs() {
        return 0;
    }

    @Override
    public boolean isOfflineMessage() {
        return false;
    }


}
