/*
 * Sends a join request for one group through a DepDataLoader on the given LoaderManager and
 * reports through one of two callback sets. A group whose isCheck is 1 treats the request as an
 * application and uses the ApplyCallback passed to join. Any other group uses the JoinListener set
 * beforehand. Either path calls start, then the raw result, then success or failure depending on
 * whether result is 1, then finish.
 */
package ext.core.mobile.group.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import app.core.mobile.ApiUrls;

/**
 * Joins a group on a loader: straight away, or as an application (with a message) when the group
 * checks its new members.
 */
public class JoinGroupHelper {

    /**
     * Used for groups that join without a check, in the order onStart, onJoinResult, then
     * onSuccess or onFailed, then onFinish.
     */
    public interface JoinListener {

        void onStart();

        void onJoinResult(TData<String> data);

        void onSuccess();

        void onFailed(String error);

        void onFinish();
    }

    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    private final int loaderId;
    /**
     * Must be set before join is called for a group without a check, or join throws a
     * NullPointerException at onStart.
     */
    private JoinListener joinListener;

    private JoinGroupHelper(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public static JoinGroupHelper create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new JoinGroupHelper(activity, group, loaderManager, loaderId);
    }

    public void setJoinListener(JoinListener joinListener) {
        this.joinListener = joinListener;
    }

    public void join(View view, final String message, final GroupApplyHelper.ApplyCallback applyCallback) {
        // Decided once and captured, so the callback set that gets the start also gets the result;
        // with isCheck 1 every step goes to applyCallback.
        final boolean apply = group.getIsCheck() == 1;
        if (apply) {
            applyCallback.onRequestStart();
        } else {
            joinListener.onStart();
        }
        Bundle args = new Bundle();
        // Uri.encode escapes the message, so a text like a&b=c is sent as a%26b%3Dc and stays one
        // value; null is sent as an empty message.
        args.putString("url", ApiUrls.getJoinGroupUrl(AccountManager.getInstance().getAccount().getPuid(),
                group.getId(), group.getBbsid()) + "&message=" + Uri.encode(message == null ? "" : message));
        // initLoader reuses an existing loader with the same id, ignoring the new args and
        // delivering its old result, so the old loader is destroyed first to force a fresh
        // request.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<TData<String>>() {
            @Override
            public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
                // The loader gets the args bundle holding the url; String.class names the payload
                // type of the TData it yields.
                return new DepDataLoader<>(activity, args, String.class);
            }

            @Override
            public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
                // Destroyed on first delivery so that returning to the screen doesn't deliver the
                // same result a second time.
                loaderManager.destroyLoader(loaderId);
                if (apply) {
                    applyCallback.onApplyResult(data);
                    // result 1 means the application was sent; any other value, such as 0, goes to
                    // onApplyFailed with the server's error message.
                    if (data.getResult() == 1) {
                        applyCallback.onApplySent(group, message);
                    } else {
                        applyCallback.onApplyFailed(data.getErrorMsg());
                    }
                    applyCallback.onApplyComplete();
                } else {
                    joinListener.onJoinResult(data);
                    // Same rule as for applications: only result 1 counts as joined.
                    if (data.getResult() == 1) {
                        joinListener.onSuccess();
                    } else {
                        joinListener.onFailed(data.getErrorMsg());
                    }
                    joinListener.onFinish();
                }
            }

            // Nothing to release, since the helper keeps no reference to the loaded data.
            @Override
            public void onLoaderReset(Loader<TData<String>> loader) {
            }
        });
    }
}
