/*
 * Uploads one file to the cloud-disk endpoint. upload runs send on TaskExecutor and hands its
 * Result to the callback, unless the owner has been destroyed by then. send checks the file, posts
 * it as multipart form data and parses the JSON into a DataModel of CloudDiskFile1. It then maps
 * that to status 1 with the file, or to status 0 with a message.
 */
package app.core.mobile.clouddisk.upload;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.fanzhou.loader.Result;
import com.google.gson.reflect.TypeToken;

import app.core.toolkit.error.ErrorUtils;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads files to the cloud disk.
 */
public class UploadManager {

    public static final String UPLOAD_URL = "https://pan.example/upload/uploadFile";

    public static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Receives the upload's Result.
     */
    public interface UploadCallback {

        void onResult(Object result);
    }

    /**
     * Sends the file as a multipart POST in the background. The callback gets, on the main thread,
     * a Result whose data is the stored CloudDiskFile1 (status 1), or status 0 with a message; it
     * is not called once the owner is destroyed.
     */
    public void upload(LifecycleOwner owner, File file, UploadCallback callback) {
        TaskExecutor.getInstance().execute(() -> send(file)).setCallback(new TaskCallback<Result>() {
            @Override
            public void onComplete(Result result) {
                // Checking the owner's state drops results for a closed screen, so the callback
                // never reaches a destroyed one.
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A thrown failure becomes a status-0 Result and goes through onComplete, so it
                // also passes the lifecycle check.
                onComplete(new Result(0, null, ErrorUtils.getMessage(e)));
            }
        });
    }

    /**
     * The cast from fetch's Object to a DataModel of CloudDiskFile1 is unchecked; the TypeToken
     * below makes Gson build exactly that type.
     */
    @SuppressWarnings("unchecked")
    private Result send(File file) {
        // A missing path or a directory fails here, before any request is built.
        if (!file.isFile()) {
            return new Result(0, null, "no such file: " + file.getName());
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // An anonymous TypeToken subclass keeps the generic argument, which a plain class literal
        // would lose to erasure.
        Type type = new TypeToken<DataModel<CloudDiskFile1>>() {
        }.getType();
        try {
            DataModel<CloudDiskFile1> model = (DataModel<CloudDiskFile1>) JsonUtils.fetch(new Request.Builder().url(UPLOAD_URL).post(body).build(), type);
            // Gson gives null for an empty body, which is reported as a failure instead of being
            // dereferenced.
            if (model == null) {
                return new Result(0, null, "empty answer");
            }
            // Success needs both result 1 and data, so result 1 with no data still counts as
            // status 0; the server's msg is passed either way.
            boolean ok = model.getResult() == 1 && model.getData() != null;
            return new Result(ok ? 1 : 0, ok ? model.getData() : null, model.msg);
        } catch (IOException e) {
            return new Result(0, null, ErrorUtils.getMessage(e));
        }
    }
}
