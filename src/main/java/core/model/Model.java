package core.model;

/**
 * What a ModelProvider supplies.
 */
public interface Model {
}
