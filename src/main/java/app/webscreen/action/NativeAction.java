/*
 * Holds the activity, the WebClient and the protocol this action answers to. handles compares a
 * page's protocol with that one. The lifecycle methods are empty hooks for subclasses to override.
 */
package app.webscreen.action;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

/**
 * The base of the app's web actions: the native side of one protocol a page calls. The router
 * creates it with its activity and page, and passes the activity's lifecycle to it; the base
 * action has nothing to do at each step.
 */
public class NativeAction implements ActionHandle {

    public Activity activity;
    public WebClient webClient;
    public String protocol;

    /**
     * The protocol stays null until setProtocol is called.
     */
    public NativeAction(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.webClient = webClient;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * True when the page calls this action's own protocol.
     */
    public boolean handles(String protocol) {
        // Before setProtocol, handles answers false for every protocol, and a null protocol always
        // gives false.
        return protocol != null && protocol.equals(this.protocol);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void destory() {
    }
}
