/*
 * Checks the UriUtils predicates that classify a Uri by scheme, authority and path. They cover
 * MediaStore kinds, file and android.resource URIs, document tree URIs and document URIs. Document
 * detection needs a provider registered for DocumentsContract.PROVIDER_INTERFACE, which the test
 * adds through the shadow package manager.
 */
package app.uri;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void tellsMediaKinds() {
        Uri image = Uri.parse("content://media/external/images/media/7");

        assertTrue(UriUtils.isMediaUri(image));
        assertTrue(UriUtils.isImageMediaUri(image));
        assertFalse(UriUtils.isVideoMediaUri(image));
        assertTrue(UriUtils.isAudioMediaUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build()));
        assertTrue(UriUtils.isVideoMediaUri(Uri.parse("content://media/external/video/media/1")));
        assertTrue(UriUtils.isFileMediaUri(Uri.parse("content://media/external/file/3")));
        // The same path under another authority is not media, so the authority is checked as well
        // as the path; null yields false rather than throwing.
        assertFalse(UriUtils.isMediaUri(Uri.parse("content://other/external/images/media/7")));
        assertFalse(UriUtils.isMediaUri(null));
    }

    @Test
    public void tellsFileResourceTreeAndDocumentUris() {
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.example.docs", "root");
        // The document URI is built under the tree, so it carries both the tree and the document
        // segments.
        Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, "root/a.txt");

        assertTrue(UriUtils.isFileUri(Uri.parse("file:///sdcard/a.txt")));
        assertFalse(UriUtils.isFileUri(Uri.parse("content://media/a")));
        assertTrue(UriUtils.isAndroidResourceUri(Uri.parse("android.resource://com.elnoren.mobile/1")));
        assertTrue(UriUtils.isTreeUri(tree));
        // A plain document path without the tree segment is not a tree URI.
        assertFalse(UriUtils.isTreeUri(Uri.parse("content://com.example.docs/document/a")));
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = "com.example.docs";
        // Registers a documents provider for this authority; without it isDocumentUri has no
        // provider to match.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        assertTrue(UriUtils.isDocumentUri(RuntimeEnvironment.getApplication(), document));
        // The bare tree URI is not a document URI, even though its provider is registered.
        assertFalse(UriUtils.isDocumentUri(RuntimeEnvironment.getApplication(), tree));
    }
}
