/*
 * Stand-in for the Agora RTC SDK 3.x (a device and cloud service that can't be had): what an
 * RtcChannel publishes.
 */
package io.agora.rtc.models;

/**
 * The SDK's class also has autoSubscribeAudio and autoSubscribeVideo, which this stub lacks.
 */
public class ChannelMediaOptions {
    public boolean publishLocalAudio = true;
    public boolean publishLocalVideo = true;
}
