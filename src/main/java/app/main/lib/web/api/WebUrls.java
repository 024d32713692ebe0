/*
 * Holds the fixed address templates of the app's web pages.
 */
package app.main.lib.web.api;

/**
 * Addresses of the app's web pages.
 */
public class WebUrls {

    /**
     * A group's statistics page, formatted with the group id, puid and uid.
     */
    public static String getGroupWebAppUrl() {
        // Filled in order, as in String.format(url, gid, puid, uid); the values are not
        // URL-encoded here.
        return "https://group.example/page/group/statistics?gid=%s&puid=%s&uid=%s";
    }
}
