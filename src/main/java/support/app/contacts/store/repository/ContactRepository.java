/*
 * Caches contacts by puid for the life of the process and fetches any contact it doesn't have in
 * the background. A LiveData carries each answer back to the caller. Every lookup first goes
 * through findByPuid. loadPersonInfo only adds to the map, and only after a successful fetch, so
 * later calls for the same puid are answered from memory.
 */
package support.app.contacts.store.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import app.core.mobile.ApiUrls;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's contacts, looked up by puid.
 */
public class ContactRepository {
    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    public static ContactRepository instance;
    /**
     * Contacts known in this run, by puid.
     */
    public final Map<String, ContactPersonInfo> contacts = new ConcurrentHashMap<>();

    /**
     * Synchronised, so threads that ask at the same moment still get a single instance.
     */
    public static synchronized ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository();
        }
        return instance;
    }

    public ContactPersonInfo findByPuid(String puid) {
        // ConcurrentHashMap.get throws on a null key, so a null puid returns null before the map
        // is touched.
        return puid == null ? null : contacts.get(puid);
    }

    /**
     * A contact known in this run is handed back at once; any other is fetched from the server by
     * puid and kept. A refusal or a failure posts null.
     */
    public LiveData<ContactPersonInfo> loadPersonInfo(String tag, String puid) {
        // Each call gets its own LiveData, so two calls for the same puid are answered separately.
        MutableLiveData<ContactPersonInfo> liveData = new MutableLiveData<>();
        ContactPersonInfo known = findByPuid(puid);
        if (known != null) {
            // setValue delivers at once but must be called on the main thread. A cached contact
            // therefore reaches observers synchronously, without waiting for the task.
            liveData.setValue(known);
            return liveData;
        }
        TaskExecutor.getInstance().execute(new BackgroundTask<TData<ContactPersonInfo>>() {
            @Override
            public TData<ContactPersonInfo> doInBackground() {
                try {
                    // The cast is unchecked; the TypeToken tells JsonUtils to parse the body as
                    // TData wrapping a ContactPersonInfo.
                    return (TData<ContactPersonInfo>) JsonUtils.fetch(ApiUrls.getPersonInfoUrl(puid),
                            new TypeToken<TData<ContactPersonInfo>>() {
                            }.getType());
                } catch (Exception e) {
                    // Any exception from the fetch or the parse is printed and turned into a null
                    // result, which onComplete then posts as null.
                    e.printStackTrace();
                }
                return null;
            }
        }).setCallback(new TaskCallback<TData<ContactPersonInfo>>() {
            @Override
            public void onComplete(TData<ContactPersonInfo> data) {
                // Only a result code of 1 is taken as success. A null TData or any other code
                // gives null, even when a data object is present.
                ContactPersonInfo info = data != null && data.getResult() == 1 ? data.getData() : null;
                if (info != null) {
                    // Only a contact that was actually found is cached, so a failed lookup is
                    // tried again on the next call.
                    contacts.put(puid, info);
                }
                // postValue can be called from any thread and hands the value to the main thread,
                // so it is used here instead of setValue.
                liveData.postValue(info);
            }

            @Override
            public void onError(Throwable e) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }
}
