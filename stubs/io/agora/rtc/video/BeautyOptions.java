/*
 * Stand-in for the Agora RTC SDK 3.x (a device and cloud service that can't be had): the beauty
 * filter settings the engine is given.
 */
package io.agora.rtc.video;

/**
 * Holds no settings, unlike the SDK's class, which carries the beauty levels.
 */
public class BeautyOptions {
}
