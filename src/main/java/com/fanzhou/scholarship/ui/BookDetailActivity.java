/*
 * Declares the extra keys a caller uses to pass a book's type, dxid and data to this screen.
 */
package com.fanzhou.scholarship.ui;

import android.support.v4.app.FragmentActivity;

/**
 * A book's detail screen, opened with its type, dxid and data. Part of the larger app: declared here with no body of its own.
 */
public class BookDetailActivity extends FragmentActivity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DXID = "dxid";
    public static final String EXTRA_D = "d";
}
