/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * a channel attribute (named by the listener only; none is ever set).
 */
package io.agora.rtm;

public class RtmChannelAttribute {
}
