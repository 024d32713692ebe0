/*
 * Contract for objects that can supply a Model, or null when none exists.
 */
package app.viewstate;

import core.model.Model;

public interface ModelProvider {
    @android.support.annotation.Nullable Model getModel();
}
