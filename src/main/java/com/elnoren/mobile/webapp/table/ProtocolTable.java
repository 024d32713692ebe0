package com.elnoren.mobile.webapp.table;

/**
 * Maps a web protocol's name to the class of the action that serves it.
 */
public interface ProtocolTable {

    /**
     * Null for a protocol the app doesn't serve.
     */
    Class<?> getActionClass(String protocol);
}
