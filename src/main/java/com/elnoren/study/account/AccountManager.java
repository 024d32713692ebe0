package com.elnoren.study.account;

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
}
