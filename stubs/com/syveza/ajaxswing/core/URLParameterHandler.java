/*
 * Stand-in for the AjaxSwing library's URLParameterHandler callback (a start URL parameter routed
 * to Java), which cannot be had here.
 */
package com.syveza.ajaxswing.core;

public interface URLParameterHandler {
    void handle(ClientAgent agent, HttpRequestData requestData, String paramKey, Object paramValue);
}
