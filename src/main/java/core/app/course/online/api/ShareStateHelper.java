/*
 * Declares the share-state call for Retrofit, plus a static helper that builds the client on HOST,
 * creates the interface and subscribes the caller's observer to the answer. isEnd is passed
 * through as given, so the caller picks the value that means started or ended.
 */
package core.app.course.online.api;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import com.fanzhou.to.TData;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elnoren.study.contacts.ContactPersonInfo;

/**
 * Tells the meeting server a screen share started or ended.
 */
public interface ShareStateHelper {
    /**
     * Base URL the helper hands to HttpClient; relative paths such as share/state resolve against
     * it.
     */
    String HOST = "https://meeting.example/";

    @GET("share/state")
    LiveData<ApiResponse<TData<ContactPersonInfo>>> notifyShareState(@Query("shareUid") String shareUid, @Query("uuid") String uuid,
            @Query("isEnd") int isEnd, @Query("channelId") String channelId);

    /**
     * observeForever binds the observer to no lifecycle, so it gets the answer even when no screen
     * is active.
     */
    static void notifyShareState(String shareUid, String uuid, int isEnd, String channelId,
            Observer<ApiResponse<TData<ContactPersonInfo>>> observer) {
        HttpClient.getClient(HOST).create(ShareStateHelper.class).notifyShareState(shareUid, uuid, isEnd, channelId)
                .observeForever(observer);
    }
}
