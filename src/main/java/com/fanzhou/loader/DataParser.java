/*
 * Turns a Result's raw answer text into status, message and data. parseResultStatus reads the
 * envelope and returns the parsed object, then parseObject maps its data field with the shared
 * Gson. type builds the generic type Gson needs for a parameterised class.
 */
package com.fanzhou.loader;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.core.toolkit.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;

/**
 * Parses a loader's raw answer ({"result":1,"data":…} or {"result":0,"errorMsg":…}) into its result.
 */
public class DataParser {

    /**
     * Status 1 with "data" read as the class, or status 0 with the server's message.
     */
    public static void parseObject(Context context, Result result, Class<?> clazz) {
        JSONObject object = parseResultStatus(context, result);
        // Data is read only on status 1; on failure the result's data is left as it was.
        if (object != null && result.getStatus() == 1) {
            JSONObject data = object.optJSONObject("data");
            // A missing or non-object "data" field gives null data while the status stays 1.
            result.setData(data == null ? null : JsonUtils.GSON.fromJson(data.toString(), clazz));
        }
    }

    /**
     * Sets the status and message from the answer's "result", "msg" and "errorMsg"; returns the
     * answer, or null (status 0) when it is not JSON.
     */
    public static JSONObject parseResultStatus(Context context, Result result) {
        try {
            JSONObject object = new JSONObject(result.getRawData());
            result.setStatus(object.optInt("result"));
            // E.g. {"result":0,"errorMsg":"x"} gives status 0 and message x; a missing "result"
            // reads as 0.
            result.setMessage(result.getStatus() == 1 ? object.optString("msg") : object.optString("errorMsg"));
            return object;
        } catch (JSONException | NullPointerException e) {
            result.setStatus(0);
            return null;
        }
    }

    /**
     * The type raw&lt;arg&gt;, e.g. TopTopicList&lt;Topic&gt;.
     */
    public static ParameterizedType type(Class<?> raw, Class<?> arg) {
        return (ParameterizedType) TypeToken.getParameterized(raw, arg).getType();
    }
}
