/*
 * Keeps one shared instance whose account field decides the login state. isLoggedIn and
 * isLoggedOut both test it for null, and toLogin opens the login screen from the application
 * context.
 */
package com.elnoren.study.account;

import android.content.Context;
import android.content.Intent;

import app.core.context.AppContext;
import app.login.LoginNavigator;

/**
 * Holds the signed-in account.
 */
public class AccountManager {
    public static final AccountManager instance = new AccountManager();
    /**
     * Null while nobody is signed in.
     */
    public Account account;

    public static AccountManager getInstance() {
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    public boolean isLoggedOut() {
        return account == null;
    }

    /**
     * Opens the login screen.
     */
    public void toLogin() {
        Context context = AppContext.getContext();
        // The application context is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK
        // to start.
        context.startActivity(LoginNavigator.getLoginIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
