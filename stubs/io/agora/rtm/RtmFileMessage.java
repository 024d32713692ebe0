/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * a file message (named by the listeners only; none is ever sent).
 */
package io.agora.rtm;

public abstract class RtmFileMessage extends RtmMessage {
}
