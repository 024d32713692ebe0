package ext.core.mobile.share.helper;

/**
 * Shares topics outside the app.
 */
public class TopicShareHelper {
}
