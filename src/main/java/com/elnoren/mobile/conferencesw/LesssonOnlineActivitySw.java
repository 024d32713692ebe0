package com.elnoren.mobile.conferencesw;

import android.support.v7.app.AppCompatActivity;

/**
 * The online lesson screen.
 */
public class LesssonOnlineActivitySw extends AppCompatActivity {
}
