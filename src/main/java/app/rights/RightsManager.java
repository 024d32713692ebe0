/*
 * Fetches the user's rights configuration from a signed URL on a background task and stores the
 * personRight string in preferences under rightsKey. The request and parsing run in
 * doInBackground, which turns any exception into null. onComplete then checks each layer in turn:
 * result code, data object, then rights object. If any check fails it returns early and the stored
 * value stays unchanged.
 */
package app.rights;

import android.content.Context;

import com.fanzhou.to.TData;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.mobile.ApiUrls;
import app.core.mobile.manager.BaseManager;
import app.core.mobile.prefs.PrefsUtil;
import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.network.url.UrlSigner;
import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;

import java.lang.reflect.Type;

/**
 * 权限配置管理类，获取用户权限配置并保存到本地
 */
public class RightsManager extends BaseManager {

    public static final String rightsKey = "rights";

    public static RightsManager instance;

    /**
     * Keeps the application context, so the shared instance never holds an activity; later calls
     * ignore their context argument.
     */
    public static RightsManager getInstance(Context context) {
        if (instance == null) {
            instance = new RightsManager(context.getApplicationContext());
        }
        return instance;
    }

    public RightsManager(Context context) {
        super(context);
    }

    /**
     * 获取权限配置
     */
    public void fetchRights() {
        TaskExecutor.getInstance().execute(new BackgroundTask<TData<JsonObject>>() {
            @Override
            public TData<JsonObject> doInBackground() {
                try {
                    String url = ApiUrls.getRightsUrl();
                    url = UrlSigner.sign(url);
                    // The anonymous TypeToken subclass keeps the full generic type
                    // TData<JsonObject>, which a plain class literal would lose.
                    Type type = new TypeToken<TData<JsonObject>>() {
                    }.getType();
                    return (TData<JsonObject>) JsonUtils.fetch(url, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).setCallback(new TaskCallback<TData<JsonObject>>() {
            @Override
            public void onComplete(TData<JsonObject> data) {
                // A null from a failed fetch and a result other than 1 are treated the same:
                // nothing is written.
                if (data == null || data.getResult() != 1) {
                    return;
                }
                JsonObject notice = data.getData();
                if (notice == null) {
                    return;
                }
                JsonObject rights = notice.getAsJsonObject("rights");
                if (rights != null) {
                    // Saved as the raw string from the response, overwriting any earlier value
                    // under the same key.
                    String personRight = rights.get("personRight").getAsString();
                    PrefsUtil.putString(context, rightsKey, personRight);
                }
                // 用户配置暂未处理
                if (notice.getAsJsonObject("curUserConfig") == null) {
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
