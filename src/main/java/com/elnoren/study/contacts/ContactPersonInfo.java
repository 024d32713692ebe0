/*
 * Holds a contact's ids, names, picture, email and phone, read through getters; only puid has a
 * setter. getShowName chooses which name to display.
 */
package com.elnoren.study.contacts;

import android.text.TextUtils;

/**
 * A contact: account ids, names, picture and contact details.
 */
public class ContactPersonInfo {
    public String puid;
    public String uname;
    public String name;
    public String pic;
    public String email;
    public String phone;

    public String getPuid() {
        return puid;
    }

    public String getUname() {
        return uname;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getShowName() {
        // Prefers name and falls back to uname when name is null or empty; e.g. name "" and uname
        // "u1" gives "u1".
        return TextUtils.isEmpty(name) ? uname : name;
    }
}
