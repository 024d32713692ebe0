package com.elnoren.mobile.webapp;

/**
 * What a web screen is opened with: the page's URL.
 */
public class WebViewerParams {

    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
