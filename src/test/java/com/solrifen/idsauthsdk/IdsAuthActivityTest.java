/*
 * Runs IdsAuthActivity's sign-in flow against the test server, with the test playing the browser's
 * part itself. open starts the screen with the server as its OAuth URL and the given app secret.
 * signIn fetches the loaded page as user 1001 and passes the redirect to the screen's
 * WebViewClient. result then waits until the screen finishes, so its result code and intent can be
 * read. The calls must run in that order, because the redirect carries the mobile code that the
 * screen then exchanges, with its secret, for a token.
 */
package com.solrifen.idsauthsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import app.server.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdsAuthActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private IdsAuthActivity open(String secret) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdsAuthActivity.class)
                .putExtra("oauthUrl", rule.server.url())
                .putExtra("oauthAppId", "ids-demo")
                .putExtra("oauthAppSecret", secret);
        // setup() takes the screen through creation and resume, so its webView has its first URL
        // loaded when this returns.
        return Robolectric.buildActivity(IdsAuthActivity.class, intent).setup().get();
    }

    /**
     * The browser's part: it opens the page the screen loaded, with user 1001's session, and hands
     * the redirect to the screen's WebViewClient. Returns the redirect URL.
     */
    private static String signIn(IdsAuthActivity screen) throws Exception {
        ShadowWebView web = shadowOf(screen.webView);
        // The page is fetched directly over HTTP, as Robolectric's WebView loads nothing;
        // automatic redirects are off so the Location header can be read.
        HttpURLConnection page = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setRequestProperty("Cookie", "UID=1001");
        // Reading a header opens the connection and sends the request.
        String redirect = page.getHeaderField("Location");
        // true means the screen handles the redirect itself instead of letting the WebView follow
        // it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(screen.webView, redirect));
        return redirect;
    }

    private static ShadowActivity result(Activity screen) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, running main-looper work each time
        // so the screen's pending callbacks can finish it.
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the screen did not finish", screen.isFinishing());
        return shadowOf(screen);
    }

    @Test
    public void signInReturnsTheUsersProfileAndToken() throws Exception {
        IdsAuthActivity screen = open("ids-demo-secret");
        assertEquals(rule.server.url() + "/mobile/auth?appId=ids-demo", shadowOf(screen.webView).getLastLoadedUrl());

        signIn(screen);

        ShadowActivity done = result(screen);
        // 1 is the value of Activity.RESULT_FIRST_USER, the code the screen returns on success.
        assertEquals(1, done.getResultCode());
        Intent answer = done.getResultIntent();
        assertEquals("success", answer.getStringExtra("message"));
        assertEquals("Li Wei", new JSONObject(answer.getStringExtra("userProfile")).getString("name"));
        // The returned token is one the server issued, and its entry stores 1001 at index 1.
        assertEquals("1001", rule.server.tokens.get(answer.getStringExtra("token"))[1]);
    }

    @Test
    public void cancelClosesTheScreenWithNoResult() throws Exception {
        IdsAuthActivity screen = open("ids-demo-secret");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_title_bar).getVisibility());

        screen.findViewById(R.id.cancelBtn).performClick();

        assertEquals(Activity.RESULT_CANCELED, result(screen).getResultCode());
    }

    @Test
    public void aWrongSecretGetsNoToken() throws Exception {
        IdsAuthActivity screen = open("wrong-secret");
        // The mobile code is everything after mobile_code= in the redirect URL.
        String code = signIn(screen).split("mobile_code=")[1];

        Intent answer = result(screen).getResultIntent();
        // The message doubles as the failure text, so a mismatch shows what the screen returned.
        assertTrue(answer.getStringExtra("message"), answer.getStringExtra("message").startsWith("getTokenByCode fail - ")
                && answer.getStringExtra("message").contains("bad sign"));
        // Even on failure the screen hands back the code it received.
        assertEquals(code, answer.getStringExtra("mobile_code"));
        // The bad sign leaves the server with no token issued.
        assertTrue(rule.server.tokens.isEmpty());
    }
}
