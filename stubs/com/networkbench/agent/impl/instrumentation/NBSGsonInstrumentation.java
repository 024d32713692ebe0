/*
 * Stand-in for the NetworkBench (Tingyun) APM agent's Gson wrapper: does the platform work, records
 * nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;
import java.lang.reflect.Type;

public class NBSGsonInstrumentation {
    public static Object fromJson(Gson gson, String json, Type type) {
        return gson.fromJson(json, type);
    }
}
