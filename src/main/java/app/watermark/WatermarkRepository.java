/*
 * Shared entry point for watermark data. Font-list and add-mark requests go straight to
 * WatermarkApi, with a new service created on each call. File uploads go through UploadManager,
 * and its callback result is turned into a WaterMarkUploadResult posted to LiveData.
 */
package app.watermark;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.imageeditlibrary.watermark.bean.WaterMarkUploadResult;
import com.elnoren.imageeditlibrary.watermark.bean.WatermarkFontData;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.fanzhou.loader.Result;

import app.core.mobile.clouddisk.upload.UploadManager;
import app.core.toolkit.error.ErrorUtils;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;

import java.io.File;
import java.util.Map;

public class WatermarkRepository {

    public static volatile WatermarkRepository instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads from each creating one.
     */
    public static WatermarkRepository getInstance() {
        if (instance == null) {
            synchronized (WatermarkRepository.class) {
                if (instance == null) {
                    instance = new WatermarkRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<ApiResponse<DataModel<WatermarkFontData>>> getFontList(String puid) {
        WatermarkApi api = HttpClient.getLiveDataClient(WatermarkApi.BASE_URL).create(WatermarkApi.class);
        return api.getFontList(puid);
    }

    public LiveData<ApiResponse<DataModel>> addAppMark(Map<String, Object> params) {
        WatermarkApi api = HttpClient.getLiveDataClient(WatermarkApi.BASE_URL).create(WatermarkApi.class);
        return api.addAppMark(params);
    }

    public LiveData<WaterMarkUploadResult> uploadWatermark(LifecycleOwner owner, File file) {
        MutableLiveData<WaterMarkUploadResult> liveData = new MutableLiveData<>();
        UploadManager.getInstance().upload(owner, file, result -> {
            WaterMarkUploadResult uploadResult = new WaterMarkUploadResult();
            try {
                // A callback value that is not a Result leaves the result, object id and message
                // all unset.
                if (result instanceof Result) {
                    Result data = (Result) result;
                    // Success needs status 1 and a non-null file. Otherwise the result stays
                    // unset, but the message is still copied below.
                    if (data.getStatus() == 1) {
                        // If the data is of another type, the cast throws and the catch fills in
                        // the error message instead.
                        CloudDiskFile1 cloudDiskFile = (CloudDiskFile1) data.getData();
                        if (cloudDiskFile != null) {
                            uploadResult.setResult(1);
                            uploadResult.setObjectId(cloudDiskFile.getObjectId());
                        }
                    }
                    uploadResult.setMessage(data.getMessage());
                }
            } catch (Throwable th) {
                uploadResult.setMessage(ErrorUtils.getMessage(th));
            }
            // Posts exactly once per callback, whatever the outcome; postValue can be called from
            // any thread.
            liveData.postValue(uploadResult);
        });
        return liveData;
    }
}
