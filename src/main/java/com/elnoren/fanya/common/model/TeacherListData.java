/*
 * Holds only the result code, set through setResult.
 */
package com.elnoren.fanya.common.model;

/**
 * The teacher list of a lesson.
 */
public class TeacherListData {
    public int result;

    public void setResult(int result) {
        this.result = result;
    }
}
