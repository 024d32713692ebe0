/*
 * A plain holder of the signed-in user's ids, names, unit id, phone and school, with getters only.
 * getUid and getPuid return the same field, so the two are interchangeable.
 */
package com.elnoren.study.account;

/**
 * The signed-in account.
 */
public class Account {
    public String puid;
    public String name;
    public String uname;
    public String fid;
    public String phone;
    public String schoolname;

    public String getPuid() {
        return puid;
    }

    /**
     * The user's id, which is the puid.
     */
    public String getUid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }

    public String getFid() {
        return fid;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchoolname() {
        return schoolname;
    }

}
