/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the click tracing its build step wraps around listeners. It records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
