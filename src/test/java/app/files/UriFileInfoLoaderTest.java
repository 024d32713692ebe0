/*
 * Checks that UriFileInfoLoader turns file URIs and MediaStore content URIs into FileInfo records
 * delivered through LiveData. MediaProvider is registered under the MediaStore authority and
 * answers queries with one fixed row for id 7, so media URIs resolve without a real media
 * database. FileUtilsTest.Served also extends it as a base provider. ServerRule.await drives the
 * main looper until a value is posted, and finishTasks is used when nothing should be posted.
 */
package app.files;

import android.arch.lifecycle.LiveData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import app.server.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static app.server.ServerRule.await;

@RunWith(RobolectricTestRunner.class)
public class UriFileInfoLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A MediaStore with one row.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so the row values below
            // line up only if the loader asks for name, size and MIME type in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any id other than 7 returns an empty cursor, so only a URI ending in /media/7 yields
            // data.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[]{"song.mp3", 2048L, "audio/mpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void loadsFileAndMediaUris() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.setupContentProvider(MediaProvider.class));
        File file = tmp.newFile("notes.txt");
        // Five zero bytes, so the file-URI branch must take the size from the file itself, which
        // gives 5.
        Files.write(file.toPath(), new byte[5]);
        Uri media = Uri.parse("content://media/external/audio/media/7");
        UriFileInfoLoader loader = new UriFileInfoLoader();

        FileInfo one = await(loader.loadFileInfo(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
        // The result keeps the input order: the media URI comes back first and the file URI
        // second.
        ArrayList<FileInfo> list = await(loader.loadFileInfos(RuntimeEnvironment.getApplication(),
                Arrays.asList(media, Uri.fromFile(file))));

        assertEquals("notes.txt", one.name);
        assertEquals(5, one.size);
        assertEquals("song.mp3", list.get(0).name);
        assertEquals(2048, list.get(0).size);
        assertEquals("audio/mpeg", list.get(0).mimeType);
        assertEquals("notes.txt", list.get(1).name);
        // An empty input still posts a value, an empty list, rather than posting nothing.
        assertEquals(0, await(loader.loadFileInfos(RuntimeEnvironment.getApplication(), Collections.emptyList())).size());
    }

    @Test
    public void unsupportedUriPostsNothing() throws Exception {
        LiveData<FileInfo> info = new UriFileInfoLoader().loadFileInfo(RuntimeEnvironment.getApplication(),
                Uri.parse("https://example.com/a.txt"));
        // Draining the tasks and the main looper first means the null below shows that no value
        // was posted, not merely that it had not arrived yet.
        ServerRule.finishTasks();

        assertNull(info.getValue());
    }
}
