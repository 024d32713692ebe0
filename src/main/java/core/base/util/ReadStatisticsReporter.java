/*
 * Fires a GET on the app's shared OkHttp client and hands the parsed TData back through LiveData.
 * The value is posted from OkHttp's callback thread, so observers see it on the main thread later.
 */
package core.base.util;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.network.HttpClient;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reports to a statistics URL of the app's servers.
 */
public class ReadStatisticsReporter {
    /**
     * GETs the URL; the answer is parsed as a TData, or null when the request failed.
     */
    public static LiveData<TData<String>> report(String url) {
        final MutableLiveData<TData<String>> liveData = new MutableLiveData<>();
        // enqueue runs the call asynchronously, so the LiveData is returned empty and filled
        // later.
        HttpClient.okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // postValue rather than setValue, because OkHttp calls this off the main thread.
                liveData.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TData<String> data = null;
                // Try-with-resources closes the body and frees the connection; any HTTP status
                // goes on to parsing.
                try (ResponseBody body = response.body()) {
                    data = JsonUtils.GSON.fromJson(body.string(), new TypeToken<TData<String>>() {
                    }.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Posted after the try, so a parse failure still reaches observers as null.
                liveData.postValue(data);
            }
        });
        return liveData;
    }
}
