/*
 * Two public tab flags that start at -1 (not known) until a setter or a direct field write records
 * that tab's answer.
 */
package com.elnoren.mobile.personalinfo.dynamic;

/**
 * Flags of a user's home tabs: -1 not known (a failed request), 0 empty, 1 something to show.
 */
public class TabDataCounter {

    public int zhiVideoCount = -1;
    public int subjectCount = -1;

    public void setZhiVideoCount(int zhiVideoCount) {
        this.zhiVideoCount = zhiVideoCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }
}
