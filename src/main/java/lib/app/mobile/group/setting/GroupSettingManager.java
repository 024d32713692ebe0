/*
 * Declares only a callback type, through which screens learn a group's id and its new
 * show-pictures value.
 */
package lib.app.mobile.group.setting;

/**
 * A group's settings as its screens share them.
 */
public class GroupSettingManager {

    /**
     * Told when a group's "show pictures" setting changes.
     */
    public interface OnShowPicChangedListener {
        void onShowPicChanged(String groupId, int showPic);
    }
}
