package com.elnoren.fanya.common.model;

import java.util.List;

/**
 * The teacher list of a lesson.
 */
public class TeacherListData {
    public int result;
    public List<String> data;

    public void setResult(int result) {
        this.result = result;
    }
}
