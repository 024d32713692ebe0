/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the type of the trace field its build step adds to instrumented classes.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
