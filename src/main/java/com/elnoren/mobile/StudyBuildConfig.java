/*
 * DEBUG is a constant false, so every if (DEBUG) branch is skipped.
 */
package com.elnoren.mobile;

/**
 * The build's settings.
 */
public class StudyBuildConfig {

    public static final boolean DEBUG = false;
}
