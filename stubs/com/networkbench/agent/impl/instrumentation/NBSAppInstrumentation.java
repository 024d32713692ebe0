/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the activity lifecycle timing its build step wraps around the callbacks. It records nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String activityName) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
