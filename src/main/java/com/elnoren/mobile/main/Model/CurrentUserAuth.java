/*
 * Holds one role code, read-only through getRole, which stays 0 until something fills it.
 */
package com.elnoren.mobile.main.Model;

/**
 * The signed-in user's role in the unit (1 = manager).
 */
public class CurrentUserAuth {

    private int role;

    public int getRole() {
        return role;
    }
}
