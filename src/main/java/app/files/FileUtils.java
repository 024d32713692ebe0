/*
 * Static helpers that pick an icon resource for a file extension, pull extensions out of names,
 * build timestamped file names, and copy bytes between files, directory trees and content URIs.
 * copyFile, copyUriToFile, copyFileToUri and copyStream share one pattern: open source and
 * destination, then read into a buffer and write the filled part until read returns -1. Each
 * closes everything in a finally block where close failures are printed rather than thrown, so
 * only an error from opening or copying reaches the caller. copyRecursively builds on copyFile,
 * and copyUriToUri hands its streams to copyStream, which takes ownership of them.
 */
package app.files;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;

import com.elnoren.library.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Objects;
import java.util.Queue;

public class FileUtils {
    public static
    @DrawableRes
    int getFileIconRes(String extension) {
        // Checks run top to bottom and the first match wins, so an extension accepted by several
        // FileTypeUtils tests gets the icon of the earliest one.
        if (FileTypeUtils.isWord(extension)) {
            return R.mipmap.cx_res_ic_file_word_75dp;
        } else if (FileTypeUtils.isExcel(extension)) {
            return R.mipmap.cx_res_ic_file_excel_75dp;
        } else if (FileTypeUtils.isPpt(extension)) {
            return R.mipmap.cx_res_ic_file_ppt_75dp;
        } else if (FileTypeUtils.isImage(extension)) {
            return R.mipmap.cx_res_ic_file_image_75dp;
        } else if (FileTypeUtils.isVideo(extension)) {
            return R.mipmap.cx_res_ic_file_video_75dp;
        } else if (FileTypeUtils.isAudio(extension)) {
            return R.mipmap.cx_res_ic_file_audio_75dp;
        } else if (FileTypeUtils.isZip(extension)) {
            return R.mipmap.cx_res_ic_file_zip_75dp;
        } else if (Objects.equals(extension, "pdf")) {
            return R.mipmap.cx_res_ic_file_pdf_75dp;
        } else if (Objects.equals(extension, "epub")) {
            return R.mipmap.cx_res_ic_file_epub_75dp;
        } else if (Objects.equals(extension, "txt")) {
            return R.mipmap.cx_res_ic_file_txt_75dp;
        } else if (Objects.equals(extension, "pdz")) {
            return R.mipmap.cx_res_ic_file_pdz_75dp;
        } else if (Objects.equals(extension, "que")) {
            return R.mipmap.cx_res_ic_file_que_75dp;
        } else if (Objects.equals(extension, "ti")) {
            return R.mipmap.cx_res_ic_file_que_75dp;
        } else {
            return R.mipmap.cx_res_ic_file_75dp;
        }
    }

    public static
    @Nullable
    String getExtension(@NonNull String name) {
        // Despite the @NonNull annotation, a null name is tolerated and yields null; the File and
        // DocumentFile overloads pass null through the same way.
        if (name != null) {
            // Returns the text after the last dot with case kept: "a.tar.gz" gives "gz" and
            // ".bashrc" gives "bashrc" (dot at index 0), while "readme" (no dot) and "notes." (dot
            // is the last character) both give null.
            int lastDotIndex = name.lastIndexOf('.');
            if (lastDotIndex != -1 && lastDotIndex + 1 != name.length()) {
                return name.substring(lastDotIndex + 1);
            }
        }
        return null;
    }

    public static
    @Nullable
    String getExtension(@NonNull File file) {
        return file != null ? getExtension(file.getName()) : null;
    }

    public static
    @Nullable
    String getExtension(@NonNull DocumentFile file) {
        // If getName returns null, the String overload returns null as well.
        return file != null ? getExtension(file.getName()) : null;
    }

    public static
    @NonNull
    String generateFileName(@NonNull String extension) {
        return generateFileName(null, extension);
    }

    public static
    @NonNull
    String generateFileName(@Nullable String format, @NonNull String extension) {
        // A null format selects a year-through-millisecond pattern with no separators, giving a
        // 17-digit stem (4+2+2+2+2+2+3) before the dot.
        if (format == null) {
            format = "yyyyMMddHHmmssSSS";
        }
        // SimpleDateFormat uses the default locale and time zone and throws
        // IllegalArgumentException for an invalid pattern; a fresh instance per call means no
        // formatter state is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return String.format("%s.%s", sdf.format(new Date()), extension);
    }

