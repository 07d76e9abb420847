/*
 * Stand-in for the AjaxSwing library's KeepAliveEvent, which cannot be had here: a keep-alive
 * ping from the browser, telling whether the user did something since the last one.
 */
package com.syveza.ajaxswing.core;

public class KeepAliveEvent {
    private final boolean userActivity;

    public KeepAliveEvent(boolean userActivity) {
        this.userActivity = userActivity;
    }

    public boolean isUserActivity() {
        return userActivity;
    }
}
