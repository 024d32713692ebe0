package com.elnoren.study.account;

import android.app.Application;
import android.content.Intent;

import app.core.toolkit.network.HttpClient;
import app.login.LoginNavigator;

/**
 * The signed-in account: the user whose session cookie UID the app's servers set.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * A signed-in user: puid and uid are the session's user id.
     */
    public static class Account {

        private final String uid;

        Account(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public String getPuid() {
            return uid;
        }

        /** The phone bound to the account; the session does not carry one. */
        public String getPhone() {
            return null;
        }
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in account, with empty ids when nobody is signed in.
     */
    public Account getAccount() {
        String uid = HttpClient.cookies.get("UID");
        return new Account(uid == null ? "" : uid);
    }

    public boolean isLoggedOut() {
        return HttpClient.cookies.get("UID") == null;
    }

    /**
     * Opens the login screen.
     */
    public void toLogin() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            app.startActivity(LoginNavigator.getLoginIntent(app).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ReflectiveOperationException e) {
            // no application to start it from
        }
    }
}
