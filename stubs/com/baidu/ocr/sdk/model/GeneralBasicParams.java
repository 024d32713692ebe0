/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), a cloud service's client that no registry
 * serves: the parameters of a recognition, the image file.
 */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
