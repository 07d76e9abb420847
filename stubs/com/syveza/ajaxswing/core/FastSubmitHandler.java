/*
 * Stand-in for the AjaxSwing library's FastSubmitHandler callback (a script-side submit routed to
 * Java), which cannot be had here.
 */
package com.syveza.ajaxswing.core;

public interface FastSubmitHandler {
    void handle(ClientAgent clientAgent, HttpRequestData requestData, String actionString);
}
