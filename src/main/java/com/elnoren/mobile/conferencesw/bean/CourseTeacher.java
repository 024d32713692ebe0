/*
 * A teacher's person record, which holds their accounts, and an int role, both read through
 * getters.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A teacher of a course and the role they hold.
 */
public class CourseTeacher {
    public TeacherPerson person;
    public int role;

    public TeacherPerson getPerson() {
        return person;
    }

    public int getRole() {
        return role;
    }

}
