/*
 * Static predicates that classify an Android Uri by scheme, authority and path. The media checks
 * first require a content URI under the MediaStore authority, then look for a path segment in the
 * URI string.
 */
package app.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

public class UriUtils {

    public static boolean isFileUri(@NonNull Uri uri) {
        // Tolerates null despite the annotation: null gives false instead of throwing.
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static boolean isAudioMediaUri(@NonNull Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/audio/media/") > 0;
    }

    public static boolean isFileMediaUri(@NonNull Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/file/") > 0;
    }

    public static boolean isImageMediaUri(@NonNull Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/images/media/") > 0;
    }

    public static boolean isMediaUri(@NonNull Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isVideoMediaUri(@NonNull Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/video/media/") > 0;
    }

    // from Android resources
    public static boolean isAndroidResourceUri(@NonNull Uri uri) {
        return uri != null && ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme());
    }

    /**
     * DocumentsContract.isTreeUri is only available from API 24 (N), hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isTreeUri(@NonNull Uri uri) {
        return DocumentsContract.isTreeUri(uri);
    }

    public static boolean isDocumentUri(@NonNull Context context, @NonNull Uri uri) {
        // The Context lets the platform check that the URI's authority belongs to a documents
        // provider.
        return DocumentsContract.isDocumentUri(context, uri);
    }
}
