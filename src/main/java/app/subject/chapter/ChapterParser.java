/*
 * Parses the server's JSON with Gson into a DataModel and unwraps the chapter list or throws with
 * the server's message.
 */
package app.subject.chapter;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.downloadspecial.bean.SubjectChapterItem;
import com.google.gson.reflect.TypeToken;

import app.core.toolkit.json.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads the chapter list out of the server's answer.
 */
public class ChapterParser {

    /**
     * The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson needs to
     * build the nested list.
     */
    public final Type type = new TypeToken<DataModel<List<SubjectChapterItem>>>() {
    }.getType();

    /**
     * The list of SubjectChapterItem; an answer whose result is not 1 throws with the server's
     * message.
     */
    public Object parse(String json) throws IOException {
        // Gson returns null for empty input, which the next check handles.
        DataModel<List<SubjectChapterItem>> model = JsonUtils.GSON.fromJson(json, type);
        if (model == null || model.getResult() != 1) {
            // An answer with result 0 and msg "bad id" throws IOException("bad id").
            throw new IOException(model == null ? "empty answer" : model.msg);
        }
        // Returned as Object; the caller casts it to the list.
        return model.getData();
    }
}
