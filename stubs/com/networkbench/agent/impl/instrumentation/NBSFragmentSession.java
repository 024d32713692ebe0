/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the fragment session tracing its build step wraps around fragment callbacks. It records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateViewBegin(String name, String method, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String name, String method) {
    }

    public static void fragmentOnCreateEnd(String name) {
    }

    public static void fragmentSessionResumeBegin(String name, String method) {
    }

    public static void fragmentSessionResumeEnd(String name, String method) {
    }

    public static void fragmentStartEnd(String name, String method) {
    }

    public static void setUserVisibleHint(boolean visible, String name) {
    }

    public void fragmentSessionPause(String name, Fragment fragment) {
    }

    public void fragmentSessionStarted(String name, String method, Fragment fragment) {
    }
}
