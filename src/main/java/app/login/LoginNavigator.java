/*
 * Builds intents that open IDSLoginActivity, with or without LoginParams stored under PARAMS_KEY.
 * Nothing is started here; callers launch the returned intent themselves.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.account.LoginParams;
import com.elnoren.mobile.study.account.IDSLoginActivity;

public class LoginNavigator {

    public static final String PARAMS_KEY = "params";

    /**
     * 登录页面跳转
     */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, IDSLoginActivity.class);
        return intent;
    }

    /**
     * 带参数跳转到登录页面
     */
    public static Intent getLoginIntentWithParams(Context context, LoginParams params) {
        Intent intent = new Intent(context, IDSLoginActivity.class);
        intent.putExtra(PARAMS_KEY, params);
        return intent;
    }
}