    public static
    void copyFile(File src, File file) throws IOException {
        // An existing destination is left untouched and the method returns without copying or
        // signalling it, so this cannot be used to overwrite a file.
        if (file.exists()) {
            return;
        }
        // Missing parent directories are created first; the mkdirs result is not checked, and if
        // it fails, opening the output stream throws.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(file);

            int len;
            // The buffer is 2 MiB (1024 * 1024 * 2 = 2,097,152 bytes); only the len bytes filled
            // by each read are written, so the last partial chunk is not padded.
            byte[] beff = new byte[1024 * 1024 * 2];
            while ((len = fis.read(beff)) != -1) {
                fos.write(beff, 0, len);
            }
        } finally {
            // Input closes before output here, and each close has its own try so a failure closing
            // one still lets the other close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static
    void copyRecursively(@android.support.annotation.NonNull File src, @android.support.annotation.NonNull File desDir)
            throws IOException {

        // Directories are walked breadth-first with a queue instead of recursion, so deep trees do
        // not grow the call stack.
        if (src.isDirectory()) {
            Queue<File> queue = new ArrayDeque<>();

            queue.add(src);

            while (queue.size() != 0) {
                File pop = queue.poll();
                File[] srcFiles = pop.listFiles();

                // listFiles returns null for an unreadable directory; such directories and empty
                // ones are skipped, so empty directories are not recreated under desDir.
                if (srcFiles == null || srcFiles.length == 0) {
                    continue;
                }

                for (File f :
                        srcFiles) {
                    if (f.isDirectory()) {
                        queue.add(f);
                    } else {
                        // The destination path is desDir plus the file's path relative to src,
                        // found by cutting src's absolute path off the front: src /a/b, file
                        // /a/b/c/d.txt and desDir /x give /x/c/d.txt.
                        File desFile = new File(desDir.getAbsolutePath() +
                                f.getAbsolutePath().substring(src.getAbsolutePath().length()));
                        File parentFile = desFile.getParentFile();

                        if (parentFile != null && !parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        // Files that already exist at the destination are kept as they are,
                        // because copyFile skips them.
                        copyFile(f, desFile);
                    }
                }
            }
        } else {
            // A non-directory src is copied to desDir itself, so here desDir names the target
            // file, not a folder to place it in.
            copyFile(src, desDir);
        }
    }

    public static
    void copyUriToFile(@android.support.annotation.NonNull Context context,
                       @android.support.annotation.NonNull Uri src,
                       @android.support.annotation.NonNull File desFile)
            throws Exception {

        ParcelFileDescriptor descriptor = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // openFileDescriptor throws FileNotFoundException when the URI cannot be opened; that
            // propagates after the finally block closes whatever was already opened.
            descriptor = context.getApplicationContext()
                    .getContentResolver()
                    .openFileDescriptor(src, "r");

            fis = new FileInputStream(descriptor.getFileDescriptor());
            // Unlike copyFile, this creates no parent directories and overwrites an existing
            // desFile.
            fos = new FileOutputStream(desFile);
            byte[] beff = new byte[512 * 1024];
            int len;
            while ((len = fis.read(beff)) != -1) {
                fos.write(beff, 0, len);
            }
        } finally {
            // Streams close before the descriptor that backs them: output, then input, then the
            // ParcelFileDescriptor.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static
    void copyFileToUri(@NonNull Context context, @NonNull File file, @NonNull Uri des) throws Exception {
        ContentResolver contentResolver = context.getApplicationContext()
                .getContentResolver();
        ParcelFileDescriptor desParcelFileDescriptor = null;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Mode "w" opens the destination for writing; if the resolver returns null the method
            // returns without copying and without error.
            desParcelFileDescriptor = contentResolver.openFileDescriptor(des, "w");
            if (desParcelFileDescriptor != null) {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(desParcelFileDescriptor.getFileDescriptor());
                byte[] beff = new byte[512 * 1024];
                int len;
                while ((len = fis.read(beff)) != -1) {
                    fos.write(beff, 0, len);
                }
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (desParcelFileDescriptor != null) {
                try {
                    desParcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static
    void copyUriToUri(@NonNull Context context, @NonNull Uri src, @NonNull Uri des) throws Exception {
        ContentResolver contentResolver = context.getApplicationContext()
                .getContentResolver();
        // Try-with-resources closes des before src, and still closes src if opening des throws.
        try (ParcelFileDescriptor srcParcelFileDescriptor = contentResolver.openFileDescriptor(src, "r");
             ParcelFileDescriptor desParcelFileDescriptor = contentResolver.openFileDescriptor(des, "w")) {

            FileInputStream fis = new FileInputStream(srcParcelFileDescriptor.getFileDescriptor());
            FileOutputStream fos = new FileOutputStream(desParcelFileDescriptor.getFileDescriptor());

            // copyStream closes both streams; the descriptors are closed when the copy ends.
            copyStream(fis, fos);
        }
    }

    public static
    void copyStream(@NonNull InputStream is, @NonNull OutputStream os) throws Exception {
        // The 512 KiB buffer matches the URI copy helpers.
        byte[] beff = new byte[512 * 1024];
        int len;
        try {
            while ((len = is.read(beff)) != -1) {
                os.write(beff, 0, len);
            }
        } finally {
            // The method owns both streams: they are closed when it returns or throws, output
            // first, so callers must not use them afterwards.
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
