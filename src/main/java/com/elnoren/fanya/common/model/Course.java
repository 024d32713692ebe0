/*
 * Adds the user's role number to the id inherited from BaseGearBean.
 */
package com.elnoren.fanya.common.model;

/**
 * A course of a class and the user's role in it.
 */
public class Course extends BaseGearBean {
    public int role;
}
