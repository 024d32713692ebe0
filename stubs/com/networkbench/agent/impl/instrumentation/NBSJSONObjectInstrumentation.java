/*
 * Stand-in for the NetworkBench (Tingyun) APM agent's JSONObject wrapper: does the platform work, records
 * nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
