/*
 * Hosts one fragment that fills the window: onCreate adds whatever createFragment builds, and
 * subclasses override createFragment to choose the fragment another way. Back presses go first to
 * that fragment when it is a GroupBaseFragment.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.base.mobile.group.ui.GroupBaseFragment;

/**
 * Hosts the fragment named by the "class" extra, with the "data" extra as its arguments.
 */
public class ContainerFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment by itself; adding a
        // new one then would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }

    protected Fragment createFragment() {
        // Builds the fragment by class name, so the extra must name a Fragment subclass.
        return Fragment.instantiate(this, getIntent().getStringExtra("class"), getIntent().getBundleExtra("data"));
    }

    /**
     * The back key goes to a group fragment first; it may end the screen with its result.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(fragment instanceof GroupBaseFragment) || !((GroupBaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
