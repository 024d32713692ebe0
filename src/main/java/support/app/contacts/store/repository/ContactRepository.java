package support.app.contacts.store.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import com.elnoren.study.contacts.ContactPersonInfo;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's contacts, looked up by puid.
 */
public class ContactRepository {
    public static ContactRepository instance;
    /**
     * Contacts known in this run, by puid.
     */
    public final Map<String, ContactPersonInfo> contacts = new ConcurrentHashMap<>();

    public static synchronized ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository();
        }
        return instance;
    }

    public ContactPersonInfo findByPuid(String puid) {
        return puid == null ? null : contacts.get(puid);
    }

    public LiveData<ContactPersonInfo> loadPersonInfo(String tag, String puid) {
        MutableLiveData<ContactPersonInfo> liveData = new MutableLiveData<>();
        liveData.setValue(findByPuid(puid));
        return liveData;
    }
}
