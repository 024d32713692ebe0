/*
 * Launches the container activity under Robolectric with the group topic list fragment inside it,
 * and provides a polling wait for tests that depend on background loads. The constructor signs in
 * a fixed account and puts the parsed group into the caller's bundle before building the activity,
 * because the fragment is created during setup. Tests read the activity and fragment fields, then
 * call waitFor until the loaded state they need appears.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import app.core.toolkit.json.JsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group topic list as ContainerFragmentActivity hosts it, for the signed-in user 1001.
 */
class GroupListHost {

    final ContainerFragmentActivity activity;
    final TopicSubListFragment fragment;

    /**
     * Opens the list of the group (its JSON, as the caller passes it), with the other arguments
     * of data.
     */
    GroupListHost(String group, Bundle data) {
        Account account = new Account();
        account.puid = "1001";
        // The account is written to the manager's shared field before the build, so the fragment's
        // first load already sees user 1001; each new host replaces it.
        AccountManager.getInstance().account = account;
        // The parsed group is put into the caller's own bundle, so that bundle is changed in
        // place.
        data.putParcelable("group", JsonUtils.GSON.fromJson(group, Group.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerFragmentActivity.class)
                .putExtra("class", TopicSubListFragment.class.getName()).putExtra("data", data);
        activity = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        fragment = (TopicSubListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Runs the main looper until done holds, for five seconds at most.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper and then sleeps 10 ms so background threads can post;
        // 500 passes of 10 ms give the five-second bound.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so one that never held fails the test
        // instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
