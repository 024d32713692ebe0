/*
 * Carries a web screen's four settings between components as a Parcelable. Callers fill it with
 * setters, writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel
 * constructor. Both sides must keep the same field order.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web screen is opened with: the page's URL, its title, whether the page may use the
 * client's tools (1) and the toolbar's type.
 */
public class WebViewerParams implements Parcelable {

    public String url;
    public String title;
    public int useClientTool;
    public int toolbarType;

    public WebViewerParams() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: url, title, useClientTool, toolbarType.
     * Swapping two reads would put one value into another's field.
     */
    protected WebViewerParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        useClientTool = in.readInt();
        toolbarType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeInt(useClientTool);
        dest.writeInt(toolbarType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    /**
     * CREATOR is the field name Android looks up to rebuild this class from a Parcel.
     */
    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };
}
