/*
 * Shows a captured photo full screen, lets the user crop it, sends it to the Baidu OCR SDK for
 * accurate basic text recognition, and returns the recognized text to the calling activity. The
 * launching intent supplies the image URI, an orientation flag and an angle; onCreate reads them
 * and displays the image. After that, clicks drive cropping or recognition. Results land in the
 * bottom text window, whose confirm option packs the image URI and text into a JCameraResult and
 * finishes with RESULT_OK. The ocrRunning flag and retry counter are shared between the click
 * handler and the asynchronous SDK callbacks.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.elnoren.imageeditlibrary.coper.CropImage;
import com.elnoren.imageeditlibrary.coper.CropImageView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomTextWindow;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.app.io.file.FileUtils;
import lib.common.base.activity.BaseActivity;
import common.util.StringUtils;
import lib.common.base.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class OcrResultActivity extends BaseActivity {
    /**
     * Routes clicks from the views wired in bindViews; the NBS enter and exit calls bracket every
     * click so the instrumentation sees each one.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            switch (v.getId()) {
                // Close finishes with RESULT_OK but no data intent, unlike the confirm path, which
                // attaches a JCameraResult.
                case R.id.iv_close: {
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                case R.id.iv_back: {
                    onBackPressed();
                    break;
                }
                case R.id.iv_crop: {
                    startCropImage();
                    break;
                }
                case R.id.tv_ocr: {
                    recognizeText();
                    break;
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    public Uri imageUri;
    /**
     * Destination of the crop output, named from the current time in milliseconds so each crop
     * gets a new file name.
     */
    public File cropFile;
    public ImageView closeView;
    public ImageView backView;
    public ImageView cropView;
    public ImageView imageView;
    public TextView ocrTextView;
    public BottomTextWindow bottomWindow;
    public NBSTraceUnit traceUnit;

    /**
     * Guards recognizeText against starting a second request while one is in flight; both SDK
     * callbacks clear it.
     */
    public boolean ocrRunning = false;
    /**
     * Counts failed requests across retries; onError compares it with 3.
     */
    public int ocrRetryCount;

    /**
     * Rotation applied only when isVertical is false; the bitmap is turned by 360 minus this
     * value.
     */
    public int angle;

    public boolean isVertical;//图片方向是否正确

    /**
     * Decodes the current imageUri on each call, so after a crop the new file is shown; FIT_XY
     * stretches the image to the view, while FIT_CENTER keeps its proportions.
     */
    private void showImage(boolean scale) {
        imageView.setImageBitmap(loadRotatedBitmap(imageUri, isVertical, angle));
        imageView.setScaleType(scale ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
    }

    private void startCropImage() {
        // imageUri must be a file URI, since its path is read as a local file here and in
        // recognizeText.
        File img = new File(imageUri.getPath());
        String image_folder = FileUtils.getSdcardDir();
        // Without a storage directory no output file can be created, so the crop is not started.
        if (image_folder == null) {
            ToastUtils.show(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT);
            return;
        }
        cropFile = new File(image_folder, System.currentTimeMillis() + ".jpg");
        // The crop activity reports back through onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(Uri.fromFile(img))
                .setGuidelines(CropImageView.Guidelines.ON)
                .setBorderLineColor(Color.WHITE)
                .setGuidelinesColor(Color.WHITE)
                .setBorderCornerOffset(-5.0f)
                .setBorderCornerLength(10.0f)
                .setGuidelinesThickness(0.0f)
                .setOutputUri(Uri.fromFile(cropFile)).start(this);/**裁剪**/
    }

    private void recognizeText() {
        if (ocrRunning) {
            return;
        }
        ocrRunning = true;
        // The SDK reads the file behind the current imageUri, so if a crop was accepted, the
        // cropped image is the one recognized.
        GeneralBasicParams param = new GeneralParams();
        param.setImageFile(new File(imageUri.getPath()));
        ocrRunning = true;
        showRecognizingTips();
        // The callbacks arrive asynchronously; each clears ocrRunning so the user can tap again.
        OCR.getInstance(this).recognizeAccurateBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // Skips updating views once the activity is closing.
                if (isFinishing()) return;
                try {
                    List<?> wordsResult = result.getWordList();
                    showResult(wordsResult, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    showResult(new ArrayList<String>(), imageUri);
                } finally {
                    ocrRunning = false;
                }
            }

            @Override
            public void onError(OCRError error) {
                ocrRunning = false;
                ocrRetryCount++;
                // Retries at once by calling recognizeText again. Tracing it: the first error
                // makes the count 1 and retries, the second makes it 2 and retries, and the third
                // makes it 3 and shows an empty result, so three requests are made in total.
                if (ocrRetryCount < 3) {
                    recognizeText();
                } else {
                    showResult(new ArrayList<String>(), imageUri);
                    if (isFinishing()) {
                        return;
                    }
                    if (error != null) {
                        error.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void bindViews() {
        closeView = (ImageView) findViewById(R.id.iv_close);
        backView = (ImageView) findViewById(R.id.iv_back);
        cropView = (ImageView) findViewById(R.id.iv_crop);
        imageView = (ImageView) findViewById(R.id.iv_image);
        ocrTextView = (TextView) findViewById(R.id.tv_ocr);
        bottomWindow = (BottomTextWindow) findViewById(R.id.popWindow);

        closeView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        cropView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        ocrTextView.setOnClickListener(clickListener);
    }

    private void showRecognizingTips() {
        bottomWindow.setTips("正在识别，请稍后...");
        bottomWindow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                // A cancelled crop or missing data leaves the previous imageUri in place.
                if (data == null || resultCode != RESULT_OK) {
                    break;
                }
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        imageUri = resultUri;
                        // Passing false selects FIT_CENTER for the cropped image, whereas the
                        // first display in onCreate uses FIT_XY; isVertical and angle still apply
                        // to the cropped file.
                        showImage(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(OcrResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_ocr_result);
        // Missing extras default to an upright image with angle 0; a missing URI ends the activity
        // before any view is bound.
        imageUri = getIntent().getParcelableExtra("uri");
        isVertical = getIntent().getBooleanExtra("isVertical",false);
        angle = getIntent().getIntExtra("angle",0);
        if (imageUri == null) {
            finish();
        } else {
            bindViews();
            showImage(true);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Empty override, so this activity sets no status bar colour; setFullScreen hides the bars
     * instead.
     */
    @Override
    public void setStatusBarColor(){
    }

    public void setFullScreen(){
        // Hides the navigation and status bars; the sticky immersive flag lets a swipe reveal them
        // briefly before they hide again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Joins entries with HTML line breaks; for ["A", "B", "C"] the result is "A<br>B<br>C", and an
     * empty list gives "".
     */
    private String joinWords(List<?> stringList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            builder.append(stringList.get(i));
            if (i < stringList.size() - 1) {
                builder.append("<br>");
            }
        }
        return builder.toString();
    }

    private void showResult(final List<?> stringList, final Uri uri) {
        final String result = joinWords(stringList);
        // Html.fromHtml turns each <br> into a newline, and prefixing "" turns the Spanned into a
        // plain String, so "A<br>B" displays as two lines.
        if (!StringUtils.isEmpty(result)) {
            bottomWindow.setText("" + Html.fromHtml(result));
        } else {
            bottomWindow.setTips("未识别到文字，请重拍");
        }

        // The listener is replaced on every result, so confirm always returns the latest text and
        // URI.
        bottomWindow.setOnOptionsClickedListener(new BottomTextWindow.OnOptionsClickedListener() {
            @Override
            public void onConfirm() {
                List<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                // The text passed back is the joined string before HTML conversion, so it still
                // contains the <br> separators; mode 1 is sent with one image and no video.
                setResultAndFinish(1, uriList, null, result);
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onClose() {
                bottomWindow.setVisibility(View.GONE);
                finish();
            }
        });
    }

    /**
     * Packs the values into a JCameraResult under the "data" extra and finishes, so the caller
     * reads them in its own onActivityResult.
     */
    private void setResultAndFinish(int optMode, List<Uri> imageUris, Uri videoUri, String result) {
        JCameraResult cameraResult = new JCameraResult();
        cameraResult.setImageUris(imageUris);
        cameraResult.setOptMode(optMode);
        cameraResult.setVideoUri(videoUri);
        cameraResult.setOcrResult(result);
        Intent intent = new Intent();
        intent.putExtra("data", cameraResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OcrResultActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OcrResultActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OcrResultActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OcrResultActivity.class.getName());
        super.onStop();
    }

    /**
     * Returns the decoded file unchanged when isVertical is true.
     */
    private Bitmap loadRotatedBitmap(final Uri imageUri, boolean isVertical, int angle) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imageUri.getPath());
        if (!isVertical){
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.postScale(height, width);
            // Rotates about the bitmap centre by 360 minus angle; for angle 90 the image turns 270
            // degrees, and createBitmap sizes the output to the rotated bounds, so width and
            // height swap, with the filter flag smoothing the resampled pixels.
            matrix.setRotate(360-angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return bitmap;
        }
        return bitmap;
    }
}
