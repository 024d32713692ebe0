/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, an APM service's SDK that no registry serves:
 * the trace unit its build step adds as a field to instrumented classes.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
