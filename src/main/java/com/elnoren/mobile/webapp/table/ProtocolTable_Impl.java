/*
 * Resolves a protocol name to an action class by a membership test against
 * NativeActionRouter.allowedActions, so adding a name to that collection is enough to route it.
 */
package com.elnoren.mobile.webapp.table;

import app.webscreen.NativeActionRouter;
import app.webscreen.action.NativeAction;

/**
 * The table NativeActionRouter loads by name: each protocol in NativeActionRouter.allowedActions
 * is served by NativeAction, the only action the project holds.
 */
public class ProtocolTable_Impl implements ProtocolTable {

    @Override
    public Class<?> getActionClass(String protocol) {
        return NativeActionRouter.allowedActions.contains(protocol) ? NativeAction.class : null;
    }
}
