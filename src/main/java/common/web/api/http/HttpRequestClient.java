/*
 * Sends form POSTs through one static loopj AsyncHttpClient, so every instance shares its
 * connections and settings.
 */
package common.web.api.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Posts forms with loopj's client; the handler is called on the caller's looper.
 */
public class HttpRequestClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public void request(String url, RequestParams params, StringResponseHandler handler) {
        // Returns at once; the outcome reaches only the handler.
        client.post(url, params, handler);
    }
}
