/*
 * Checks that NativeActionRouter builds one NativeAction per protocol name from the activity and
 * page it is given, and keeps each in its getActions list in the order made. A later ask for the
 * same protocol gets the same action back. The router passes resume, pause and destroy on to every
 * listed action, and isUnauthorized demands that the page URL carry the MD5 of the token in the
 * JSON it gets.
 */
package app.webscreen;

import android.app.Activity;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.webscreen.action.NativeAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeActionRouterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An empty anonymous WebClient, needed only as the page handed to each action.
     */
    private final WebClient page = new WebClient() {
    };
    private final NativeActionRouter router = new NativeActionRouter();

    @Test
    public void eachProtocolGetsOneActionReusedOnTheNextAsk() {
        NativeAction pay = router.getAction("CLIENT_OPEN_PAY", activity, page);
        NativeAction mail = router.getAction("CLIENT_OPEN_EMAIL", activity, page);
        assertNotNull(pay);
        assertNotSame(pay, mail);
        assertTrue(mail.handles("CLIENT_OPEN_EMAIL"));
        assertSame(activity, mail.activity);
        assertSame(page, mail.webClient);
        // A second ask for the same protocol returns the cached action and adds nothing, so the
        // list still holds pay and then mail.
        assertSame(pay, router.getAction("CLIENT_OPEN_PAY", activity, page));
        assertEquals(Arrays.asList(pay, mail), router.getActions());
    }

    @Test
    public void unknownOrEmptyProtocolGetsNoAction() {
        assertNull(router.getAction("CLIENT_UNKNOWN", activity, page));
        assertNull(router.getAction("", activity, page));
        // an action class the router can't make with the activity and the page
        router.protocolTable = protocol -> PageOnlyAction.class;
        // Every protocol now maps to PageOnlyAction, whose only constructor takes the page alone,
        // so building it from activity and page fails. getAction answers null and lists nothing.
        assertNull(router.getAction("CLIENT_OPEN_PAY", activity, page));
        assertTrue(router.getActions().isEmpty());
    }

    public static class PageOnlyAction extends NativeAction {
        public PageOnlyAction(WebClient page) {
            super(null, page);
        }
    }

    @Test
    public void lifecycleReachesEveryAction() {
        List<String> calls = new ArrayList<>();
        // getActions returns the router's live list, so an action added here is reached by the
        // three lifecycle calls in the order they are made.
        router.getActions().add(new NativeAction(activity, page) {
            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void destory() {
                calls.add("destroy");
            }
        });
        router.resumeActions();
        router.pauseActions();
        router.destroyActions();
        assertEquals(Arrays.asList("resume", "pause", "destroy"), calls);
    }

    @Test
    public void pageUrlMustCarryTheTokensMd5() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("t0ken".getBytes(StandardCharsets.UTF_8));
        WebViewerParams params = new WebViewerParams();
        // BigInteger(1, digest) reads the digest as a positive number, and %032x pads it to 32 hex
        // digits, so a digest starting with zero bytes still prints in full.
        params.setUrl("https://page.example/app?auth=" + String.format("%032x", new BigInteger(1, digest)));
        assertFalse(NativeActionRouter.isUnauthorized(params, "{\"CXJSAuthToken\":\"t0ken\"}"));
        assertTrue(NativeActionRouter.isUnauthorized(params, "{\"CXJSAuthToken\":\"other\"}"));
        // A JSON without the CXJSAuthToken key counts as unauthorized too.
        assertTrue(NativeActionRouter.isUnauthorized(params, "{}"));
    }
}
