/*
 * Defaults used when a builder setter is not called; Serializable, so the whole object travels in
 * one Intent extra.
 */
package com.elnoren.imageeditlibrary.coper;

import java.io.Serializable;

/**
 * How CropImageView draws the crop rectangle; sizes in dp.
 */
class CropImageOptions implements Serializable {

    CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    int borderLineColor = 0xAAFFFFFF;
    int guidelinesColor = 0xAAFFFFFF;
    float borderCornerOffset = 5;
    float borderCornerLength = 14;
    float guidelinesThickness = 1;
}
