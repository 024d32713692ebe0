/*
 * Plain fields filled from the response; course links the class to its Course and role.
 */
package com.elnoren.fanya.common.model;

/**
 * A class (a course's group of students) as the class-info API gives it.
 */
public class Clazz {
    public String id;
    public String chatid;
    public String bbsid;
    public String name;
    public int isfiled;
    public Course course;
}
