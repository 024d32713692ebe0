/*
 * Declares the chapter list request for Retrofit.
 */
package app.subject;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.downloadspecial.bean.SubjectChapterItem;

import app.network.Resource;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service for a subject's chapters.
 */
public interface ChapterService {

    /**
     * Sends subjectId as a query parameter. LiveDataCallAdapterFactory handles the Resource
     * wrapper, so the request starts only once the LiveData is observed.
     */
    @GET("apis/subject/getChapters")
    LiveData<Resource<List<SubjectChapterItem>>> getChapters(@Query("subjectId") String subjectId);
}
