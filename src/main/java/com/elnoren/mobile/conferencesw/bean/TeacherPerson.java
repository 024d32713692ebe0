/*
 * Wraps a list of TeacherBean accounts, which is null until the data field is set.
 */
package com.elnoren.mobile.conferencesw.bean;

import java.util.List;

/**
 * The accounts of a course teacher.
 */
public class TeacherPerson {
    public List<TeacherBean> data;

    public List<TeacherBean> getData() {
        return data;
    }

}
