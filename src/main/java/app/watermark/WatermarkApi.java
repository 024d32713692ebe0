/*
 * Retrofit service for watermark features. It has a GET that lists fonts for a puid and a
 * form-encoded POST that adds a mark, and both return LiveData.
 */
package app.watermark;

import android.arch.lifecycle.LiveData;

import com.elnoren.imageeditlibrary.watermark.bean.WatermarkFontData;
import com.elnoren.library.data.DataModel;

import app.core.toolkit.network.ApiResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WatermarkApi {

    /**
     * The repository builds its client from this base URL for both calls.
     */
    String BASE_URL = "https://api1.example/";

    /**
     * 获取文字字体类型列表
     */
    @GET("apis/watermark/getFontList")
    LiveData<ApiResponse<DataModel<WatermarkFontData>>> getFontList(@Query("puid") String puid);

    /**
     * 添加水印
     */
    @FormUrlEncoded
    @POST("apis/watermark/addAppMark")
    LiveData<ApiResponse<DataModel>> addAppMark(@FieldMap Map<String, Object> params);
}
