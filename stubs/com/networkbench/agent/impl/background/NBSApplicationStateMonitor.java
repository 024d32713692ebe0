/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the monitor its build step tells of each activity's start and stop. It records nothing.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
