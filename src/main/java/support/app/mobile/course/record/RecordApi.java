/*
 * Declares the recording calls on the same host as the meeting server. Starting a recording takes
 * a uid and returns a MeetRecordData, while querying, stopping and reporting events take an id, a
 * resourceId and an sid and return a plain string result.
 */
package support.app.mobile.course.record;

import android.arch.lifecycle.LiveData;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import com.fanzhou.to.TData;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elnoren.mobile.conferencesw.bean.MeetRecordData;

/**
 * The cloud recording of a lesson.
 */
public interface RecordApi {
    String HOST = "https://meeting.example/";

    /**
     * Goes through HttpClient.getClient(HOST).create on every call, and no service object is kept
     * here.
     */
    static RecordApi getInstance() {
        return HttpClient.getClient(HOST).create(RecordApi.class);
    }

    @GET("record/status")
    LiveData<ApiResponse<TData<String>>> queryRecordStatus(@Query("puid") String puid, @Query("uuid") String uuid,
            @Query("id") String id, @Query("resourceId") String resourceId, @Query("sid") String sid);

    @GET("record/start")
    LiveData<ApiResponse<TData<MeetRecordData>>> startRecord(@Query("puid") String puid, @Query("uuid") String uuid,
            @Query("uid") String uid);

    @GET("record/stop")
    LiveData<ApiResponse<TData<String>>> stopRecord(@Query("puid") String puid, @Query("uuid") String uuid,
            @Query("id") String id, @Query("resourceId") String resourceId, @Query("sid") String sid);

    /**
     * The only call that is keyed by meetCode rather than uuid, and it adds the event and source
     * parameters.
     */
    @GET("record/event")
    LiveData<ApiResponse<TData<String>>> reportEvent(@Query("puid") String puid, @Query("meetCode") String meetCode,
            @Query("id") String id, @Query("resourceId") String resourceId, @Query("sid") String sid,
            @Query("event") String event, @Query("source") String source);
}
