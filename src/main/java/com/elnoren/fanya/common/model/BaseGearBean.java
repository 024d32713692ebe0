/*
 * Base class holding only an id, which Course inherits.
 */
package com.elnoren.fanya.common.model;

/**
 * A server object with an id.
 */
public class BaseGearBean {
    public String id;
}
