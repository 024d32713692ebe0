/*
 * Holds the current lesson's settings as process-wide static ints, plus a list of member ids.
 * update overwrites eleven of the flags at once, and reset brings back the starting values. Every
 * screen reads the same values, so a lesson left unreset carries its settings into the next one.
 */
package support.app.mobile.conference;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the lesson in progress (flags 1 on, 0 off).
 */
public class MeetSettings {
    public static int muteAll;
    /**
     * A flag that starts at 1 is on until update or reset says otherwise; the rest start at 0.
     */
    public static int allowUnmuteSelf = 1;
    public static int allowOpenVideoSelf = 1;
    public static int closeVideoAll;
    public static int allowToLeave = 1;
    public static int allowExitChat;
    public static int lockMeet;
    public static int allowScreenSelf = 1;
    public static int closeScreenAll;
    public static int waterMark;
    public static int dynamicWaterMark;
    /**
     * 1 while sharing the screen is locked to the teachers.
     */
    public static int lockFlag;
    public static int videoLockFlag;
    public static int videoOpenFlag;
    /**
     * 0: members speak freely; otherwise they ask first.
     */
    public static int speakMode;
    /**
     * Final, so the list itself is never replaced: reset empties it in place, and anyone holding a
     * reference sees the change.
     */
    public static final List<String> members = new ArrayList<>();

    public static void reset() {
        // The arguments follow update's parameter order, not the field order: allowToLeave 1,
        // allowUnmuteSelf 1, lockMeet 0, muteAll 0, allowExitChat 0, closeVideoAll 0,
        // allowOpenVideoSelf 1, closeScreenAll 0, allowScreenSelf 1, waterMark 0, dynamicWaterMark
        // 0, which are the same as the field initialisers.
        update(1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0);
        // These four flags are not among update's parameters, so reset clears them separately.
        lockFlag = 0;
        videoLockFlag = 0;
        videoOpenFlag = 0;
        speakMode = 0;
        members.clear();
    }

    /**
     * All eleven parameters are ints in an order different from the fields, so swapped arguments
     * compile but set the wrong flag; lockFlag, videoLockFlag, videoOpenFlag, speakMode and
     * members are left untouched.
     */
    public static void update(int allowToLeave, int allowUnmuteSelf, int lockMeet, int muteAll, int allowExitChat,
            int closeVideoAll, int allowOpenVideoSelf, int closeScreenAll, int allowScreenSelf, int waterMark,
            int dynamicWaterMark) {
        MeetSettings.allowToLeave = allowToLeave;
        MeetSettings.allowUnmuteSelf = allowUnmuteSelf;
        MeetSettings.lockMeet = lockMeet;
        MeetSettings.muteAll = muteAll;
        MeetSettings.allowExitChat = allowExitChat;
        MeetSettings.closeVideoAll = closeVideoAll;
        MeetSettings.allowOpenVideoSelf = allowOpenVideoSelf;
        MeetSettings.closeScreenAll = closeScreenAll;
        MeetSettings.allowScreenSelf = allowScreenSelf;
        MeetSettings.waterMark = waterMark;
        MeetSettings.dynamicWaterMark = dynamicWaterMark;
    }
}
