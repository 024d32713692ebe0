/*
 * A count and a list of CourseTeacher entries, both public fields.
 */
package com.elnoren.mobile.conferencesw.bean;

import java.util.List;

/**
 * The teachers of a course.
 */
public class CourseTeacherData {
    public int count;
    public List<CourseTeacher> data;
}
