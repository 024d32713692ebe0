package com.elnoren.mobile.study.account;

import android.support.v7.app.AppCompatActivity;

/**
 * The login screen that LoginNavigator opens; its LoginParams come under the "params" extra.
 */
public class IDSLoginActivity extends AppCompatActivity {
}
