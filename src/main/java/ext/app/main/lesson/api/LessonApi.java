/*
 * Declares the lesson server's GET calls for Retrofit; every argument goes as a query parameter.
 * Most calls also have a static helper that builds the client through api() and attaches the
 * caller's observer with observeForever, so the answer reaches only that observer. updateRole has
 * no helper and returns a plain Call. reportStrikeVoice fills in the signed-in puid itself and
 * discards the answer.
 */
package ext.app.main.lesson.api;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import com.fanzhou.to.TData;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elnoren.mobile.conferencesw.bean.LessonGroupData;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TDataListNew;
import retrofit2.Call;

/**
 * The lesson server: group discussion, lesson settings, members and roles. The static forms observe the answer.
 */
public interface LessonApi {
    /**
     * Base URL for api(); each annotated path resolves against it.
     */
    String HOST = "https://meeting.example/";

    /**
     * Answer payload is a TData of String, as for updateSetting and reportStrikeVoice.
     */
    @GET("lesson/group/end")
    LiveData<ApiResponse<TData<String>>> endGroups(@Query("uuid") String uuid, @Query("groupName") String groupName,
            @Query("puid") String puid);

    /**
     * The value is an int, so it is always sent; a null String argument such as key is left out of
     * the URL by Retrofit.
     */
    @GET("lesson/setting")
    LiveData<ApiResponse<TData<String>>> updateSetting(@Query("puid") String puid, @Query("uuid") String uuid,
            @Query("key") String key, @Query("value") int value);

    /**
     * classId is an int and always sent, while a null chatId or groupCode is dropped from the
     * query.
     */
    @GET("lesson/group")
    LiveData<ApiResponse<TData<LessonGroupData>>> fetchLessonGroup(@Query("chatId") String chatId,
            @Query("groupCode") String groupCode, @Query("puid") String puid, @Query("classId") int classId);

    /**
     * The answer is a TDataListNew of strings rather than a TData.
     */
    @GET("lesson/member/upload")
    LiveData<ApiResponse<TDataListNew<String>>> uploadMember(@Query("chatId") String chatId, @Query("puid") String puid,
            @Query("name") String name, @Query("fid") String fid, @Query("schoolname") String schoolname,
            @Query("phone") String phone, @Query("uname") String uname);

    /**
     * The query names are the lowercase meetcode and meetid, not the Java parameter names.
     */
    @GET("lesson/strikeVoice")
    LiveData<ApiResponse<TData<String>>> reportStrikeVoice(@Query("meetcode") String meetCode, @Query("meetid") int meetId,
            @Query("puid") String puid, @Query("level") int level);

    /**
     * Returns a plain Call with no LiveData, so nothing is sent until the caller runs execute or
     * enqueue.
     */
    @GET("lesson/role")
    Call<String> updateRole(@Query("creatorId") String creatorId, @Query("meetId") int meetId, @Query("role") String role,
            @Query("member") String member);

    /**
     * Asks HttpClient for a client on HOST and creates a new interface proxy each time it is
     * called.
     */
    static LessonApi api() {
        return HttpClient.getClient(HOST).create(LessonApi.class);
    }

    /**
     * observeForever ties the observer to no lifecycle, so it runs even when no screen is active.
     */
    static void endGroups(String uuid, String groupName, String puid, Observer<ApiResponse<TData<String>>> observer) {
        api().endGroups(uuid, groupName, puid).observeForever(observer);
    }

    static void updateSetting(String puid, String uuid, String key, int value, Observer<ApiResponse<TData<String>>> observer) {
        api().updateSetting(puid, uuid, key, value).observeForever(observer);
    }

    static void fetchLessonGroup(String chatId, String groupCode, String puid, int classId,
            Observer<ApiResponse<TData<LessonGroupData>>> observer) {
        api().fetchLessonGroup(chatId, groupCode, puid, classId).observeForever(observer);
    }

    static void uploadMember(String chatId, String puid, String name, String fid, String schoolname, String phone,
            String uname, Observer<ApiResponse<TDataListNew<String>>> observer) {
        api().uploadMember(chatId, puid, name, fid, schoolname, phone, uname).observeForever(observer);
    }

    /**
     * The puid comes from the signed-in account at call time, and the empty observer discards
     * whatever the server answers.
     */
    static void reportStrikeVoice(String meetCode, int meetId, int level) {
        api().reportStrikeVoice(meetCode, meetId, AccountManager.getInstance().getAccount().getPuid(), level).observeForever(response -> { });
    }
}
