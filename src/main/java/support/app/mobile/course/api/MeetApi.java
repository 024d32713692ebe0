package support.app.mobile.course.api;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import com.fanzhou.to.TData;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elnoren.mobile.conferencesw.bean.MeetExtend;
import java.util.Map;
import retrofit2.Call;
import retrofit2.http.QueryMap;

/**
 * The meeting server: lesson settings, meeting time, kicking members. The static forms observe the answer.
 */
public interface MeetApi {
    String HOST = "https://meeting.example/";

    /**
     * Every request is a GET, and its arguments become query parameters named in the annotations.
     */
    @GET("meet/settings")
    LiveData<ApiResponse<TData<String>>> setMeetSettings(@Query("puid") String puid, @Query("uuid") String uuid,
            @Query("settings") String settings);

    @GET("meet/time")
    LiveData<ApiResponse<TData<String>>> meetingTime(@Query("meetCode") String meetCode, @Query("meetId") int meetId,
            @Query("creatorId") String creatorId, @Query("join") int join, @Query("out") int out);

    @GET("meet/endStatus")
    LiveData<ApiResponse<TData<String>>> reportEndStatus(@QueryMap Map<String, String> params);

    @GET("meet/kick")
    LiveData<ApiResponse<TData<String>>> kickMember(@Query("meetCode") String meetCode, @Query("uid") String uid,
            @Query("uuid") String uuid, @Query("kickType") int kickType);

    @GET("meet/extend")
    LiveData<ApiResponse<TData<MeetExtend>>> getMeetExtend(@Query("puid") String puid, @Query("meetCode") String meetCode);

    /**
     * Unlike the other calls, this one returns a plain Retrofit Call, which sends nothing until
     * the caller runs execute or enqueue.
     */
    @GET("meet/downgrade")
    Call<String> downgradeMember(@Query("roomId") String roomId, @Query("uid") String uid);

    /**
     * Goes through HttpClient.getClient(HOST).create on every call, and no service object is kept
     * here.
     */
    static MeetApi api() {
        return HttpClient.getClient(HOST).create(MeetApi.class);
    }

    /**
     * The static helpers attach their observer with observeForever, which needs no lifecycle owner
     * but must be called on the main thread and stays attached until removed.
     */
    static void setMeetSettings(String puid, String uuid, String settings, Observer<ApiResponse<TData<String>>> observer) {
        api().setMeetSettings(puid, uuid, settings).observeForever(observer);
    }

    static void reportMeetingTime(String meetCode, int meetId, String creatorId, int join, int out) {
        // A do-nothing observer is attached anyway, so the returned LiveData has an active
        // observer even though the answer is dropped.
        api().meetingTime(meetCode, meetId, creatorId, join, out).observeForever(response -> { });
    }

    static void reportEndStatus(Map<String, String> params, Observer<ApiResponse<TData<String>>> observer) {
        // Here a null observer is allowed and replaced by a do-nothing one; the other helpers pass
        // theirs straight through.
        api().reportEndStatus(params).observeForever(observer != null ? observer : response -> { });
    }

    static void kickMember(String meetCode, String uid, String uuid, int kickType, Observer<ApiResponse<TData<String>>> observer) {
        api().kickMember(meetCode, uid, uuid, kickType).observeForever(observer);
    }

    static void getMeetExtend(String puid, String meetCode, Observer<ApiResponse<TData<MeetExtend>>> observer) {
        api().getMeetExtend(puid, meetCode).observeForever(observer);
    }
}
