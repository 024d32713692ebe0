/*
 * Loads figures for the video and subject tabs and pages of subjects. loadTabCounts runs two
 * blocking HTTP calls one after the other inside a background task, then posts one TabDataCounter
 * to the LiveData it returned. Subject requests carry an enc value hashed from the puid, the
 * current day and a fixed suffix. querySubjectCount and getSubjectList build that value the same
 * way.
 */
package app.homedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.personalinfo.dynamic.TabDataCounter;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoItem;
import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoListData;

import app.core.toolkit.hash.HashUtils;
import app.core.toolkit.network.ApiResponse;
import app.core.toolkit.network.HttpClient;
import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TabDataRepository {
    public LiveData<TabDataCounter> loadTabCounts(final String myPuid, final String puid) {
        // Returned at once and filled later, so observers see nothing until both queries have
        // finished.
        final MutableLiveData<TabDataCounter> data = new MutableLiveData<>();
        TaskExecutor.getInstance().execute(new BackgroundTask<TabDataCounter>() {
            @Override
            public TabDataCounter doInBackground() {
                TabDataCounter counter = new TabDataCounter();
                int videoCount = queryVideoCount(myPuid, puid);
                int dataCount = querySubjectCount(puid);

                counter.setZhiVideoCount(videoCount);
                counter.setSubjectCount(dataCount);
                return counter;
            }
        }).setCallback(new TaskCallback<TabDataCounter>() {
            @Override
            public void onComplete(TabDataCounter counter) {
                // postValue hands the counter to the main thread whatever thread runs this
                // callback.
                data.postValue(counter);
            }

            @Override
            public void onError(Throwable e) {
                // A failed task still posts a freshly built counter, so observers always get
                // exactly one value.
                data.postValue(new TabDataCounter());
            }
        });

        return data;
    }

    private int queryVideoCount(String myPuid, String puid) {
        // Stays -1 when the request throws, is not HTTP-successful, or carries a result other than
        // 1, so a failure can be told apart from an empty list.
        int videoCount = -1;
        try {
            // execute() blocks the calling thread, which is why this runs only inside
            // doInBackground.
            Call<DataModel<VideoListData>> listCall = HttpClient.getClient("https://api2.example/").create(DataApi.class).getVideoList(myPuid, puid);
            Response<DataModel<VideoListData>> rsp = listCall.execute();
            if (rsp.isSuccessful()) {
                DataModel<VideoListData> data = rsp.body();
                if (data != null && data.getResult() == 1) {
                    VideoListData videoListData = data.getData();
                    List<VideoItem> list = videoListData != null ? videoListData.getList() : null;
                    // Records presence, not size: a list of five videos gives 1, and an empty or
                    // missing list gives 0.
                    videoCount = (list == null || list.isEmpty()) ? 0 : 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoCount;
    }

    private int querySubjectCount(String puid) {
        int subjectCount = -1;
        try {
            // The day uses the device's default time zone, so enc changes at local midnight; for
            // puid 42 the hashed text is 42, then the day as yyyy-MM-dd, then the fixed suffix.
            String dayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String enc = HashUtils.hash(puid + dayDate + "YOUR_SALT");
            Call<DataModel<List<Subject>>> listCall = HttpClient.getClient("https://api3.example/").create(DataApi.class).getSubjectsCall(puid, enc, 1);
            Response<DataModel<List<Subject>>> rsp = listCall.execute();
            if (rsp.isSuccessful()) {
                DataModel<List<Subject>> data = rsp.body();
                if (data != null && data.getResult() == 1) {
                    List<Subject> subjects = data.getData();
                    // Same presence rule as for videos: any non-empty list gives 1, not the number
                    // of subjects.
                    subjectCount = (subjects == null || subjects.isEmpty()) ? 0 : 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectCount;
    }

    public LiveData<ApiResponse<DataModel<List<Subject>>>> getSubjectList(String puid, int start, int size) {
        String dayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String enc = HashUtils.hash(puid + dayDate + "YOUR_SALT");
        // Returns the service's LiveData directly. published is fixed at 1, and start and size
        // pass through unchanged.
        return HttpClient.getClient("https://api3.example/").create(DataApi.class).getSubjectPage(puid, enc, 1, start, size);
    }
}
