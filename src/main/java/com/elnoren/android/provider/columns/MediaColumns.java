/*
 * SIMPLE_PROJECTION names three MediaStore columns, and the fields hold one row's values for them:
 * display name, size in bytes and MIME type.
 */
package com.elnoren.android.provider.columns;

import android.provider.MediaStore;

/**
 * One media row, read by MediaUtils.queryMedia.
 */
public class MediaColumns {

    public static final String[] SIMPLE_PROJECTION = {
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE
    };

    public String display_name;
    public long size;
    public String mime_type;

    public String getDisplay_name() {
        return display_name;
    }

    public long getSize() {
        return size;
    }

    public String getMime_type() {
        return mime_type;
    }
}
