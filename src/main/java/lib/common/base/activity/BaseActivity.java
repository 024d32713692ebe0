/*
 * Base activity that sets the status bar to black on Lollipop and later as part of onCreate.
 * Subclasses change or skip this by overriding setStatusBarColor.
 */
package lib.common.base.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens' base: it colours the status bar once the screen is created.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set up the window. A subclass's override runs inside its
        // own super.onCreate call, before the rest of that subclass's onCreate body.
        setStatusBarColor();
    }

    /**
     * Screens with a status bar of their own override this.
     */
    public void setStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
