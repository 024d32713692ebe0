/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), a cloud service's client that no registry
 * serves: one word result. Its text is what it prints as, which is how the screen reads it.
 */
package com.baidu.ocr.sdk.model;

public class WordSimple {

    private final String words;

    public WordSimple(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
