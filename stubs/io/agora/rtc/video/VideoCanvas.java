/*
 * Stand-in for the Agora RTC SDK 3.x (a device and cloud service that can't be had): the view a
 * user's video is drawn in.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
