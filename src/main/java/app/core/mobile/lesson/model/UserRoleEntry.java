/*
 * Pairs a member's puid with a MeetRole. The fields are public and also have getters and setters,
 * so both paths read and write the same values.
 */
package app.core.mobile.lesson.model;

import com.elnoren.mobile.conferencesw.bean.MeetRole;

/**
 * The role a member holds in a lesson.
 */
public class UserRoleEntry {
    public String puid;
    public MeetRole role;

    public String getPuid() {
        return puid;
    }

    public MeetRole getRole() {
        return role;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setRole(MeetRole role) {
        this.role = role;
    }

}
