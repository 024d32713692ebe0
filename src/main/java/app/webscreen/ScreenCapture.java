/*
 * Takes a screenshot in one of two ways and writes it to a file. start and capture mirror the
 * screen into an ImageReader through a MediaProjection virtual display and read the latest frame
 * 500 ms later on the main thread. captureWindow instead copies an activity's decor view from its
 * drawing cache. Both paths scale the bitmap via BitmapScaler.scale with 540 and 960, append the
 * image at cachePath underneath if that file exists, save it as JPEG at quality 60 and report
 * through CaptureCallback. The static busyFlag lets one capture run at a time, and getInstance
 * hands out a shared object that release drops again.
 */
package app.webscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.toolkit.task.BackgroundTask;
import app.core.toolkit.task.TaskCallback;
import app.core.toolkit.task.TaskExecutor;
import common.util.BitmapFileUtils;
import common.util.DisplayUtils;
import app.image.util.BitmapScaler;

public class ScreenCapture {

    /**
     * Needed for system services, screen size and the default output folder. start sets it,
     * captureWindow falls back to the application context when it is null, and release clears it.
     */
    public Context context;

    /**
     * Receives the mirrored frames; each start call recreates it at full screen size in RGBA_8888
     * with room for two images.
     */
    public ImageReader imageReader;

    public int rotation;

    /**
     * Obtained in start from a permission result intent; startVirtualDisplay and isReady depend on
     * it being non-null.
     */
    public MediaProjection mediaProjection;

    public VirtualDisplay virtualDisplay;

    /**
     * Only start assigns this, so captureWindow appends whatever image an earlier start call
     * configured.
     */
    public String cachePath;

    /**
     * Destination read by the background save; when it is empty, the save fills it with a
     * timestamped name under the app's external screenshot folder.
     */
    public String outputPath;

    public static ScreenCapture instance;

    /**
     * Static flag where 1 means a capture is running. It is shared by every ScreenCapture object,
     * so a capture on one object blocks the others too.
     */
    public static AtomicInteger busyFlag = new AtomicInteger(0);

    /**
     * The capture methods overwrite this and outputPath before their busy check. A call rejected
     * as busy therefore still redirects the running capture's reports to its own callback and
     * output path.
     */
    public CaptureCallback callback;

    /**
     * Result intent from the screen-capture permission prompt, kept so later start calls may pass
     * null and reuse it.
     */
    public Intent projectionIntent;

    /**
     * Double-checked creation of the shared object. After release clears it, the next call builds
     * a fresh one with no projection or context.
     */
    public static ScreenCapture getInstance() {
        if (instance == null) {
            synchronized (ScreenCapture.class) {
                if (instance == null) {
                    instance = new ScreenCapture();
                }
            }
        }
        return instance;
    }

    public ScreenCapture() {
        rotation = 0;
    }

    /**
     * onStart is called when saving begins, and the outcome arrives as onSaved with the written
     * path or as onError. Every onError call in this class passes an empty message.
     */
    public interface CaptureCallback {
        public void onStart();

        public void onSaved(String path);

        public void onError(String message);
    }

    /**
     * Sets the flag to 1 when a capture begins; markIdle resets it to 0 once the result has been
     * reported.
     */
    private synchronized void markBusy() {
        busyFlag.set(1);
    }

