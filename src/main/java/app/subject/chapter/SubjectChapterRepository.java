/*
 * Fetches a subject's chapter list over the network, turning each response body into text for one
 * shared ChapterParser and returning the result as LiveData wrapped in Resource.
 */
package app.subject.chapter;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.downloadspecial.bean.SubjectChapterItem;

import app.network.ApiClient;
import app.network.Resource;
import app.network.converter.ResponseParser;

import java.io.IOException;
import java.util.List;

import app.subject.ChapterService;
import okhttp3.ResponseBody;

public class SubjectChapterRepository {
    public static SubjectChapterRepository instance;

    public final ChapterParser parser = new ChapterParser();

    /**
     * The second null check inside the class lock stops two threads that both passed the first
     * check from each creating an instance.
     */
    public static SubjectChapterRepository getInstance() {
        if (instance == null) {
            synchronized (SubjectChapterRepository.class) {
                if (instance == null) {
                    instance = new SubjectChapterRepository();
                }
            }
        }
        return instance;
    }


    public LiveData<Resource<List<SubjectChapterItem>>> loadChapters(String subjectId) {
        return ApiClient.getInstance().request(new ResponseParser<Object>() {

            @Override
            public Object parse(ResponseBody body) throws IOException {
                // Reads the whole body into a string before parsing.
                return parser.parse(body.string());
            }
        }).baseUrl("https://special.learning.example/").create(ChapterService.class).getChapters(subjectId);
    }
}
