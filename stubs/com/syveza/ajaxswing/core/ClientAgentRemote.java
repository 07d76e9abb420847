/*
 * Stand-in for the AjaxSwing library's ClientAgentRemote (the router's handle on a client
 * session), which cannot be had here. Callers only pass it along.
 */
package com.syveza.ajaxswing.core;

public interface ClientAgentRemote {
}
