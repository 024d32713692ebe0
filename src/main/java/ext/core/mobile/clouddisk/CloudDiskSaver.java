/*
 * Posts an attachment as a form to SAVE_URL on a TaskExecutor thread and reports the server's code
 * and message through a SaveCallback. The request is built on the calling thread, reading the
 * signed-in puid there, and only the fetch runs in the background. The lazily created single
 * instance keeps no per-request state, so every screen can share it.
 */
package ext.core.mobile.clouddisk;

import android.content.Context;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.study.account.AccountManager;

import app.core.toolkit.error.ErrorUtils;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Saves attachments into a folder of the user's cloud disk.
 */
public class CloudDiskSaver {

    /**
     * Receives the form fields puid, folderId and attachment.
     */
    public static final String SAVE_URL = "https://pan.example/pan/saveAttachment";

    /**
     * Gets the server's result code and message, or 0 and an error text when the request failed.
     */
    public interface SaveCallback {
        void onSaveResult(int code, String message);
    }

    private static CloudDiskSaver instance;

    /**
     * synchronized so that two threads can't both see null and create two instances.
     */
    public static synchronized CloudDiskSaver getInstance(Context context) {
        if (instance == null) {
            instance = new CloudDiskSaver();
        }
        return instance;
    }

    /**
     * Posts the attachment to the folder (no object id: the disk's root); the callback gets, on the
     * main thread, the server's result code and message, or 0 and the reason the request failed.
     */
    public void save(Context context, Attachment attachment, CloudDiskFile1 folder, CloudDiskFile1 parentFolder,
                     final SaveCallback callback) {
        // A null object id is sent as an empty folderId, and the whole attachment is serialized to
        // JSON with Gson.
        final Request request = new Request.Builder().url(SAVE_URL).post(new FormBody.Builder()
                .add("puid", AccountManager.getInstance().getAccount().getPuid())
                .add("folderId", folder.getObjectId() == null ? "" : folder.getObjectId())
                .add("attachment", JsonUtils.GSON.toJson(attachment)).build()).build();
        TaskExecutor.getInstance().<DataModel>execute(() -> {
            try {
                // The value of JsonUtils.fetch is cast to DataModel for the callback.
                return (DataModel) JsonUtils.fetch(request, DataModel.class);
            } catch (IOException e) {
                // A checked IOException can't leave the lambda, so it is wrapped in an unchecked
                // one.
                throw new UncheckedIOException(e);
            }
        }).setCallback(new TaskCallback<DataModel>() {
            @Override
            public void onComplete(DataModel model) {
                // The server's result code and msg are passed through unchanged.
                callback.onSaveResult(model.getResult(), model.msg);
            }

            @Override
            public void onError(Throwable e) {
                // 0 stands for a failed request, and ErrorUtils.getMessage turns the throwable
                // into the message string.
                callback.onSaveResult(0, ErrorUtils.getMessage(e));
            }
        });
    }
}
