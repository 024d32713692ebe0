/*
 * Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk), a cloud service's client that no registry
 * serves: the parameters of the general recognitions.
 */
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
}
