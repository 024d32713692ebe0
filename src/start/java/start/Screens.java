package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.account.LoginParams;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.group.ui.TopicSubListFragment;
import com.google.gson.JsonElement;
import com.solrifen.idsauthsdk.IdsAuthActivity;
import com.elnoren.mobile.group.ui.OcrResultActivity;
import com.elnoren.mobile.conferencesw.LesssonOnlineActivitySw;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.network.HttpClient;
import app.login.LoginNavigator;
import app.server.StandInServer;

/**
 * The app's start: its screens run in their host, Robolectric. Each Activity of the manifest is
 * launched with the extras its callers pass, and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens {

    public static void main(String[] args) throws Exception {
        // The app's servers are the stand-in server, on a free port of this machine.
        StandInServer server = new StandInServer(StandInServer.read("stubs/app/server/data.json"), 0).start();
        // Set before JUnitCore starts, so everything running inside the test, including intents,
        // can read the address.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        // runClasses blocks until every test in Screens has finished.
        Result result = JUnitCore.runClasses(Screens.class);
        // Failures are printed only as stack traces, after whatever the screens have already
        // printed.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 when every test passed and 1 otherwise, so a script can check the
        // run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The intent each screen is opened with, as its callers build it.
     */
    private static Map<String, Intent> intents(Context context) throws Exception {
        // Keyed by fully qualified Activity class name, which matches the names in
        // ActivityInfo.name that launchAll looks up.
        Map<String, Intent> intents = new LinkedHashMap<>();
        Intent login = LoginNavigator.getLoginIntentWithParams(context, new LoginParams());
        // The key is taken from the intent's own component, so the entry follows whatever screen
        // LoginNavigator targets.
        intents.put(login.getComponent().getClassName(), login);
        // The web sign-in screen signs in to the stand-in server as an app of its data.
        Map.Entry<String, JsonElement> app = StandInServer.read("stubs/app/server/data.json")
                .getAsJsonObject("apps").entrySet().iterator().next();
        intents.put(IdsAuthActivity.class.getName(), new Intent(context, IdsAuthActivity.class)
                .putExtra("oauthUrl", System.getProperty(HttpClient.SERVER_PROPERTY))
                .putExtra("oauthAppId", app.getKey())
                .putExtra("oauthAppSecret", app.getValue().getAsJsonObject().get("secret").getAsString()));
        // The OCR result screen gets a camera photo and its angle; the OCR stand-in reads the
        // photo's words from the text file beside it.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // try-with-resources closes the stream, so the JPEG is complete on disk before the screen
        // reads it.
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // A blank 400 by 300 ARGB bitmap, saved as JPEG at quality 90, serves as the photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Files.write(new File(context.getCacheDir(), "photo.txt").toPath(), "Elnoren\nOCR".getBytes(StandardCharsets.UTF_8));
        // The photo reaches the screen as a file Uri under "uri", and the angle 90 as an int under
        // "angle".
        Intent ocr = new Intent(context, OcrResultActivity.class).putExtra("uri", Uri.fromFile(photo)).putExtra("angle", 90);
        intents.put(OcrResultActivity.class.getName(), ocr);
        // The cropper gets what the OCR screen's crop button sends; the crop goes to the sdcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage was reported as mounted just above, so from here on getSdcardDir gives
        // a path rather than null. setup then takes the OCR screen through create, start and
        // resume with the intent above.
        Activity screen = Robolectric.buildActivity(OcrResultActivity.class, ocr).setup().get();
        screen.findViewById(R.id.iv_crop).performClick();
        // Gives the intent that the crop click started. If the click starts nothing, crop is null
        // and the next line throws.
        Intent crop = Shadows.shadowOf(screen).getNextStartedActivity();
        intents.put(crop.getComponent().getClassName(), crop);
        // The lesson screen, for the teacher of lesson meet-1 of the data file, signed in.
        Account teacher = new Account();
        teacher.puid = "1001";
        teacher.name = "Teacher";
        // Replaces the signed-in account for the whole run. Its puid 1001 equals the creatorId
        // below, so the lesson screen sees its creator as the signed-in user.
        AccountManager.getInstance().account = teacher;
        // classId, meetId, volume and role are put as ints, and the rest as strings.
        Intent lesson = new Intent(context, LesssonOnlineActivitySw.class).putExtra("rtcAppId", "app-id")
                .putExtra("rtmAppId", "app-id").putExtra("rtcToken", "rtc-token").putExtra("sessionId", "session-1")
                .putExtra("meetCode", "meet-1").putExtra("channelId", "meet-1").putExtra("uuid", "uuid-1")
                .putExtra("chatId", "chat-1").putExtra("creatorId", "1001").putExtra("classId", 7)
                .putExtra("meetId", 7).putExtra("volume", 1).putExtra("role", 0);
        intents.put(LesssonOnlineActivitySw.class.getName(), lesson);
        // The group topic list of the signed-in user 1001 (the teacher above), hosted by class name; a
        // folder of it.
        Bundle data = new Bundle();
        // Gson builds the Group straight from inline JSON, and it travels as a Parcelable inside a
        // nested Bundle under "data".
        data.putParcelable("group", JsonUtils.GSON.fromJson("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1,\"groupAuth\":{\"addMem\":1,\"addTopicFolder\":1}}", Group.class));
        // The container screen gets the fragment's class name under "class" and the group Bundle
        // under "data".
        intents.put(ContainerFragmentActivity.class.getName(), new Intent(context, ContainerFragmentActivity.class)
                .putExtra("class", TopicSubListFragment.class.getName()).putExtra("data", data));
        // The copy keeps group, then folder is added to it. putExtras then places both at the top
        // level of the intent rather than under "data".
        Bundle folder = new Bundle(data);
        folder.putParcelable("folder", JsonUtils.GSON.fromJson("{\"id\":11,\"folder_uuid\":\"fu1\",\"name\":\"Poetry\",\"count\":2}", TopicFolder.class));
        intents.put(TopicListInFolderActivity.class.getName(), new Intent(context, TopicListInFolderActivity.class).putExtras(folder));
        return intents;
    }

    @Test
    public void launchAll() throws Exception {
        // The Robolectric application, whose package manager reads the app's manifest.
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Intent> intents = intents(context);
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Intent intent = intents.get(info.name);
            // A screen with no prepared intent is opened with a bare intent that has only its
            // class name and no extras.
            if (intent == null) {
                intent = new Intent().setClassName(context, info.name);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // setup runs create, start, resume and makes the screen visible; an exception here
            // ends the test and skips the screens after it.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // what the screen loads from the servers comes in on the main looper
            for (int i = 0; i < 50; i++) {
                // Fifty rounds of running queued main-looper work with 10 ms pauses give
                // background answers at least half a second to be posted and handled before
                // printing.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The extras keys are put in a TreeSet, so they print in sorted order and stay the
            // same from one run to the next.
            System.out.println("== " + info.name + " (extras " + (intent.getExtras() == null ? "none" : new java.util.TreeSet<>(intent.getExtras().keySet())) + ")");
            System.out.println("title: " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Returning before the recursion skips the whole subtree of a hidden or gone view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId is positive only for views that have an id, and safeName turns that id into a
        // resource name.
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        // Only TextView and its subclasses, such as Button, add their text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither an id name nor text prints nothing, but its children are still
        // visited. For example, a TextView named tvTitle showing Hi prints as TextView #tvTitle
        // "Hi".
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level down adds two spaces, so the indentation follows the depth in the
                // view tree.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            // getResourceEntryName throws for ids that aren't in the app's resources, such as ids
            // generated at run time.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // Such views print with no id part, and only their text is shown, if they have any.
            return "";
        }
    }
}
