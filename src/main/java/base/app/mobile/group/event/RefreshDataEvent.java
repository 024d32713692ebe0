/*
 * A value object with one type string, set once in the constructor and read through getType.
 */
package base.app.mobile.group.event;

/**
 * Asks the lists to refresh: "all", "topic_and_folder", or the aid of an activity that changed.
 */
public class RefreshDataEvent {

    private String type;

    public String getType() {
        return type;
    }

    public RefreshDataEvent(String type) {
        this.type = type;
    }
}
