/*
 * Posts a topic form to the create-topic URL on a TaskExecutor thread. It reports the parsed
 * TData<String>, or null, through the base toolkit TaskCallback. onPreExecute runs first, on the
 * calling thread; onPostExecute later runs on the main thread.
 */
package base.app.main.group;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.Account;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import app.core.mobile.ApiUrls;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.task.TaskExecutor;
import base.toolkit.task.TaskCallback;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Publishes a topic with attachments in a group, as the signed-in user.
 */
public class TopicPublisher {

    /**
     * Created eagerly; it keeps no state, so one instance serves every publish.
     */
    private static final TopicPublisher INSTANCE = new TopicPublisher();

    public static TopicPublisher getInstance() {
        return INSTANCE;
    }

    /**
     * The callback gets the server's TData answer, or null when the request failed.
     */
    public void publish(Activity activity, Group group, Account account,
                        ArrayList<Attachment> attachments, final TaskCallback callback) {
        // Runs before the request is built, so any failure while building comes after
        // onPreExecute.
        callback.onPreExecute();
        // A null bbsid is sent as "", since FormBody.Builder.add does not accept null values.
        // Attachments go as one JSON array string.
        final Request request = new Request.Builder().url(ApiUrls.getCreateTopicUrl()).post(new FormBody.Builder()
                .add("gid", group.getId())
                .add("bbsid", group.getBbsid() == null ? "" : group.getBbsid())
                .add("puid", account.getPuid())
                .add("attachment", JsonUtils.GSON.toJson(attachments))
                .build()).build();
        TaskExecutor.getInstance().execute(() -> {
            try {
                return JsonUtils.fetch(request, new TypeToken<TData<String>>() {
                }.getType());
            } catch (IOException e) {
                // An IOException becomes a null result, which reaches onComplete and is passed on
                // as null.
                return null;
            }
        }).setCallback(new app.core.toolkit.task.TaskCallback<Object>() {
            @Override
            public void onComplete(Object result) {
                callback.onPostExecute(result);
            }

            @Override
            public void onError(Throwable e) {
                // Any other throwable also ends as null, so the caller sees one null for every
                // failure.
                callback.onPostExecute(null);
            }
        });
    }
}
