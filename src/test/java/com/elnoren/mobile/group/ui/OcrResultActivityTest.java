/*
 * Tests the OCR result screen with small photos written to the app cache. Each test launches the
 * activity with a photo's uri and rotation angle, then drives crop, recognise, confirm and close
 * by clicking views and idling the main looper. Assertions read the image view, the bottom window,
 * the retry counter, the running flag and the result the screen sets. For a crop, the test builds
 * the crop activity from the intent the OCR screen requested, drags a rectangle on it, and hands
 * its result back with receiveResult.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.imageeditlibrary.coper.CropImageActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.bean.JCameraResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photos are JPEGs of 40x20 in the cache folder; the OCR stand-in reads a photo's words from
 * the text file beside it (photo.jpg, photo.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class OcrResultActivityTest {

    /**
     * The tip the bottom window shows when no text comes back; the retry test and the blank-photo
     * test both compare against it.
     */
    private static final String NO_TEXT = "未识别到文字，请重拍";

    /**
     * A null words argument writes no text file, so recognition finds nothing; an empty string
     * writes an empty file, which counts as a photo with no words. Returns a file uri for the
     * JPEG.
     */
    private Uri photo(String name, String words) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The rotation and crop tests measure their expected sizes against these 40x20 pixels.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        if (words != null) {
            Files.write(new File(dir, name + ".txt").toPath(), words.getBytes(StandardCharsets.UTF_8));
        }
        return Uri.fromFile(file);
    }

    private OcrResultActivity open(Uri uri, int angle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrResultActivity.class)
                .putExtra("uri", uri).putExtra("angle", angle);
        // setup() runs the activity through create, start and resume, so the photo is already
        // shown when this returns.
        return Robolectric.buildActivity(OcrResultActivity.class, intent).setup().get();
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the view holds no BitmapDrawable, so callers use it only
        // once a photo is shown.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void recognise(OcrResultActivity activity) {
        activity.findViewById(R.id.tv_ocr).performClick();
        // Idling runs everything posted to the main looper, so the recognition result is on screen
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePhotoTurnedByItsAngle() throws Exception {
        OcrResultActivity activity = open(photo("turned", null), 90);

        // An angle of 90 swaps the sides: the stored 40x20 image is shown as 20x40.
        assertEquals("20x40", shown(activity.imageView).getWidth() + "x" + shown(activity.imageView).getHeight());
        assertEquals(ImageView.ScaleType.FIT_XY, activity.imageView.getScaleType());
        assertEquals(View.GONE, activity.bottomWindow.getVisibility());
    }

    @Test
    public void cropsToTheDraggedRectangleAndShowsTheCrop() throws Exception {
        // The crop button checks the external storage state; with it mounted the crop screen
        // starts, while cropNeedsTheSdcard leaves it unset and gets the no-sdcard toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OcrResultActivity activity = open(photo("whole", null), 0);
        activity.findViewById(R.id.iv_crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        View view = crop.cropImageView;
        // The 40x20 image fills the view's width: drag over its left half.
        float scale = view.getWidth() / 40f;
        // For example, a 400x600 view gives scale 10 and an image 200 high, so the image starts at
        // top = (600 - 200) / 2 = 200.
        float top = (view.getHeight() - 20 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, top, 0));
        // The drag runs from the image's left edge to its middle, a square of 20x20 image pixels,
        // which gives the 20x20 crop asserted below.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20 * scale, top + 20 * scale, 0));
        crop.findViewById(R.id.crop_image_crop).performClick();
        // The crop screen's result code and intent are delivered by hand so the OCR screen's
        // onActivityResult runs with them.
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // After a crop the screen shows the crop file, which sits under external storage.
        assertEquals(activity.cropFile.getPath(), activity.imageUri.getPath());
        assertTrue(activity.cropFile.getParent().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertEquals("20x20", shown(activity.imageView).getWidth() + "x" + shown(activity.imageView).getHeight());
        assertEquals(ImageView.ScaleType.FIT_CENTER, activity.imageView.getScaleType());
    }

    @Test
    public void cropNeedsTheSdcard() throws Exception {
        OcrResultActivity activity = open(photo("nocard", null), 0);
        // With no mounted state set, the click starts nothing and only toasts.
        activity.findViewById(R.id.iv_crop).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognisesEachPhotosOwnWords() throws Exception {
        OcrResultActivity first = open(photo("first", "Hello\nWorld\n"), 0);
        // The click is not followed by an idle, so the in-progress tip can be checked before the
        // recognition work runs.
        first.findViewById(R.id.tv_ocr).performClick();
        assertEquals(View.VISIBLE, first.bottomWindow.getVisibility());
        assertEquals("正在识别，请稍后...", first.bottomWindow.tvTips.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // A second screen with other words shows that each screen gets its own photo's words and
        // not the first screen's.
        OcrResultActivity second = open(photo("second", "识别"), 0);
        recognise(second);

        // The trailing newline of the words file is dropped from the shown text.
        assertEquals("Hello\nWorld", first.bottomWindow.tvText.getText().toString());
        assertEquals(View.GONE, first.bottomWindow.tvTips.getVisibility());
        assertEquals("识别", second.bottomWindow.tvText.getText().toString());
        assertFalse(first.ocrRunning);
    }

    @Test
    public void confirmReturnsTheTextAndThePhoto() throws Exception {
        Uri uri = photo("confirm", "a\nb");
        OcrResultActivity activity = open(uri, 0);
        recognise(activity);
        activity.bottomWindow.findViewById(R.id.tv_confirm).performClick();

        JCameraResult result = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Newlines in the recognised text come back as <br> in the result.
        assertEquals("a<br>b", result.getOcrResult());
        // No crop was made, so the returned image list holds only the original uri.
        assertEquals(Collections.singletonList(uri), result.getImageUris());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeEndsTheScreenWithNoData() throws Exception {
        OcrResultActivity closed = open(photo("close", null), 0);
        closed.findViewById(R.id.iv_close).performClick();
        OcrResultActivity window = open(photo("window", "x"), 0);
        recognise(window);
        window.bottomWindow.findViewById(R.id.tv_close).performClick();

        // The close icon finishes with RESULT_OK and no data, whereas the bottom window's close
        // hides the window and finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
        assertNull(shadowOf(closed).getResultIntent());
        assertTrue(closed.isFinishing());
        assertEquals(View.GONE, window.bottomWindow.getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(window).getResultCode());
        assertTrue(window.isFinishing());
    }

    @Test
    public void triesThreeTimesInAllThenShowsNoText() throws Exception {
        OcrResultActivity activity = open(photo("unread", null), 0);
        // With no words file every try fails, and the count reaches 3 before the no-text tip
        // shows.
        recognise(activity);
        assertEquals(3, activity.ocrRetryCount);
        assertEquals(NO_TEXT, activity.bottomWindow.tvTips.getText().toString());

        // The count is never reset: a later failure is not tried again.
        recognise(activity);
        // The second run adds exactly one to the count and then stops, leaving ocrRunning false.
        assertEquals(4, activity.ocrRetryCount);
        assertFalse(activity.ocrRunning);
    }

    @Test
    public void aPhotoWithNoWordsAsksForAnotherAndConfirmsEmpty() throws Exception {
        // An empty words file is a successful read with no words: there is no retry (the count
        // stays 0), the no-text tip still shows, and confirm returns an empty string.
        OcrResultActivity activity = open(photo("blank", ""), 0);
        recognise(activity);
        activity.bottomWindow.findViewById(R.id.tv_confirm).performClick();

        assertEquals(NO_TEXT, activity.bottomWindow.tvTips.getText().toString());
        assertEquals(0, activity.ocrRetryCount);
        JCameraResult result = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("", result.getOcrResult());
    }
}
