/*
 * One shared instance holds the CurrentUserAuth; callers read it through
 * getInstance().getCurrentUserAuth().
 */
package base.app.mobile.main.auth;

import com.elnoren.mobile.main.Model.CurrentUserAuth;

/**
 * The signed-in user's role, once the unit's settings told it.
 */
public class CurrentUserAuthManager {

    private static final CurrentUserAuthManager INSTANCE = new CurrentUserAuthManager();

    private CurrentUserAuth currentUserAuth;

    public static CurrentUserAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the held object itself, or null while the field is unset.
     */
    public CurrentUserAuth getCurrentUserAuth() {
        return currentUserAuth;
    }
}
