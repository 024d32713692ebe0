/*
 * Holds the one OkHttp client the app uses and builds Retrofit instances on it. Every request
 * first passes an interceptor that can redirect it to another host named by a system property. It
 * then passes a cookie jar that stores cookies by name and sends all of them back. Retrofit
 * instances read String bodies raw, read other bodies with the chosen converter, and adapt
 * LiveData methods.
 */
package app.core.toolkit.network;

import app.core.toolkit.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the app's servers, all on one OkHttp client.
 */
public class HttpClient {

    /**
     * The one setting: a system property holding a server address (e.g. http://127.0.0.1:8080).
     * When it is set, every request goes to that server; the hosts written in the code stay.
     */
    public static final String SERVER_PROPERTY = "app.server";

    /**
     * The session cookies the app's servers set (UID is the signed-in user's puid), by name; every
     * request carries them.
     */
    public static final Map<String, String> cookies = new ConcurrentHashMap<>();

    /**
     * The client every request of the app goes through.
     */
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(toServer(chain.request())))
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    for (Cookie cookie : list) {
                        // Only name and value are kept, so domain, path and expiry are dropped. A
                        // later cookie with the same name replaces the earlier one, whatever host
                        // set it.
                        cookies.put(cookie.name(), cookie.value());
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = new ArrayList<>();
                    for (Map.Entry<String, String> entry : cookies.entrySet()) {
                        // Each stored cookie is rebuilt with the request's host as its domain,
                        // which Cookie.Builder requires.
                        list.add(new Cookie.Builder().domain(url.host()).name(entry.getKey()).value(entry.getValue()).build());
                    }
                    return list;
                }
            })
            .build();

    /**
     * Reads bodies with Gson; methods returning LiveData deliver an ApiResponse.
     */
    public static Retrofit getClient(String baseUrl) {
        return getClient(baseUrl, GsonConverterFactory.create(JsonUtils.GSON));
    }

    /**
     * The same client as getClient, which already adapts LiveData methods.
     */
    public static Retrofit getLiveDataClient(String baseUrl) {
        return getClient(baseUrl);
    }

    /**
     * Reads bodies with the given converter; String bodies are read as they are.
     */
    public static Retrofit getClient(String baseUrl, Converter.Factory converter) {
        // Builds a new Retrofit on each call, all sharing okHttpClient. Converters are tried in
        // the order added, so the scalars one claims String and primitive types before the given
        // converter sees them.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(converter)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build();
    }

    /**
     * The request sent to the server of SERVER_PROPERTY when it is set, unchanged otherwise.
     */
    static Request toServer(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            return request;
        }
        // HttpUrl.get throws IllegalArgumentException for a value that is not an http or https
        // URL, which fails that request.
        HttpUrl to = HttpUrl.get(server);
        // Only scheme, host and port are swapped, so a getTopic request to the group host keeps
        // its path and parameters but reaches the property's host and port. Any path in the
        // property is ignored.
        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return request.newBuilder().url(url).build();
    }
}
