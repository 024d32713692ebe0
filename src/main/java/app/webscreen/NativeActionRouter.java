/*
 * Keeps a per-instance cache of NativeAction objects and creates missing ones on demand. getAction
 * first asks each cached action whether it handles a protocol string. Failing that, it looks the
 * class up in a ProtocolTable loaded by reflection and builds it through a two-argument
 * constructor. The cache is then driven as a group through resumeActions, pauseActions and
 * destroyActions. A separate static check, isUnauthorized, tests a JSON payload's CXJSAuthToken
 * against the page URL.
 */
package app.webscreen;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.android.crypto.Ciphertext;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.table.ProtocolTable;
import com.fanzhou.ui.WebClient;

import app.webscreen.action.ActionHandle;
import app.webscreen.action.NativeAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import core.crypto.CryptoHelper;
import common.util.StringUtils;

public class NativeActionRouter {
    public ProtocolTable protocolTable;
    public List<NativeAction> actions;
    /**
     * Filled once with fixed action names by the static initializer when the class loads, and
     * shared by every instance because it is static.
     */
    public static List<String> allowedActions = new ArrayList<>();

    /**
     * Starts from true and turns false only when the JSON has a non-empty CXJSAuthToken whose
     * transformed form, lowercased, occurs inside the page URL. Malformed JSON lands in the catch
     * and keeps true. With null params the URL is the empty string, which cannot contain a
     * non-empty result, so the answer stays true.
     */
    public static boolean isUnauthorized(WebViewerParams params, String json) {
        boolean unauthorized = true;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String authToken = jsonObject.optString("CXJSAuthToken");
            if (StringUtils.isNotEmpty(authToken)) {
                String pageUrl = params == null ? "" : params.getUrl();
                // Passes the token, wrapped by Ciphertext.create_Hex, through the cipher returned
                // by CryptoHelper.getCipher, and takes the output as a string for the URL match.
                String md5 = CryptoHelper.getCipher("".getBytes(StandardCharsets.UTF_8)).encrypt(Ciphertext.create_Hex(authToken)).getBytesString();
                if(StringUtils.isNotEmpty(md5) && StringUtils.isNotEmpty(md5) && pageUrl.contains(md5.toLowerCase())){
                    unauthorized = false ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unauthorized;
    }

    public static final String EMPTY = "";

    static {
        allowedActions.add("CLIENT_ADD_MEMBER");
        allowedActions.add("CLIENT_POST_DATAINFO");
        allowedActions.add("CLIENT_OPEN_HYNOTE");
        allowedActions.add("CLIENT_MEETING_RECORD_ACTIONS");
        allowedActions.add("CLIENT_PROJECTOR_FILE");
        allowedActions.add("CLIENT_BEGIN_PROJECTOR");
        allowedActions.add("CLIENT_STOP_PROJECTOR");
        allowedActions.add("COURSE_START_PROJECTOR");
        allowedActions.add("COURSE_STOP_PROJECTOR");
        allowedActions.add("CLIENT_OPEN_GROUP_TASK");
        allowedActions.add("CLIENT_FACE_REC");
        allowedActions.add("CLIENT_OPEN_REMIND");
        allowedActions.add("CLIENT_OPEN_EMAIL");
        allowedActions.add("CLIENT_JOIN_AV_MEETING");
        allowedActions.add("CLIENT_OPEN_PAY");
        allowedActions.add("CLIENT_GOTO_HOME_TAB");
        allowedActions.add("CLIENT_OUTPUT_CHAPTER");
        allowedActions.add("CLIENT_OPEN_MYRES");
        allowedActions.add("CLIENT_RES_BOOKMARK");
        allowedActions.add("CLIENT_TEACHER_OPEN_WORKOREXAM");
    }

    public NativeActionRouter() {
        actions = new ArrayList<>();
        // May be null if the generated table class cannot be loaded, in which case getAction never
        // creates new actions.
        protocolTable = createProtocolTable();
    }

    private ProtocolTable createProtocolTable() {
        try {
            // Looks up a class named after ProtocolTable's canonical name plus the suffix _Impl,
            // which needs a public no-argument constructor. Every reflective failure is printed
            // and yields null, as does an instance that is not a ProtocolTable.
            Class<?> clz = Class.forName(ProtocolTable.class.getCanonicalName() + "_Impl");
            Object res = clz.getConstructor().newInstance();
            if(res instanceof ProtocolTable) {
                return (ProtocolTable) res;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<NativeAction> getActions() {
        return actions;
    }

    /**
     * Forwards the resume call to every cached action in insertion order, skipping null entries.
     */
    public void resumeActions() {
        for (NativeAction action : actions) {
            if (action != null) {
                action.onResume();
            }
        }
    }

    /**
     * Same walk as resumeActions, forwarding onPause instead.
     */
    public void pauseActions() {
        for (NativeAction action : actions) {
            if (action != null) {
                action.onPause();
            }
        }
    }

    public NativeAction getAction(String protocol, Activity activity, WebClient cms) {
        // A null or empty protocol returns null without touching the cache.
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        // The first cached action whose handles() accepts the protocol wins, so an action built
        // for one protocol is reused for any other protocol it also handles.
        for (NativeAction action:
                actions) {
            if(action.handles(protocol)) {
                return action;
            }
        }
        Class clz;
        // The class must come from the table and be a NativeAction subtype; otherwise null is
        // returned and nothing is cached.
        if (protocolTable != null && (clz = protocolTable.getActionClass(protocol)) != null && NativeAction.class.isAssignableFrom(clz)) {
            NativeAction action = createAction(clz, activity, cms);
            // A failed construction returns null without caching, so the next call with the same
            // protocol tries to build it again.
            if(action != null) {
                action.setProtocol(protocol);
                actions.add(action);
            }
            return action;
        }
        return null;
    }

    public void destroyActions() {
        // Iterates the cache as ActionHandle, using only that type's teardown call.
        for (ActionHandle action : actions) {
            if(action != null) {
                action.destory();
            }
        }
    }


    private NativeAction createAction(Class<? extends NativeAction> clz, Activity activity, WebClient cms) {
        if(clz == null) {
            return null;
        }
        // getConstructors returns only public constructors, so a class with none yields null here.
        Constructor<?>[] constructors = clz.getConstructors();
        if(constructors == null || constructors.length == 0) {
            return null;
        }
        //进行匹配
        Constructor<?> ctor = null;
        Class<?>[] pts = null;
        // Takes the first two-parameter constructor found; other two-parameter constructors are
        // never tried, even if this one's types do not match.
        for (Constructor<?> constructor : constructors) {
            Class<?>[] ptsSub = constructor.getParameterTypes();
            if (ptsSub.length == 2) {
                ctor = constructor;
                pts = ptsSub;
                break;
            }
        }
        if (ctor == null) {
            return null;
        }
        Object[] params = new Object[pts.length];
        // Each parameter is filled by type: one declared as Activity or a subtype gets activity,
        // and one declared as WebClient or a subtype gets cms. For example, (Activity, WebClient)
        // gives [activity, cms], (WebClient, Activity) gives [cms, activity], and (Activity,
        // String) returns null in the else branch.
        for (int i = 0; i < pts.length; i++) {
            if (Activity.class.isAssignableFrom(pts[i])) {
                //如果是Activity
                params[i] = activity;
            } else if (WebClient.class.isAssignableFrom(pts[i])) {
                //如果是WebClient
                params[i] = cms;
            } else {
                return null;
            }
        }
        try {
            // Checked reflection failures, including an exception thrown inside the constructor,
            // are printed and turned into null.
            return (NativeAction) ctor.newInstance(params);
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }
}
