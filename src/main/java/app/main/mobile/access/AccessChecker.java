/*
 * Answers from AccountManager's login state alone and can open the login screen as a side effect.
 */
package app.main.mobile.access;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

/**
 * Whether the user may post: a signed-in user may; otherwise the login screen opens (when asked).
 */
public class AccessChecker {

    /**
     * With silent true, a logged-out user just gets false and no login screen opens.
     */
    public static boolean check(Context context, boolean silent) {
        if (!AccountManager.getInstance().isLoggedOut()) {
            return true;
        }
        if (!silent) {
            AccountManager.getInstance().toLogin();
        }
        return false;
    }
}
