package com.fanzhou.ui;

/**
 * The page a web action talks back to.
 */
public interface WebClient {
}
