/*
 * Retrofit declaration of the teacher list call; the answer arrives as LiveData wrapping the API
 * response and its TData payload.
 */
package core.app.course.online.api;

import android.arch.lifecycle.LiveData;
import app.core.toolkit.network.ApiResponse;
import com.fanzhou.to.TData;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elnoren.mobile.conferencesw.bean.CourseTeacherData;

/**
 * The teachers of a course.
 */
public interface CourseTeacherApi {
    /**
     * The course id goes as the courseId query parameter, which Retrofit URL-encodes.
     */
    @GET("course/teachers")
    LiveData<ApiResponse<TData<CourseTeacherData>>> getCourseTeachers(@Query("courseId") String courseId);
}
