/*
 * Stand-in for the AjaxSwing library's RouterRequestFilter hook interface, which cannot be had
 * here: the request router calls it around each browser request.
 */
package com.syveza.ajaxswing;

import com.syveza.ajaxswing.core.ClientAgentRemote;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.syveza.ajaxswing.core.HttpResponseData;
import com.syveza.ajaxswing.servlet.AppDesc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RouterRequestFilter {

    boolean preProcessRequest(HttpServletRequest request, HttpServletResponse response);

    boolean postProcessRequest(HttpServletRequest request, HttpServletResponse response, AppDesc appDesc,
            ClientAgentRemote agent, HttpRequestData requestData) throws Exception;

    boolean processResponse(HttpServletRequest request, HttpServletResponse response, AppDesc appDesc,
            ClientAgentRemote agent, HttpRequestData requestData, HttpResponseData responseData) throws Exception;
}
