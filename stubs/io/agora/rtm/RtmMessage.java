/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * a message; its text is what the clients of this process carry.
 */
package io.agora.rtm;

public abstract class RtmMessage {

    public abstract String getText();

    public abstract void setText(String text);

    public abstract int getMessageType();

    public abstract byte[] getRawMessage();

    public abstract void setRawMessage(byte[] rawMessage);

    public abstract void setRawMessage(byte[] rawMessage, String description);

    public abstract long getServerReceivedTs();

    public abstract boolean isOfflineMessage();
}
