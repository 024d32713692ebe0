/*
 * Reads the source, output and options from the launching Intent, decodes the source as a file
 * path and shows it in CropImageView. Cancel finishes with no result, while crop writes the JPEG
 * and returns RESULT_OK. When the source cannot be decoded or no output Uri was given, the
 * activity finishes before either button is wired.
 */
package com.elnoren.imageeditlibrary.coper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.elnoren.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the image file of the source Uri to the rectangle chosen in CropImageView, writes the
 * JPEG to the output Uri's file and returns it as a CropImageView.CropResult.
 */
public class CropImageActivity extends Activity {

    public CropImageView cropImageView;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.cropImageView);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        outputUri = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OUTPUT);
        CropImageOptions options = (CropImageOptions) intent.getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        // decodeFile takes source.getPath(), so the source must be a Uri whose path is a readable
        // image file; otherwise bitmap is null.
        Bitmap bitmap = source != null ? BitmapFactory.decodeFile(source.getPath()) : null;
        if (bitmap == null || outputUri == null) {
            finish();
            return;
        }
        if (options != null) {
            // Without options the view keeps its own defaults.
            cropImageView.setOptions(options);
        }
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.crop_image_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_image_crop).setOnClickListener(v -> cropAndFinish());
    }

    private void cropAndFinish() {
        File file = new File(outputUri.getPath());
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress throws. On an IOException the
        // activity finishes with no result, so getActivityResult gives the caller null.
        try (OutputStream os = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The result is set only after the file is fully written, so the returned Uri always
        // points to complete data.
        setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(outputUri)));
        finish();
    }
}
