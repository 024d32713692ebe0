/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), a cloud service's client that no registry
 * serves: the words a recognition found.
 */
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {

    private final List<? extends WordSimple> wordList;

    public GeneralResult(List<? extends WordSimple> wordList) {
        this.wordList = wordList;
    }

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }
}