    private synchronized void markIdle() {
        busyFlag.set(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Width and height both come from DisplayUtils with the current context, and they size the
     * ImageReader and the virtual display alike.
     */
    private int getScreenWidth() {
        return DisplayUtils.getScreenWidth(context);
    }

    private int getScreenHeight() {
        return DisplayUtils.getScreenHeight(context);
    }

    private boolean isBusy() {
        return busyFlag.get() == 1;
    }

    /**
     * 停止监听截屏,释放资源
     */
    public void release() {

        // Stops the projection, closes the reader, releases the display, then drops the stored
        // intent, the singleton reference and the context. A new permission intent must be passed
        // to start afterwards.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        projectionIntent = null;
        instance = null;

        context = null;

    }

    /**
     * Builds a MediaProjection from the permission intent, then a fresh ImageReader, then calls
     * capture. Any exception along the way is printed and reported as onError.
     */
    public void start(Context context, Intent projectionIntent, CaptureCallback callback, String path, String cachePath) {
        try {
            this.context = context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // With no stored intent the argument is required, and a missing one ends the call
                // with onError before anything is marked busy. With a stored intent, the stored
                // one is used even if a new one was passed; the new one only replaces it
                // afterwards, for later calls.
                if (this.projectionIntent == null) {
                    if (projectionIntent == null) {
                        if (callback != null) {
                            callback.onError("");
                        }
                        return;
                    }
                    mediaProjection = getProjectionManager().getMediaProjection(Activity.RESULT_OK, projectionIntent);
                } else {
                    try {
                        // If this throws, mediaProjection keeps its previous value, possibly null,
                        // and startVirtualDisplay later reports null as an error.
                        mediaProjection = getProjectionManager().getMediaProjection(Activity.RESULT_OK, this.projectionIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The previous reader is closed before being replaced, so its buffers are not held
                // alongside the new one's.
                if (imageReader != null) {
                    imageReader.close();
                }
                imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888, 2);

            }

            if (projectionIntent != null) {
                this.projectionIntent = projectionIntent;
            }

            this.cachePath = cachePath;

            // 执行截屏操作
            capture(callback, path, cachePath);

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startVirtualDisplay() {
        // With no projection it reports onError, but the delayed read posted by capture still runs
        // and ends in its own onError from the save task.
        if (mediaProjection == null) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        // Mirrors the whole screen at screen size and system density into the reader's surface,
        // which is how frames reach imageReader.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", getScreenWidth(),
                getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void capture(CaptureCallback callback, String path, final String cachePath) {

        // The callback and path are recorded before the busy check; a busy call then returns
        // silently without any callback.
        this.callback = callback;
        this.outputPath = path;

        if (isBusy()) {
            return;
        }

        markBusy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The read is delayed 500 ms on the main looper, while startVirtualDisplay is called
            // right after posting, so the display has that long to produce a frame. If none has
            // arrived, acquireLatestImage gives null, the save task returns null, and
            // onPostExecute reports onError and clears the busy flag.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = null;
                    try {
                        // Exceptions are only printed; image stays null, and the task below still
                        // runs, so the busy flag is cleared through onPostExecute.
                        image = imageReader.acquireLatestImage();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception inner) {
                            inner.printStackTrace();
                            return;
                        }
                    }

                    try {
                        // The work runs on the shared thread pool, while onPreExecute and
                        // onPostExecute run on the main thread, which is where the callback
                        // methods arrive.
                        new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

            startVirtualDisplay();
        }
    }


    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @NBSInstrumented
    public class SaveImageTask extends AsyncTask<Image, Void, String> {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public String doInBackground(Image... images) {
            // Holds the written path; it stays null on a missing image or any failure, which
            // onPostExecute turns into onError.
            String outputFilePath = null;
            if (images == null || images.length < 1 || images[0] == null) {
                return outputFilePath;
            }

            try {
                Image image = images[0];
                int width = image.getWidth();
                int height = image.getHeight();

                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                //每个像素的间距
                int pixelStride = planes[0].getPixelStride();
                //总的间距
                int rowStride = planes[0].getRowStride();
                // Rows in the plane may be longer than width pixels, so the extra bytes are
                // converted to whole pixels and the buffer can be copied in one go. Example: width
                // 1080, pixelStride 4 and rowStride 4352 give (4352 - 4320) / 4 = 8, so the bitmap
                // is 1088 wide and the padding columns go into the scaler.
                int rowPadding = (rowStride - pixelStride * width) / pixelStride;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                Bitmap cropBitmap = BitmapScaler.scale(bitmap, 540, 960);
                // The full-size bitmap is freed right after scaling; the isRecycled check in the
                // finally block keeps it from being recycled twice.
                bitmap.recycle();
                // 与newBitmap进行拼图
                if (!TextUtils.isEmpty(cachePath)) {
                    // cachePath here is the outer field set by start, not the capture parameter. A
                    // read or decode failure leaves newBitmap null and simply skips the append.
                    File cacheFile = new File(cachePath);
                    if (cacheFile.exists()) {
                        FileInputStream fileInputStream = null;
                        Bitmap newBitmap = null;
                        try {
                            fileInputStream = new FileInputStream(cacheFile);
                            newBitmap = NBSBitmapFactoryInstrumentation.decodeStream(fileInputStream);
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (newBitmap != null) {
                            cropBitmap = appendBitmap(cropBitmap, newBitmap);
                            newBitmap.recycle();
                        }
                    }
                }
                // Closing hands the frame back to the reader, which holds at most two.
                image.close();
                if (cropBitmap != null) {
                    try {
                        // A generated name is written back into the field, so it remains the
                        // output path until the next capture call resets it.
                        if (TextUtils.isEmpty(outputPath)) {
                            // 保存到SD卡
                            File pictureDir = context.getExternalFilesDir("screenshot");
                            outputPath = pictureDir.getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".png";
                        }
                        File file = new File(outputPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // outputFilePath is set only if this save returns without throwing.
                        BitmapFileUtils.saveBitmap(cropBitmap, file, Bitmap.CompressFormat.JPEG, 60);
                        outputFilePath = outputPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (cropBitmap != null && !cropBitmap.isRecycled()) {
                            cropBitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputFilePath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart();
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPostExecute(String filePath) {
            // Reports the outcome, then releases the virtual display so the next capture builds
            // its own through startVirtualDisplay. Clearing the busy flag comes last.
            super.onPostExecute(filePath);
            if (callback != null) {
                if (filePath == null) {
                    callback.onError("");
                } else {
                    callback.onSaved(filePath);
                }
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            markIdle();
        }
    }

    /**
     * Needs no MediaProjection because it snapshots the activity's own window, so only that
     * window's content is captured. onStart is called synchronously, even before the null-activity
     * check.
     */
    public void captureWindow(AppCompatActivity activity, CaptureCallback callback, String path) {
        outputPath = path;
        this.callback = callback;
        if (isBusy()) {
            return;
        }
        markBusy();
        if (this.callback != null) {
            this.callback.onStart();
        }
        if (activity == null) {
            if (this.callback != null) {
                this.callback.onError("");
            }
            markIdle();
            return;
        }
        // Needed later for getExternalFilesDir when no output path is given.
        if (context == null) {
            context = activity.getApplicationContext();
        }
        View decorView = activity.getWindow().getDecorView();
        // The drawing cache is enabled and built only long enough to copy it at the measured size,
        // then disabled and destroyed.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap originBitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0,
                decorView.getMeasuredWidth(), decorView.getMeasuredHeight());
        decorView.setDrawingCacheEnabled(false);
        decorView.destroyDrawingCache();
        saveAndNotify(path, originBitmap);
    }

    private void saveAndNotify(final String path, final Bitmap source) {
        // Same pipeline as SaveImageTask, run on TaskExecutor: scale, append the cachePath image,
        // save, then report through onComplete or onError, both of which clear the busy flag.
        TaskExecutor.getInstance().execute(new BackgroundTask<String>() {

            @Override
            public String doInBackground() {
                Bitmap bitmap = BitmapScaler.scale(source, 540, 960);
                // The source is recycled right after scaling; the finally block rechecks
                // isRecycled so it is not recycled twice.
                source.recycle();

                if (!TextUtils.isEmpty(cachePath)) {
                    File cacheFile = new File(cachePath);

                    if (cacheFile.exists()) {
                        FileInputStream fileInputStream = null;
                        Bitmap newBitmap = null;

                        try {
                            fileInputStream = new FileInputStream(cacheFile);
                            newBitmap = NBSBitmapFactoryInstrumentation.decodeStream(fileInputStream);
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (newBitmap != null) {
                            bitmap = appendBitmap(bitmap, newBitmap);
                            newBitmap.recycle();
                        }
                    }

                }

                File file = null;

                if(bitmap != null) {
                    try {
                        if (TextUtils.isEmpty(outputPath)) {
                            // 保存到SD卡
                            File pictureDir = context.getExternalFilesDir("screenshot");
                            outputPath = pictureDir.getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".png";
                        }

                        file = new File(outputPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        BitmapFileUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 60);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nulling file makes the returned path null, which onComplete reports as
                        // onError.
                        file = null;
                    } finally {
                        if (source != null && !source.isRecycled()) {
                            source.recycle();
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }

                return file != null ? outputPath : null;
            }

        }).setCallback(new TaskCallback<String>() {
            @Override
            public void onComplete(String filePath) {
                if (callback != null) {
                    if (filePath == null) {
                        callback.onError("");
                    } else {
                        callback.onSaved(filePath);
                    }
                }
                markIdle();
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError("");
                }
                markIdle();
            }
        });
    }


    /**
     * Stacks newBitMap under bitMap on a white canvas as wide as bitMap. Example: 540x960 over
     * 540x200 gives 540x1160. A wider second image is cut at the right edge, and a narrower one
     * leaves white beside it. Neither input is recycled here.
     */
    public Bitmap appendBitmap(Bitmap bitMap, Bitmap newBitMap) {

        Bitmap tempBitmap = Bitmap.createBitmap(bitMap.getWidth(), bitMap.getHeight()
                + newBitMap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(tempBitmap);

        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(bitMap, 0, 0, null);
        canvas.drawBitmap(newBitMap, 0, bitMap.getHeight(), null);

        return tempBitmap;
    }

    /**
     * True only when a projection, a display object and a stored permission intent are all
     * present.
     */
    public boolean isReady() {
        return mediaProjection != null && virtualDisplay != null && projectionIntent != null;
    }
}
