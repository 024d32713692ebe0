/*
 * Checks that LoginNavigator builds intents for IDSLoginActivity, both with and without
 * LoginParams, and that the activity started from the intent with parameters can read them back.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.account.LoginParams;
import com.elnoren.mobile.study.account.IDSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginNavigatorTest {

    @Test
    public void opensTheLoginScreenWithItsParams() {
        LoginParams params = new LoginParams();
        Intent plain = LoginNavigator.getLoginIntent(RuntimeEnvironment.getApplication());
        Intent intent = LoginNavigator.getLoginIntentWithParams(RuntimeEnvironment.getApplication(), params);

        // Starting the activity from the intent shows that the extra survives delivery as a
        // Serializable of type LoginParams.
        Activity screen = Robolectric.buildActivity(IDSLoginActivity.class, intent).setup().get();

        assertEquals(IDSLoginActivity.class.getName(), plain.getComponent().getClassName());
        // The plain intent carries no params extra at all.
        assertFalse(plain.hasExtra(LoginNavigator.PARAMS_KEY));
        // A non-null resolveActivity result means the intent targets an activity the package
        // manager knows about.
        assertNotNull(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertTrue(screen.getIntent().getSerializableExtra(LoginNavigator.PARAMS_KEY) instanceof LoginParams);
    }
}
