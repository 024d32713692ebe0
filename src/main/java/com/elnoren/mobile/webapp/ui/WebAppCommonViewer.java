package com.elnoren.mobile.webapp.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Shows a web page with the app's tools (webViewerParams). Part of the larger app: declared here with no body of its own.
 */
public class WebAppCommonViewer extends FragmentActivity {
}
