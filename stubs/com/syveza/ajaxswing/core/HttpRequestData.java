/*
 * Stand-in for the AjaxSwing library's HttpRequestData, which cannot be had here: the browser
 * request a client session is handling, with its parameters.
 */
package com.syveza.ajaxswing.core;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestData {
    private final Object httpRequest;
    private final Map<String, Object> params = new HashMap<String, Object>();

    public HttpRequestData(Object httpRequest) {
        this.httpRequest = httpRequest;
    }

    /** The servlet request, as the host hands it over. */
    public Object getHttpRequest() {
        return httpRequest;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
