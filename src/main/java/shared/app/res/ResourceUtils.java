/*
 * Looks up a resource id by name and type within the app's own package.
 */
package shared.app.res;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceUtils {
    public static int getIdentifier(Context context, String type, String name) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
