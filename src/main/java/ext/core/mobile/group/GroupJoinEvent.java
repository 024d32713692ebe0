/*
 * Event carrying the id of the source a group was opened from and the join status, both fixed at
 * construction.
 */
package ext.core.mobile.group;

/**
 * The user joined a group (status 1) opened from a source.
 */
public class GroupJoinEvent {

    private final String sourceId;
    private final int status;

    public GroupJoinEvent(String sourceId, int status) {
        this.sourceId = sourceId;
        this.status = status;
    }
}
