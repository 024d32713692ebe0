/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), the client of a cloud text recognition service
 * that no registry serves. It recognises the words of an image from the image's text file: the
 * file of the same name with the ending .txt beside it (photo.jpg -> photo.txt), one word result a
 * line. The answer comes later on the main thread, as the service's does.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Answers onResult with the words of the image's text file, or onError when the image or its
     * text file can't be read.
     */
    public void recognizeAccurateBasic(GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        File image = params.getImageFile();
        String name = image.getName();
        int dot = name.lastIndexOf('.');
        File words = new File(image.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + ".txt");
        try {
            if (!image.isFile()) {
                throw new IOException("no image " + image);
            }
            List<WordSimple> list = new ArrayList<>();
            for (String line : Files.readAllLines(words.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    list.add(new WordSimple(line.trim()));
                }
            }
            final GeneralResult result = new GeneralResult(list);
            handler.post(() -> listener.onResult(result));
        } catch (IOException e) {
            final OCRError error = new OCRError("image recognize error: " + e.getMessage());
            handler.post(() -> listener.onError(error));
        }
    }
}
