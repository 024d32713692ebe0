/*
 * Wraps one asynchronous call to the sign-in service: fetchUserProfile sends appId and token as
 * request params and relays the outcome to a ProfileCallback.
 */
package common.login.api;

import com.loopj.android.http.RequestParams;

import common.web.api.http.HttpRequestClient;
import common.web.api.http.StringResponseHandler;

import org.apache.http.Header;

/**
 * The sign-in service's profile API.
 */
public class UserProfileApi {

    public interface ProfileCallback {

        void onFailure(String message);

        void onSuccess(String userProfile);
    }

    /**
     * Posts the app id and token to ${oauthUrl}/mobile/userProfile; the callback gets the profile text.
     */
    public static void fetchUserProfile(String oauthUrl, String appId, String token, final ProfileCallback callback) {
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        params.put("token", token);
        // The URL is built by plain concatenation; e.g. base b gives b/mobile/userProfile, and a
        // trailing slash on the base would give a double slash.
        new HttpRequestClient().request(oauthUrl + "/mobile/userProfile", params, new StringResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the throwable's message is passed on; the status code and response body are
                // dropped.
                callback.onFailure(throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The raw body is passed on unparsed; the caller decides what the profile text
                // means.
                callback.onSuccess(responseString);
            }
        });
    }
}
