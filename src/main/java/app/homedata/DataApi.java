/*
 * Declares Retrofit endpoints for a puid's video list and subject list. getSubjectsCall and
 * getSubjectPage hit the same path with the same puid, enc and published values. The Call form is
 * meant to be executed directly. The LiveData form adds start and size paging and is observed
 * rather than executed.
 */
package app.homedata;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoListData;

import app.core.toolkit.network.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DataApi {

    /**
     * 获取视频列表
     */
    @GET("apis/data/getDataListByPuid")
    Call<DataModel<VideoListData>> getVideoList(@Query("myPuid") String myPuid, @Query("puid") String puid);


    /**
     * Returns a raw Call, so the caller decides the thread; execute() blocks until the response
     * arrives.
     */
    @GET("service/subjectInterface/getSubjectByPuid")
    Call<DataModel<List<Subject>>> getSubjectsCall(@Query("puid") String puid, @Query("enc") String enc, @Query("published") int published);

    /**
     * 获取专题列表
     */
    @GET("service/subjectInterface/getSubjectByPuid")
    LiveData<ApiResponse<DataModel<List<Subject>>>> getSubjectPage(
            @Query("puid") String puid,
            @Query("enc") String enc,
            @Query("published") int published,
            @Query("start") int start,
            @Query("size") int size
    );
}
