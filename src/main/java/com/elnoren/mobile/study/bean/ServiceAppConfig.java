/*
 * Keeps one shared config instance, created when the class loads, whose noPhone flag starts at 1
 * and is read through getCurConfig().getNoPhone().
 */
package com.elnoren.mobile.study.bean;

/**
 * The app's service settings (noPhone 1: posting needs no bound phone).
 */
public class ServiceAppConfig {

    /** Until the service says otherwise, posting needs no bound phone (the session carries none). */
    private int noPhone = 1;

    public int getNoPhone() {
        return noPhone;
    }

    /**
     * Never replaced here, so every caller gets the same object.
     */
    private static ServiceAppConfig curConfig = new ServiceAppConfig();

    public static ServiceAppConfig getCurConfig() {
        return curConfig;
    }
}
