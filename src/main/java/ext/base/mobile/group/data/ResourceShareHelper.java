/*
 * Opens the web-app viewer for a result and passes the group and the caller's from code as extras.
 */
package ext.base.mobile.group.data;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Shares a group into a folder of the user's resource library.
 */
public class ResourceShareHelper {

    public static void share(Activity activity, Group group, Resource folder, int from, int requestCode) {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("from", from);
        // The result comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
