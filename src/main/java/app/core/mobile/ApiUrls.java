package app.core.mobile;

import android.content.Context;
import android.net.Uri;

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

    /**
     * The information of the class of a lesson; the lesson URL carries the class.
     */
    public static String getClassInfoUrl(Context context, String lessonUrl) {
        return "https://meeting.example/lesson/classInfo?url=" + Uri.encode(lessonUrl);
    }
}
