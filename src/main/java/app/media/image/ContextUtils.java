/*
 * Loads an image into an ImageView: the placeholder first, then a bitmap fetched with the shared
 * OkHttp client on a TaskExecutor thread. The view's tag makes sure a late bitmap lands only on
 * the view that still asks for it. Also holds small Activity helpers: a lifecycle check, the
 * status-bar height and a user-facing error text.
 */
package app.media.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.toolkit.network.HttpClient;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class ContextUtils {

    /**
     * Shows the placeholder, then the image at the URL once it is fetched and decoded, unless the
     * view was given another URL meanwhile. A missing or failed image leaves the placeholder.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholderRes) {
        // Set before anything else, so a reused view never keeps showing an older image while this
        // one loads.
        view.setImageResource(placeholderRes);
        // The tag records which URL the view currently wants; a later call replaces it.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callback is set right after execute, on the calling thread, and TaskExecutor still
        // delivers the result to it.
        TaskExecutor.getInstance().execute(() -> fetch(url)).setCallback(new TaskCallback<Bitmap>() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // If loadImage ran again on this view with another URL, the tag no longer matches
                // and this bitmap is dropped.
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * True when the activity is gone or going.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity also counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static Bitmap fetch(String url) {
        // try-with-resources closes the response and its body even when decoding fails.
        try (Response response = HttpClient.okHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer gives null, and decodeStream gives null for bytes it cannot decode.
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            // Every exception becomes null, which onComplete ignores; only Errors reach onError.
            return null;
        }
    }

    /**
     * The height of the status bar above the activity's content, in pixels.
     */
    public static int getTitleBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame starts just below the status bar, so its top equals the status bar
        // height.
        return frame.top;
    }

    /**
     * What to tell the user about a failed load: a network failure or data that could not be read.
     */
    public static String getErrorMessage(Context context, Exception e) {
        // Any IOException gets the network text; every other exception gets the data text.
        return e instanceof IOException ? "Network error, please try again" : "Data error, please try again";
    }
}
