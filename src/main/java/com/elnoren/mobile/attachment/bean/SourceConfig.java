/*
 * Carries one public cataid string, which AttWebPage keeps as its sourceConfig.
 */
package com.elnoren.mobile.attachment.bean;

/**
 * Where an attachment comes from.
 */
public class SourceConfig {
    public String cataid;

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }
}
