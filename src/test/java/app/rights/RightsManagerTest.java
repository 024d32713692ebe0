/*
 * Checks that RightsManager stores in shared preferences the rights string the server returns for
 * the signed-in user. It also checks that the stored value is kept when the answer has another
 * result or the request fails. fetchAs chooses the user through the UID cookie and resets the
 * singleton, so each fetch starts fresh.
 */
package app.rights;

import android.content.Context;

import app.core.mobile.prefs.PrefsUtil;
import app.core.toolkit.network.HttpClient;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RightsManagerTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signedInUsersRightsAreSaved() throws Exception {
        assertEquals("teacher", fetchAs("1001"));
        assertEquals("student", fetchAs("1002"));
    }

    @Test
    public void otherResultOrFailedRequestKeepsSavedRights() throws Exception {
        // Seeds a saved value so the next two fetches can show that it is left untouched.
        PrefsUtil.putString(context, RightsManager.rightsKey, "student");
        assertEquals("student", fetchAs("9999"));
        rule.server.stop();
        assertEquals("student", fetchAs("1001"));
    }

    private String fetchAs(String puid) throws Exception {
        HttpClient.cookies.put("UID", puid);
        // Clearing the singleton makes getInstance build a new manager, so no state from an
        // earlier fetch carries over.
        RightsManager.instance = null;
        RightsManager.getInstance(context).fetchRights();
        // Waits for the background fetch and runs its callback, so the preference has been written
        // before it is read.
        ServerRule.finishTasks();
        return context.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).getString(RightsManager.rightsKey, null);
    }
}
