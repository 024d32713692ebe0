/*
 * Makes a downscaled copy of a bitmap that fits within a given box and keeps its aspect ratio.
 */
package app.image.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    /**
     * Shrinks the bitmap to fit within maxWidth x maxHeight, keeping its aspect ratio; a bitmap
     * that already fits keeps its size. The result is always a new bitmap, so the caller may
     * recycle the source.
     */
    public static Bitmap scale(Bitmap source, int maxWidth, int maxHeight) {
        // For 4000x3000 into 1000x1000 the ratios are 0.25 and 0.333; the smaller, 0.25, gives
        // 1000x750. The cap at 1 means a small bitmap is never enlarged.
        float ratio = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        // Keeps a very thin bitmap at least one pixel wide or high, since createBitmap rejects a
        // zero size.
        int width = Math.max(1, Math.round(source.getWidth() * ratio));
        int height = Math.max(1, Math.round(source.getHeight() * ratio));
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The null source rect draws the whole source; the filter flag smooths it as it shrinks.
        new Canvas(scaled).drawBitmap(source, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
