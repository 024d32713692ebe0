package app.core.mobile;

/**
 * Addresses of the app's servers.
 */
public class ApiUrls {

    /**
     * The signed-in user's rights; the server knows the user by the session cookie.
     */
    public static String getRightsUrl() {
        return "https://rights.example/apis/user/getUserRights";
    }
}
