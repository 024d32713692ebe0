/*
 * Fetches JSON through HttpClient's shared OkHttp client and parses it with one shared Gson; the
 * String form builds a GET request and defers to the Request form.
 */
package app.core.toolkit.json;

import com.google.gson.Gson;

import app.core.toolkit.network.HttpClient;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class JsonUtils {

    public static final Gson GSON = new Gson();

    /**
     * GETs the URL and parses its JSON answer as the type.
     */
    public static Object fetch(String url, Type type) throws IOException {
        return fetch(new Request.Builder().url(url).build(), type);
    }

    /**
     * Sends the request and parses its JSON answer as the type; an HTTP error status throws.
     */
    public static Object fetch(Request request, Type type) throws IOException {
        // try-with-resources closes the response, also when the status check throws.
        try (Response response = HttpClient.okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // Reads the whole body as a string; an empty body makes Gson return null.
            return GSON.fromJson(response.body().string(), type);
        }
    }
}
