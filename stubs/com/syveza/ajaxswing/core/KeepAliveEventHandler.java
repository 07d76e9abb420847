/*
 * Stand-in for the AjaxSwing library's KeepAliveEventHandler callback, which cannot be had here.
 */
package com.syveza.ajaxswing.core;

public interface KeepAliveEventHandler {
    void handle(ClientAgent agent, HttpRequestData requestData, KeepAliveEvent event);
}
