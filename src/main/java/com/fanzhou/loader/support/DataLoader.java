/*
 * Runs an HTTP call on the loader's background thread. request builds it from the Bundle, sending
 * a multipart POST when form maps are present and a GET otherwise, and loadInBackground stores the
 * body in a Result. On success the listener runs on that same thread before delivery, so it can
 * fill in the parsed data. On an I/O error the listener is skipped and status 0 carries the
 * message.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.Result;

import app.core.toolkit.error.ErrorUtils;
import app.core.toolkit.network.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Loads the URL of its arguments ("apiUrl" or "url"; a form "fieldsMap"/"filesMap" is posted) and
 * hands the raw answer to its listener on the loading thread, which parses it into the result.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int id, Result result);
    }

    private final Bundle args;
    /**
     * Optional; set it before the load starts, since it is read on the background thread.
     */
    private OnCompleteListener onCompleteListener;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected void onStartLoading() {
        // Every start triggers a new request; no earlier result is reused.
        forceLoad();
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        try {
            result.rawData = request(args);
            // Status 1 only means the body arrived; the listener may overwrite it after parsing.
            result.setStatus(1);
        } catch (IOException e) {
            result.setStatus(0);
            result.setMessage(ErrorUtils.getMessage(e));
            // Returning early means the listener never sees a network failure.
            return result;
        }
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getContext(), getId(), result);
        }
        return result;
    }

    /**
     * The body of the answer to the arguments' request; an HTTP error status throws.
     */
    @SuppressWarnings("unchecked")
    public static String request(Bundle args) throws IOException {
        // apiUrl wins when both keys are present; e.g. apiUrl a and url b requests a.
        String url = args.getString("apiUrl", args.getString("url"));
        Request.Builder builder = new Request.Builder().url(url);
        Map<String, String> fields = (Map<String, String>) args.getSerializable("fieldsMap");
        Map<String, File> files = (Map<String, File>) args.getSerializable("filesMap");
        // Either map alone turns the request into a POST; with neither, it stays a GET.
        if (fields != null || files != null) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    form.addFormDataPart(field.getKey(), field.getValue());
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // Each file part is named by its map key and sent under the file's own name as
                    // raw bytes.
                    form.addFormDataPart(file.getKey(), file.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
                }
            }
            builder.post(form.build());
        }
        // try-with-resources closes the response, body included, on every path.
        try (Response response = HttpClient.okHttpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // E.g. a 404 becomes IOException "HTTP 404 Not Found", which loadInBackground
                // turns into status 0 with that message.
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            // The body is read into a String while the response is still open.
            return response.body().string();
        }
    }
}
