/*
 * Declares a final class with no fields, methods or constructors.
 */
package xcrash.config;

/**
 * Being final, it can't be subclassed, and it gets a public default constructor.
 */
public final class EmptyHolder{
}
