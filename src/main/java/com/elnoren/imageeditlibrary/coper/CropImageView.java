/*
 * Fits the bitmap into the view with fitImage, which onDraw and onTouchEvent both call so that
 * screen and image coordinates share one scale and offset. Touch points become clamped image
 * pixels, and the down point with the current point forms cropRect, which getCroppedImage cuts
 * out. onDraw paints the image, optional thirds guidelines, the border and four corner marks.
 */
package com.elnoren.imageeditlibrary.coper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted in the view and the crop rectangle dragged over it, from the touch's
 * start to its end; until one is dragged the rectangle is the whole image.
 */
public class CropImageView extends View {

    public enum Guidelines {
        ON_TOUCH, ON
    }

    /**
     * One stroke Paint is reused for guidelines, border and corners, with its colour and width set
     * before each.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private CropImageOptions options = new CropImageOptions();
    private Bitmap bitmap;
    /** In the image's pixels; null is the whole image. */
    private Rect cropRect;
    private float downX;
    private float downY;
    /**
     * True from a down until a later event that is not MOVE; it decides whether ON_TOUCH
     * guidelines show.
     */
    private boolean touching;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    void setOptions(CropImageOptions options) {
        this.options = options;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new image clears the old crop, which was measured in the old image's pixels.
        cropRect = null;
        invalidate();
    }

    private Rect getCropRect() {
        // Returns a copy, so callers cannot change the stored rectangle; with no crop yet it spans
        // the whole bitmap.
        return cropRect != null ? new Rect(cropRect) : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        // Touch clamping keeps cropRect within 0 to width and 0 to height, which createBitmap
        // requires.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Recomputed on every event, so the mapping follows the current view size.
        float scale = fitImage();
        // Screen to image pixels: subtract the image offset, divide by scale, then clamp. Example:
        // a 2000x1000 bitmap in a 1000x1000 view has scale 0.5 and top 250, so a touch at (300,
        // 400) maps to (600, 300).
        float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - imageRect.left) / scale));
        float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - imageRect.top) / scale));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            touching = true;
        } else {
            // min and max let the drag run in any direction: down at (600, 300) and up at (200,
            // 100) give Rect(200, 100, 600, 300).
            Rect rect = new Rect(Math.round(Math.min(downX, x)), Math.round(Math.min(downY, y)),
                    Math.round(Math.max(downX, x)), Math.round(Math.max(downY, y)));
            // A tap with no drag keeps the rectangle there was.
            if (rect.width() > 0 && rect.height() > 0) {
                cropRect = rect;
            }
            // UP, CANCEL or any action other than MOVE ends touching, which hides the ON_TOUCH
            // guidelines.
            touching = event.getAction() == MotionEvent.ACTION_MOVE;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = fitImage();
        canvas.drawBitmap(bitmap, null, imageRect, null);
        Rect crop = getCropRect();
        // Maps the crop from image pixels back to the screen by multiplying by scale and adding
        // the image offset.
        RectF r = new RectF(imageRect.left + crop.left * scale, imageRect.top + crop.top * scale,
                imageRect.left + crop.right * scale, imageRect.top + crop.bottom * scale);
        float dp = getResources().getDisplayMetrics().density;
        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setColor(options.guidelinesColor);
            paint.setStrokeWidth(options.guidelinesThickness * dp);
            for (int i = 1; i < 3; i++) {
                // i of 1 and 2 draw lines at one third and two thirds of the width and height,
                // which makes a 3x3 grid.
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
            }
        }
        paint.setColor(options.borderLineColor);
        paint.setStrokeWidth(2 * dp);
        canvas.drawRect(r, paint);
        // The corners stand the offset outside the border (inside when it is negative).
        float o = options.borderCornerOffset * dp;
        float len = options.borderCornerLength * dp;
        paint.setStrokeWidth(4 * dp);
        float[] xs = {r.left - o, r.right + o};
        float[] ys = {r.top - o, r.bottom + o};
        for (float cx : xs) {
            for (float cy : ys) {
                // Each corner's arms point toward the rectangle's centre, so the left corners
                // extend right and the top corners extend down.
                canvas.drawLine(cx, cy, cx + (cx < r.centerX() ? len : -len), cy, paint);
                canvas.drawLine(cx, cy, cx, cy + (cy < r.centerY() ? len : -len), paint);
            }
        }
    }

    /**
     * Places the image in the view's centre at the largest size that fits; returns its scale.
     */
    private float fitImage() {
        // The smaller ratio keeps the whole image visible. Example: a 400x200 bitmap in a 1000x800
        // view gives min(2.5, 4) = 2.5, so it is drawn 1000x500 with its top at 150.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        return scale;
    }

    /**
     * What CropImageActivity returns: the Uri of the cropped image.
     */
    public static class CropResult implements Parcelable {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        protected CropResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
        }

        public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
            @Override
            public CropResult createFromParcel(Parcel in) {
                return new CropResult(in);
            }

            @Override
            public CropResult[] newArray(int size) {
                return new CropResult[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
