/*
 * Declares the one call a page's owner makes on a web action when the page is destroyed; the
 * method name destory is kept as declared.
 */
package app.webscreen.action;

/**
 * What the page's owner holds of a web action: it is destroyed with the page.
 */
public interface ActionHandle {

    void destory();
}
