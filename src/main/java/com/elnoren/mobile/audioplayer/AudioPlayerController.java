/*
 * One eagerly built instance keeps the set of floating windows marked as shown, keyed by WindowId.
 */
package com.elnoren.mobile.audioplayer;

import java.util.EnumSet;
import java.util.Set;

/**
 * The audio player's floating windows.
 */
public class AudioPlayerController {

    public enum WindowId {
        SWITCH_WINDOW
    }

    private static final AudioPlayerController INSTANCE = new AudioPlayerController();

    private final Set<WindowId> shown = EnumSet.noneOf(WindowId.class);

    public static AudioPlayerController getInstance() {
        return INSTANCE;
    }

    /**
     * Removing an id that is not in the set leaves the set unchanged.
     */
    public void hideWindow(WindowId windowId) {
        shown.remove(windowId);
    }
}
