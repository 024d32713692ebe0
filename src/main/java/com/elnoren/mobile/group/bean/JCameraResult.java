/*
 * Bundles a camera screen's output into a Parcelable so it can ride in an Intent: several image
 * Uris, a mode int, one video Uri and a recognised-text string. Setters fill it on the camera
 * side, and the parcel carries the fields back in the order images, mode, video, text.
 */
package com.elnoren.mobile.group.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What a camera screen returns under "data": the images or the video taken, how they were taken
 * (optMode) and the text recognised in them.
 */
public class JCameraResult implements Parcelable {

    private List<Uri> imageUris;
    private int optMode;
    private Uri videoUri;
    private String ocrResult;

    public JCameraResult() {
    }

    /**
     * Reads in the same order writeToParcel writes. A null image list written by writeTypedList
     * comes back null from createTypedArrayList rather than empty.
     */
    protected JCameraResult(Parcel in) {
        imageUris = in.createTypedArrayList(Uri.CREATOR);
        optMode = in.readInt();
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        ocrResult = in.readString();
    }

    public static final Creator<JCameraResult> CREATOR = new Creator<JCameraResult>() {
        @Override
        public JCameraResult createFromParcel(Parcel in) {
            return new JCameraResult(in);
        }

        @Override
        public JCameraResult[] newArray(int size) {
            return new JCameraResult[size];
        }
    };

    /**
     * Uri is itself Parcelable, so the images go as a typed list and the single video Uri as a
     * Parcelable that may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(imageUris);
        dest.writeInt(optMode);
        dest.writeParcelable(videoUri, flags);
        dest.writeString(ocrResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Uri> getImageUris() {
        return imageUris;
    }

    public void setImageUris(List<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public void setOptMode(int optMode) {
        this.optMode = optMode;
    }

    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public String getOcrResult() {
        return ocrResult;
    }

    public void setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
    }
}
