package app.viewstate;

import core.model.Model;

/**
 * One-method source of a Model; implementations decide where it comes from.
 */
public interface ModelProvider {
    @i.a.r0.e_2 Model getModel();
}
