/*
 * An immutable event carrying a list position, held as a string, and a status code, both fixed at
 * construction.
 */
package common.mobile.app.group;

/**
 * A group's join status changed (status 1: joined) at a position of the group list.
 */
public class GroupStatusEvent {

    private final String position;
    private final int status;

    public GroupStatusEvent(String position, int status) {
        this.position = position;
        this.status = status;
    }
}
