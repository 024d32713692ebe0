package lib.app.mobile.group.dao;

/**
 * The topics kept on the device.
 */
public class TopicDao {
}
