/*
 * Exercises FileUtils under Robolectric: icon lookup by extension, extension parsing and generated
 * names, recursive copying, and copies between file URIs, content URIs and streams. Each test
 * builds its files in a TemporaryFolder through the write and read helpers, which both use UTF-8.
 * The last test serves a file through the nested Served provider, which keeps the descriptor it
 * handed out, so the test can check that a failed copy closed its source.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elnoren.library.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first so nested paths such as b/c.txt can be written, and
     * Files.write then replaces any earlier content.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void iconForExtension() {
        // Expected results: DOCX maps to the word icon, but PDF in capitals maps to the generic
        // icon while lower-case pdf maps to the PDF icon, and null also falls back to the generic
        // icon.
        assertEquals(R.mipmap.cx_res_ic_file_word_75dp, FileUtils.getFileIconRes("DOCX"));
        assertEquals(R.mipmap.cx_res_ic_file_zip_75dp, FileUtils.getFileIconRes("rar"));
        assertEquals(R.mipmap.cx_res_ic_file_pdf_75dp, FileUtils.getFileIconRes("pdf"));
        assertEquals(R.mipmap.cx_res_ic_file_que_75dp, FileUtils.getFileIconRes("ti"));
        assertEquals(R.mipmap.cx_res_ic_file_75dp, FileUtils.getFileIconRes("PDF"));
        assertEquals(R.mipmap.cx_res_ic_file_75dp, FileUtils.getFileIconRes(null));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("gz", FileUtils.getExtension("a.tar.gz"));
        assertEquals("bashrc", FileUtils.getExtension(".bashrc"));
        // A trailing dot or no dot at all yields null rather than an empty string, while a leading
        // dot as in .bashrc still counts, so the whole rest of the name is the extension.
        assertNull(FileUtils.getExtension("a."));
        assertNull(FileUtils.getExtension("README"));
        assertEquals("txt", FileUtils.getExtension(new File("/x/y.txt")));
        // The one-argument form must give exactly 17 digits before .jpg, while the two-argument
        // form takes a pattern first, and yyyy gives four digits.
        assertTrue(FileUtils.generateFileName("jpg").matches("\\d{17}\\.jpg"));
        assertTrue(FileUtils.generateFileName("yyyy", "png").matches("\\d{4}\\.png"));
    }

    @Test
    public void copyFileNeverOverwritesAndTreeKeepsRelativePaths() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "A");
        write(new File(src, "b/c.txt"), "C");
        // An empty source folder that the copy must not recreate under des, as the last assertion
        // checks.
        new File(src, "empty").mkdirs();
        File des = new File(tmp.getRoot(), "des");
        // A file already at des/a.txt must survive unchanged, so the copy skips existing targets
        // instead of overwriting them.
        write(new File(des, "a.txt"), "old");

        FileUtils.copyRecursively(src, des);

        assertEquals("old", read(new File(des, "a.txt")));
        assertEquals("C", read(new File(des, "b/c.txt")));
        assertFalse(new File(des, "empty").exists());
    }

    @Test
    public void copiesBetweenUrisFilesAndStreams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File src = write(new File(tmp.getRoot(), "src.txt"), "hello");
        File viaUri = new File(tmp.getRoot(), "viaUri.txt");
        // The targets are created in advance with newFile, while viaUri is left absent so
        // copyUriToFile has to create it.
        File toUri = tmp.newFile("toUri.txt");
        File uriToUri = tmp.newFile("uriToUri.txt");

        FileUtils.copyUriToFile(context, Uri.fromFile(src), viaUri);
        FileUtils.copyFileToUri(context, src, Uri.fromFile(toUri));
        FileUtils.copyUriToUri(context, Uri.fromFile(src), Uri.fromFile(uriToUri));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copyStream is checked on in-memory streams, with no file or URI involved.
        FileUtils.copyStream(new ByteArrayInputStream("xyz".getBytes(StandardCharsets.UTF_8)), out);

        assertEquals("hello", read(viaUri));
        assertEquals("hello", read(toUri));
        assertEquals("hello", read(uriToUri));
        assertEquals("xyz", out.toString("UTF-8"));
    }

    @Test
    public void aCopyToAUriThatCannotBeOpenedLetsGoOfTheSource() throws Exception {
        // Robolectric constructs the provider itself, so the only way to hand it the file is
        // through a static field.
        Served.file = write(new File(tmp.getRoot(), "served.txt"), "hello");
        Robolectric.setupContentProvider(Served.class, "files.test");
        try {
            // The missing parent folder makes opening the output fail with FileNotFoundException,
            // and this happens after the source has already been opened through the provider.
            FileUtils.copyUriToUri(RuntimeEnvironment.getApplication(), Uri.parse("content://files.test/served.txt"),
                    Uri.fromFile(new File(tmp.getRoot(), "missing/out.txt")));
            fail();
        } catch (FileNotFoundException expected) {
        }
        // An invalid descriptor means the copy closed the source it had opened before it failed; a
        // descriptor left open would still be valid.
        assertFalse(Served.opened.getFileDescriptor().valid());
    }

    /** Serves one file, and keeps the descriptor it handed out. */
    public static class Served extends UriFileInfoLoaderTest.MediaProvider {
        /**
         * These static fields are shared between the test and the provider instance and persist
         * across tests, so each test that uses Served sets file first.
         */
        static File file;
        static ParcelFileDescriptor opened;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only whatever the uri and mode, and keeps the descriptor so the test can
            // check afterwards whether it was closed.
            opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return opened;
        }
    }
}
