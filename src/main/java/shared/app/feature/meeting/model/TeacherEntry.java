/*
 * Plain holder for a user id and an integer role, open both through public fields and through
 * setters.
 */
package shared.app.feature.meeting.model;

/**
 * A teacher of the course of a lesson and their role.
 */
public class TeacherEntry {
    public String userId;
    public int role;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
