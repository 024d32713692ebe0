/*
 * Tests the ScreenCapture singleton: window captures that report start and then the saved path or
 * an error through CaptureCallback, starting and releasing a media projection, and stacking
 * bitmaps. Captures finish only once ServerRule.finishTasks runs the pending work, so each test
 * calls it before reading events. The instance and its static busyFlag outlive a test, so reset
 * releases the one and clears the other after every test.
 */
package app.webscreen;

import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Build;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.elnoren.mobile.study.account.IDSLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.server.ServerRule;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A granted projection is an intent holding an IMediaProjection binder, as the system hands it
 * out; Robolectric's ImageReader gives no image from its virtual display, so the projection's
 * JPEG is out of reach here, and the window capture is shown. It runs in Robolectric's default graphics mode, which encodes a real JPEG but paints no pixels of
 * views, on Arm and x86 alike; the window (320x470) fits within the 540x960 that BitmapScaler
 * shrinks to, so the JPEG keeps its size.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    private final IDSLoginActivity activity = Robolectric.buildActivity(IDSLoginActivity.class).setup().get();
    /**
     * The list is synchronized because the callback may add events from the thread that finishes
     * the capture's work.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final ScreenCapture.CaptureCallback callback = new ScreenCapture.CaptureCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSaved(String path) {
            events.add(path);
        }

        @Override
        public void onError(String message) {
            events.add("error");
        }
    };

    @After
    public void reset() {
        ScreenCapture.getInstance().release();
        // Clearing busyFlag frees the next test even when a capture left it set.
        ScreenCapture.busyFlag.set(0);
    }

    @Test
    public void windowCaptureWritesJpegOfTheWindowsSize() throws Exception {
        View decor = activity.getWindow().getDecorView();
        File file = new File(activity.getCacheDir(), "window.jpg");
        ScreenCapture.getInstance().captureWindow(activity, callback, file.getPath());
        ServerRule.finishTasks();
        assertEquals(Arrays.asList("start", file.getPath()), events);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill in only the width and height, without building
        // a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        byte[] head = java.nio.file.Files.readAllBytes(file.toPath());
        // JPEG data begins with the bytes FF D8 FF, so this check proves the file is a JPEG and
        // not some other format.
        assertEquals("ffd8ff", String.format("%02x%02x%02x", head[0], head[1], head[2]));
        assertEquals(decor.getWidth() + "x" + decor.getHeight(), options.outWidth + "x" + options.outHeight);
    }

    @Test
    public void windowCaptureWithoutPathBeforeAnyStartSavesInTheAppsFiles() throws Exception {
        ScreenCapture.getInstance().captureWindow(activity, callback, "");
        ServerRule.finishTasks();
        // A second capture in a row gets a file of its own.
        ScreenCapture.getInstance().captureWindow(activity, callback, "");
        ServerRule.finishTasks();
        // Each capture adds start and then the path, so there are four events. Entries 1 and 3 are
        // the two paths, and they must differ.
        assertEquals(4, events.size());
        assertTrue(new File(events.get(1)).isFile());
        assertNotEquals(events.get(1), events.get(3));
    }

    @Test
    public void windowCaptureOfNoActivityLeavesTheNextOneFree() throws Exception {
        File file = new File(activity.getCacheDir(), "next.jpg");
        // A null activity still reports start, then error. It must leave the capture free, since
        // the next call, with a real activity, is expected to succeed.
        ScreenCapture.getInstance().captureWindow(null, callback, file.getPath());
        ScreenCapture.getInstance().captureWindow(activity, callback, file.getPath());
        ServerRule.finishTasks();
        assertEquals(Arrays.asList("start", "error", "start", file.getPath()), events);
    }

    @Test
    public void startWithGrantedProjectionMirrorsTheScreen() {
        Binder token = new Binder();
        // The proxy answers boolean methods with false, int methods with 0 and asBinder with the
        // token, and everything else with null. attachInterface under the interface's descriptor
        // lets the binder be read back locally as this proxy.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                        : method.getReturnType() == int.class ? 0 : method.getName().equals("asBinder") ? token : null),
                "android.media.projection.IMediaProjection");
        // Robolectric turns MEDIA_PROJECTION_REQUIRES_CALLBACK on for every target; the platform
        // turns it on from target SDK 34, as this delegate does.
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                // All other changes stay on; only the one named above is tied to the activity's
                // target SDK.
                return changeId != 269849258L || activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
            }
        });
        ScreenCapture capture = ScreenCapture.getInstance();
        try {
            // The token goes in the intent under the extra the system uses for a granted
            // projection. The finally clears the behavior delegate even if start throws.
            capture.start(activity, new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token), callback, null, null);
        } finally {
            Compatibility.clearBehaviorChangeDelegate();
        }
        // A successful start calls no callback, so an empty event list means no error was
        // reported.
        assertTrue(events.isEmpty());
        assertTrue(capture.isReady());
        // the reader and the mirror take the screen as it stands, 320x470 upright
        assertEquals("320x470", capture.imageReader.getWidth() + "x" + capture.imageReader.getHeight());
        assertEquals(320, capture.virtualDisplay.getDisplay().getWidth());
        capture.release();
        assertFalse(capture.isReady());
    }

    @Test
    public void appendBitmapStacksTheSecondBelowTheFirst() {
        Bitmap top = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        top.eraseColor(Color.RED);
        Bitmap below = Bitmap.createBitmap(10, 15, Bitmap.Config.ARGB_8888);
        below.eraseColor(Color.BLUE);
        // The top bitmap is 30x20 red and the lower one 10x15 blue. The result takes the wider
        // width, 30, and the summed height, 20 + 15 = 35.
        Bitmap both = ScreenCapture.getInstance().appendBitmap(top, below);
        assertEquals("30x35", both.getWidth() + "x" + both.getHeight());
        assertEquals(Color.RED, both.getPixel(20, 10));
        // Point (20, 10) lies in the top bitmap's rows. Point (5, 25) lies 5 rows into the lower
        // bitmap, within its 10-pixel width.
        assertEquals(Color.BLUE, both.getPixel(5, 25));
    }

    @Test
    public void startWithoutProjectionReportsError() {
        ScreenCapture capture = ScreenCapture.getInstance();
        capture.start(activity, null, callback, null, null);
        assertEquals(Collections.singletonList("error"), events);
        assertFalse(capture.isReady());
    }

    @Test
    public void releaseDropsAnUngrantedProjection() {
        ScreenCapture capture = ScreenCapture.getInstance();
        // An intent without the projection extra fails the same way a null one does.
        capture.start(activity, new Intent(), callback, null, null);
        assertEquals(Collections.singletonList("error"), events);
        assertFalse(capture.isReady());
        capture.release();
        assertNull(capture.projectionIntent);
        assertNull(capture.imageReader);
        // release also drops the instance, so getInstance then hands out a new one.
        assertNotSame(capture, ScreenCapture.getInstance());
    }
}
