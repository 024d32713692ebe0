/*
 * Starts the web-app viewer for a result, passing the group's gid and bbsid and the caller's from
 * code as extras.
 */
package ext.core.mobile.group.resource;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens a group's resource library.
 */
public class GroupResourceLauncher {

    public static void open(Activity activity, String gid, String bbsid, int from, int requestCode) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("bbsid", bbsid);
        intent.putExtra("from", from);
        // requestCode comes back with the result in the activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }
}
