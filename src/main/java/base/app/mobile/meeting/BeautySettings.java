/*
 * Two static fields shared app-wide with no instance, so every reader sees the same options
 * object.
 */
package base.app.mobile.meeting;

import io.agora.rtc.video.BeautyOptions;

/**
 * The camera effects the user chose for lessons.
 */
public class BeautySettings {
    /**
     * Whether the user turned the beauty effect on.
     */
    public static boolean beautyEnabled;
    public static BeautyOptions beautyOptions = new BeautyOptions();
}
