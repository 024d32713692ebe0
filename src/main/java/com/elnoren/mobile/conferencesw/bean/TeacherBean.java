/*
 * Holds one account's userid, readable through the field or the getter.
 */
package com.elnoren.mobile.conferencesw.bean;

/**
 * A course teacher's account.
 */
public class TeacherBean {
    public String userid;

    public String getUserid() {
        return userid;
    }

}
