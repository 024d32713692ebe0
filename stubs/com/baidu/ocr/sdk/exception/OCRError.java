/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), a cloud service's client that no registry
 * serves: the error a recognition answers with.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}
