package com.elnoren.mobile.group;

/**
 * The server's answer to a topic praise.
 */
public class PraiseResult {
}
