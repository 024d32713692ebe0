/*
 * Builds FileInfo values for content URIs off the calling thread and hands them back through
 * LiveData. createFileInfo picks a source by URI kind: document URIs and MediaUtils custom URIs go
 * through a DocumentFile, media URIs through a MediaColumns query, and any other URI throws.
 * loadFileInfo and loadFileInfos wrap that lookup in a TaskExecutor task and return the LiveData
 * at once; its value is set later with postValue, so observers see nothing until the task
 * finishes.
 */
package app.files;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.elnoren.android.provider.columns.MediaColumns;

import app.core.toolkit.task.TaskExecutor;
import app.media.MediaUtils;
import app.uri.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UriFileInfoLoader implements FileInfo.Loader {
    private @android.support.annotation.NonNull
    FileInfo createFileInfo(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull Uri uri) {
        if (DocumentFile.isDocumentUri(context, uri) || MediaUtils.isCustomUri(uri)) {
            DocumentFile documentFile;
            // Tree URIs are recognised only from API 24 on; otherwise a document URI becomes a
            // single-document DocumentFile, and the remaining case, a custom URI that is not a
            // document URI, is read as a local file path from uri.getPath().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && DocumentsContract.isTreeUri(uri)) {
                documentFile = DocumentFile.fromTreeUri(context, uri);
            } else if (DocumentFile.isDocumentUri(context, uri)) {
                documentFile = DocumentFile.fromSingleUri(context, uri);
            } else {
                documentFile = DocumentFile.fromFile(new File(uri.getPath()));
            }

            return new FileInfo.Builder().build(documentFile);
        } else if (UriUtils.isMediaUri(uri)) {
            MediaColumns mediaColumns = MediaUtils.queryMedia(context, uri, MediaColumns.SIMPLE_PROJECTION);

            return new FileInfo.Builder().build(mediaColumns);
        } else {
            throw new RuntimeException("不支持的 Uri: " + uri);
        }
    }

    @android.support.annotation.NonNull
    @Override
    public LiveData<FileInfo> loadFileInfo(@android.support.annotation.NonNull Context context,
                                           @android.support.annotation.NonNull Uri uri) {
        // Only the application context is captured by the background task.
        Context applicationContext = context.getApplicationContext();
        MediatorLiveData<FileInfo> liveData = new MediatorLiveData<>();
        TaskExecutor.getInstance().submit(() -> {
            FileInfo fileInfo = createFileInfo(applicationContext, uri);
            liveData.postValue(fileInfo);
            return fileInfo;
        }).execute();

        return liveData;
    }

    @android.support.annotation.NonNull
    @Override
    public LiveData<ArrayList<FileInfo>> loadFileInfos(@android.support.annotation.NonNull Context context,
                                                       @android.support.annotation.NonNull List<Uri> uriList) {
        Context applicationContext = context.getApplicationContext();
        MediatorLiveData<ArrayList<FileInfo>> liveData = new MediatorLiveData<>();
        TaskExecutor.getInstance().submit(() -> {
            ArrayList<FileInfo> fileInfos = new ArrayList<>();
            // Results keep the order of uriList and an empty list posts an empty result; if any
            // URI throws, the loop stops and nothing is posted for the batch.
            for (Uri uri :
                    uriList) {
                FileInfo fileInfo = createFileInfo(applicationContext, uri);
                fileInfos.add(fileInfo);
            }
            liveData.postValue(fileInfos);
            return fileInfos;
        }).execute();

        return liveData;
    }
}
