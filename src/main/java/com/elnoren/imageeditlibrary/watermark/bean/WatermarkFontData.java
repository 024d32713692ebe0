/*
 * A list of Font entries, each carrying only a name.
 */
package com.elnoren.imageeditlibrary.watermark.bean;

import java.util.List;

/**
 * The fonts a watermark's text can take.
 */
public class WatermarkFontData {

    public List<Font> list;

    public static class Font {

        public String name;
    }
}
