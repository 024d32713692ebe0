/*
 * Builds the Intent that opens CropImageActivity. ActivityBuilder collects the source Uri, an
 * output Uri and a CropImageOptions, and start puts them under the extra keys that the activity
 * reads back. After the activity finishes, the caller passes the returned Intent to
 * getActivityResult, which reads the CropResult stored under the result key.
 */
package com.elnoren.imageeditlibrary.coper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The image cropper's entry: {@code CropImage.activity(uri)...start(activity)} opens
 * CropImageActivity for request code 203, and getActivityResult reads what it returned.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * Package-private, so only classes in this package, such as CropImageActivity, read these
     * keys.
     */
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String CROP_IMAGE_EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    /**
     * The private constructor leaves only static access.
     */
    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result CropImageActivity returned, or null if there is none.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        // A cancelled crop finishes without setting a result, so data is null and this returns
        // null; an Intent without the extra also gives null.
        return data != null ? (CropImageView.CropResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {

        private final Uri source;
        /**
         * Starts from CropImageOptions' defaults; each setter overwrites one field and returns
         * this for chaining.
         */
        private final CropImageOptions options = new CropImageOptions();
        private Uri outputUri;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setBorderLineColor(int color) {
            options.borderLineColor = color;
            return this;
        }

        public ActivityBuilder setGuidelinesColor(int color) {
            options.guidelinesColor = color;
            return this;
        }

        public ActivityBuilder setBorderCornerOffset(float offset) {
            options.borderCornerOffset = offset;
            return this;
        }

        public ActivityBuilder setBorderCornerLength(float length) {
            options.borderCornerLength = length;
            return this;
        }

        public ActivityBuilder setGuidelinesThickness(float thickness) {
            options.guidelinesThickness = thickness;
            return this;
        }

        /**
         * The file Uri the cropped JPEG is written to.
         */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            this.outputUri = outputUri;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            // Options go as one Serializable extra, read back with getSerializableExtra.
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            // If no output Uri was set, null is sent and CropImageActivity finishes at once
            // without a result.
            intent.putExtra(CROP_IMAGE_EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
