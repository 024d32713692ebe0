/*
 * Stand-in for the Agora RTM SDK 1.x (Agora's messaging cloud, which can't be had):
 * the progress of a media upload or download (named by the listener only).
 */
package io.agora.rtm;

/**
 * Holds no sizes here, while the SDK's class reports the current and total size of the transfer.
 */
public class RtmMediaOperationProgress {
}
