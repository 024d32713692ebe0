/*
 * Plain data holder for one chapter entry, which carries only its title.
 */
package com.elnoren.mobile.downloadspecial.bean;

/**
 * A chapter of a subject.
 */
public class SubjectChapterItem {

    public String title;
}
